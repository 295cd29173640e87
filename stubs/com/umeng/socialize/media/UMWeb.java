// Stand-in for Umeng share's web page media: the plain name of media.m.
package com.umeng.socialize.media;

public class UMWeb extends m {

    public UMWeb(String url) {
        super(url);
    }
}
