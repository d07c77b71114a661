package com.evlevio.smarthome.viewer.api.preset;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 预置位功能接口
 */
@Keep
public interface IPresetManager {

    /**
     * 获取指定摄像头的预置位列表
     * @return 预置位列表
     */
    @NotNull
    List<PresetBean> getPresetList(@Nullable String deviceId);

    /**
     * 是否支持预置位功能
     * @param deviceId 设备id
     * @return true:支持预置位功能   false:不支持预置位功能
     */
    boolean isSupportPreset(@Nullable String deviceId);

    /**
     * 是否支持智能巡航功能
     * @param deviceId 设备id
     * @return true:支持智能巡航功能   false:不支持智能巡航功能
     */
    boolean isSupportIntelligentCruise(@Nullable String deviceId);

    /**
     * 添加预置位
     * @param deviceId 摄像头Id
     * @param index 预置位索引
     * @param picUrl 预置位图片地址
     * @param bitmap 预置位的bitmap
     * @param positionFlag 是否需要当前位置信息
     * @param networkType 当前摄像头所连接的网络类型
     * @param callback 回调
     */
    void addOnePreset(@Nullable String deviceId, int index, @Nullable String picUrl,
                      @Nullable Bitmap bitmap, boolean positionFlag, int networkType, @Nullable IAddPresetCallback callback) throws IOException;

    /**
     * 添加预置位
     */
    void addOnePreset(@Nullable String deviceId, int index, @Nullable String picUrl,
                            @Nullable Bitmap bitmap, @Nullable IAddPresetCallback callback) throws IOException;

    /**
     *  删除预置位
     * @param index 预置位索引
     * @param delFlag  是否在设备中删除
     */
    void deletePreset(@Nullable String deviceId, int index, boolean delFlag,@Nullable IResultCallback callback) ;

    /**
     * 修改预置位图片
     * @param index 预置位索引
     * @param picUrl 图片地址
     */
    void updatePreset(@Nullable String deviceId, int index, @Nullable String picTime,@Nullable String picUrl,@Nullable IResultCallback callback);

    /**
     * 下载预置位图片
     */
    @Nullable
    ITask downloadPresetImage(@Nullable String deviceId, @Nullable String picTime,@Nullable IImageCloudDataCallback callback);

    /**
     * 云台-移动到预置位点
     */
    void ctrlPtzToPresetPoint(@Nullable String deviceId, int index,@Nullable IResultCallback callback);

    /**
     * 添加关注点
     * @param index 预置位索引
     */
    void setWatchedPtz(@Nullable Context context, @Nullable String deviceId, int index, int networkType, @Nullable IResultCallback callback);

    /**
     * 删除关注点
     * @param index 预置位索引
     */
    void deleteWatchedPtz( @Nullable Context context,  @Nullable String deviceId, int index, @Nullable IResultCallback callback);

    /**
     * 手动设置连接摄像头的模式
     * @param networkType 网络类型
     */
    void setConnectMode(@Nullable NetWorkTypeEnum networkType);


}
