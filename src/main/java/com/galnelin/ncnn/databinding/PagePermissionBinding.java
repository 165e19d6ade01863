/*
 * Gives typed access to the views of the page_permission layout, which is rooted at a
 * NestedScrollView. inflate creates the tree from R.layout.page_permission and hands its root to
 * bind, which can also be used on a tree built elsewhere. bind resolves twenty-three required ids
 * one after another and gives up at the first missing one, throwing a NullPointerException that
 * names it. The constructor is private and only bind calls it, so every instance has all fields
 * set.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class PagePermissionBinding {
  /**
   * Returned by getRoot. bind casts the passed root to NestedScrollView, so any other root type
   * makes bind throw a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView btnRootReq;

  @NonNull
  public final TextView btnShizukuReq;

  @NonNull
  public final LinearLayout gridApps;

  @NonNull
  public final LinearLayout linAppOps;

  @NonNull
  public final TextView permBtnBattery;

  @NonNull
  public final TextView permBtnNotif;

  @NonNull
  public final TextView permBtnOverlay;

  @NonNull
  public final TextView permBtnStorage;

  @NonNull
  public final LinearLayout permNav;

  /**
   * The four permStatus views share suffixes with the four permBtn views. All eight are required
   * ids in bind, so a layout that drops any one of them makes binding fail.
   */
  @NonNull
  public final TextView permStatusBattery;

  @NonNull
  public final TextView permStatusNotif;

  @NonNull
  public final TextView permStatusOverlay;

  @NonNull
  public final TextView permStatusStorage;

  @NonNull
  public final TextView tvChannelHint;

  @NonNull
  public final TextView tvNoApps;

  @NonNull
  public final TextView tvOpCount;

  @NonNull
  public final TextView tvOpLoading;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvRoot;

  @NonNull
  public final TextView tvShizuku;

  private PagePermissionBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnNext,
      @NonNull TextView btnPrev, @NonNull TextView btnRefresh, @NonNull TextView btnRootReq,
      @NonNull TextView btnShizukuReq, @NonNull LinearLayout gridApps,
      @NonNull LinearLayout linAppOps, @NonNull TextView permBtnBattery,
      @NonNull TextView permBtnNotif, @NonNull TextView permBtnOverlay,
      @NonNull TextView permBtnStorage, @NonNull LinearLayout permNav,
      @NonNull TextView permStatusBattery, @NonNull TextView permStatusNotif,
      @NonNull TextView permStatusOverlay, @NonNull TextView permStatusStorage,
      @NonNull TextView tvChannelHint, @NonNull TextView tvNoApps, @NonNull TextView tvOpCount,
      @NonNull TextView tvOpLoading, @NonNull TextView tvPage, @NonNull TextView tvRoot,
      @NonNull TextView tvShizuku) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnRefresh = btnRefresh;
    this.btnRootReq = btnRootReq;
    this.btnShizukuReq = btnShizukuReq;
    this.gridApps = gridApps;
    this.linAppOps = linAppOps;
    this.permBtnBattery = permBtnBattery;
    this.permBtnNotif = permBtnNotif;
    this.permBtnOverlay = permBtnOverlay;
    this.permBtnStorage = permBtnStorage;
    this.permNav = permNav;
    this.permStatusBattery = permStatusBattery;
    this.permStatusNotif = permStatusNotif;
    this.permStatusOverlay = permStatusOverlay;
    this.permStatusStorage = permStatusStorage;
    this.tvChannelHint = tvChannelHint;
    this.tvNoApps = tvNoApps;
    this.tvOpCount = tvOpCount;
    this.tvOpLoading = tvOpLoading;
    this.tvPage = tvPage;
    this.tvRoot = tvRoot;
    this.tvShizuku = tvShizuku;
  }

  /**
   * Returns the exact view passed to bind. After a non-attaching inflate, the caller must add this
   * view to a hierarchy itself.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated without parent-derived layout parameters and is not
   * attached.
   */
  @NonNull
  public static PagePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only to size the root's layout parameters, because
   * attachToRoot is false. Attaching happens through addView, and only when attachToParent is
   * true; a null parent with true throws a NullPointerException at that call.
   */
  @NonNull
  public static PagePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup first stores its id and then checks the result. A null result breaks out of the
   * labeled block with id still on that view, so the code after the block reports the first
   * missing view and never tries the remaining ids.
   */
  @NonNull
  public static PagePermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. Here
      // btnNext is checked first, so its absence hides any later gap.
      id = R.id.btnNext;
      TextView btnNext = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      TextView btnPrev = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnRootReq;
      TextView btnRootReq = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnRootReq == null) {
        break missingId;
      }

      id = R.id.btnShizukuReq;
      TextView btnShizukuReq = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnShizukuReq == null) {
        break missingId;
      }

      id = R.id.gridApps;
      LinearLayout gridApps = ViewGroupUtils.findChildViewById(rootView, id);
      if (gridApps == null) {
        break missingId;
      }

      id = R.id.linAppOps;
      LinearLayout linAppOps = ViewGroupUtils.findChildViewById(rootView, id);
      if (linAppOps == null) {
        break missingId;
      }

      id = R.id.permBtnBattery;
      TextView permBtnBattery = ViewGroupUtils.findChildViewById(rootView, id);
      if (permBtnBattery == null) {
        break missingId;
      }

      id = R.id.permBtnNotif;
      TextView permBtnNotif = ViewGroupUtils.findChildViewById(rootView, id);
      if (permBtnNotif == null) {
        break missingId;
      }

      id = R.id.permBtnOverlay;
      TextView permBtnOverlay = ViewGroupUtils.findChildViewById(rootView, id);
      if (permBtnOverlay == null) {
        break missingId;
      }

      id = R.id.permBtnStorage;
      TextView permBtnStorage = ViewGroupUtils.findChildViewById(rootView, id);
      if (permBtnStorage == null) {
        break missingId;
      }

      id = R.id.permNav;
      LinearLayout permNav = ViewGroupUtils.findChildViewById(rootView, id);
      if (permNav == null) {
        break missingId;
      }

      id = R.id.permStatusBattery;
      TextView permStatusBattery = ViewGroupUtils.findChildViewById(rootView, id);
      if (permStatusBattery == null) {
        break missingId;
      }

      id = R.id.permStatusNotif;
      TextView permStatusNotif = ViewGroupUtils.findChildViewById(rootView, id);
      if (permStatusNotif == null) {
        break missingId;
      }

      id = R.id.permStatusOverlay;
      TextView permStatusOverlay = ViewGroupUtils.findChildViewById(rootView, id);
      if (permStatusOverlay == null) {
        break missingId;
      }

      id = R.id.permStatusStorage;
      TextView permStatusStorage = ViewGroupUtils.findChildViewById(rootView, id);
      if (permStatusStorage == null) {
        break missingId;
      }

      id = R.id.tvChannelHint;
      TextView tvChannelHint = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvChannelHint == null) {
        break missingId;
      }

      id = R.id.tvNoApps;
      TextView tvNoApps = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvNoApps == null) {
        break missingId;
      }

      id = R.id.tvOpCount;
      TextView tvOpCount = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvOpCount == null) {
        break missingId;
      }

      id = R.id.tvOpLoading;
      TextView tvOpLoading = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvOpLoading == null) {
        break missingId;
      }

      id = R.id.tvPage;
      TextView tvPage = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvRoot;
      TextView tvRoot = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvRoot == null) {
        break missingId;
      }

      id = R.id.tvShizuku;
      TextView tvShizuku = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvShizuku == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast requires the passed root itself
      // to be a NestedScrollView.
      return new PagePermissionBinding((NestedScrollView) rootView, btnNext, btnPrev, btnRefresh,
          btnRootReq, btnShizukuReq, gridApps, linAppOps, permBtnBattery, permBtnNotif,
          permBtnOverlay, permBtnStorage, permNav, permStatusBattery, permStatusNotif,
          permStatusOverlay, permStatusStorage, tvChannelHint, tvNoApps, tvOpCount, tvOpLoading,
          tvPage, tvRoot, tvShizuku);
    }
    // Reached only through a break. For example, if btnNext is absent, id holds R.id.btnNext and
    // getResourceName returns a name of the form package:id/btnNext, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
