/*
 * Holds one product card's data (name, SKU title, supplier, image, ids and tag) and lets it travel
 * between Android components as a Parcelable. writeToParcel writes twelve fields in a fixed order.
 * The Parcel constructor reads them back in that same order, and CREATOR calls that constructor,
 * so the two field lists must always be changed together. Objects are built either through the
 * seven-argument constructor, the empty constructor plus setters, or from a Parcel.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KangYangCardBean implements Parcelable {
    private String dealNum;
    private String description;
    private int goodsTypeId;
    private int id;
    private String img;
    private String name;
    private String tagName;
    private String tagUrl;
    private String skuTitle;//名称
    private String supplierName;//卖方
    private String skuNumber;
    private int supplierId;

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSkuTitle() {
        return skuTitle;
    }

    public void setSkuTitle(String skuTitle) {
        this.skuTitle = skuTitle;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getDealNum() {
        return dealNum;
    }

    public void setDealNum(String dealNum) {
        this.dealNum = dealNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(int goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    /**
     * Fills only seven fields, so dealNum, description, tagName and tagUrl stay null and
     * goodsTypeId stays 0 until their setters are called.
     */
    public KangYangCardBean(String name, String skuTitle, String supplierName, String img, int id,int supplierId,String skuNumber) {
        this.name = name;
        this.skuTitle = skuTitle;
        this.supplierName = supplierName;
        this.id = id;
        this.img = img;
        this.supplierId = supplierId;
        this.skuNumber = skuNumber;
    }


    /**
     * Leaves every field at its default, null for strings and 0 for ints, for callers that fill
     * the bean through setters.
     */
    public KangYangCardBean() {
    }

    // 从 Parcel 中按写入顺序读取字段
    public KangYangCardBean(Parcel in) {
        // A Parcel carries no field names, so each read simply takes the next value; swapping the
        // img and name reads, for example, would silently put the image URL into name.
        this.dealNum = in.readString();
        this.description = in.readString();
        this.goodsTypeId = in.readInt();
        this.id = in.readInt();
        this.img = in.readString();
        this.name = in.readString();
        this.tagName = in.readString();
        this.tagUrl = in.readString();
        this.skuTitle = in.readString();
        this.supplierName = in.readString();
        this.skuNumber = in.readString();
        // supplierId is read last because it is written last, so a new field has to go at the same
        // position in both this constructor and writeToParcel.
        this.supplierId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 把要序列化的字段按顺序写入 Parcel
        dest.writeString(this.dealNum);
        dest.writeString(this.description);
        // Strings and ints are interleaved here exactly as the Parcel constructor expects;
        // writeString accepts null and readString returns null, so unset string fields come back
        // as null.
        dest.writeInt(this.goodsTypeId);
        dest.writeInt(this.id);
        dest.writeString(this.img);
        dest.writeString(this.name);
        dest.writeString(this.tagName);
        dest.writeString(this.tagUrl);
        dest.writeString(this.skuTitle);
        dest.writeString(this.supplierName);
        dest.writeString(this.skuNumber);
        dest.writeInt(this.supplierId);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    /**
     * Android finds this factory by its public static CREATOR name when it rebuilds the bean from
     * a Parcel.
     */
    public static final Creator<KangYangCardBean> CREATOR = new Creator<KangYangCardBean>() {
        @Override
        public KangYangCardBean createFromParcel(Parcel in) {
            return new KangYangCardBean(in);
        }

        @Override
        public KangYangCardBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which the framework
            // fills when unparcelling arrays.
            return new KangYangCardBean[size];
        }
    };

}
