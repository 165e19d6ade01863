/*
 * Gives typed access to the views of the activity_web_window layout: a root LinearLayout holding a
 * bar with a title and a close TextView, plus a WebView. The inflate overloads inflate that layout
 * and pass the result to bind. bind resolves the four children in a fixed order and stops at the
 * first one that is missing, throwing a NullPointerException that names it. The fields are
 * assigned once in the private constructor, which runs only after all four lookups have returned
 * non-null.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class ActivityWebWindowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout webWindowBar;

  @NonNull
  public final TextView webWindowClose;

  @NonNull
  public final TextView webWindowTitle;

  @NonNull
  public final WebView webWindowWebview;

  private ActivityWebWindowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout webWindowBar, @NonNull TextView webWindowClose,
      @NonNull TextView webWindowTitle, @NonNull WebView webWindowWebview) {
    this.rootView = rootView;
    this.webWindowBar = webWindowBar;
    this.webWindowClose = webWindowClose;
    this.webWindowTitle = webWindowTitle;
    this.webWindowWebview = webWindowWebview;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if one is given, supplies the layout params, and false defers attaching to the
    // explicit addView call. Passing attachToParent as true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_web_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebWindowBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the resource ID of the view that failed, because it is reassigned
    // right before each lookup. For example, if only the WebView is absent, the first three
    // lookups pass and the message names web_window_webview.
    missingId: {
      id = R.id.web_window_bar;
      LinearLayout webWindowBar = ViewGroupUtils.findChildViewById(rootView, id);
      if (webWindowBar == null) {
        break missingId;
      }

      id = R.id.web_window_close;
      TextView webWindowClose = ViewGroupUtils.findChildViewById(rootView, id);
      if (webWindowClose == null) {
        break missingId;
      }

      id = R.id.web_window_title;
      TextView webWindowTitle = ViewGroupUtils.findChildViewById(rootView, id);
      if (webWindowTitle == null) {
        break missingId;
      }

      id = R.id.web_window_webview;
      WebView webWindowWebview = ViewGroupUtils.findChildViewById(rootView, id);
      if (webWindowWebview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise a ClassCastException is
      // thrown here.
      return new ActivityWebWindowBinding((LinearLayout) rootView, webWindowBar, webWindowClose,
          webWindowTitle, webWindowWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
