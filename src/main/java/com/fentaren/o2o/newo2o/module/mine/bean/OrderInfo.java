/*
 * Models one order and its line items: OrderInfo holds order-level ids, time, supplier, payment
 * fields and totals, plus a list of OrderItem entries, each with its own goods, pricing,
 * evaluation, refund and real-name fields. Both levels are plain data with accessors and no
 * derived values, so nothing here keeps item amounts consistent with the order totals. Several
 * names appear at both levels with different types: goodsTotalPrice and payPrice are doubles on
 * OrderInfo but strings on OrderItem.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class OrderInfo {

    private int id;
    /**
     * Held as a long, not as text; this class applies no time zone or formatting.
     */
    private long addTime;
    private String orderSn;
    private String supplierName;
    private String orderSource;//订单来源

    /**
     * The totalPrice and goodsTotalPrice accessors sit above their fields; declaration order has
     * no effect in Java.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(double goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    /**
     * TotalPrice, goodsTotalPrice and payPrice are doubles, so binary rounding applies: 0.1 plus
     * 0.2 gives 0.30000000000000004, which means money sums and equality checks need rounding or
     * BigDecimal.
     */
    private double totalPrice;
    private double goodsTotalPrice;
    private String payType;
    private double payPrice;
    private String shipName;
    /**
     * An int flag, not a boolean, so any integer is stored.
     */
    private int isVirtual ;

    /**
     * May be null until set; getOrderItems hands back the field itself, so changes made through
     * the returned list affect this order.
     */
    private List<OrderItem> orderItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Static nested, so an OrderItem can be created without an OrderInfo; it holds no reference
     * back to its order, only the orderId and orderSn values.
     */
    public static class OrderItem {

        public int getEvaluateType() {
            return evaluateType;
        }

        public void setEvaluateType(int evaluateType) {
            this.evaluateType = evaluateType;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPdtDest() {
            return pdtDest;
        }

        public void setPdtDest(String pdtDest) {
            this.pdtDest = pdtDest;
        }

        public String getSkuNumber() {
            return skuNumber;
        }

        public void setSkuNumber(String skuNumber) {
            this.skuNumber = skuNumber;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * EvaluateType and evaluateStatus are separate ints; nothing here relates one to the
         * other.
         */
        private int evaluateType;


        private int itemId;
        private int orderId;

        /**
         * Level and orderStatus are both labelled as order status but are separate fields, and
         * setting one leaves the other unchanged.
         */
        private int level;           //订单状态
        private int goodsId;

        private String name;
        /**
         * PdtDest and pdtDes are two distinct fields with their own accessors, getPdtDest and
         * getPdtDes; writing one does not affect the other.
         */
        private String pdtDest;
        private String skuNumber;
        /**
         * Nothing multiplies number by unitPrice or checks itemTotalPrice against it: number 3
         * with unitPrice 9.9 may sit beside any itemTotalPrice.
         */
        private int number;
        private String img;

        private String orderSn;
        /**
         * Coupon amounts are doubles and follow the same binary rounding as the other double
         * prices.
         */
        private double consumeCoupon;
        private double annuityCoupon;
        /**
         * An item-level addTime stored apart from OrderInfo.addTime; nothing keeps the two equal.
         */
        private long addTime;
        private int evaluateStatus;
        private String supplierName;
        private String fromClient;
        private int orderStatus; //订单状态
        private String payType;
        /**
         * UnitPrice and itemTotalPrice are doubles while goodsTotalPrice and payPrice below are
         * strings in this same class.
         */
        private double unitPrice;
        private int refundStatus; //订单退货状态
        /**
         * Any int is accepted; nothing maps these codes to named constants or rejects others.
         */
        private int refundType; //0――非退款退货，1-退货，3-退款
        private double itemTotalPrice;
        private String shipName;
        /**
         * Strings here but doubles on OrderInfo, so copying between the two needs parsing one way
         * and formatting the other, and a null or non-numeric string fails only when parsed.
         */
        private String goodsTotalPrice;
        private String payPrice;
        private String pdtDes;
        /**
         * Stored as plain text with no format check.
         */
        private String idCard;

        private boolean realName;



        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        /**
         * RealName defaults to false; because the accessors are isIsRealName and setIsRealName,
         * bean-style introspection sees the property as isRealName rather than realName.
         */
        public boolean isIsRealName() {
            return realName;
        }

        public void setIsRealName(boolean realName) {
            this.realName = realName;
        }

        public String getPdtDes() {
            return pdtDes;
        }

        public void setPdtDes(String pdtDes) {
            this.pdtDes = pdtDes;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public double getConsumeCoupon() {
            return consumeCoupon;
        }

        public void setConsumeCoupon(double consumeCoupon) {
            this.consumeCoupon = consumeCoupon;
        }

        public double getAnnuityCoupon() {
            return annuityCoupon;
        }

        public void setAnnuityCoupon(double annuityCoupon) {
            this.annuityCoupon = annuityCoupon;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public int getEvaluateStatus() {
            return evaluateStatus;
        }

        public void setEvaluateStatus(int evaluateStatus) {
            this.evaluateStatus = evaluateStatus;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public String getFromClient() {
            return fromClient;
        }

        public void setFromClient(String fromClient) {
            this.fromClient = fromClient;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getRefundType() {
            return refundType;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public double getItemTotalPrice() {
            return itemTotalPrice;
        }

        public void setItemTotalPrice(double itemTotalPrice) {
            this.itemTotalPrice = itemTotalPrice;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public String getGoodsTotalPrice() {
            return goodsTotalPrice;
        }

        public void setGoodsTotalPrice(String goodsTotalPrice) {
            this.goodsTotalPrice = goodsTotalPrice;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }
    }
}
