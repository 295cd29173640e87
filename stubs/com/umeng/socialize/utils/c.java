// Stand-in for Umeng share's log helper under its obfuscated name c: the same as utils.Log.
package com.umeng.socialize.utils;

public class c extends Log {
}
