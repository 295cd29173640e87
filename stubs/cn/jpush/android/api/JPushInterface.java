// Stand-in for the JPush push service: no push server here, so the device never registers (empty id) and tags fail.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /** Answered to setTags: the device has no registration, so the tags are not set. */
    private static final int ERROR_NOT_REGISTERED = 6001;

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(ERROR_NOT_REGISTERED, null, tags);
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
