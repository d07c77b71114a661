/*
 * Single-method listener reporting a network setup result code together with MAC and IP strings.
 */
package com.hm.pass.callback;

import org.jetbrains.annotations.NotNull;

public interface ISetCheckNetBoolApDeviceListener {
    /**
     * 配网
     * @param code  结果码
     */
    void onCheckNetBoolApNet(int code, @NotNull String mac, @NotNull String ip);
}
