/*
 * Immutable holder of three supplier strings that Android can pass between components through a
 * Parcel.
 */
package com.fentaren.o2o.newo2o.module.scanpay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码得到的商家信息
 */
public class ScanPayBean implements Parcelable {

    private String supplierName;
    private String supplierId;
    private String integralUseRatio;

    public ScanPayBean(String supplierName, String supplierId, String integralUseRatio) {
        this.supplierName = supplierName;
        this.supplierId = supplierId;
        this.integralUseRatio = integralUseRatio;
    }

    protected ScanPayBean(Parcel in) {
        // Java evaluates these arguments left to right, so the reads match the write order in
        // writeToParcel; reordering either side swaps fields on arrival.
        this(in.readString(), in.readString(), in.readString());
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild single instances and
     * arrays.
     */
    public static final Creator<ScanPayBean> CREATOR = new Creator<ScanPayBean>() {
        @Override
        public ScanPayBean createFromParcel(Parcel in) {
            return new ScanPayBean(in);
        }

        @Override
        public ScanPayBean[] newArray(int size) {
            return new ScanPayBean[size];
        }
    };

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getIntegralUseRatio() {
        return integralUseRatio;
    }

    @Override
    public int describeContents() {
        // Zero because nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(supplierName);
        dest.writeString(supplierId);
        dest.writeString(integralUseRatio);
    }
}
