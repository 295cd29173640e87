// Stand-in for Umeng share's thumbnail: the system share sheet carries text only, so the image is not sent.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
