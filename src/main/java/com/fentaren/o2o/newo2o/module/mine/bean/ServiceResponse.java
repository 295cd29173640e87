/*
 * Parcelable bean for one feedback entry, so it can be passed through an Intent or Bundle.
 * Instances come from the no-arg constructor (used when parsing) or from the Parcel constructor
 * via CREATOR. writeToParcel and the Parcel constructor must handle the five strings in the same
 * order. Only getters exist, so values are set by parsing or unparcelling.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 意见反馈记录，由Gson按字段名解析。attr为"1"是用户反馈(desc)，否则是客服回复(reply_content)
 */
public class ServiceResponse implements Parcelable {

    private String id;
    private String attr;
    private String addtime;//毫秒
    private String desc;
    private String reply_content;

    /**
     * No-arg constructor, kept for building empty instances during parsing.
     */
    public ServiceResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift values into the wrong fields.
     */
    protected ServiceResponse(Parcel in) {
        id = in.readString();
        attr = in.readString();
        addtime = in.readString();
        desc = in.readString();
        reply_content = in.readString();
    }

    /**
     * Static CREATOR field required by Parcelable; unparcelling fails without it.
     */
    public static final Creator<ServiceResponse> CREATOR = new Creator<ServiceResponse>() {
        @Override
        public ServiceResponse createFromParcel(Parcel in) {
            return new ServiceResponse(in);
        }

        @Override
        public ServiceResponse[] newArray(int size) {
            return new ServiceResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getAttr() {
        return attr;
    }

    public String getAddtime() {
        // Time is a string; parse it with Long.parseLong before building a date.
        return addtime;
    }

    public String getDesc() {
        return desc;
    }

    public String getReply_content() {
        return reply_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(attr);
        dest.writeString(addtime);
        dest.writeString(desc);
        dest.writeString(reply_content);
    }
}
