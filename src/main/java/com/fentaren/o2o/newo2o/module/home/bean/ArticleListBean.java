/*
 * Holds one news entry (id, title, category title, image and creation time) and flattens it to an
 * Android Parcel. writeToParcel and the Parcel constructor must visit the five fields in the same
 * order and with the same types. CREATOR is what the platform uses to rebuild the object from that
 * parcel.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯条目; Parcelable so BrowserActivity gets it as an extra.
 */
public class ArticleListBean implements Parcelable {

    private int id;
    private String title;
    private String cateTitle;
    private String image;
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ArticleListBean() {
    }

    /**
     * Reads an int, three strings and then a long, mirroring writeToParcel; a new field must go in
     * at the same position in both methods, or every later field reads shifted data.
     */
    protected ArticleListBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.cateTitle = in.readString();
        this.image = in.readString();
        this.createTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cateTitle);
        dest.writeString(this.image);
        dest.writeLong(this.createTime);
    }

    /**
     * CREATOR must stay public, static, final and under this name, or the platform cannot
     * unmarshal the bean.
     */
    public static final Creator<ArticleListBean> CREATOR = new Creator<ArticleListBean>() {
        @Override
        public ArticleListBean createFromParcel(Parcel in) {
            return new ArticleListBean(in);
        }

        @Override
        public ArticleListBean[] newArray(int size) {
            return new ArticleListBean[size];
        }
    };
}
