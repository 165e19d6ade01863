/*
 * Binds the ocr_perm_dialog layout and keeps only its FrameLayout root. Both inflate overloads end
 * in bind, which checks for null and casts. No child views are looked up, so callers reach the
 * content through getRoot.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galnelin.ncnn.R;

public final class OcrPermDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private OcrPermDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrPermDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OcrPermDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than parent. Attaching
    // is done next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ocr_perm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OcrPermDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OcrPermDialogBinding((FrameLayout) rootView);
  }
}
