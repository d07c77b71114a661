package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.hm.saas.constant.ServerStatusEnum;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *  描述：服务器状态变化的监听
 * <p>
 */
public interface IServerStatusListener extends IBaseListener {

    /**
     * @param serverStatus 服务器状态
     * @param errorCode    错误码
     */
    void onServerStatusChange(@Nullable ServerStatusEnum serverStatus, int errorCode);
}
