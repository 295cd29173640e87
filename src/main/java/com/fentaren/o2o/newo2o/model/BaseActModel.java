/*
 * Holds only sess_id, with a plain getter and setter, for act models such as
 * Mobile_qrcode_indexActModel to inherit.
 */
package com.fentaren.o2o.newo2o.model;

/**
 * InterfaceRequester接口返回的公共部分，带会话id
 */
public class BaseActModel {

    private String sess_id;

    public String getSess_id() {
        return sess_id;
    }

    public void setSess_id(String sess_id) {
        this.sess_id = sess_id;
    }
}
