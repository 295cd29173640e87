/*
 * Holds the response for a paged list of individual payment orders; its code and message come from
 * ResponseModel. DataBean pairs page, pageCount and pageSize with the orders. Each PayDetailsBean
 * holds the amount actually paid, the creation time, the merchant name, the order number and the
 * points used. These match the actualPayAmount, merchantName and useIntegral values that
 * ScanPayActivity.submitOrder posts. Each entry can be written to a Parcel to pass between
 * components.
 */
package com.fentaren.o2o.newo2o.module.scanpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class PayDetailsModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int page;
        private int pageCount;
        private int pageSize;
        private List<PayDetailsBean> list;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<PayDetailsBean> getList() {
            return list;
        }

        public void setList(List<PayDetailsBean> list) {
            this.list = list;
        }

        /**
         * Implements Parcelable so one order can be handed to another screen through an Intent;
         * the write and read methods share one field order.
         */
        public static class PayDetailsBean implements Parcelable {

            private String actualPayAmount;
            private long createTime;
            private String merchantName;
            private String orderNum;
            /**
             * Stored as a string, matching the string that submitOrder posts under the same name.
             */
            private String useIntegral;

            public PayDetailsBean() {
            }

            /**
             * Reads the fields in the order writeToParcel writes them: string, long, string,
             * string, string. Reordering or adding a field in one method alone shifts every later
             * value into the wrong field.
             */
            protected PayDetailsBean(Parcel in) {
                actualPayAmount = in.readString();
                createTime = in.readLong();
                merchantName = in.readString();
                orderNum = in.readString();
                useIntegral = in.readString();
            }

            /**
             * Parcelable requires this to recreate entries and arrays of entries from a Parcel.
             */
            public static final Creator<PayDetailsBean> CREATOR = new Creator<PayDetailsBean>() {
                @Override
                public PayDetailsBean createFromParcel(Parcel in) {
                    return new PayDetailsBean(in);
                }

                @Override
                public PayDetailsBean[] newArray(int size) {
                    return new PayDetailsBean[size];
                }
            };

            public String getActualPayAmount() {
                return actualPayAmount;
            }

            public void setActualPayAmount(String actualPayAmount) {
                this.actualPayAmount = actualPayAmount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getUseIntegral() {
                return useIntegral;
            }

            public void setUseIntegral(String useIntegral) {
                this.useIntegral = useIntegral;
            }

            @Override
            public int describeContents() {
                // Returning 0 means the parcel carries no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(actualPayAmount);
                dest.writeLong(createTime);
                dest.writeString(merchantName);
                dest.writeString(orderNum);
                dest.writeString(useIntegral);
            }
        }
    }
}
