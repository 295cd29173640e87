/*
 * Serializable bean holding one delivery address: the recipient, a phone number with country
 * dialling data, province, city and district as code and name pairs, street text, a tag and a
 * default flag. It has no logic. Each setter writes exactly one field, and nothing keeps the pairs
 * or the two address texts consistent. No serialVersionUID is declared, so Java serialization
 * derives one from the class shape. Adding or removing a field therefore makes earlier serialized
 * copies unreadable.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {

    private int id;//本地数据库(AddressDbUtil)的主键
    /**
     * A String key kept apart from the int id above; the two are set independently.
     */
    private String addressId;
    private String deliveryName;
    private String mobile;
    /**
     * Each region code and its name are set separately, so changing one without the other leaves
     * them mismatched.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String districtName;
    private String address;
    private String detailAddress;
    private String addressTag;
    private String defaultAddress;//"1"为默认地址
    private String isForeign;
    private int telephoneCodeId;
    private String telephoneCode;
    private String telephoneCountry;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getAddressTag() {
        return addressTag;
    }

    public void setAddressTag(String addressTag) {
        this.addressTag = addressTag;
    }

    /**
     * Compare this flag as text, for example "1".equals(getDefaultAddress()), which returns false
     * rather than throwing when the field is null.
     */
    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * isForeign is also a String flag, and this class does not fix its values.
     */
    public String getIsForeign() {
        return isForeign;
    }

    public void setIsForeign(String isForeign) {
        this.isForeign = isForeign;
    }

    /**
     * This is an int field, so it reads 0 when never set, while the String fields read null.
     */
    public int getTelephoneCodeId() {
        return telephoneCodeId;
    }

    public void setTelephoneCodeId(int telephoneCodeId) {
        this.telephoneCodeId = telephoneCodeId;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public String getTelephoneCountry() {
        return telephoneCountry;
    }

    public void setTelephoneCountry(String telephoneCountry) {
        this.telephoneCountry = telephoneCountry;
    }
}
