package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;
import com.hm.pass.bean.AudioMng;
import com.hm.pass.bean.BulbInfo;
import com.hm.pass.bean.BuzzerMng;
import com.hm.pass.bean.CloudRecordInfo;
import com.hm.pass.bean.CloudSnapInfo;
import com.hm.pass.bean.DevNetInfo;
import com.hm.pass.bean.DnSetInfo;
import com.hm.pass.bean.EventStoreInfo;
import com.hm.pass.bean.LedStatusInfo;
import com.hm.pass.bean.LogInfo;
import com.hm.pass.bean.MotionInfo;
import com.hm.pass.bean.OtaInfo;
import com.hm.pass.bean.PowerInfo;
import com.hm.pass.bean.TFCardInfo;
import com.hm.pass.bean.VideoInfo;
import com.hm.pass.bean.WorkModeInfo;
import com.hm.pass.constant.CameraControlTypeEnum;

import org.jetbrains.annotations.NotNull;

/**
 * 设备配置接口
 */
public interface IHMDeviceConfigManager {

    /**
     * 判断设备是否为可变焦设备
     * @param deviceId 设备ID
     * @return true 可变焦，否则不可变焦
     */
    boolean isZoomDevice(@NotNull String deviceId);

    /**
     *获取设备信息（设备配置）
     * @param deviceId 设备ID
     * @return 返回设备信息
     */
    @NotNull
    DeviceBean getDeviceInfo(@NotNull String deviceId);

    /**
     *获取设备存储信息（设备配置）
     * @param deviceId 设备ID
     * @return 设备存储信息
     */
    @NotNull
    TFCardInfo getStorageInfo(@NotNull String deviceId);

    /**
     * 获取设备网路信息（设备配置）
     * @param deviceId 设备ID
     * @return 获取设备网路信息
     */
    @NotNull
    DevNetInfo getDeviceNetWorkInfo(@NotNull String deviceId);

    /**
     * 获取电池信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    PowerInfo getBatteryInfo(@NotNull String deviceId);

    /**
     * 获取AI信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    AIInfoBean getAIInfo(@NotNull String deviceId);

    /**
     * 获取电子围栏信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    FenceBean getFenceInfo(@NotNull String deviceId);

    /**
     * 获取指示灯信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    LedStatusInfo getStatusLampInfo(@NotNull String deviceId);

    /**
     * 获取红外灯信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    DnSetInfo getInfraredLampInfo(@NotNull String deviceId);

    /**
     * 获取灯光配置信息
     * @param deviceId
     * @return
     */
    @NotNull
    BulbInfo getLamplightInfo(@NotNull String deviceId);

    /**
     * 获取云存储信息
     * @param deviceId
     * @return
     */
    @NotNull
    CloudRecordInfo getCloudRecordInfo(@NotNull String deviceId);

    /**
     * 获取云抓拍
     * @param deviceId
     * @return
     */
    @NotNull
    CloudSnapInfo getCloudSnapInfo(@NotNull String deviceId);

    /**
     * 获取摄像头个数
     * @param deviceId
     * @return
     */
    int getCameraCount(@NotNull String deviceId);

    /**
     * 获取摄像头ID
     *
     * @param deviceId 设备ID
     * @param isLandscape 是主码流
     * @return 摄像头ID
     */
    int getCameraID(@NotNull String deviceId, boolean isLandscape);

    /**
     * 获取设备画面质量参数
     *
     * @param deviceId 设备ID
     * @return 设备画面质量参数
     */
    @NotNull
    CameraBean getCameraInfo(@NotNull String deviceId);

    /**
     * 获取设备画面质量参数
     * @param deviceId 设备ID
     * @param channel channel ID
     * @return 设备画面质量参数
     */
    @NotNull
    CameraBean getCameraInfo(@NotNull String deviceId, int channel);

    /**
     * 获取设备画面质量参数
     * @param deviceId 设备ID
     * @return 设备画面质量参数
     */
    @NotNull
    CameraBean getCameraBean(@NotNull String deviceId, boolean isLandscape);

    /**
     * 获取报警信息
     * @param deviceId 设备ID
     * @return
     */
    @NotNull
    EventStoreInfo getPushEventConfigInfo(@NotNull String deviceId);

    /**
     * 获取移动侦测信息
     * @param deviceId
     * @return
     */
    @NotNull
    MotionInfo getMotionInfo(@NotNull String deviceId);

    /**
     * 获取音频信息
     * @param deviceId
     * @return
     */
    @NotNull
    AudioMng getDeviceAudioConfig(@NotNull String deviceId);

    /**
     * 获取录像信息
     * @param deviceId
     * @return
     */
    @NotNull
    VideoInfo getRsvVideoConfigInfo(@NotNull String deviceId);

    /**
     * 获取设备预置信息
     * @param deviceId
     * @return
     */
    @NotNull
    PresetInfo getPtzPresetInfo(@NotNull String deviceId);

    /**
     * 获取设备状态
     * @param deviceId 设备id
     * @return 设备在线状态
     */
    @NotNull
    DeviceStatusEnum getCurrDeviceStatus(@NotNull String  deviceId);

    /**
     * 获取ota信息
     * @param deviceId
     * @return
     */
    @NotNull
    OtaInfo getOTAConfigInfo(@NotNull String deviceId);

    /**
     * 获取当前相机控制类型
     * @param deviceId 设备id
     * @return 控制类型
     */
    @NotNull
    CameraControlTypeEnum getCameraControlType(@NotNull String deviceId);

    /**
     * 获取模式信息
     * @param deviceId
     * @return
     */
    @NotNull
    WorkModeInfo getLowPowerWorkModeInfo(@NotNull String deviceId);

    /**
     * 获取日志配置信息
     * @param deviceId
     * @return
     */
    @NotNull
    LogInfo getLogConfigInfo(@NotNull String deviceId);

    /**
     * 获取蜂鸣器模块配置
     * @param deviceId
     * @return
     */
    @NotNull
    BuzzerMng getBuzzerModule(@NotNull String deviceId);

    /**
     * 获取镜头信息
     * @param deviceId
     * @return
     */
    @NotNull
    CamMngBean getCameraConfig(@NotNull String deviceId);


    /**
     * 获取设备当前安防模式信息
     */
    @NotNull
    ProtectionParamInternal getScenesMode(@NotNull String deviceId);

}
