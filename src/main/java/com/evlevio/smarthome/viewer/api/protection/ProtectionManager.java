package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * 安防场景模式管理
 */
public interface ProtectionManager {
    /**
     * 获取当前场景模式
     *
     * @param deviceId 设备ID
     * @return 当前模式
     */
    ProtectionModeEnum getCurProtectionMode(String deviceId);

    /**
     * 获取场景模式参数
     *
     * @param deviceId 设备ID
     * @return 场景模式参数
     */
    ProtectionModeParam getProtectionModeParam(String deviceId);

    /**
     * 设置当前场景模式
     *
     * @param deviceId 设备ID
     * @param mode     当前模式
     * @param callback 回调
     * @return ITask
     */
    ITask setScenesCurMode(String deviceId, ProtectionModeEnum mode, IResultCallback callback);

    /**
     * 设置场景模式参数
     *
     * @param deviceId 设备ID
     * @param param    场景模式参数
     * @param callback 回调
     * @return ITask
     */
    ITask setScenesParam(String deviceId, ProtectionModeParam param, IResultCallback callback);
}
