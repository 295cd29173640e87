/*
 * Carries an order detail as DataResponse data through its own nested OrderDetail, which extends
 * OrderShipInfo and shadows the top-level OrderDetail inside this file. Unlike the list-level
 * Order bean, the money fields here are doubles and the times are longs. They can therefore be
 * compared and summed without parsing. Courier data arrives as a list of DeliveryInfo2 rather than
 * as single fields, and the order items reuse the Good type also held by Order.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

/**
 * The type argument resolves to the nested OrderDetail, because inside this class a member class
 * name takes precedence over a same-package top-level name.
 */
public class OrderDetailResponse2 extends DataResponse<OrderDetailResponse2.OrderDetail> {

    /**
     * 商品订单详情，时间为秒
     */
    public static class OrderDetail extends OrderShipInfo {

        /**
         * supplierId is an int here but a String in Order, so matching the two needs conversion.
         */
        private int supplierId;
        private int orderSource;
        private int refundStatus;
        private int isVirtual;
        /**
         * saleType is an int here but a String in BrowseGoods and Order; when unset it reads 0,
         * not the value 1 noted beside it.
         */
        private int saleType;//1为抢购
        /**
         * addTime and payTime are longs in seconds; multiply by 1000 before passing them to APIs
         * that take milliseconds, e.g. 90 seconds becomes 90000 ms. Both read 0 when unset.
         */
        private long addTime;
        private long payTime;
        /**
         * The money fields are separate doubles; nothing in this class computes payPrice from
         * goodsTotalPrice, shipPrice, the discounts and balance.
         */
        private double goodsTotalPrice;
        private double shipPrice;
        private double discountTotalPrice;
        private double saleDiscountMoney;
        private double balance;
        private double payPrice;
        /**
         * hscore and idCard stay Strings.
         */
        private String hscore;
        private String idCard;
        /**
         * orderItems and deliveryInfos start null and change only through their setters, so
         * readers must allow for null as well as empty lists.
         */
        private List<Good> orderItems;
        private List<DeliveryInfo2> deliveryInfos;

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public int getOrderSource() {
            return orderSource;
        }

        public void setOrderSource(int orderSource) {
            this.orderSource = orderSource;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public int getSaleType() {
            return saleType;
        }

        public void setSaleType(int saleType) {
            this.saleType = saleType;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public long getPayTime() {
            return payTime;
        }

        public void setPayTime(long payTime) {
            this.payTime = payTime;
        }

        public double getGoodsTotalPrice() {
            return goodsTotalPrice;
        }

        public void setGoodsTotalPrice(double goodsTotalPrice) {
            this.goodsTotalPrice = goodsTotalPrice;
        }

        public double getShipPrice() {
            return shipPrice;
        }

        public void setShipPrice(double shipPrice) {
            this.shipPrice = shipPrice;
        }

        public double getDiscountTotalPrice() {
            return discountTotalPrice;
        }

        public void setDiscountTotalPrice(double discountTotalPrice) {
            this.discountTotalPrice = discountTotalPrice;
        }

        public double getSaleDiscountMoney() {
            return saleDiscountMoney;
        }

        public void setSaleDiscountMoney(double saleDiscountMoney) {
            this.saleDiscountMoney = saleDiscountMoney;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(double payPrice) {
            this.payPrice = payPrice;
        }

        public String getHscore() {
            return hscore;
        }

        public void setHscore(String hscore) {
            this.hscore = hscore;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public List<Good> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<Good> orderItems) {
            this.orderItems = orderItems;
        }

        public List<DeliveryInfo2> getDeliveryInfos() {
            return deliveryInfos;
        }

        public void setDeliveryInfos(List<DeliveryInfo2> deliveryInfos) {
            this.deliveryInfos = deliveryInfos;
        }
    }
}
