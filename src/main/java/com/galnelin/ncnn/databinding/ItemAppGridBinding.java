/*
 * Wraps one grid item of the item_app_grid layout: a LinearLayout root with an ImageView and a
 * TextView. The inflate overloads inflate the layout and call bind. bind finds both children by ID
 * and returns a binding only when both exist, otherwise throwing a NullPointerException naming the
 * missing ID.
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

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class ItemAppGridBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ItemAppGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params for the item, and false leaves attaching to the
    // explicit addView call. attachToParent set to true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_app_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is checked before the name, so if both are missing the error names icon.
      id = R.id.icon;
      ImageView icon = ViewGroupUtils.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewGroupUtils.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws a ClassCastException
      // here.
      return new ItemAppGridBinding((LinearLayout) rootView, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
