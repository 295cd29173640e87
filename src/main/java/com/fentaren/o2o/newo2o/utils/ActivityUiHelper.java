package com.fentaren.o2o.newo2o.utils;

import android.app.Activity;

/**
 * 页面的界面辅助，持有所属页面
 */
public class ActivityUiHelper {

    private final Activity activity;

    public ActivityUiHelper(Activity activity) {
        this.activity = activity;
    }
}
