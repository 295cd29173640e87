/*
 * Plain data holder for one news record, with fields set and read only through getters and
 * setters. It has an id, title, content, status, type, request body, push type and two timestamps
 * held as longs. No setter validates or converts its value.
 */
package com.fentaren.o2o.newo2o.sxy.model;

public class NewsItem {
    /**
     * The two push-type constants are plain ints; setPushType accepts any int and does not check
     * it against them.
     */
    public static final int PUSH_TYPE_ONE=1;
    public static final int PUSH_TYPE_TWO=2;

    private long newsId;
    private String title;
    private String content;
    private String status;
    private int newsType;
    /**
     * Kept as an unparsed String; nothing here reads or builds it.
     */
    private String requestBody;
    private int pushType;
    private long pushTime;
    private long createTime;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
