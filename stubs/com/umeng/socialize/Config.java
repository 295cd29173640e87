// Stand-in for Umeng share's global settings.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
