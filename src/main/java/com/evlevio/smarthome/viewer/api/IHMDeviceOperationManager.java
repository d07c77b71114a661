package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.bean.prop.RecordProp;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;

/**
 * 设备操作接口
 */
public interface IHMDeviceOperationManager {

    /**
     * 删除提示音
     *
     * @param deviceId  设备ID
     * @param soundName 提示音名字
     * @param listener  设置结果回调
     * @return ITask
     */
    ITask deleteSound(String deviceId, String soundName, IResultCallback listener);

    /**
     * 播放铃声
     *
     * @param deviceId  设备ID
     * @param soundName 铃声名称
     * @param listener  异步回调
     * @return ITask
     */
    ITask playSound(String deviceId, String soundName, IResultCallback listener);

    /**
     * 获取铃声列表
     *
     * @param deviceId 设备ID
     * @return ITask
     */
    ITask getSoundList(String deviceId, IGetSoundListCallback cb);

    /**
     * 获取铃声列表
     *
     * @param deviceId  设备ID
     * @param ringCount 铃声数量
     * @return ITask
     */
    ITask getSoundList(String deviceId, int ringCount, IGetSoundListCallback cb);

    /**
     * 设置设备摄像头状态
     *
     * @param deviceId 设备ID
     * @param enable   是否打开摄像头
     * @param channel  通道id
     * @param listener 异步回调状态
     * @return ITask
     */
    ITask setCamOpenFlag(String deviceId, boolean enable, int channel, IResultCallback listener);


    /**
     * 设置设备缺省镜头id
     *
     * @param deviceId 设备ID
     * @param defaultLensId   默认镜头
     * @param isDefaultRest  是否恢复镜头默认
     * @param listener 异步回调状态
     */
    ITask setDefaultLensId(String deviceId, int defaultLensId, boolean isDefaultRest, IResultCallback listener);
    /**
     * 设置录制属性
     *
     * @param deviceId 设备ID
     * @param record   是否录制
     * @param audio    是否音频
     * @param alarm    是否告警
     * @param channel  通道id
     * @param listener 异步回调状态
     * @return ITask
     */
    ITask setRecordPropOpenFlag(String deviceId, boolean record, boolean audio, boolean alarm, int channel, IResultCallback listener);

    /**
     * 打开或关闭摄像头麦克风采集声音
     *
     * @param deviceId 设备ID
     * @param openFlag 是否打开麦克风
     * @param channel  镜头id
     * @param listener 操作结果
     * @return ITask
     */
    ITask setDeviceMicStatus(String deviceId, boolean openFlag, int channel, IResultCallback listener);
    /**
     * 设置录制属性
     *
     * @param deviceId 设备ID
     * @param prop     录制参数
     * @param listener 异步回调状态
     * @return ITask
     */
    ITask setRecordProp(String deviceId, RecordProp prop, IResultCallback listener);

    /**
     * 获取设备软件版本信息
     *
     * @param deviceId 设备ID
     * @param cb       回调信息
     * @return ITask
     */
    ITask checkDevVersion(String deviceId, ICheckVersionCallback cb);

    /**
     * 重启设备
     *
     * @param deviceId 设备ID
     * @param listener 异步回调状态
     * @return ITask
     */
    ITask rebootDevice(String deviceId, IResultCallback listener);

    /**
     * 设置DST时区
     *
     * @param deviceId 设备ID
     * @param url
     * @param port
     * @param listener 异步回调状态
     * @return ITask
     */
    ITask setDstZone(String deviceId, String url, int port, IResultCallback listener);

    /**
     * 设置当前网络
     *
     * @param deviceId       设备ID
     * @param wifiName       wifi名称
     * @param wifiPwd        wifi密码
     * @param asyncCallback2 设置结果
     * @return ITask
     */
    ITask setDeviceWifi(String deviceId, String wifiName, String wifiPwd, IResultCallback asyncCallback2);

    /**
     * 设置设备WiFi并添加设备
     *
     * @param deviceId       设备ID
     * @param wifiName       wifi名称
     * @param wifiPwd        wifi密码
     * @param asyncCallback2 设置结果
     * @return ITask
     */
    ITask setDeviceWifiAndAddDevice(String deviceId, String wifiName, String wifiPwd,
                                    String bindId, String bindSecret, String token,IResultCallback asyncCallback2);

    /**
     * 设置设备热点密码
     *
     * @param deviceId   设备ID
     * @param hotspotPwd 热点密码
     * @return ITask
     */
    ITask setDeviceHotspotPwd(String deviceId, String hotspotPwd, IResultCallback asyncCallback2);

    /**
     * 设置设备热点密码告警
     *
     * @param deviceId            设备ID
     * @param createHotspotAlarmTimeSecond 密码告警时间
     * @return ITask
     */
    ITask setHotspotPwdAlert(String deviceId, int createHotspotAlarmTimeSecond, IResultCallback asyncCallback);

    /**
     * 设置设备镜像翻转类型
     *
     * @param deviceId 设备ID
     * @param flipType 翻转类型
     * @param channel  镜头id
     * @return ITask
     */
    ITask setCamMirrorRotateType(String deviceId, int flipType, int channel, IResultCallback asyncCallback2);

    /**
     * 设置设备画面反转类型
     *
     * @param deviceId   设备ID
     * @param reverType  反转类型
     * @param cameraChannel
     * @param listener
     * @return ITask
     */
    ITask setCamInversionRotateType(String deviceId, int reverType, int cameraChannel, IResultCallback listener);

    /**
     * 获取当前网络信息
     *
     * @param deviceId 设备ID
     * @param cb       请求结果
     */
    ITask getCurNetworkInfo(String deviceId, ICurNetWorkCallback cb);


