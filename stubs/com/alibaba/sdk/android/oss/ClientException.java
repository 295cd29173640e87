// Stand-in for the Alibaba OSS ClientException: a local failure of an upload (the file could not be read or stored).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(Throwable cause) {
        super(cause);
    }
}
