package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.FenceDetectAbilityEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callbacks are optional everywhere here. Adding takes FencePointBean points with a detect
 * ability, while deleting takes FenceInfoBean entries. Only changeFenceCoordinate may return a
 * null task, so check it before use. It addresses a fence by its int id. getFenceInfo is
 * synchronous and declared never null.
 */
public interface IHMElectronicFenceManager {
    /**
     * 添加电子围栏
     *
     * @param deviceId      设备id
     * @param coordinate    电子围栏坐标信息
     * @param detectAbility 侦测功能
     * @param callback      修改电子围栏回调
     * @return iTask
     */
    @NotNull
    ITask addFenceCoordinate(@NotNull String deviceId, @NotNull List<? extends FencePointBean> coordinate, @NotNull FenceDetectAbilityEnum detectAbility, @Nullable IModifyfenceResult callback);


    /**
     * 清除电子围栏坐标信息
     *
     * @param deviceId      设备id
     * @param coordinate    电子围栏坐标信息
     * @param callback      删除电子围栏回调
     * @return iTask
     */
    @NotNull
    ITask delFenceCoordinate(@NotNull String deviceId, @NotNull List<? extends FenceInfoBean> coordinate, @Nullable IResultCallback callback);

    /**
     * 修改electronic fence 坐标信息
     *
     * @param iotId         设备id
     * @param fenceId       fence id
     * @param detectAbilityEnum  侦测功能
     * @param coordinate  坐标点信息
     * @param callback      回调
     * @return iTask
     */
    @Nullable
    ITask changeFenceCoordinate(@NotNull String iotId, int fenceId, @NotNull FenceDetectAbilityEnum detectAbilityEnum, @NotNull List<? extends FencePointBean> coordinate, @Nullable IResultCallback callback);

    /**
     * 获取electronic_fence 信息
     *
     * @param iotId 设备id
     * @return FenceBean
     */
    @NotNull
    FenceBean getFenceInfo(@NotNull String iotId);
}
