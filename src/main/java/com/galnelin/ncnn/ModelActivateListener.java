/*
 * Click handler that marks the bound model active in the shared YoloDetector, then asks the
 * activity to reload its models and refresh the list, in that order.
 */
package com.galnelin.ncnn;

import android.view.View;

public final class ModelActivateListener implements View.OnClickListener {
    public final MainActivity activity;
    public final YoloDetector.YoloModel model;

    public ModelActivateListener(MainActivity activity, YoloDetector.YoloModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        YoloDetector.INSTANCE.setActive(model.getName());
        activity.reloadModels();
        activity.refreshModelList();
    }
}
