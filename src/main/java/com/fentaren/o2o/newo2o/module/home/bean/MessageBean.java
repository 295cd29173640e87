package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息; Parcelable so the detail and browser screens get it as an extra.
 */
public class MessageBean implements Parcelable {

    private long newsId;
    private String title;
    private String content;
    private long createTime;
    /** "1" once read. */
    private String isRead;
    private int pushType;
    private String requestBody;
    private int sourceId;

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        this.newsId = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.isRead = in.readString();
        this.pushType = in.readInt();
        this.requestBody = in.readString();
        this.sourceId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.newsId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeString(this.isRead);
        dest.writeInt(this.pushType);
        dest.writeString(this.requestBody);
        dest.writeInt(this.sourceId);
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
