/*
 * Parcelable holder for a submitted order's id, number, creation time and total price, with the
 * time and total kept as strings. The Parcel constructor and writeToParcel use the same sequence
 * of orderId, orderNo, addTime and totalPrice, and CREATOR lets instances be read back from an
 * Intent or Bundle.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KangYangCardSubmitOrderBean implements Parcelable{
    private int orderId;
    private String orderNo;
    private String addTime;
    private String totalPrice;

    /**
     * Leaves orderId at 0 and every string null, so an instance can be built field by field
     * through the setters.
     */
    public KangYangCardSubmitOrderBean() {
    }

    /**
     * Must stay in step with writeToParcel; reading in any other order would shift each later
     * value into the wrong field.
     */
    protected KangYangCardSubmitOrderBean(Parcel in) {
        orderId = in.readInt();
        orderNo = in.readString();
        addTime = in.readString();
        totalPrice = in.readString();
    }

    public static final Creator<KangYangCardSubmitOrderBean> CREATOR = new Creator<KangYangCardSubmitOrderBean>() {
        @Override
        public KangYangCardSubmitOrderBean createFromParcel(Parcel in) {
            return new KangYangCardSubmitOrderBean(in);
        }

        @Override
        public KangYangCardSubmitOrderBean[] newArray(int size) {
            return new KangYangCardSubmitOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(orderNo);
        dest.writeString(addTime);
        dest.writeString(totalPrice);
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

}
