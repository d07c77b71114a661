// Stand-in for the vivo push SDK's VivoPushException (the SDK is not served).
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(int code, String message) {
        super(code + ": " + message);
    }
}
