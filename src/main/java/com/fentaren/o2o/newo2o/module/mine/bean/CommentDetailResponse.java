/*
 * Reuses the comment type nested inside ProductDetailsCommentListModel as its payload, so one
 * comment comes back in data rather than a list, and any change to that nested type changes this
 * response too.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;

public class CommentDetailResponse extends ResponseModel {
    private ProductDetailsCommentListModel.DataBean.CommmentBean data;

    public ProductDetailsCommentListModel.DataBean.CommmentBean getData() {
        return data;
    }

    public void setData(ProductDetailsCommentListModel.DataBean.CommmentBean data) {
        this.data = data;
    }
}
