package com.fentaren.o2o.newo2o.db;

import com.fentaren.o2o.newo2o.app.App;

public class ConfigManager {
	
	private static com.ta.util.a.b cachedConfig;

    /**
     * Loaded once and cached. App.getApplication() must already be set, so call this only after
     * App.onCreate.
     */
    public static com.ta.util.a.b getConfig() {
    	if (cachedConfig == null) {
            cachedConfig = (com.ta.util.a.b) com.ta.util.a.b.getPreferenceConfig(App.getApplication());
        	if (!cachedConfig.isLoadConfig()) { // 没有加载缓存的话
        		cachedConfig.loadConfig();
        	}
    	}
		return cachedConfig;
	}
}
