// Stand-in for the maker's library log helper under the name log.LogUtil.
package com.fanwe.library.log;

public class LogUtil extends com.fanwe.library.utils.LogUtil {
}
