/*
 * Binds the dialog_port_input layout: a LinearLayout root holding a Material text input layout and
 * its edit text. Callers inflate it through either inflate overload or bind an existing tree. bind
 * finds both fields by ID and throws a NullPointerException naming the first one that is missing.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class DialogPortInputBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etPort;

  @NonNull
  public final TextInputLayout tilPort;

  private DialogPortInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPort, @NonNull TextInputLayout tilPort) {
    this.rootView = rootView;
    this.etPort = etPort;
    this.tilPort = tilPort;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPortInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPortInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params when it is non-null, and false keeps the inflater from
    // attaching. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_port_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPortInputBinding bind(@NonNull View rootView) {
    int id;
    // et_port is looked up before til_port, so if both are missing the error names et_port.
    missingId: {
      id = R.id.et_port;
      TextInputEditText etPort = ViewGroupUtils.findChildViewById(rootView, id);
      if (etPort == null) {
        break missingId;
      }

      id = R.id.til_port;
      TextInputLayout tilPort = ViewGroupUtils.findChildViewById(rootView, id);
      if (tilPort == null) {
        break missingId;
      }

      // Reached only when both lookups have returned non-null. The root must be a LinearLayout for
      // the cast to succeed.
      return new DialogPortInputBinding((LinearLayout) rootView, etPort, tilPort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
