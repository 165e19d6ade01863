/*
 * Binds the page_about layout: its LinearLayout root plus eleven child views found by id and
 * exposed as public final fields. inflate inflates the layout, optionally adds it to a parent and
 * hands the root to bind. bind resolves every child in a fixed order and either builds the binding
 * or throws, naming the first id it could not find. A binding is therefore only created with every
 * field non-null.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class PageAboutBinding implements ViewBinding {
  /**
   * Root of page_about. bind casts the passed view to LinearLayout only after all lookups succeed,
   * so a root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aboutBrandIcon;

  @NonNull
  public final TextView aboutBrandMeta;

  @NonNull
  public final TextView aboutBrandName;

  @NonNull
  public final TextView aboutBrandTagline;

  @NonNull
  public final LinearLayout aboutFeatures;

  @NonNull
  public final TextView aboutFooter;

  @NonNull
  public final LinearLayout aboutPlatformChips;

  @NonNull
  public final LinearLayout aboutStackChips;

  /**
   * btnOss is a LinearLayout rather than a Button, so only LinearLayout and View methods apply to
   * it without a cast.
   */
  @NonNull
  public final LinearLayout btnOss;

  @NonNull
  public final ImageView ossChevron;

  @NonNull
  public final LinearLayout ossDetails;

  /**
   * Only bind calls this, after confirming every argument is non-null; each field is assigned once
   * and never changes.
   */
  private PageAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView aboutBrandIcon,
      @NonNull TextView aboutBrandMeta, @NonNull TextView aboutBrandName,
      @NonNull TextView aboutBrandTagline, @NonNull LinearLayout aboutFeatures,
      @NonNull TextView aboutFooter, @NonNull LinearLayout aboutPlatformChips,
      @NonNull LinearLayout aboutStackChips, @NonNull LinearLayout btnOss,
      @NonNull ImageView ossChevron, @NonNull LinearLayout ossDetails) {
    this.rootView = rootView;
    this.aboutBrandIcon = aboutBrandIcon;
    this.aboutBrandMeta = aboutBrandMeta;
    this.aboutBrandName = aboutBrandName;
    this.aboutBrandTagline = aboutBrandTagline;
    this.aboutFeatures = aboutFeatures;
    this.aboutFooter = aboutFooter;
    this.aboutPlatformChips = aboutPlatformChips;
    this.aboutStackChips = aboutStackChips;
    this.btnOss = btnOss;
    this.ossChevron = ossChevron;
    this.ossDetails = ossDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied to the root and nothing attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the layout's root instead of parent; a given parent still
    // supplies layout params, and attaching is done by hand next.
    View root = inflater.inflate(R.layout.page_about, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.aboutBrandIcon;
      // A null result is the only failure test here; with ten more lookups after this one, the
      // first null among the eleven decides which id is reported.
      ImageView aboutBrandIcon = ViewGroupUtils.findViewById(rootView, id);
      if (aboutBrandIcon == null) {
        break missingId;
      }

      id = R.id.aboutBrandMeta;
      TextView aboutBrandMeta = ViewGroupUtils.findViewById(rootView, id);
      if (aboutBrandMeta == null) {
        break missingId;
      }

      id = R.id.aboutBrandName;
      TextView aboutBrandName = ViewGroupUtils.findViewById(rootView, id);
      if (aboutBrandName == null) {
        break missingId;
      }

      id = R.id.aboutBrandTagline;
      TextView aboutBrandTagline = ViewGroupUtils.findViewById(rootView, id);
      if (aboutBrandTagline == null) {
        break missingId;
      }

      id = R.id.aboutFeatures;
      LinearLayout aboutFeatures = ViewGroupUtils.findViewById(rootView, id);
      if (aboutFeatures == null) {
        break missingId;
      }

      id = R.id.aboutFooter;
      TextView aboutFooter = ViewGroupUtils.findViewById(rootView, id);
      if (aboutFooter == null) {
        break missingId;
      }

      id = R.id.aboutPlatformChips;
      LinearLayout aboutPlatformChips = ViewGroupUtils.findViewById(rootView, id);
      if (aboutPlatformChips == null) {
        break missingId;
      }

      id = R.id.aboutStackChips;
      LinearLayout aboutStackChips = ViewGroupUtils.findViewById(rootView, id);
      if (aboutStackChips == null) {
        break missingId;
      }

      id = R.id.btnOss;
      LinearLayout btnOss = ViewGroupUtils.findViewById(rootView, id);
      if (btnOss == null) {
        break missingId;
      }

      id = R.id.ossChevron;
      ImageView ossChevron = ViewGroupUtils.findViewById(rootView, id);
      if (ossChevron == null) {
        break missingId;
      }

      id = R.id.ossDetails;
      LinearLayout ossDetails = ViewGroupUtils.findViewById(rootView, id);
      if (ossDetails == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null, so every constructor argument
      // meets its @NonNull mark.
      return new PageAboutBinding((LinearLayout) rootView, aboutBrandIcon, aboutBrandMeta,
          aboutBrandName, aboutBrandTagline, aboutFeatures, aboutFooter, aboutPlatformChips,
          aboutStackChips, btnOss, ossChevron, ossDetails);
    }
    // Example: if aboutBrandIcon is found but aboutBrandMeta is not, id still equals
    // R.id.aboutBrandMeta, and its full resource name follows the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
