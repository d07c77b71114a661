package com.hm.saas.callback;

/**
 * <p>
 *  描述：添加设备倒计时的监听
 * <p>
 */
public interface ICountdownListener {

    /**
     * @param remaining 剩余秒数
     */
    void onCountDown(int remaining);
}
