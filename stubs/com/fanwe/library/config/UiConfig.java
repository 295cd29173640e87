// Stand-in for the maker's library UI config: corner radius, colours and sizes of its views.
package com.fanwe.library.config;

public class UiConfig {
    private int mCornerRadius;
    private int mGrayPressColorResId;
    private int mMainColorPressResId;
    private int mMainColorResId;
    private int mStrokeColorResId;
    private int mStrokeWidth;
    private int mTitleColorResId;
    private int mTitleColorPressedResId;
    private int mTitleHeightResId;

    public int getmCornerRadius() {
        return mCornerRadius;
    }

    public void setmCornerRadius(int mCornerRadius) {
        this.mCornerRadius = mCornerRadius;
    }

    public void setmGrayPressColorResId(int mGrayPressColorResId) {
        this.mGrayPressColorResId = mGrayPressColorResId;
    }

    public void setmMainColorPressResId(int mMainColorPressResId) {
        this.mMainColorPressResId = mMainColorPressResId;
    }

    public void setmMainColorResId(int mMainColorResId) {
        this.mMainColorResId = mMainColorResId;
    }

    public void setmStrokeColorResId(int mStrokeColorResId) {
        this.mStrokeColorResId = mStrokeColorResId;
    }

    public void setmStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
    }

    public void setmTitleColorResId(int mTitleColorResId) {
        this.mTitleColorResId = mTitleColorResId;
    }

    public void setmTitleColorPressedResId(int mTitleColorPressedResId) {
        this.mTitleColorPressedResId = mTitleColorPressedResId;
    }

    public void setmTitleHeightResId(int mTitleHeightResId) {
        this.mTitleHeightResId = mTitleHeightResId;
    }
}
