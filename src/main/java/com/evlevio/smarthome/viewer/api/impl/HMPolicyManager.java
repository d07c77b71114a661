/*
 * Exposes a device's alarm and timer policies by wrapping native calls. Each write (set or delete)
 * creates a new BaseTask, hands startRequest an onStartRequest callback that returns the native
 * command's result code together with the caller's IResultCallback, and returns that task. Reads
 * return beans straight from NativeDevice or GetDetectAlarmPolicyBean. getTimerPolicyList filters
 * the output of getTimeAlarmPolicyList by policy id, and setRecordTimerPolicy may change the
 * record IoT's properties before it calls setTimerPolicy. No state is kept between calls apart
 * from the log tag.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMPolicyManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.policy.GetDetectAlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.EventInfBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.prop.RecordProp;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import request.SecondaryRenderer;

public class HMPolicyManager implements IHMPolicyManager {

    /**
     * Tag for every ZJLog line written by this class.
     */
    public final String logTag = HMPolicyManager.class.getSimpleName();

    @Override
    public ITask deleteAlarmPolicy(final String deviceId, final AIIoTTypeEnum type, final long policyId, final int policyIndex, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Runs only when startRequest invokes it, so the native delete happens inside the
                // task and not at the moment this method is called.
                return NativeCmd.INSTANCE.deleteAlarmPolicy(deviceId, type.intValue(), policyId, policyIndex);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask deleteTimerPolicy(final String deviceId, final int instanceID, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // instanceID is handed to the native command as is; this method does not check
                // that the id exists.
                return NativeCmd.INSTANCE.deleteTimerPolicy(deviceId, instanceID);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public List<AlarmPolicyBean> getAlarmPolicyList(String deviceId) {
        return NativeDevice.INSTANCE.getAlarmPolicyInfo(deviceId);
    }

    @Override
    public AlgorithmInfoBean getAlgorithmEvents(String deviceId) {
        // The event list is sorted in place on the returned bean, so callers get events in
        // ascending event id order.
        AlgorithmInfoBean infoBean = NativeDevice.INSTANCE.getAlgorithmEvents(deviceId);
        if (infoBean != null && infoBean.getEventIdList() != null) {
            // The comparator orders by getEventId, putting the lower id first.
            Collections.sort(infoBean.getEventIdList(), new Comparator<EventInfBean>() {
                @Override
                public int compare(EventInfBean o1, EventInfBean o2) {
                    if (o1.getEventId() < o2.getEventId()) {
                        return -1;
                    }
                    return 1;
                }
            });
        } else {
            new ArrayList<EventInfBean>();
        }
        return infoBean;
    }

    @Override
    public AlarmPolicyBean getMotionAlarmPolicy(String deviceId) {
        return GetDetectAlarmPolicyBean.INSTANCE.getAlarmPolicy(deviceId);
    }

    @Override
    public List<TimePolicyBean> getTimeAlarmPolicyList(String deviceId) {
        return NativeDevice.INSTANCE.getTimePolicyInfo(deviceId);
    }

    @Override
    public List<TimePolicyBean> getTimerPolicyList(String deviceId, RecordTypeTimeEnum recordTypeTimeEnum) {
        // Starts from every time policy on the device; the two passes below narrow it to the ids
        // that belong to the requested record type.
        List<TimePolicyBean> list = getTimeAlarmPolicyList(deviceId);
        List<TimePolicyBean> timerPolicyBeans = new ArrayList<>();
        if (list != null) {
            // First pass: removes unwanted entries from the fetched list itself through the
            // iterator.
            for (Iterator<TimePolicyBean> iterator = list.iterator(); iterator.hasNext(); ) {
                TimePolicyBean policyBean = iterator.next();
                // Cloud filter: only ids equal to CLOUD_RECORD_3 or CLOUD_RECORD_4 survive.
                if ((recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY && (!(DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue() == policyBean.getPolicyId() || DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() == policyBean.getPolicyId())))) {
                    iterator.remove();
                    continue;
                }
                // Local filter: only ids equal to CARD_RECORD_1 or CARD_RECORD_2 survive.
                if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY && (!(DefaultPolicyIDEnum.CARD_RECORD_1.intValue() == policyBean.getPolicyId() || DefaultPolicyIDEnum.CARD_RECORD_2.intValue() == policyBean.getPolicyId()))) {
                    iterator.remove();
                    continue;
                }
                // The all filter keeps the inclusive id range from CARD_RECORD_1 to CLOUD_RECORD_4
                // and removes ids on either side of it.
                if (recordTypeTimeEnum == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY && (DefaultPolicyIDEnum.CARD_RECORD_1.intValue() > policyBean.getPolicyId() || DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() < policyBean.getPolicyId())) {
                    iterator.remove();
                }
            }
        }
        // A null native list gives an empty list, never null.
        if (list == null) {
            return timerPolicyBeans;
        }
        // Second pass: copies the same matches into the result. If recordTypeTimeEnum is none of
        // the three handled values, nothing is added here and an empty list is returned.
        for (TimePolicyBean bean : list) {
            if (recordTypeTimeEnum == RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY
                    && (DefaultPolicyIDEnum.CLOUD_RECORD_3.intValue() == bean.getPolicyId() || DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() == bean.getPolicyId())) {
                timerPolicyBeans.add(bean);
            } else if (recordTypeTimeEnum == RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY &&
                    (DefaultPolicyIDEnum.CARD_RECORD_1.intValue() == bean.getPolicyId() || DefaultPolicyIDEnum.CARD_RECORD_2.intValue() == bean.getPolicyId())) {
                timerPolicyBeans.add(bean);
            } else if (recordTypeTimeEnum == RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY &&
                    DefaultPolicyIDEnum.CARD_RECORD_1.intValue() <= bean.getPolicyId() && DefaultPolicyIDEnum.CLOUD_RECORD_4.intValue() >= bean.getPolicyId()) {
                timerPolicyBeans.add(bean);
            }
        }
        return timerPolicyBeans;
    }

    @Override
    public ITask setAlarmPolicy(final String deviceId, final AlarmPolicyBean alarmPolicy, IResultCallback callback) {
        // The JSON form is used only for the log line; the native call gets the bean object
        // itself.
        String str = JsonSerializer.serialize(alarmPolicy);
        ZJLog.i(logTag, "setAlarmPolicy:" + str);
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setAlarmPolicy(deviceId, alarmPolicy);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask setRecordTimerPolicy(final String deviceId, final TimePolicyBean timePolicy, final IResultCallback callback) {
        // Looks up the device's inner IoT beans to find the record IoT and its current properties.
        List<InnerIoTBean> innerIoTBeanList = HMViewerSdk.getInstance().newIoTInstance().getInnerIotList(deviceId);
        InnerIoTBean recordIot = null;
        RecordProp recordProp = null;
        if (innerIoTBeanList != null && !innerIoTBeanList.isEmpty()) {
            for (InnerIoTBean innerIoTBean : innerIoTBeanList) {
                // Only the first RECORD entry is used, and its prop string is deserialized into a
                // RecordProp.
                if (innerIoTBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                    recordIot = innerIoTBean;
                    recordProp = JsonSerializer.deSerialize(innerIoTBean.getProp(), RecordProp.class);
                    break;
                }
            }
        }
        // Switch off "record full" mode first, then apply the timer policy once the device confirms
        if (recordProp == null || "1".equals(recordProp.getRecordFull())) {
            if (recordProp == null) {
                ZJLog.e(logTag, "cant find Record IoT");
                // With no record IoT, a default prop is built: recordFull "0", streamID "0" and
                // recordLoop "1".
                recordProp = new RecordProp();
                recordProp.setRecordFull("0");
                recordProp.setStreamID("0");
                recordProp.setRecordLoop("1");
            } else {
                recordProp.setRecordFull("0");
            }
            // Serialized here so the exact string sent in this step can be written back into the
            // IoT list once the device confirms.
            final String propStr = JsonSerializer.serialize(recordProp);
            // When there is no record IoT the open flag is sent as true. Integer.parseInt throws
            // NumberFormatException if streamID is null or not numeric. The returned task is for
            // this property change, not for the later timer policy.
            return HMViewerSdk.getInstance().newDeviceOperationInstance().setRecordPropOpenFlag(deviceId,
                    recordIot == null || recordIot.getOpenFlag(), "1".equals(recordProp.getRecordLoop()),
                    "1".equals(recordProp.getRecordFull()), Integer.parseInt(recordProp.getStreamID()), new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            if (innerIoTBeanList != null) {
                                for (InnerIoTBean innerIoTBean : innerIoTBeanList) {
                                    if (innerIoTBean.getIoTType() == AIIoTTypeEnum.RECORD) {
                                        // Writes the new prop string back onto the matching RECORD
                                        // bean in the list fetched above.
                                        innerIoTBean.setProp(propStr);
                                        break;
                                    }
                                }
                            }
                            // The timer policy is sent only after the property change succeeds,
                            // and the caller's callback is passed on to this step.
                            setTimerPolicy(deviceId, timePolicy, callback);
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (callback != null) {
                                callback.onError(errorCode);
                            }

                        }
                    });
        }
        // The record IoT already has recordFull off, so the timer policy is sent at once.
        return setTimerPolicy(deviceId, timePolicy, callback);
    }

    @Override
    public ITask setTimerPolicy(final String deviceId, final TimePolicyBean timePolicy, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // A null output list is swapped for an empty one on the caller's bean before the
                // native call, so the native layer always receives a list.
                if (timePolicy.getOutputList() == null) {
                    timePolicy.setOutputList(new ArrayList<>());
                }
                new StringBuilder().append("setTimerPolicy = ").append(timePolicy);
                // Returns the native result code for the task started above.
                return NativeCmd.INSTANCE.setTimerPolicy(deviceId, timePolicy);
            }
        }, callback);
        return baseTask;
    }
}
