/*
 * A single no-argument method, which ClassDetailListener extends without adding any.
 */
package com.fentaren.o2o.newo2o.sxy.listener;

/**
 * 支付失败对话框的重新支付回调
 */
public interface PayFailListener {

    void payRetry();
}
