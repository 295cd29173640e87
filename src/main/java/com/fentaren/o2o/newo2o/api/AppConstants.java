/*
 * Collects app-wide constants: a nested group of three state values, a long run of integer codes,
 * two application identifiers, two cache names and customer-service display text. Every primitive
 * and string here is a compile-time constant, so the Java compiler copies the values into each
 * class that uses them, and a changed value only takes effect in classes that are recompiled.
 */
package com.fentaren.o2o.newo2o.api;

public class AppConstants {

    /**
     * Nested only for grouping; its values are the consecutive ints 0 to 2, referenced as
     * AppConstants.StateCode.STATE_n.
     */
    public static final class StateCode {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
    }

    public static final int CODE_20004 = 20004;
    public static final int CODE_20005 = 20005;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    public static final int CODE_20008 = 20008;
    public static final int CODE_21011 = 21011;
    public static final int CODE_20010 = 20010;
    public static final int CODE_20011 = 20011;
    public static final int CODE_20012 = 20012;
    public static final int CODE_10326 = 10326;
    public static final int CODE_60011 = 60011;
    public static final int CODE_10320 = 10320;
    public static final int CODE_10301 = 10301;

    /**
     * Holds the same value as CODE_20004, so the two compare equal and cannot both appear as case
     * labels in one switch statement.
     */
    public static final int CODE_20004_ALT = 20004;


    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    /**
     * One of three names for 10000, with CODE_10000_ALT and CODE_10000_B; the other _ALT and _B
     * constants likewise repeat values declared under plain names, so a check against either name
     * behaves the same.
     */
    public static final int CODE_10000_C = 10000;

    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;

    public static final int CODE_10000_ALT = 10000;

    public static final int CODE_60004 = 60004;
    public static final int CODE_60005 = 60005;
    public static final int CODE_60015 = 60015;

    public static final String appKey = "YOUR_APP_KEY";
    public static final int CODE_21012 = 21012;
    public static final int CODE_11081 = 11081;
    public static final int CODE_95270 = 95270;
    public static final int CODE_70032 = 70032;
    public static final int CODE_70033 = 70033;
    public static final int CODE_70034 = 70034;
    public static final int CODE_10001_ALT = 10001;
    public static final int CODE_10002_ALT = 10002;
    public static final int CODE_99999 = 99999;
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";

    public static final String hotKeyCacheName = "hot_key";
    public static final String hotKeyFirstName = "hot_key_fist";

    //坐席电话
    public static final String servicePhone = "400-123-4567";
    public static final String serviceHours = "周一到周六  09:00-18:00";
    /**
     * Same character that LocationManager trims from addresses and city names when it builds its
     * short forms.
     */
    public static final String citySuffix = "市";


    public static final int CODE_10000_B = 10000;
    public static final int CODE_60004_ALT = 60004;
    public static final int CODE_60005_ALT = 60005;
    public static final int CODE_10001_B = 10001;
    public static final int CODE_10003_B = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005_B = 10005;
    public static final int CODE_10006_B = 10006;
    public static final int CODE_10007_B = 10007;
    public static final int CODE_10008 = 10008;
    public static final int CODE_10009 = 10009;
    public static final int CODE_10010 = 10010;
    public static final int CODE_10011 = 10011;
    public static final int CODE_10012 = 10012;
    public static final int CODE_10010_ALT = 10010;
    public static final int CODE_20009 = 20009;


    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
}
