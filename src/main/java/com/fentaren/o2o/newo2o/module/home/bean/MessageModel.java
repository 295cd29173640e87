/*
 * Extends ResponseModel with data as an ArrayList of MessageBean, a concrete list type rather than
 * List.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.ArrayList;

public class MessageModel extends ResponseModel {

    private ArrayList<MessageBean> data;

    public ArrayList<MessageBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessageBean> data) {
        this.data = data;
    }
}
