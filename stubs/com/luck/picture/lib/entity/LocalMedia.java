// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity).
package com.luck.picture.lib.entity;

/** A picked file: its local path, its mime type, and the compressed copy if one was made. */
public class LocalMedia {

    private final String path;
    private final String pictureType;
    private final String compressPath;

    public LocalMedia(String path, String pictureType, String compressPath) {
        this.path = path;
        this.pictureType = pictureType;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    /** Nothing is cropped here: no caller turns cropping on. */
    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }
}
