package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Firmware operations for one device. Methods that contact the device return an ITask that may be
 * null and accept a null callback, so callers must null-check the task before using it. The
 * version and status getters return non-null values directly, with no callback.
 */
public interface IHMDeviceOTAManager {

    /**
     * 检查设备版本
     *
     * @param deviceId 设备ID
     * @param cb       回调信息
     * @return ITask
     */
    @Nullable
    ITask checkDevFirmwareVersion(@NotNull String deviceId, @Nullable ICheckVersionCallback cb);


    /**
     * 获取固件版本信息
     *
     * @param deviceId 设备ID
     * @return 返回信息
     */
    @NotNull
    String getDeviceFirmwareVersion(@NotNull String deviceId);

    /**
     * 开始固件升级
     *
     * @param deviceId 设备Id
     * @param cb       操作结果
     * @return ITask
     */
    @Nullable
    ITask startUpgrade(@NotNull String deviceId, @Nullable IResultCallback cb);

    /**
     * 停止固件升级
     *
     * @param deviceId 设备Id
     * @param cb       操作结果
     * @return ITask
     */
    @Nullable
    ITask stopUpgrade(@NotNull String deviceId, @Nullable IResultCallback cb);

    /**
     * 获取升级信息
     *
     * @param deviceId 设备Id
     * @return 升级状态信息
     */
    @NotNull
    UpGradeStatusBean getDeviceUpGrade(@NotNull String deviceId);

    /**
     * 注册升级状态监听
     *
     * @param listener 监听对象
     */
    void registerUpgradeStatusListener(@NotNull IUpgradeProgressListener listener);

    /**
     * 注销升级状态监听
     *
     * @param listener 监听对象
     */
    void unregisterUpgradeStatusListener(@NotNull IUpgradeProgressListener listener);
}
