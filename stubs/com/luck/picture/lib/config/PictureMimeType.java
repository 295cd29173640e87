// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config).
package com.luck.picture.lib.config;

/** The kinds of media to pick, and the kind of a picked file from its mime type. */
public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** 1 for an image, 2 for a video, 3 for an audio file. */
    public static int pictureToVideo(String pictureType) {
        if (isVideo(pictureType)) {
            return 2;
        }
        return pictureType != null && pictureType.startsWith("audio") ? 3 : 1;
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }
}
