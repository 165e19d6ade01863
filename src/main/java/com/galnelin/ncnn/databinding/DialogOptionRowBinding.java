/*
 * Binds one option row of a dialog: a MaterialCardView root holding main, sub and tag texts and
 * two dot views. inflate builds the dialog_option_row layout and hands it to bind. bind first
 * casts the root to a card, then looks up the five children in order and throws a
 * NullPointerException naming the first one that is missing. A successful bind returns an instance
 * whose fields are all non-null and fixed for its lifetime.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class DialogOptionRowBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cvRow;

  @NonNull
  public final TextView tvMain;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final View vDotFill;

  @NonNull
  public final View vDotRing;

  private DialogOptionRowBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cvRow, @NonNull TextView tvMain, @NonNull TextView tvSub,
      @NonNull TextView tvTag, @NonNull View vDotFill, @NonNull View vDotRing) {
    this.rootView = rootView;
    this.cvRow = cvRow;
    this.tvMain = tvMain;
    this.tvSub = tvSub;
    this.tvTag = tvTag;
    this.vDotFill = vDotFill;
    this.vDotRing = vDotRing;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the card gets no container layout params and is left detached.
   */
  @NonNull
  public static DialogOptionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the inflater derive layout params for the card, and false leaves
    // adding it to the explicit addView call. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_option_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionRowBinding bind(@NonNull View rootView) {
    // The root card is itself the cvRow view.
    MaterialCardView cvRow = (MaterialCardView) rootView;

    // cvRow comes from the cast above rather than from a lookup, so it can never be the ID
    // reported in the error. A root that is not a MaterialCardView throws a ClassCastException
    // before any child is searched.
    int id;
    missingId: {
      // Lookups run in the order tv_main, tv_sub, tv_tag, v_dot_fill, v_dot_ring. The first null
      // breaks out, so only that one ID is reported even when several are missing.
      id = R.id.tv_main;
      TextView tvMain = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvMain == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.v_dot_fill;
      View vDotFill = ViewGroupUtils.findChildViewById(rootView, id);
      if (vDotFill == null) {
        break missingId;
      }

      id = R.id.v_dot_ring;
      View vDotRing = ViewGroupUtils.findChildViewById(rootView, id);
      if (vDotRing == null) {
        break missingId;
      }

      // The root card is passed both as rootView and as cvRow, so getRoot() and cvRow return the
      // same object.
      return new DialogOptionRowBinding((MaterialCardView) rootView, cvRow, tvMain, tvSub, tvTag,
          vDotFill, vDotRing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
