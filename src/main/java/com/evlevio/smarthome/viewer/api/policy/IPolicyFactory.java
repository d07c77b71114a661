package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

/**
 * 策略工厂：创建移动侦测告警策略和定时录像策略
 */
public interface IPolicyFactory {
    /**
     * 按默认构建对象创建移动侦测告警策略
     *
     * @param deviceId 设备ID
     * @return 移动侦测告警策略
     */
    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId);

    /**
     * 按默认构建对象创建定时录像策略
     *
     * @param deviceId 设备ID
     * @return 定时录像策略
     */
    ITimeRecordPolicy createTimeRecordPolicy(String deviceId);

    /**
     * 创建移动侦测告警策略
     *
     * @param deviceId 设备ID
     * @param builder  策略构建对象
     * @return 移动侦测告警策略
     */
    IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder);

    /**
     * 创建定时录像策略
     *
     * @param deviceId   设备ID
     * @param recordType 定时录像类型
     * @param builder    策略构建对象
     * @return 定时录像策略
     */
    ITimeRecordPolicy createTimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordType, ITimeRecordPolicy.Builder builder);
}
