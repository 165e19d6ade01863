/*
 * Provides typed access to the views of the dialog_option_set layout: a LinearLayout root with a
 * title, a subtitle and an inner LinearLayout for the options. The inflate overloads inflate the
 * layout and delegate to bind. bind checks the three children in a fixed order and only then calls
 * the private constructor, so a returned instance holds non-null references. The first missing
 * child ends the lookup with a NullPointerException that carries its resource name.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class DialogOptionSetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOptions;

  @NonNull
  public final TextView tvDialogSubtitle;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogOptionSetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOptions,
      @NonNull TextView tvDialogSubtitle, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.llOptions = llOptions;
    this.tvDialogSubtitle = tvDialogSubtitle;
    this.tvDialogTitle = tvDialogTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOptionSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes its layout params from parent when one is given. Attaching is done by hand
    // below, so attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_option_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionSetBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is ll_options, then tv_dialog_subtitle, then tv_dialog_title. A break leaves id
    // on the first ID that returned null.
    missingId: {
      id = R.id.ll_options;
      LinearLayout llOptions = ViewGroupUtils.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.tv_dialog_subtitle;
      TextView tvDialogSubtitle = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The casted root and the inner llOptions are both LinearLayouts but separate views. The
      // cast throws a ClassCastException if the layout root is of another type.
      return new DialogOptionSetBinding((LinearLayout) rootView, llOptions, tvDialogSubtitle,
          tvDialogTitle);
    }
    // Example message: "Missing required view with ID: com.galnelin.ncnn:id/ll_options".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
