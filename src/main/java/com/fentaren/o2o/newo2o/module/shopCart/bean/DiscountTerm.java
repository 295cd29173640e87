/*
 * Parcelable discount option holding a saving amount, a chosen flag, an id, a name and four int
 * mode fields, so lists of it can travel in Intent extras. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and types. CREATOR rebuilds
 * instances from that stream.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountTerm implements Parcelable{
    /**
     * Marks the synthetic no-discount entry that StoreFavorActivity appends; that screen labels it
     * by name only.
     */
    public static final int NO_DISCOUNT_ID = -1;

    private float saleDiscountPrice;
    private boolean choose;
    private int fullDiscountId;
    private String name;
    private int fullMode, fullModeNum, discountMode, discountModeNum;

    public DiscountTerm(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both methods; a mismatch shifts every later value.
     */
    protected DiscountTerm(Parcel in) {
        saleDiscountPrice = in.readFloat();
        // The boolean travels as one byte written as 1 or 0, and any nonzero byte reads back as
        // true.
        choose = in.readByte() != 0;
        fullDiscountId = in.readInt();
        name = in.readString();
        fullMode = in.readInt();
        fullModeNum = in.readInt();
        discountMode = in.readInt();
        discountModeNum = in.readInt();
    }

    /**
     * getParcelableArrayList uses CREATOR to rebuild each element of a received list.
     */
    public static final Creator<DiscountTerm> CREATOR = new Creator<DiscountTerm>() {
        @Override
        public DiscountTerm createFromParcel(Parcel in) {
            return new DiscountTerm(in);
        }

        @Override
        public DiscountTerm[] newArray(int size) {
            return new DiscountTerm[size];
        }
    };

    public float getSaleDiscountPrice() {
        return saleDiscountPrice;
    }

    public void setSaleDiscountPrice(float saleDiscountPrice) {
        this.saleDiscountPrice = saleDiscountPrice;
    }

    /**
     * StoreFavorActivity preselects the last term in its list whose flag is true.
     */
    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getFullDiscountId() {
        return fullDiscountId;
    }

    public void setFullDiscountId(int fullDiscountId) {
        this.fullDiscountId = fullDiscountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFullMode() {
        return fullMode;
    }

    public void setFullMode(int fullMode) {
        this.fullMode = fullMode;
    }

    public int getFullModeNum() {
        return fullModeNum;
    }

    public void setFullModeNum(int fullModeNum) {
        this.fullModeNum = fullModeNum;
    }

    public int getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(int discountMode) {
        this.discountMode = discountMode;
    }

    public int getDiscountModeNum() {
        return discountModeNum;
    }

    public void setDiscountModeNum(int discountModeNum) {
        this.discountModeNum = discountModeNum;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(saleDiscountPrice);
        dest.writeByte((byte) (choose ? 1 : 0));
        dest.writeInt(fullDiscountId);
        dest.writeString(name);
        dest.writeInt(fullMode);
        dest.writeInt(fullModeNum);
        dest.writeInt(discountMode);
        dest.writeInt(discountModeNum);
    }
}
