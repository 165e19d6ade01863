/*
 * Holds typed references to the views of one SDK method entry in the item_sdk_method layout: a
 * LinearLayout root with a copy control and TextViews for the call, the description and the name.
 * The inflate overloads inflate the layout and delegate to bind. bind resolves the four children
 * in a fixed order and calls the private constructor only when all are found. The first missing
 * child produces a NullPointerException naming its ID.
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

public final class ItemSdkMethodBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared and looked up as a TextView, so code using it gets TextView methods, not Button
   * methods.
   */
  @NonNull
  public final TextView btnCopyMethod;

  @NonNull
  public final TextView tvMethodCall;

  @NonNull
  public final TextView tvMethodDesc;

  @NonNull
  public final TextView tvMethodName;

  private ItemSdkMethodBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopyMethod,
      @NonNull TextView tvMethodCall, @NonNull TextView tvMethodDesc,
      @NonNull TextView tvMethodName) {
    this.rootView = rootView;
    this.btnCopyMethod = btnCopyMethod;
    this.tvMethodCall = tvMethodCall;
    this.tvMethodDesc = tvMethodDesc;
    this.tvMethodName = tvMethodName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSdkMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSdkMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is non-null. The item is attached only through the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sdk_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSdkMethodBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being looked up, so the error after the block names the first
    // one missing. For example, if btnCopyMethod is present but tvMethodCall is not, the message
    // names tvMethodCall.
    missingId: {
      id = R.id.btnCopyMethod;
      TextView btnCopyMethod = ViewGroupUtils.findChildViewById(rootView, id);
      if (btnCopyMethod == null) {
        break missingId;
      }

      id = R.id.tvMethodCall;
      TextView tvMethodCall = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvMethodCall == null) {
        break missingId;
      }

      id = R.id.tvMethodDesc;
      TextView tvMethodDesc = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvMethodDesc == null) {
        break missingId;
      }

      id = R.id.tvMethodName;
      TextView tvMethodName = ViewGroupUtils.findChildViewById(rootView, id);
      if (tvMethodName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type throws a ClassCastException
      // here.
      return new ItemSdkMethodBinding((LinearLayout) rootView, btnCopyMethod, tvMethodCall,
          tvMethodDesc, tvMethodName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
