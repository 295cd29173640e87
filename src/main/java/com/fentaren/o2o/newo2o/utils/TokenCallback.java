/*
 * A hook with no arguments and no result; the refreshed token is not passed to it.
 */
package com.fentaren.o2o.newo2o.utils;

/**
 * 刷新token完成后的回调
 */
public interface TokenCallback {
    void callback();
}
