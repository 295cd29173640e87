/*
 * Extends NewsItem with an isRead mark and an int sourceId, and flattens both the inherited and
 * its own fields to a Parcel. Inherited values pass through NewsItem's getters and setters because
 * they are not fields of this class. The Parcel constructor must read the eight values in exactly
 * the order writeToParcel writes them.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentaren.o2o.newo2o.sxy.model.NewsItem;

/**
 * 消息: a pushed news item of the message centre, with its read mark and target. Parcelable so
 * the detail and browser screens get it as an extra.
 */
public class MessageBean extends NewsItem implements Parcelable {

    private String isRead;
    private int sourceId;

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public MessageBean() {
    }

    /**
     * The order is long, string, string, long, int and string for the inherited part, then isRead
     * and sourceId. A new NewsItem field must be added to both methods ahead of the two own
     * fields.
     */
    protected MessageBean(Parcel in) {
        setNewsId(in.readLong());
        setTitle(in.readString());
        setContent(in.readString());
        setCreateTime(in.readLong());
        setPushType(in.readInt());
        setRequestBody(in.readString());
        isRead = in.readString();
        sourceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getNewsId());
        dest.writeString(getTitle());
        dest.writeString(getContent());
        dest.writeLong(getCreateTime());
        dest.writeInt(getPushType());
        dest.writeString(getRequestBody());
        dest.writeString(isRead);
        dest.writeInt(sourceId);
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
