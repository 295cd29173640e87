/*
 * Extends ResponseModel with a single FlashAdvBean for the launch-screen ad, holding its image,
 * link, display time, type, target id and title. FlashAdvBean is Parcelable so it can be passed
 * between components. Its writeToParcel and its Parcel constructor must handle the six fields in
 * one shared order.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * 启动页广告
 */
public class FlashAdvResponseModel extends ResponseModel {

    private FlashAdvBean data;

    public FlashAdvBean getData() {
        return data;
    }

    public void setData(FlashAdvBean data) {
        this.data = data;
    }

    public static class FlashAdvBean implements Parcelable {
        private String image;
        private String link;
        /** Seconds the ad stays on screen. */
        private String stayTime;
        private String type;
        /**
         * targetId is an int, so an absent value reads as 0 rather than null.
         */
        private int targetId;
        private String title;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Returns text, not a number; a caller that needs the seconds as an int must parse it and
         * handle null or non-numeric values itself.
         */
        public String getStayTime() {
            return stayTime;
        }

        public void setStayTime(String stayTime) {
            this.stayTime = stayTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTargetId() {
            return targetId;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public FlashAdvBean() {
        }

        /**
         * Reads the fields in the same sequence writeToParcel writes them (image, link, stayTime,
         * type, targetId, title); reordering either side assigns values to the wrong fields.
         */
        protected FlashAdvBean(Parcel in) {
            this.image = in.readString();
            this.link = in.readString();
            this.stayTime = in.readString();
            this.type = in.readString();
            this.targetId = in.readInt();
            this.title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.image);
            dest.writeString(this.link);
            dest.writeString(this.stayTime);
            dest.writeString(this.type);
            dest.writeInt(this.targetId);
            dest.writeString(this.title);
        }

        /**
         * CREATOR lets the platform rebuild a FlashAdvBean from a parcel; newArray only allocates
         * an empty array of the requested size.
         */
        public static final Creator<FlashAdvBean> CREATOR = new Creator<FlashAdvBean>() {
            @Override
            public FlashAdvBean createFromParcel(Parcel in) {
                return new FlashAdvBean(in);
            }

            @Override
            public FlashAdvBean[] newArray(int size) {
                return new FlashAdvBean[size];
            }
        };
    }
}
