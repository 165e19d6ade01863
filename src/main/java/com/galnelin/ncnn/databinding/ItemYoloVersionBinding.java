/*
 * Binds the item_yolo_version layout, a LinearLayout root with a single TextView. Both inflate
 * overloads call bind, which finds that TextView and throws a NullPointerException naming its ID
 * if it is missing.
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

public final class ItemYoloVersionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvYoloVersion;

  private ItemYoloVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvYoloVersion) {
    this.rootView = rootView;
    this.tvYoloVersion = tvYoloVersion;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYoloVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYoloVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, provides layout params, and false leaves attaching to the addView
    // call. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_yolo_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYoloVersionBinding bind(@NonNull View rootView) {
    // With only one child to find, a plain if replaces the labeled block used for several lookups,
    // and the error is built inline.
    int id = R.id.tv_yolo_version;
    TextView tvYoloVersion = ViewGroupUtils.findChildViewById(rootView, id);
    if (tvYoloVersion == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Reached only when the TextView was found. The root must be a LinearLayout or the cast throws
    // a ClassCastException.
    return new ItemYoloVersionBinding((LinearLayout) rootView, tvYoloVersion);
  }
}
