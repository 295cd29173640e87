/*
 * Represents one prize record with a name, a virtual-item flag, two delivery identifiers, a status
 * code and the draw time as text. The id field carries the xUtils NoAutoIncrement annotation, so
 * the database layer takes id as supplied instead of generating it, and callers must set a
 * distinct id before saving.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class LotteryPrizeRecord {
//            virtue: 是否虚拟物品
//            prizeName: 物品名称
//            deliveryId / delivery_sn: 发货单号
//            status: 状态:0待兑换，1已消耗，2已领取
//            drawTime: 发奖时间

    @NoAutoIncrement
    private int id;

    private boolean virtue ;

    private String prizeName ;

    /**
     * DeliveryId and deliverySn are two separate fields; setting one leaves the other unchanged.
     */
    private String deliveryId ;
    private String deliverySn ;

    /**
     * Any int is stored; codes beyond those listed in the header comment are not rejected.
     */
    private int status ;

    /**
     * Kept as text with no parsing or format check.
     */
    private String drawTime ;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDeliverySn() {
        return deliverySn;
    }

    public void setDeliverySn(String deliverySn) {
        this.deliverySn = deliverySn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isVirtue() {
        return virtue;
    }

    public void setVirtue(boolean virtue) {
        this.virtue = virtue;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(String drawTime) {
        this.drawTime = drawTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
