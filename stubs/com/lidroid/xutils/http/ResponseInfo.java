// Stand-in for xUtils 2 ResponseInfo: the result of a request (the body text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
