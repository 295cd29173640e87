/*
 * Wraps a RedirectData pair, a redirect code and a message, both strings, in data beside the
 * ResponseModel fields; nothing in this class interprets the code.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class RedirectResponse extends ResponseModel {

    private RedirectData data;

    public RedirectData getData() {
        return data;
    }

    public void setData(RedirectData data) {
        this.data = data;
    }

    public static class RedirectData {

        /**
         * A String, so compare it with equals rather than ==, and expect null when the field was
         * never set.
         */
        private String redirectCode;

        private String redirectMsg;

        public String getRedirectCode() {
            return redirectCode;
        }

        public void setRedirectCode(String redirectCode) {
            this.redirectCode = redirectCode;
        }

        public String getRedirectMsg() {
            return redirectMsg;
        }

        public void setRedirectMsg(String redirectMsg) {
            this.redirectMsg = redirectMsg;
        }
    }

}
