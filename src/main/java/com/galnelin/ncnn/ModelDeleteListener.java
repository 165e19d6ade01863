/*
 * Click handler that deletes the bound model by name from the shared YoloDetector, then has the
 * activity reload its models and redraw the model list.
 */
package com.galnelin.ncnn;

import android.view.View;

public final class ModelDeleteListener implements View.OnClickListener {
    public final MainActivity activity;
    public final YoloDetector.YoloModel model;

    public ModelDeleteListener(MainActivity activity, YoloDetector.YoloModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        YoloDetector.INSTANCE.deleteModel(model.getName());
        activity.reloadModels();
        activity.refreshModelList();
    }
}
