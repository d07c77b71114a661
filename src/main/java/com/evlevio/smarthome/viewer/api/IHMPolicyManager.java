package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

import java.util.List;

/**
 * No nullability is declared. An alarm policy is deleted by type, subId and pushId together, while
 * a timer policy is deleted by int index. getTimerPolicyList filters by RecordTypeTimeEnum, and
 * getTimeAlarmPolicyList takes no type. setRecordTimerPolicy and setTimerPolicy both take a
 * TimePolicyBean.
 */
public interface IHMPolicyManager {
    /**
     * 获取移动侦测告警策略
     *
     * @param iotId 摄像机ID
     * @return AlarmPolicyBean
     */
    AlarmPolicyBean getMotionAlarmPolicy(String iotId);

    /**
     * 设置录像定时策略
     *
     * @param iotId    摄像机ID
     * @param policy   定时策略
     * @param callback 设置回调
     * @return iTask
     */
    ITask setRecordTimerPolicy(String iotId, TimePolicyBean policy, IResultCallback callback);

    /**
     * 获取所有定时策略
     *
     * @param iotId      摄像机ID
     * @param recordType 定时录像类型
     * @return 策略List
     */
    List<TimePolicyBean> getTimerPolicyList(String iotId, RecordTypeTimeEnum recordType);

    /**
     * 获取算法事件
     *
     * @param iotId 摄像机ID
     * @return 事件列表
     */
    AlgorithmInfoBean getAlgorithmEvents(String iotId);

    /**
     * 删除定时策略
     *
     * @param iotId    摄像机ID
     * @param index    策略index
     * @param callback 回调
     * @return iTask
     */
    ITask deleteTimerPolicy(String iotId, int index, IResultCallback callback);


    /**
     * 获取告警策略列表
     * @param iotId 摄像机ID
     * @return 告警策略列表
     */
    List<AlarmPolicyBean> getAlarmPolicyList(String iotId);

    /**
     * 设置告警策略
     *
     * @param iotId         摄像机ID
     * @param alarmPolicy 告警策略
     * @param cb            回调函数
     * @return iTask
     */
    ITask setAlarmPolicy(String iotId, AlarmPolicyBean alarmPolicy, IResultCallback cb);

    /**
     * 根据 type subId 删除告警策略
     * @param iotId         摄像机ID
     * @param type  AIIotType
     * @param subId 告警策略subId
     * @param cb            回调函数
     * @return iTask
     */
    ITask deleteAlarmPolicy(String iotId, AIIoTTypeEnum type, long subId, int pushId, IResultCallback cb);

    /**
     * 获取定时报警规则 定时布撤防
     * @param iotId 摄像机ID
     * @return 定时策略
     */
    List<TimePolicyBean> getTimeAlarmPolicyList(String iotId);

    /**
     * 设置定时布撤防
     * @param iotId 摄像机ID
     * @param timePolicyBean 定时布撤防
     * @param cb callback
     * @return iTask
     */
    ITask setTimerPolicy(String iotId, TimePolicyBean timePolicyBean, IResultCallback cb);

}
