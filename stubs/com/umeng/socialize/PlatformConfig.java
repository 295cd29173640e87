// Stand-in for Umeng share's platform keys: sharing goes through the system share sheet, which needs no keys.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
