/*
 * Holds the response for a paged list of payment entries; its code and message come from
 * ResponseModel. DataBean carries page, pageCount and pageSize next to the entries. Each
 * PayDetailsListBean holds a creation time, a total amount, a total points value and a transaction
 * count, and can be written to a Parcel to pass between Android components. Amounts and points are
 * kept as strings, so callers must parse them before any arithmetic.
 */
package com.fentaren.o2o.newo2o.module.scanpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class PayDetailsListModel extends ResponseModel {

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
        private List<PayDetailsListBean> list;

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

        public List<PayDetailsListBean> getList() {
            return list;
        }

        public void setList(List<PayDetailsListBean> list) {
            this.list = list;
        }

        /**
         * Implements Parcelable so entries can travel in an Intent or Bundle. writeToParcel and
         * the Parcel constructor must handle the fields in the same order.
         */
        public static class PayDetailsListBean implements Parcelable {

            private long createTime;
            private String totalAmount;
            private String totalScore;
            private int transactionNum;


            public PayDetailsListBean() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them: long, string,
             * string, int. Adding a field means changing both methods together, or later values
             * land in the wrong fields.
             */
            protected PayDetailsListBean(Parcel in) {
                createTime = in.readLong();
                totalAmount = in.readString();
                totalScore = in.readString();
                transactionNum = in.readInt();
            }

            /**
             * Parcelable requires this to rebuild single instances and arrays when unparceling.
             */
            public static final Creator<PayDetailsListBean> CREATOR = new Creator<PayDetailsListBean>() {
                @Override
                public PayDetailsListBean createFromParcel(Parcel in) {
                    return new PayDetailsListBean(in);
                }

                @Override
                public PayDetailsListBean[] newArray(int size) {
                    return new PayDetailsListBean[size];
                }
            };

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public int getTransactionNum() {
                return transactionNum;
            }

            public void setTransactionNum(int transactionNum) {
                this.transactionNum = transactionNum;
            }

            @Override
            public int describeContents() {
                // Returning 0 means the parcel carries no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(createTime);
                dest.writeString(totalAmount);
                dest.writeString(totalScore);
                dest.writeInt(transactionNum);
            }
        }
    }
}
