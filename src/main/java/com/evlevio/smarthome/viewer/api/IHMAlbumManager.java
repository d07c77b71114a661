package com.evlevio.smarthome.viewer.api;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * AI相册相关配置接口
 */

@Keep
public interface IHMAlbumManager {

    /**
     * 获取指定设备在指定月份的AI相册日历信息
     *
     * @param deviceId 设备ID
     * @param month    月份
     * @return ITask
     */
    @NotNull
    ITask getAIBumRecordCalendar(@NotNull String deviceId, @NotNull String month, @NotNull String timezone, int pageSize, @NotNull ICalendarCallback cb);

    /**
     * 获取指定设备的一种事件类型AI相册列表
     *
     * @param deviceId    设备ID
     * @param index       起始下标
     * @param pageSize    每页的数据量
     * @param eventType   事件类型
     * @param keyFileType 关键帧状态
     * @param startTime   开始时间
     * @return ITask
     */
    @NotNull
    ITask getAIBumPicList(@NotNull String deviceId, @NotNull String startTime, int eventType, int index, int pageSize, int keyFileType, int timezone, @NotNull IGetAlbumVideoListCallback cb);

    /**
     * 获取指定事件的AI相册详细列表信息
     *
     * @param deviceId    设备ID
     * @param eventId     事件id
     * @return ITask
     */
    @NotNull
    ITask getAIBumDetailPictureList(@NotNull String deviceId, @NotNull String eventId, int videoIndex, int videoCount, int imageIndex, int imageCount, @NotNull IGetAlbumPicListCallback cb);

    /**
     * 删除AI相册
     *
     * @param deviceId 设备ID
     * @param fileIds  文件ID集合
     * @return ITask
     */
    @NotNull
    ITask deleteAlbumList(@NotNull String deviceId, int deleteType, @NotNull String searchRange, @NotNull List<String> fileIds, @NotNull IResultCallback cb);

    /**
     * 按文件ID删除AI相册
     *
     * @param deviceId 设备ID
     * @param fileIds  文件ID集合
     * @return ITask
     */
    @NotNull
    ITask deleteAlbumByFileId(@NotNull String deviceId, @NotNull List<String> fileIds, @NotNull IResultCallback cb);

    /**
     * 按日期删除AI相册
     *
     * @param deviceId 设备ID
     * @return ITask
     */
    @NotNull
    ITask deleteAlbumByDate(@NotNull String deviceId, @NotNull String startTime, @NotNull IResultCallback cb);

}
