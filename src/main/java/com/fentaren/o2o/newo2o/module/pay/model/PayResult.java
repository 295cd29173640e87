/*
 * Copies two entries out of a string map at construction; the fields are read-only afterwards and
 * null for any absent key.
 */
package com.fentaren.o2o.newo2o.module.pay.model;

import java.util.Map;

/**
 * 支付宝支付/授权结果，resultStatus为9000表示成功
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
