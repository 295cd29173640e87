/*
 * Holds one shipment of an order: carrier name and number, the receiver's name, phone and address,
 * time strings, status flags and the list of Good items shipped. Almost every value is a String,
 * even ids, times and flags; only is_delivery is an int. There are only getters and setters, and
 * they keep the snake_case names of the fields, such as getOrder_id. It implements Serializable,
 * so goods_info must hold Serializable items for an instance to serialize, and Good is.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;
import java.util.List;

public class DeliveryInfo implements Serializable {

    private String id;

    /**
     * A single String, not a list, so any splitting into separate item ids happens outside this
     * class.
     */
    private String order_item_ids;

    private String order_id;

    private String delivery_id;

    private String delivery_name;

    private String delivery_sn;

    /**
     * Times are kept as Strings, and nothing here parses or compares them.
     */
    private String delivery_time;

    /**
     * A String flag, compared with equals, while is_delivery below is an int and is compared with
     * ==.
     */
    private String is_receive;

    private String status;

    private String address_name;

    private String address_mobile;

    private String address_detail;

    private String receive_time;

    private String add_time;

    /**
     * The only int field in this class, and it defaults to 0 until set.
     */
    private int is_delivery;

    /**
     * Null until a setter or a deserializer fills it.
     */
    private List<Good> goods_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_item_ids() {
        return order_item_ids;
    }

    public void setOrder_item_ids(String order_item_ids) {
        this.order_item_ids = order_item_ids;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public String getDelivery_name() {
        return delivery_name;
    }

    public void setDelivery_name(String delivery_name) {
        this.delivery_name = delivery_name;
    }

    public String getDelivery_sn() {
        return delivery_sn;
    }

    public void setDelivery_sn(String delivery_sn) {
        this.delivery_sn = delivery_sn;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public void setAddress_mobile(String address_mobile) {
        this.address_mobile = address_mobile;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getIs_delivery() {
        return is_delivery;
    }

    public void setIs_delivery(int is_delivery) {
        this.is_delivery = is_delivery;
    }

    /**
     * Returns the stored list itself, so changes made through it change this shipment.
     */
    public List<Good> getGoods_info() {
        return goods_info;
    }

    /**
     * Stores the reference it is given, with no copy.
     */
    public void setGoods_info(List<Good> goods_info) {
        this.goods_info = goods_info;
    }
}
