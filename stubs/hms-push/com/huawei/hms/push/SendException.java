// Stand-in for HMS push's SendException (the Huawei push SDK is not served): why an upstream
// message was not sent.
package com.huawei.hms.push;

public class SendException extends Exception {
    private final int errorCode;

    SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
