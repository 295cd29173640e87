// Stand-in for the Alibaba OSS ServiceException: an upload the object store refused, with its error code.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    /**
     * No HTTP status code is kept, unlike the SDK, which offers getStatusCode.
     */
    public ServiceException(String errorCode, String message, String requestId, String hostId, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
