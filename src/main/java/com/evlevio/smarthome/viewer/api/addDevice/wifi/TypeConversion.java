/*
 * Encodes a string as UTF-8 bytes, so "é" becomes two bytes; a null string throws
 * NullPointerException.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import java.nio.charset.StandardCharsets;

public class TypeConversion {

    /**
     * 字符串转 UTF-8 字节数组
     */
    public static byte[] stringToByteArray(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
