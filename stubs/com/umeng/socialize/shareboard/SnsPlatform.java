// Stand-in for an Umeng share board entry (SnsPlatform): mKeyword is a platform's name or an added button's keyword.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;

    public SnsPlatform(String keyword) {
        mKeyword = keyword;
    }
}
