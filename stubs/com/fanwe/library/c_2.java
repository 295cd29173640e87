// Stand-in for the maker's library entry point: init registers the activity tracking, initConfig keeps the UI config.
package com.fanwe.library;

import android.app.Application;

import com.fanwe.library.common.ActivityStackManager;

public class c_2 {
    private static final c_2 instance = new c_2();
    private com.fanwe.library.b.a_2 config = new com.fanwe.library.b.a_2();

    public static c_2 getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }

    public void initConfig(com.fanwe.library.b.a_2 config) {
        this.config = config;
    }

    public com.fanwe.library.b.a_2 getConfig() {
        return config;
    }
}
