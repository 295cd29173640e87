package com.fentaren.o2o.newo2o.module.pay.model;

/**
 * 支付请求参数，RequestModel.setPayRequestModel把它转成JSON
 */
public class PayRequest {
}
