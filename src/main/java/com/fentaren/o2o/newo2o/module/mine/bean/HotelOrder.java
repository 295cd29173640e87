package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 订单列表中的康养房间订单
 */
public class HotelOrder extends RoomOrder {
}
