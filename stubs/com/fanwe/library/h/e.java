// Stand-in for the maker's library log helper under its obfuscated name h.e.
package com.fanwe.library.h;

public class e extends com.fanwe.library.utils.LogUtil {
}
