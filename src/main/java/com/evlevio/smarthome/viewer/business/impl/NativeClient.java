package com.evlevio.smarthome.viewer.business.impl;

/**
 * The native client library's log writer; the library is loaded by HMViewerSdkImpl.loadLib.
 */
public class NativeClient {
    public static native void writeLogToFile(String content);
}
