/*
 * Receives a number of seconds through addDeviceCountDown; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.hm.saas.activator.qr;

import androidx.annotation.Keep;

/**
 * 二维码添加设备的倒计时监听
 */
@Keep
public interface IQRCountDownListener {

    void addDeviceCountDown(int seconds);
}
