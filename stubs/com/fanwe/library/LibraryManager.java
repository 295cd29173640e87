// Stand-in for the maker's library entry point: init registers the activity tracking, initConfig keeps the UI config.
package com.fanwe.library;

import android.app.Application;

import com.fanwe.library.common.ActivityStackManager;
import com.fanwe.library.config.UiConfig;

public class LibraryManager {
    private static final LibraryManager instance = new LibraryManager();
    private UiConfig config = new UiConfig();

    public static LibraryManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }

    public void initConfig(UiConfig config) {
        this.config = config;
    }

    public UiConfig getConfig() {
        return config;
    }
}
