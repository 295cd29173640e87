// Stand-in for Umeng analytics: no statistics are gathered, so its settings do nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
