/*
 * Bean for one room order: the order ids and status codes, room and picture references, stay dates
 * and counts, guest contact, timestamps, payment amounts, and the supplier's contact and location.
 * It holds no logic. Int codes default to 0 and String fields to null when not set, and amounts,
 * dates and coordinates all stay as text for callers to parse.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 康养房间订单
 */
public class RoomOrder {

    /**
     * Numeric id, separate from the text order number below.
     */
    private int id;
    private String orderSn;
    /**
     * Order and refund statuses are separate int codes, so one order can hold a value for each.
     */
    private int orderStatus;
    private int refundStatus;
    /**
     * Payment type as an int code; 0 when unset.
     */
    private int payType;
    /**
     * Int flag kept under its name as it stands; 0 when unset.
     */
    private int isApply;
    private int remarkStatus;//1为已评价
    /**
     * Numeric room id; roomType beside it is free text.
     */
    private int roomId;
    private String roomType;
    /**
     * Image references as strings; this class does not check or load them.
     */
    private String mainUrl;
    private String roomPic;
    /**
     * Stay length and room count as ints, set independently; nothing here checks days against
     * liveDate and leaveDate.
     */
    private int days;
    private int rooms;
    /**
     * Check-in and check-out dates are unparsed strings; parse both before comparing them, because
     * string order only matches date order for fixed-width formats.
     */
    private String liveDate;
    private String leaveDate;
    /**
     * Guest name and phone for the stay.
     */
    private String liveName;
    private String userPhone;
    /**
     * Creation and payment times as strings; payTime stays null until set, which lets a caller
     * tell an unpaid order from a paid one only if the server omits the value.
     */
    private String createTime;
    private String payTime;
    /**
     * Amount fields from here to enjoyBean are all strings; parse each one before adding, because
     * a null or non-numeric value makes parsing throw.
     */
    private String amountBean;
    private String amountPrice;
    private String balance;
    private String payPrice;
    private String enjoyBean;
    /**
     * Supplier contact for the room, paired with the address and coordinates below.
     */
    private String supplierName;
    private String supplierMobile;
    private String address;
    /**
     * Coordinates kept as text; convert them with Double.parseDouble before use, for example
     * "31.23" becomes 31.23.
     */
    private String latitude;
    private String longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public int getRemarkStatus() {
        return remarkStatus;
    }

    public void setRemarkStatus(int remarkStatus) {
        this.remarkStatus = remarkStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getRooms() {
        return rooms;
    }

    public void setRooms(int rooms) {
        this.rooms = rooms;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getAmountBean() {
        return amountBean;
    }

    public void setAmountBean(String amountBean) {
        this.amountBean = amountBean;
    }

    public String getAmountPrice() {
        return amountPrice;
    }

    public void setAmountPrice(String amountPrice) {
        this.amountPrice = amountPrice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getEnjoyBean() {
        return enjoyBean;
    }

    public void setEnjoyBean(String enjoyBean) {
        this.enjoyBean = enjoyBean;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierMobile() {
        return supplierMobile;
    }

    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
