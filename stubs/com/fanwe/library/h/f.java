// Stand-in for the maker's library MD5 helper under its obfuscated name h.f.
package com.fanwe.library.h;

public class f extends com.fanwe.library.utils.MD5Util {
}
