/*
 * Process-wide UI state: one Handler bound to the main looper, one shared UiHelper created at
 * class load, and a mutable static flag.
 */
package com.galnelin.ncnn;

import android.os.Handler;
import android.os.Looper;

import unnamed.UiHelper;

public abstract class UiSupport {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final UiHelper sharedHelper = new UiHelper();

    public static boolean flag;
}
