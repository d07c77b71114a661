package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.HMRecordTypeEnum;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

import java.util.List;

/**
 * Some overloads differ only in the callback type. getCloudImage takes IImageCloudCallback or
 * IImageCloudDataCallback, and getLocalImage takes IImageLocalCallback or IImageCloudCallback.
 * Passing a bare null callback to either is therefore ambiguous and won't compile without a cast.
 * downloadRecord comes with and without a channel, and getLiveStreamImage with and without length
 * and rate. getRecordList and getMergeRecordList share one signature, isMerge included. No
 * nullability is declared.
 */
public interface IHMMessageEventManager {
    /**
     * 获取有图片的日期
     * @param deviceId 设备id
     * @param month     月
     * @param recordType 录像类型
     * @param cb         日期回调
     * @return iTask
     */
    ITask getImageCalendar(String deviceId, String month, HMRecordTypeEnum recordType, IImageCalendarCallback cb);
    /**
     * 获取指定图片列表
     * @param deviceId 设备id
     * @param snapName snap type
     * @param day day
     * @param channel channel index
     * @param cb callback
     * @return iTask
     */
    ITask getLocalImageList(String deviceId, SnapTypeEnum snapName, String day, int channel, IImageListCallback cb);

    /**
     * @param deviceId 设备id
     * @param month     月
     * @param recordType 录像类型
     * @param cb         日期回调
     * @return iTask
     */
    ITask getRecordCalender(String deviceId, String month, HMRecordTypeEnum recordType, ICalendarCallback cb);

    /**
     * @param deviceId 设备id
     * @param day     日期
     * @param channel   第几路
     * @param isMerge   是否合并
     * @param recordType 录像类型
     * @param cb         录像列表回调
     * @return iTask
     */
    ITask getMergeRecordList(String deviceId, String day, int channel, boolean isMerge, HMRecordTypeEnum recordType, IRecordListCallback cb);

    /**
     * @param deviceId 设备id
     * @param day     日期
     * @param channel   第几路
     * @param isMerge   是否合并
     * @param recordType 录像类型
     * @param cb         录像列表回调
     * @return iTask
     */
    ITask getRecordList(String deviceId, String day, int channel, boolean isMerge, HMRecordTypeEnum recordType, IRecordListCallback cb);

    /**
     * 根据录像日期、时间来下载本地录像
     * @param deviceId 设备id
     * @param channel 通道数
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param outputPath 输出路径
     * @param recordType 录像类型
     * @param cb 录像下载回调
     * @return iTask
     */
    ITask downloadRecord(String deviceId, int channel, String startTime, String endTime, String outputPath, HMRecordTypeEnum recordType, IDownloadProgressCallback cb);

    /**
     * 根据录像日期、时间来下载录像
     * @param deviceId 设备id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param outputPath 输出路径
     * @param recordType 录像类型
     * @param cb 录像下载回调
     * @return iTask
     */
    ITask downloadRecord(String deviceId, String startTime, String endTime, String outputPath, HMRecordTypeEnum recordType, IDownloadProgressCallback cb);

    /**
     * Has the same argument shape as getRecordCalender, and the result also arrives through
     * ICalendarCallback.
     */
    ITask getEventCalendar(String deviceId, String month, HMRecordTypeEnum recordType, ICalendarCallback cb);

    /**
     * Lists one day's events filtered by recordType, and the result arrives through
     * IEventListCallback.
     */
    ITask getEventList(String deviceId, String day, HMRecordTypeEnum recordType, IEventListCallback cb);

    /**
     * Takes List<EventBean> exactly, so a List of an EventBean subtype is rejected by the
     * compiler.
     */
    ITask deleteCloudEvent(String deviceId, String day, List<EventBean> eventList, IResultCallback cb);

    /**
     * Has no day argument and covers every cloud event of the device.
     */
    ITask deleteCloudAllEvent(String deviceId, IResultCallback cb);

    /**
     * Deletes all events of one day without naming them.
     */
    ITask deleteCloudEventByDay(String deviceId, String day, IResultCallback cb);

    /**
     * The batch form uses the same invariant List<EventBean> as deleteCloudEvent.
     */
    ITask setCloudEventInfo(String deviceId, String day, List<EventBean> eventList, IResultCallback cb);

    /**
     * The single-event form has no day argument, unlike the list form.
     */
    ITask setCloudEventInfo(String deviceId, EventBean event, IResultCallback callback);

    /**
     * 获取告警图片
     * @param deviceId 设备id
     * @param day 日期
     * @param imageId 图片id
     * @param cb 图片回调
     * @return iTask
     */
    ITask getCloudImage(String deviceId, String day, String imageId, IImageCloudCallback cb);

    /**
     * 获取告警图片
     * @param deviceId 设备id
     * @param day 日期
     * @param imageId 图片id
     * @param cb 图片回调
     * @return iTask
     */
    ITask getCloudImage(String deviceId, String day, String imageId, IImageCloudDataCallback cb);

    /**
     * Get Cloud Image List
     * @param deviceId 设备id
     * @param day      day
     * @param cb callback
     * @return iTask
     */
    ITask getCloudImageList(String deviceId, String day, IImageListCallback cb);

    /**
     * 获取实时图像
     * @param deviceId 设备id
     * @param type 所需图像类型
     * @param cb 图片回调
     * @return iTask
     */
    ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, ILiveImageCallback cb);

    /**
     * 获取实时图像
     * @param deviceId 设备id
     * @param type 所需图像类型
     * @param cb 图片回调
     * @return iTask
     */
    ITask getLiveStreamImage(String deviceId, PictureTypeEnum type, int length, int rate, ILiveImageCallback cb);

    /**
     * Get Local Image by id
     * @param deviceId 设备id
     * @param imageId 图片id
     * @param bitmapDataCallback 图片回调
     * @return iTask
     */
    ITask getLocalImage(String deviceId, String imageId, IImageLocalCallback bitmapDataCallback);

    /**
     * Get Local Image by id
     * @param deviceId 设备id
     * @param imageId 图片id
     * @param cb 图片回调
     * @return iTask
     */
    ITask getLocalImage(String deviceId, String imageId, IImageCloudCallback cb);

    /**
     * Clear the event cache for the given device
     * @param deviceId Device ID
     */
    void clearEventCache(String deviceId);
}
