// Stand-in for an Umeng share board entry (obfuscated name d): b is a platform's name or an added button's keyword.
package com.umeng.socialize.shareboard;

public class d {
    public String b;

    public d(String keyword) {
        b = keyword;
    }
}
