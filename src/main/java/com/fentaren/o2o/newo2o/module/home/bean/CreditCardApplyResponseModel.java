/*
 * Extends ResponseModel with a single data field holding a nested CreditCardBean, whose one int
 * field authStatus is public and also has accessors.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class CreditCardApplyResponseModel extends ResponseModel {

    private CreditCardBean data;

    public CreditCardBean getData() {
        return data;
    }

    public void setData(CreditCardBean data) {
        this.data = data;
    }

    /**
     * Static, so instances need no outer object; authStatus stays 0 until it is set.
     */
    public static class CreditCardBean {

        /**
         * authStatus : 0
         */

        public int authStatus;

        public int getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(int authStatus) {
            this.authStatus = authStatus;
        }

    }
}
