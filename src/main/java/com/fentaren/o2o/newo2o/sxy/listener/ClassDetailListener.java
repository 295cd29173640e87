package com.fentaren.o2o.newo2o.sxy.listener;

/**
 * 我的课程页对支付失败等对话框的回调
 */
public interface ClassDetailListener extends PayFailListener {
}
