/*
 * Gives typed access to the views of the page_home layout, whose root is a NestedScrollView.
 * inflate builds R.layout.page_home and passes the new root to bind, and bind can also be called
 * on an existing tree. bind resolves each required id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Only when all ids are present does it
 * call the private constructor.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class PageHomeBinding {
  /**
   * Returned by getRoot. bind casts the passed root to NestedScrollView, so a root of any other
   * type makes bind throw a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnHttpPort;

  @NonNull
  public final TextView btnHttpToggle;

  @NonNull
  public final FrameLayout btnModelMedium;

  @NonNull
  public final FrameLayout btnModelSmall;

  @NonNull
  public final FrameLayout btnModelTiny;

  @NonNull
  public final TextView btnPrecision;

  @NonNull
  public final Button btnYoloImportZip;

  @NonNull
  public final Button btnYoloLoad;

  /**
   * Typed as plain View, so bind asks nothing of the three dot views beyond their presence under
   * their ids.
   */
  @NonNull
  public final View dotModelMedium;

  @NonNull
  public final View dotModelSmall;

  @NonNull
  public final View dotModelTiny;

  @NonNull
  public final LinearLayout linYoloModels;

  @NonNull
  public final TextView tvMem;

  @NonNull
  public final TextView tvModelAbi;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvYoloStatus;

  /**
   * Only bind calls this, and only after all sixteen lookups succeeded, so none of the fields is
   * null.
   */
  private PageHomeBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnHttpPort,
      @NonNull TextView btnHttpToggle, @NonNull FrameLayout btnModelMedium,
      @NonNull FrameLayout btnModelSmall, @NonNull FrameLayout btnModelTiny,
      @NonNull TextView btnPrecision, @NonNull Button btnYoloImportZip, @NonNull Button btnYoloLoad,
      @NonNull View dotModelMedium, @NonNull View dotModelSmall, @NonNull View dotModelTiny,
      @NonNull LinearLayout linYoloModels, @NonNull TextView tvMem, @NonNull TextView tvModelAbi,
      @NonNull TextView tvService, @NonNull TextView tvYoloStatus) {
    this.rootView = rootView;
    this.btnHttpPort = btnHttpPort;
    this.btnHttpToggle = btnHttpToggle;
    this.btnModelMedium = btnModelMedium;
    this.btnModelSmall = btnModelSmall;
    this.btnModelTiny = btnModelTiny;
    this.btnPrecision = btnPrecision;
    this.btnYoloImportZip = btnYoloImportZip;
    this.btnYoloLoad = btnYoloLoad;
    this.dotModelMedium = dotModelMedium;
    this.dotModelSmall = dotModelSmall;
    this.dotModelTiny = dotModelTiny;
    this.linYoloModels = linYoloModels;
    this.tvMem = tvMem;
    this.tvModelAbi = tvModelAbi;
    this.tvService = tvService;
    this.tvYoloStatus = tvYoloStatus;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is built without parent-derived layout parameters and stays detached.
   */
  @NonNull
  public static PageHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout parameters during inflation. Attaching happens
   * afterwards through addView, and only when attachToParent is true; a null parent combined with
   * true throws a NullPointerException there.
   */
  @NonNull
  public static PageHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup updates id before its result is tested, so a break out of the labeled block leaves
   * id on the first missing view, and the ids after it are never tried.
   */
  @NonNull
  public static PageHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnHttpPort;
      TextView btnHttpPort = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnHttpPort == null) {
        break missingId;
      }

      id = R.id.btnHttpToggle;
      TextView btnHttpToggle = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnHttpToggle == null) {
        break missingId;
      }

      id = R.id.btnModelMedium;
      FrameLayout btnModelMedium = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnModelMedium == null) {
        break missingId;
      }

      id = R.id.btnModelSmall;
      FrameLayout btnModelSmall = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnModelSmall == null) {
        break missingId;
      }

      id = R.id.btnModelTiny;
      FrameLayout btnModelTiny = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnModelTiny == null) {
        break missingId;
      }

      id = R.id.btnPrecision;
      TextView btnPrecision = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnPrecision == null) {
        break missingId;
      }

      id = R.id.btnYoloImportZip;
      Button btnYoloImportZip = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnYoloImportZip == null) {
        break missingId;
      }

      id = R.id.btnYoloLoad;
      Button btnYoloLoad = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnYoloLoad == null) {
        break missingId;
      }

      id = R.id.dotModelMedium;
      View dotModelMedium = ViewGroupUtils.findChildViewById(rootView, id);
      if (dotModelMedium == null) {
        break missingId;
      }

      id = R.id.dotModelSmall;
      View dotModelSmall = ViewGroupUtils.findChildViewById(rootView, id);
      if (dotModelSmall == null) {
        break missingId;
      }

      id = R.id.dotModelTiny;
      View dotModelTiny = ViewGroupUtils.findChildViewById(rootView, id);
      if (dotModelTiny == null) {
        break missingId;
      }

      id = R.id.linYoloModels;
      LinearLayout linYoloModels = ViewGroupUtils.findChildViewById(rootView, id);
      if (linYoloModels == null) {
        break missingId;
      }

      id = R.id.tvMem;
      TextView tvMem = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvMem == null) {
        break missingId;
      }

      id = R.id.tvModelAbi;
      TextView tvModelAbi = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvModelAbi == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tvYoloStatus;
      TextView tvYoloStatus = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvYoloStatus == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the passed view itself to be a
      // NestedScrollView.
      return new PageHomeBinding((NestedScrollView) rootView, btnHttpPort, btnHttpToggle,
          btnModelMedium, btnModelSmall, btnModelTiny, btnPrecision, btnYoloImportZip, btnYoloLoad,
          dotModelMedium, dotModelSmall, dotModelTiny, linYoloModels, tvMem, tvModelAbi, tvService,
          tvYoloStatus);
    }
    // Converts the failing id to its resource name for the message. For example, a missing tvMem
    // gives a name ending in id/tvMem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
