package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IHMPTZManager {
    /**
     * 判断设备云台功能
     *
     * @param deviceId 设备id
     * @return true为云台设备
     */
    boolean isSupportPTZ(@NotNull String deviceId);

    /**
     * 判断设备载体云台功能
     *
     * @param deviceId 设备id
     * @param inputNo index
     * @return true为云台设备
     */
    boolean isSupportPTZ(@NotNull String deviceId, int inputNo);

    /**
     * 判断是否支持云台内部巡航
     *
     * @param deviceId 设备id
     * @return 是否支持
     */
    boolean isSupportIntelligentCruise(@NotNull String deviceId);

    /**
     * 判断设备预置位功能
     *
     * @param deviceId 设备id
     * @return true为支持
     */
    boolean isSupportPreset(@NotNull String deviceId);

    /**
     * 获取所有预置位
     *
     * @param deviceId 设备id
     * @return 预置位集合
     */
    @NotNull
    List<PresetBean> getPresetList(@NotNull String deviceId);

    /**
     * 镜头自检
     *
     * @param deviceId 设备id
     * @param callback 回调
     */
    @Nullable
    ITask setPTZSelfCheck(@NotNull String deviceId, @Nullable IResultCallback callback);

    /**
     * 查询云台状态
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask getPTZStatus(@NotNull String deviceId, @Nullable IPTZStatusCallback callback);

    /**
     * 删除看守位
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask deletePtzWatchPoint(@NotNull String deviceId, @Nullable IResultCallback callback);

    /**
     * 设置看守位
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask setPtzWatchPoint(@NotNull String deviceId, int interval, int startPoint, @Nullable IResultCallback callback);

    /**
     * 云台控制
     *
     * @param deviceId 设备id
     * @param flag     移动方向
     * @param interval 移动速度
     * @param step     移动步进
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask startCtrlPtz(@NotNull String deviceId, @NotNull PTZCtrlTypeEnum flag, int interval, int step, @Nullable IResultCallback callback);

    /**
     * 停止云台控制
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask stopCtrlPtz(@NotNull String deviceId, @Nullable IResultCallback callback);

    /**
     * 巡航到指定巡航点
     *
     * @param deviceId 设备id
     * @param point    巡航点
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask ctrlPtzToCruise(@NotNull String deviceId, int point, @Nullable IResultCallback callback);

    /**
     * 指定移动到指定预置位
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask ctrlPtzToPresetPoint(@NotNull String deviceId, int point, @Nullable IResultCallback callback);

    /**
     * 删除指定预置位
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask deletePtzPresetPoint(@NotNull String deviceId, int point, @Nullable IResultCallback callback);

    /**
     * 添加预置位
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param name     预置位名字
     * @param jpgUrl   图片url
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask addPtzPresetPointWithZ(@NotNull String deviceId, int point, @Nullable String name, @Nullable String jpgUrl, double z, @Nullable IResultCallback callback);

    /**
     * 添加预置位
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param name     预置位名字
     * @param jpgUrl   图片url
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask addPtzPresetPointWithZ(@NotNull String deviceId, int point, @Nullable String name, @Nullable String jpgUrl, @Nullable IResultCallback callback);


    /**
     * 删除指定预置位图片
     *
     * @param deviceId 设备id
     * @param url      图片url
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask deletePtzPresetJpg(@NotNull String deviceId, @NotNull String url, @Nullable IResultCallback callback);

    /**
     * 下载预置位图片
     *
     * @param deviceId 设备id
     * @param url      图片url
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask downloadPtzJpg(@NotNull String deviceId, @NotNull String url, @Nullable IImageCloudDataCallback callback);

    /**
     * 修改预置位名字
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param name     预置位名字
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask setPtzPresetPointName(@NotNull String deviceId, int point, @Nullable String name, @Nullable String jpgUrl, @Nullable IResultCallback callback);

    /**
     * 更新指定预置位点
     *
     * @param deviceId 设备id
     * @param point    预置位点
     * @param name     预置位名字
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask updatePreset(@NotNull String deviceId, int point, @Nullable String name, @Nullable String jpgUrl, @Nullable IResultCallback callback);

    /**
     * 添加巡航点
     *
     * @param deviceId 设备id
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask addPtzCruise(@NotNull String deviceId, @NotNull CruiseBean bean, @Nullable IResultCallback callback);

    /**
     * 删除巡航点
     *
     * @param deviceId 设备id
     * @param point    巡航点
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask deletePtzCruise(@NotNull String deviceId, int point, @Nullable IResultCallback callback);

    /**
     * 3D定位
     *
     * @param deviceId 设备id
     * @param x        x轴
     * @param y        y轴
     * @param h        h轴 宽度
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask startPeer3DPosition(@NotNull String deviceId, int x, int y, int h, @Nullable IResultCallback callback);

    /**
     * 上传云台图片到云端
     *
     * @param deviceId 设备id
     * @param filePath 图片路径
     * @param callback 回调
     * @return ITask
     */
    @Nullable
    ITask uploadPTZImageToCloud(@NotNull String deviceId, @NotNull String filePath, @Nullable IUploadFileCallback callback);
}
