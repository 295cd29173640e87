/*
 * Receives a parsed JSON reply as either success, or failure with a message.
 */
package com.fentaren.o2o.newo2o.module.mine.utils;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onSuccesss(JSONObject object);

    void onFailure(JSONObject object, String msg);
}
