/*
 * Holds typed references to the views of the dialog_yolo_load layout: a name text field inside its
 * input layout, a version Spinner, and cancel and load TextViews under a LinearLayout root. Either
 * inflate overload produces the layout and passes it to bind. bind resolves the five children in a
 * fixed order and constructs the binding only if all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class DialogYoloLoadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etYoloName;

  @NonNull
  public final Spinner spYoloVersion;

  @NonNull
  public final TextInputLayout tilYoloName;

  @NonNull
  public final TextView tvYoloCancel;

  @NonNull
  public final TextView tvYoloLoad;

  private DialogYoloLoadBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etYoloName, @NonNull Spinner spYoloVersion,
      @NonNull TextInputLayout tilYoloName, @NonNull TextView tvYoloCancel,
      @NonNull TextView tvYoloLoad) {
    this.rootView = rootView;
    this.etYoloName = etYoloName;
    this.spYoloVersion = spYoloVersion;
    this.tilYoloName = tilYoloName;
    this.tvYoloCancel = tvYoloCancel;
    this.tvYoloLoad = tvYoloLoad;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  @NonNull
  public static DialogYoloLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYoloLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and the addView call below does the
    // attaching. attachToParent must therefore be false whenever parent is null.
    View root = inflater.inflate(R.layout.dialog_yolo_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYoloLoadBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the error after the block names the view that was not
    // found. For example, if only tv_yolo_load is missing, four lookups pass and the fifth break
    // reports tv_yolo_load.
    missingId: {
      id = R.id.et_yolo_name;
      TextInputEditText etYoloName = ViewGroupUtils.findChildViewById(rootView, id);
      if (etYoloName == null) {
        break missingId;
      }

      // The Spinner is looked up before its sibling TextInputLayout, so a missing spinner is
      // reported even if til_yolo_name is also absent.
      id = R.id.sp_yolo_version;
      Spinner spYoloVersion = ViewGroupUtils.findChildViewById(rootView, id);
      if (spYoloVersion == null) {
        break missingId;
      }

      id = R.id.til_yolo_name;
      TextInputLayout tilYoloName = ViewGroupUtils.findChildViewById(rootView, id);
      if (tilYoloName == null) {
        break missingId;
      }

      id = R.id.tv_yolo_cancel;
      TextView tvYoloCancel = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvYoloCancel == null) {
        break missingId;
      }

      id = R.id.tv_yolo_load;
      TextView tvYoloLoad = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvYoloLoad == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the layout root is not a LinearLayout.
      return new DialogYoloLoadBinding((LinearLayout) rootView, etYoloName, spYoloVersion,
          tilYoloName, tvYoloCancel, tvYoloLoad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
