// Stand-in for the maker's library activity stack under its other name.
package com.fanwe.library.common;

public class ActivityManager extends ActivityStackManager {
}