    /**
     * 获取WiFi列表
     *
     * @param deviceId 设备ID
     * @param cb       请求结果
     */
    ITask getWiFiList(String deviceId, IGetWiFiListCallback cb);

    /**
     * 获取时区和时间
     *
     * @param deviceId 设备ID
     * @param cb       请求结果
     */
    ITask getZoneAndTime(String deviceId, IGetTimeZoneCallback cb);

    /**
     * 收集日志
     *
     * @param deviceId 设备ID
     * @param cb       请求结果
     */
    ITask collectLogFile(String deviceId, String url, IResultCallback cb);

    /**
     * 设置摄像头日时夜模式
     *
     * @param deviceId   设备ID
     * @param dayFlag    日时夜模式
     * @param cameraChannel
     * @param asyncCallback2
     * @return ITask
     */
    ITask setCamIRMode(String deviceId, IRModeEnum dayFlag, int cameraChannel, IResultCallback asyncCallback2);

    /**
     * 设置摄像头宽动态
     *
     * @param deviceId       设备ID
     * @param openWDR        是否打开宽动态
     * @param cameraChannel
     * @param asyncCallback2
     * @return ITask
     */
    ITask setDeviceCameraWDR(String deviceId, boolean openWDR, int cameraChannel, IResultCallback asyncCallback2);

    /**
     * 设置中继工作模式
     *
     * @param deviceId 设备ID
     * @param enable   是否开启
     * @return ITask
     */
    ITask setRelayWorkMode(String deviceId, boolean enable, IResultCallback asyncCallback2);

    /**
     * 设置定时蜂鸣器开关
     *
     * @param deviceId       设备ID
     * @param enable
     * @param asyncCallback2
     * @return ITask
     */
    ITask setTimerBuzzerOpenFlag(String deviceId, boolean enable, IResultCallback asyncCallback2);

    /**
     * 设置时区
     *
     * @param deviceId       设备ID
     * @param openDst
     * @param zone
     * @param asyncCallback2
     * @return ITask
     */
    ITask setZoneAndTime(String deviceId, boolean openDst, String zone, int timestamp, int gmtoff, IResultCallback asyncCallback2);

    /**
     * 唤醒低功耗设备
     *
     * @param deviceId 设备ID
     * @param listener
     * @return ITask
     */
    ITask awakeLowPowerDevice(String deviceId, IResultCallback listener);

    /**
     * 设置能耗模式参数
     *
     * @param deviceId 设备ID
     */
    ITask setEnergyModel(String deviceId, EnergyModelBean model, IResultCallback asyncCallback2);

    /**
     * 设置能耗模式工作类型
     *
     * @param deviceId 设备ID
     * @param type     工作类型
     * @param waitTime 等待时间
     */
    ITask setEnergyModelWorkType(String deviceId, int type, int waitTime, IResultCallback asyncCallback);

    /**
     * 开始镜头对位
     *
     * @param deviceId
     * @param timeout
     * @return ITask
     */
    ITask startRelatePositionCorrect(String deviceId, int timeout, IResultCallback cb);


    /**
     * 设置对位的轴点
     *
     * @param deviceId
     * @param type
     * @param x
     * @param y
     * @return ITask
     */
    ITask setRelatePositionAxis(String deviceId, int type, int x, int y, IResultCallback cb);


    /**
     * 设置聚焦
     *
     * @param deviceId
     * @param flag
     * @param index
     * @param focalLentZoom
     * @param flag0
     * @param perZoomStep
     * @return ITask
     */
    ITask setFocalLenth(String deviceId, int flag, int index, int focalLentZoom, int flag0, double perZoomStep, IResultCallback asyncCallback);


    /**
     * 发给设备端的自定义信息
     *
     * @param deviceId
     * @param data
     */
    void sendCustomData(String deviceId, String data);


    /**
     * 设置OSD
     *
     * @param deviceId
     * @param text
     * @param position
     * @return ITask
     */
    ITask setDeviceCamOsdInfo(String deviceId, String text, OSDPositionEnum position, IResultCallback cb);


    /**
     * 设置场景模式
     *
     * @param deviceId
     * @param protectionModeParam
     * @return ITask
     */
    ITask setScenesParam(String deviceId, ProtectionModeParam protectionModeParam, IResultCallback asyncCallback2);


    /**
     * 设置当前场景模式
     *
     * @param deviceId
     * @param curMode  当前模式
     * @return ITask
     */
    ITask setScenesCurMode(String deviceId, ProtectionModeEnum curMode, IResultCallback asyncCallback2);

    /**
     * OTA开始升级
     *
     * @param deviceSn
     * @param callback
     * @return ITask
     */
    ITask startUpgrade(String deviceSn, IResultCallback callback);

    /**
     * OTA停止升级
     *
     * @param deviceSn
     * @param callback
     * @return ITask
     */
    ITask stopUpgrade(String deviceSn, IResultCallback callback);

    /**
     * 一键告警
     *
     * @param deviceSn
     * @param callback
     * @return ITask
     */
    ITask setOneKeyAlarmStatus(String deviceSn, Boolean mute, IResultCallback callback);

    /**
     * 设置双向语音通话状态接口
     *
     * @param deviceId 设备Id
     * @param status
     * @return ITask
     */
    ITask setAcceptVoiceCallStatus(String deviceId, int status, IResultCallback cb);
    /**
     * 通知设备下载铃声文件
     *
     * @param deviceId 设备Id
     * @return ITask
     */
    ITask noticeDevDownloadSoundFile(String deviceId, String token, String url,IResultCallback listener);

    /**
     * 切换摄像头镜头
     *
     * @param deviceId 设备Id
     * @param lensId   镜头id
     * @return ITask
     */
    ITask switchCameraLensLenId(String deviceId, int lensId, IResultCallback cb);
}
