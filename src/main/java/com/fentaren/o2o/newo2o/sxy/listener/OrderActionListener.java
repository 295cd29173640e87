/*
 * Three callbacks, each receiving the MyOrder that the action applies to.
 */
package com.fentaren.o2o.newo2o.sxy.listener;

import com.fentaren.o2o.newo2o.sxy.model.MyOrder;

/**
 * 课程订单列表项上的操作
 */
public interface OrderActionListener {

    void clickToPay(MyOrder order);

    void clickToCancelOrder(MyOrder order);

    void clickToClassDetails(MyOrder order);
}
