package com.evlevio.smarthome.viewer.api;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IHMNVRManager {
    /**
     * 获取NVR子设备详情信息
     * @param nvrDeviceId nvr-device-id
     * @return 子设备信息列表
     */
    @NotNull
    List<NvrSubDevInfoBean> getSubDeviceInfoList(@NotNull String nvrDeviceId);

    /**
     * NVR通道可用配置信息
     * @param nvrDeviceId 设备ID
     * @return channelConfig
     */
    @NotNull
    NvrChannelConfigBean getNvrChannelConfig(@NotNull String nvrDeviceId);
    /**
     * 扫描NVR子设备
     * @param nvrDeviceId nvrDeviceId
     * @param timeOutSec 扫描超时
     * @param cb searchResultCallback
     */
    @Nullable
    ITask searchNVRSubDeviceList(@NotNull String nvrDeviceId, int timeOutSec, @Nullable INVRSearchSubDevCallback cb);

    /**
     * 绑定前端摄像机到NVR
     * @param nvrDeviceId nvrDeviceId
     * @param list list
     * @param cb callback
     * @return iTask
     */
    @Nullable
    ITask bindNVRChannelList(@NotNull String nvrDeviceId, @Nullable List<NvrChannelPairBean> list, @Nullable INVRBindSubDevCallback cb);

    /**
     * 解绑NVR通道上的前端摄像机
     * @param nvrDeviceId nvrDeviceId
     * @param channelNo channelNo
     * @param cb callback
     * @return iTask
     */
    @NotNull
    ITask unbindNVRChannel(@NotNull String nvrDeviceId, int channelNo, @Nullable IResultCallback cb);

    /**
     * 交换NVR通道
     * @param nvrDeviceId nvrDeviceId
     * @param channel1 channel 1
     * @param channel2 channel 2
     * @param cb callback
     * @return iTask
     */
    @Nullable
    ITask exchangeChannel(@Nullable String nvrDeviceId, int channel1, int channel2, @Nullable IResultCallback cb);

    /**
     * 设置NVR忽略提示
     * @param deviceId 设备ID
     * @param ignore 忽略提示
     * @return 结果
     */
    int setNVRIgnorePrompt(@NotNull String deviceId, int ignore);

    /**
     * 获取NVR存储信息
     * @param deviceId 设备ID
     * @return storageBean
     */
    @Nullable
    NvrStorageBean getNvrStorage(@NotNull String deviceId);

    /**
     * 设置NVR存储信息
     * @param deviceId 设备ID
     * @param storage storage
     * @param cb BC回调
     * @return iTask
     */
    @Nullable
    ITask setNVRStorage(@NotNull String deviceId, @Nullable NvrStorageBean storage, @Nullable IResultCallback cb);

    /**
     * Unlike most task methods here, the returned task is declared never null, and the callback is
     * optional.
     */
    @NotNull
    ITask formatNVRDisk(@NotNull String deviceId, @Nullable IResultCallback cb);
}
