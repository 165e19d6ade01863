/*
 * Holds typed references to the views of the page_docs layout, so callers can reach them without
 * repeated lookups. Callers either call inflate, which builds R.layout.page_docs and hands the new
 * root to bind, or call bind directly on a view tree they already have. bind looks up each
 * required id under the root in a fixed order and stops at the first lookup that yields null,
 * throwing a NullPointerException that names that id. Only when every lookup succeeds does bind
 * call the private constructor. The root must itself be a LinearLayout, and the aboutContent
 * subtree is wrapped in its own PageAboutBinding.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class PageDocsBinding {
  /**
   * Exposed only through getRoot. bind casts the passed root to LinearLayout, so any other root
   * type makes bind throw a ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view: it comes from PageAboutBinding.bind on the view found
   * under R.id.aboutContent, so its own fields reach into that included subtree.
   */
  @NonNull
  public final PageAboutBinding aboutContent;

  @NonNull
  public final ImageButton btnCopySdk;

  @NonNull
  public final ImageButton btnSaveSdk;

  @NonNull
  public final LinearLayout docsContainer;

  @NonNull
  public final LinearLayout docsFieldsContainer;

  @NonNull
  public final LinearLayout railApi;

  @NonNull
  public final LinearLayout railAutojs;

  @NonNull
  public final LinearLayout railLicense;

  @NonNull
  public final LinearLayout railSdk;

  @NonNull
  public final LinearLayout railSponsor;

  /**
   * Typed LinearLayout, while scrollLicense, scrollSdk and scrollSponsor are NestedScrollView. If
   * the view type behind R.id.scrollAutojs or R.id.scrollFields changes in the layout, change the
   * type here, in the constructor and in bind together.
   */
  @NonNull
  public final LinearLayout scrollAutojs;

  @NonNull
  public final LinearLayout scrollFields;

  @NonNull
  public final NestedScrollView scrollLicense;

  @NonNull
  public final NestedScrollView scrollSdk;

  @NonNull
  public final NestedScrollView scrollSponsor;

  @NonNull
  public final LinearLayout sdkTabBar;

  @NonNull
  public final TextView tvDocSection;

  @NonNull
  public final TextView txtSdkCode;

  @NonNull
  public final TextView txtSdkTitle;

  @NonNull
  public final TextView txtTabOcr;

  @NonNull
  public final TextView txtTabWeb;

  @NonNull
  public final TextView txtTabYolo;

  private PageDocsBinding(@NonNull LinearLayout rootView, @NonNull PageAboutBinding aboutContent,
      @NonNull ImageButton btnCopySdk, @NonNull ImageButton btnSaveSdk,
      @NonNull LinearLayout docsContainer, @NonNull LinearLayout docsFieldsContainer,
      @NonNull LinearLayout railApi, @NonNull LinearLayout railAutojs,
      @NonNull LinearLayout railLicense, @NonNull LinearLayout railSdk,
      @NonNull LinearLayout railSponsor, @NonNull LinearLayout scrollAutojs,
      @NonNull LinearLayout scrollFields, @NonNull NestedScrollView scrollLicense,
      @NonNull NestedScrollView scrollSdk, @NonNull NestedScrollView scrollSponsor,
      @NonNull LinearLayout sdkTabBar, @NonNull TextView tvDocSection,
      @NonNull TextView txtSdkCode, @NonNull TextView txtSdkTitle, @NonNull TextView txtTabOcr,
      @NonNull TextView txtTabWeb, @NonNull TextView txtTabYolo) {
    this.rootView = rootView;
    this.aboutContent = aboutContent;
    this.btnCopySdk = btnCopySdk;
    this.btnSaveSdk = btnSaveSdk;
    this.docsContainer = docsContainer;
    this.docsFieldsContainer = docsFieldsContainer;
    this.railApi = railApi;
    this.railAutojs = railAutojs;
    this.railLicense = railLicense;
    this.railSdk = railSdk;
    this.railSponsor = railSponsor;
    this.scrollAutojs = scrollAutojs;
    this.scrollFields = scrollFields;
    this.scrollLicense = scrollLicense;
    this.scrollSdk = scrollSdk;
    this.scrollSponsor = scrollSponsor;
    this.sdkTabBar = sdkTabBar;
    this.tvDocSection = tvDocSection;
    this.txtSdkCode = txtSdkCode;
    this.txtSdkTitle = txtSdkTitle;
    this.txtTabOcr = txtTabOcr;
    this.txtTabWeb = txtTabWeb;
    this.txtTabYolo = txtTabYolo;
  }

  /**
   * Returns the exact view that was passed to bind. When inflate ran without attaching, this is
   * the view a caller must add to a hierarchy itself.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters derived from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static PageDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so it only shapes the root's layout
   * parameters; attaching is done afterwards by addView. Passing attachToParent true with a null
   * parent throws a NullPointerException at addView. Either way the result comes from bind, so a
   * missing id fails here as well.
   */
  @NonNull
  public static PageDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before it runs, and a failed lookup breaks out of the labeled block with
   * id still holding the id it tried, so the code after the block knows which view was absent.
   * Because the lookups run in the listed order, only the first missing id is reported, even when
   * several are absent.
   */
  @NonNull
  public static PageDocsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aboutContent;
      View aboutContent = ViewGroupUtils.findChildViewById(rootView, id);
      if (aboutContent == null) {
        break missingId;
      }
      // The nested bind runs before any later lookup, so any failure it raises inside the included
      // subtree surfaces ahead of a missing id further down this page.
      PageAboutBinding binding_aboutContent = PageAboutBinding.bind(aboutContent);

      id = R.id.btnCopySdk;
      ImageButton btnCopySdk = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnCopySdk == null) {
        break missingId;
      }

      id = R.id.btnSaveSdk;
      ImageButton btnSaveSdk = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnSaveSdk == null) {
        break missingId;
      }

      id = R.id.docsContainer;
      LinearLayout docsContainer = ViewGroupUtils.findChildViewById(rootView, id);
      if (docsContainer == null) {
        break missingId;
      }

      id = R.id.docsFieldsContainer;
      LinearLayout docsFieldsContainer = ViewGroupUtils.findChildViewById(rootView, id);
      if (docsFieldsContainer == null) {
        break missingId;
      }

      id = R.id.railApi;
      LinearLayout railApi = ViewGroupUtils.findChildViewById(rootView, id);
      if (railApi == null) {
        break missingId;
      }

      id = R.id.railAutojs;
      LinearLayout railAutojs = ViewGroupUtils.findChildViewById(rootView, id);
      if (railAutojs == null) {
        break missingId;
      }

      id = R.id.railLicense;
      LinearLayout railLicense = ViewGroupUtils.findChildViewById(rootView, id);
      if (railLicense == null) {
        break missingId;
      }

      id = R.id.railSdk;
      LinearLayout railSdk = ViewGroupUtils.findChildViewById(rootView, id);
      if (railSdk == null) {
        break missingId;
      }

      id = R.id.railSponsor;
      LinearLayout railSponsor = ViewGroupUtils.findChildViewById(rootView, id);
      if (railSponsor == null) {
        break missingId;
      }

      id = R.id.scrollAutojs;
      LinearLayout scrollAutojs = ViewGroupUtils.findChildViewById(rootView, id);
      if (scrollAutojs == null) {
        break missingId;
      }

      id = R.id.scrollFields;
      LinearLayout scrollFields = ViewGroupUtils.findChildViewById(rootView, id);
      if (scrollFields == null) {
        break missingId;
      }

      id = R.id.scrollLicense;
      NestedScrollView scrollLicense = ViewGroupUtils.findChildViewById(rootView, id);
      if (scrollLicense == null) {
        break missingId;
      }

      id = R.id.scrollSdk;
      NestedScrollView scrollSdk = ViewGroupUtils.findChildViewById(rootView, id);
      if (scrollSdk == null) {
        break missingId;
      }

      id = R.id.scrollSponsor;
      NestedScrollView scrollSponsor = ViewGroupUtils.findChildViewById(rootView, id);
      if (scrollSponsor == null) {
        break missingId;
      }

      id = R.id.sdkTabBar;
      LinearLayout sdkTabBar = ViewGroupUtils.findChildViewById(rootView, id);
      if (sdkTabBar == null) {
        break missingId;
      }

      id = R.id.tvDocSection;
      TextView tvDocSection = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvDocSection == null) {
        break missingId;
      }

      id = R.id.txtSdkCode;
      TextView txtSdkCode = ViewGroupUtils.findChildViewById(rootView, id);
      if (txtSdkCode == null) {
        break missingId;
      }

      id = R.id.txtSdkTitle;
      TextView txtSdkTitle = ViewGroupUtils.findChildViewById(rootView, id);
      if (txtSdkTitle == null) {
        break missingId;
      }

      id = R.id.txtTabOcr;
      TextView txtTabOcr = ViewGroupUtils.findChildViewById(rootView, id);
      if (txtTabOcr == null) {
        break missingId;
      }

      id = R.id.txtTabWeb;
      TextView txtTabWeb = ViewGroupUtils.findChildViewById(rootView, id);
      if (txtTabWeb == null) {
        break missingId;
      }

      id = R.id.txtTabYolo;
      TextView txtTabYolo = ViewGroupUtils.findChildViewById(rootView, id);
      if (txtTabYolo == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded.
      return new PageDocsBinding((LinearLayout) rootView, binding_aboutContent, btnCopySdk,
          btnSaveSdk, docsContainer, docsFieldsContainer, railApi, railAutojs, railLicense, railSdk,
          railSponsor, scrollAutojs, scrollFields, scrollLicense, scrollSdk, scrollSponsor,
          sdkTabBar, tvDocSection, txtSdkCode, txtSdkTitle, txtTabOcr, txtTabWeb, txtTabYolo);
    }
    // Reached only through a break, so id names the missing view. For example, if btnCopySdk is
    // absent, id holds R.id.btnCopySdk and getResourceName returns a name of the form
    // package:id/btnCopySdk, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
