/*
 * Glide module that sets global image-loading options: Glide stores its request on each view under
 * a dedicated view id, and bitmaps are decoded preferring ARGB_8888. It registers no extra
 * components.
 */
package com.fentaren.o2o.newo2o.glides;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.fentaren.o2o.newo2o.R;

/**
 * 配置Glide基本设置
 */
public class HomeGlideModule implements GlideModule {

    /**
     * Glide runs this once, while it builds its singleton. Using a dedicated tag id leaves
     * View.setTag() free for the app's own use.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // set glide tag id
        ViewTarget.setTagId(R.id.glide_tag_id);
        // Prefers four bytes per pixel, which keeps alpha and full colour depth.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
