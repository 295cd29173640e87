/*
 * Eager singleton that measures the image disk cache and clears it. getCacheSize walks the cache
 * directory recursively and formats the byte total as megabytes. clearImageDiskCache runs the
 * clear on a new background thread, so a size read right after it may still show the old value.
 */
package com.fentaren.o2o.newo2o.module.mine.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * 图片缓存（Glide磁盘缓存）的大小和清除
 */
public class CacheManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * 缓存大小，如 "1.25M"
     */
    public String getCacheSize(Context context) {
        // Sums every file under the cache directory; a missing directory gives 0.
        long size = folderSize(Glide.getPhotoCacheDir(context));
        // Bytes divided by 1024 twice; for example 1310720 bytes gives 1.25, shown as "1.25M".
        // Locale.CHINA keeps '.' as the decimal separator.
        return String.format(Locale.CHINA, "%.2fM", size / 1024f / 1024f);
    }

    /**
     * 清除磁盘缓存；Glide要求在子线程中执行
     */
    public void clearImageDiskCache(final Context context) {
        // A new thread is started on every call, and it keeps the given context until clearing
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Recursive byte count: a file gives its length, a directory gives the sum of its children,
     * and null or missing gives 0.
     */
    private long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles can return null, for example for an unreadable directory, so the loop checks
        // it before indexing.
        for (int i = 0; children != null && i < children.length; i++) {
            size += folderSize(children[i]);
        }
        return size;
    }
}
