/*
 * Four button callbacks for order-related dialogs, none taking parameters or returning values.
 */
package com.fentaren.o2o.newo2o.sxy.listener;

/**
 * 取消订单、提交成功、报名成功等对话框的按钮回调
 */
public interface CancelOrderListener {

    void onCancelOrderSubmit();

    void onCancel();

    void onSubmit();

    void onToClassDetail();
}
