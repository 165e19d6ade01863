/*
 * Binds one log entry of the item_log layout: a LinearLayout root with TextViews for cost, detail
 * and summary. Both inflate overloads lead to bind, which looks up the three TextViews in a fixed
 * order. bind constructs the binding only after all three are found; otherwise it throws a
 * NullPointerException carrying the first missing ID's resource name.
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

public final class ItemLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLogCost;

  @NonNull
  public final TextView tvLogDetail;

  @NonNull
  public final TextView tvLogSummary;

  private ItemLogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLogCost,
      @NonNull TextView tvLogDetail, @NonNull TextView tvLogSummary) {
    this.rootView = rootView;
    this.tvLogCost = tvLogCost;
    this.tvLogDetail = tvLogDetail;
    this.tvLogSummary = tvLogSummary;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if present, supplies layout params, and attaching is left to addView below.
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is tvLogCost, tvLogDetail, tvLogSummary. Because id is set before each lookup,
    // a break leaves it on the first one that returned null.
    missingId: {
      id = R.id.tvLogCost;
      TextView tvLogCost = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvLogCost == null) {
        break missingId;
      }

      id = R.id.tvLogDetail;
      TextView tvLogDetail = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvLogDetail == null) {
        break missingId;
      }

      id = R.id.tvLogSummary;
      TextView tvLogSummary = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvLogSummary == null) {
        break missingId;
      }

      // Reached only with all three TextViews non-null. The root must be a LinearLayout or the
      // cast throws.
      return new ItemLogBinding((LinearLayout) rootView, tvLogCost, tvLogDetail, tvLogSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
