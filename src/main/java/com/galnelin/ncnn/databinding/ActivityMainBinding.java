/*
 * Holds typed references to the views of the activity_main layout: a root LinearLayout, a bottom
 * navigation bar, a page container and four nested page bindings. Both inflate overloads inflate
 * that layout and pass the result to bind, and callers with an existing view tree can call bind
 * directly. bind looks up each child by resource ID and wraps each of the four page subtrees in
 * its own binding as soon as that page is found. The private constructor runs only after every
 * lookup has succeeded, so the view fields are set once and are non-null afterwards.
 */
package com.galnelin.ncnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galnelin.ncnn.R;

import unnamed.ViewGroupUtils;

public final class ActivityMainBinding {
  /**
   * Exposed only through getRoot, and typed LinearLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FrameLayout pageContainer;

  @NonNull
  public final PageDebugBinding pageDebug;

  @NonNull
  public final PageDocsBinding pageDocs;

  @NonNull
  public final PageHomeBinding pageHome;

  @NonNull
  public final PagePermissionBinding pagePermission;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout pageContainer,
      @NonNull PageDebugBinding pageDebug, @NonNull PageDocsBinding pageDocs,
      @NonNull PageHomeBinding pageHome, @NonNull PagePermissionBinding pagePermission) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.pageContainer = pageContainer;
    this.pageDebug = pageDebug;
    this.pageDocs = pageDocs;
    this.pageHome = pageHome;
    this.pagePermission = pagePermission;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params for the
    // root from it, and false stops the inflater from adding the view itself. Attaching is done by
    // hand below, so parent must be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, after a break, it still holds the ID that was not
    // found, and the error below reports exactly that view.
    int id;
    missingId: {
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewGroupUtils.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.pageContainer;
      FrameLayout pageContainer = ViewGroupUtils.findChildViewById(rootView, id);
      if (pageContainer == null) {
        break missingId;
      }

      id = R.id.pageDebug;
      View pageDebug = ViewGroupUtils.findChildViewById(rootView, id);
      if (pageDebug == null) {
        break missingId;
      }
      // Each page view is wrapped in its own binding right after it is found and before the next
      // top-level lookup, so the four pages are bound in the order debug, docs, home, permission.
      PageDebugBinding binding_pageDebug = PageDebugBinding.bind(pageDebug);

      id = R.id.pageDocs;
      View pageDocs = ViewGroupUtils.findChildViewById(rootView, id);
      if (pageDocs == null) {
        break missingId;
      }
      PageDocsBinding binding_pageDocs = PageDocsBinding.bind(pageDocs);

      id = R.id.pageHome;
      View pageHome = ViewGroupUtils.findChildViewById(rootView, id);
      if (pageHome == null) {
        break missingId;
      }
      PageHomeBinding binding_pageHome = PageHomeBinding.bind(pageHome);

      id = R.id.pagePermission;
      View pagePermission = ViewGroupUtils.findChildViewById(rootView, id);
      if (pagePermission == null) {
        break missingId;
      }
      PagePermissionBinding binding_pagePermission = PagePermissionBinding.bind(pagePermission);

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // a ClassCastException, even though every lookup succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNav, pageContainer,
          binding_pageDebug, binding_pageDocs, binding_pageHome, binding_pagePermission);
    }
    // getResourceName returns "package:type/entry", e.g. "com.galnelin.ncnn:id/pageHome".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
