/*
 * Callback set a page implements so work can be re-run by request kind, with separate fetch,
 * indexed fetch, commit, code-request and code-check entry points.
 */
package com.fentaren.o2o.newo2o.module.mine.utils;

/**
 * token刷新后按请求类型回到页面继续执行的操作
 */
public interface ActionDelagate {

    void getDataFromServer();

    void getDataFromServer(String index);

    void commitDataToServer();

    void getCodeFromServer();

    void checkCode();
}
