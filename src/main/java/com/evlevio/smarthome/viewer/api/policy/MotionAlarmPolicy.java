/*
 * Builds the motion-detection alarm policy for one device from what the device reports about
 * itself. The constructor asks the SDK singleton for the device's fence info and inner IoT list.
 * From the list it records which output capabilities exist and picks the motion entry. It then
 * splices a JSON prop string together from the detection types found in that entry's prop. Finally
 * it builds an AlarmPolicyBean whose events all share one output list from getDefaultOutputList,
 * which checks each device capability against the builder's enable flags and takes fixed JSON
 * parameters from getDefaultOutput.
 */
package com.evlevio.smarthome.viewer.api.policy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.EventOutputParam;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.prop.AlarmMotionProp;
import com.evlevio.smarthome.viewer.bean.prop.FaceTraceBean;
import com.evlevio.smarthome.viewer.bean.prop.HumanNBean;
import com.evlevio.smarthome.viewer.bean.prop.HumanTraceBean;
import com.evlevio.smarthome.viewer.bean.prop.MotionNBean;
import com.evlevio.smarthome.viewer.bean.prop.MotionTraceBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.MotionEventIDEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.HmSdk;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Motion detection alarm policy built from the device's inner IoT capabilities.
 * */
public class MotionAlarmPolicy implements IMotionAlarmPolicy {

    // default policy
    public IMotionAlarmPolicy.Builder policyBuilder;
    /**
     * Device the capability queries in the constructor were made for; it is not read again after
     * construction.
     */
    public String deviceId;

    // event capability
    public boolean hasBuzzer;
    /**
     * Like hasBuzzer, these stay false unless the constructor's IoT scan finds an entry of the
     * matching type. getDefaultOutputList reads them to decide which local outputs to include.
     */
    public boolean hasRecord;
    public boolean hasCloudSnap;
    public boolean hasEvent;

    // fence and motion capability
    public FenceBean fenceBean;
    /**
     * Motion entry taken from the device's inner IoT list, or a placeholder with IoT id 0 when the
     * list has none, so it is non-null once the constructor has run.
     */
    public InnerIoTBean motionIoTBean;
    /**
     * Created once in the constructor and handed out unchanged by getAlarmPolicyBean, setSensitive
     * and setInterval.
     */
    public AlarmPolicyBean alarmPolicyBean;

    /**
     *
     * @param deviceId deviceID
     * @param builder configuration of moving detection strategy building object
     */
    public MotionAlarmPolicy(@NonNull String deviceId, @NonNull IMotionAlarmPolicy.Builder builder) {
        // policyBuilder must be set before getDefaultOutputList runs further down, because that
        // method reads the builder's enable flags.
        this.policyBuilder = builder;
        this.deviceId = deviceId;
        // fence capability
        this.fenceBean = HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getFenceInfo(deviceId);
        List<InnerIoTBean> iotList = HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotList(deviceId);
        // Each entry's type sets one flag or the motion entry; if several MOTION entries are
        // present, the last one wins, and unlisted types are ignored.
        for (InnerIoTBean bean : iotList) {
            AIIoTTypeEnum iotType = bean.getIoTType();
            if (iotType == AIIoTTypeEnum.MOTION) {
                motionIoTBean = bean;
            } else if (iotType == AIIoTTypeEnum.BUZZER) {
                hasBuzzer = true;
            } else if (iotType == AIIoTTypeEnum.RECORD) {
                hasRecord = true;
            } else if (iotType == AIIoTTypeEnum.CLOUD_SNAP) {
                hasCloudSnap = true;
            } else if (iotType == AIIoTTypeEnum.EVENT) {
                hasEvent = true;
            }
        }

        // The placeholder keeps the later getProp and getIoTType calls on motionIoTBean free of
        // null checks.
        if (null == motionIoTBean) {
            motionIoTBean = new InnerIoTBean();
            motionIoTBean.setIoTType(AIIoTTypeEnum.MOTION.intValue());
            motionIoTBean.setIoTId(0);
        }
        boolean hasMotion = false;
        boolean hasHuman = false;
        boolean hasFace = false;
        boolean hasBike = false;
        boolean hasFence = false;
        // These are plain substring tests on the raw prop text, so the word appearing anywhere in
        // it, as key or value, sets the flag.
        if (!TextUtils.isEmpty(motionIoTBean.getProp())) {
            hasMotion = motionIoTBean.getProp().contains("Motion");
            hasHuman = motionIoTBean.getProp().contains("Human");
            hasFace = motionIoTBean.getProp().contains("Face");
            hasBike = motionIoTBean.getProp().contains("EBike");
            hasFence = motionIoTBean.getProp().contains("Fence");
        }
        String tag = "AlarmMotionProp";
        HmLogUtils.INSTANCE.d(tag, "MotionAlarmPolicy did:" + deviceId + "motionProp:" + motionIoTBean.getProp());
        String prop = "";
        // A null result, such as from unparseable prop text, falls through to the else branch and
        // to the literal fallbacks for Human and Face below.
        AlarmMotionProp alarmMotionProp = JsonSerializer.deSerialize(motionIoTBean.getProp(), AlarmMotionProp.class);
        if (alarmMotionProp != null && alarmMotionProp.isMotionTrace()) {//Motion_related strategy
            MotionTraceBean motionTraceBean =  new MotionTraceBean();
            if (alarmMotionProp.getMotionTraceBean() != null)
                motionTraceBean.setSensitive(alarmMotionProp.getMotionTraceBean().getSensitive());
            // Only the sensitivity is carried over from the device's current motion settings;
            // every other field keeps the new bean's defaults.
            prop = "{\"Motion\":" + JsonSerializer.serialize(motionTraceBean) + "}";
        } else {
            MotionNBean motionNBean =  new MotionNBean();
            if (alarmMotionProp != null && alarmMotionProp.getMotionNBean() != null)
                motionNBean.setSensitive(alarmMotionProp.getMotionNBean().getSensitive());
            prop = "{\"Motion\":" + JsonSerializer.serialize(motionNBean) + "}";
        }
        if (hasHuman) {
            // The splice works because the string so far ends in "}}" that closes the inner and
            // outer objects. For example, {"Motion":{...}} becomes {"Motion":{...}, and appending
            // "Human":{...}} closes it again. Note that replace changes every "}}" occurrence, not
            // just the last.
            prop = prop.replace("}}", "},");
            if (alarmMotionProp != null) {
                // HumanTraceBean is used through its HumanNBean type; only the sensitivity from
                // the device's existing human-trace settings is copied.
                HumanNBean humanNBean = new HumanTraceBean();
                if (alarmMotionProp.getHumanTraceBean() != null)
                    humanNBean.setSensitive(alarmMotionProp.getHumanTraceBean().getSensitive());
                prop = prop + "\"Human\":" + JsonSerializer.serialize(humanNBean) + "}";
            } else {
                // Fixed defaults used when the device prop could not be parsed into
                // AlarmMotionProp.
                prop = prop + "\"Human\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Interval\":\"30\"}}";
            }
        }
        if (hasFace) {
            prop = prop.replace("}}", "},");
            if (alarmMotionProp != null) {
                // Unlike Human, nothing from the device's face settings is copied; a fresh
                // FaceTraceBean with its defaults is serialized.
                prop = prop + "\"Face\":" + JsonSerializer.serialize(new FaceTraceBean()) + "}";
            } else {
                prop = prop + "\"Face\":{\"Sensitive\":\"25\",\"Status\":\"0\",\"Trace\":\"0\",\"Interval\":\"30\",\"DiscernFlag\":\"1\"}}";
            }
        }
        if (hasBike) {
            prop = prop.replace("}}", "},");
            prop = prop + "\"EBike\":{\"Sensitive\":\"25\",\"Status\":\"0\"}}";
        }
        if (hasFence) {
            prop = prop.replace("}}", "},");
            prop = prop + "\"Fence\": {\"Status\": \"0\",\"OnlyFlag\": \"0\",\"FenceID\":[]}}";
        }

        // The policy starts switched off. Only the builder's id and name are copied here; the prop
        // and event list come from the device capabilities found above.
        alarmPolicyBean = new AlarmPolicyBean();
        alarmPolicyBean.setOpenFlag(false);
        alarmPolicyBean.setIoTType(motionIoTBean.getIoTType().intValue());
        alarmPolicyBean.setIoTId(motionIoTBean.getIoTId());
        alarmPolicyBean.setPolicyId(policyBuilder.getPolicyId());
        alarmPolicyBean.setPolicyName(policyBuilder.getPolicyName());
        alarmPolicyBean.setProp(prop);
        // One list instance is shared by every event added below, so changing the outputs of one
        // event changes them for all.
        List<OutputBean> defaultOutputList = getDefaultOutputList();
        List<PolicyEventBean> policyEventList = new ArrayList<>();
        // Events are added in the order Human, Face, EBike, then Motion, and that order carries
        // into the policy's event list.
        if (hasHuman) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(100001);
            policyEventBean.setOutputList(defaultOutputList);
            policyEventList.add(policyEventBean);
        }
        if (hasFace) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(100002);
            policyEventBean.setOutputList(defaultOutputList);
            policyEventList.add(policyEventBean);
        }
        if (hasBike) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setEventId(100020);
            policyEventBean.setOutputList(defaultOutputList);
            policyEventList.add(policyEventBean);
        }
        if (hasMotion) {
            PolicyEventBean policyEventBean = new PolicyEventBean();
            policyEventBean.setOutputList(defaultOutputList);
            policyEventBean.setEventId(100000);
            policyEventList.add(policyEventBean);
        }
        // fence event list
        if (hasFence) {
            if (fenceBean != null) {
                // Fence events are produced only when the prop mentions Fence, fence info was
                // returned, and both the fence mode and the direction ability are nonzero.
                if (fenceBean.getFenceMode() != 0 && fenceBean.getDirectAbility() != 0) {//no fence mode or no direction ability: no fence event
                    if (fenceBean.getFenceMode() == 1) {   //fence mode 1: events by direction ability
                        switch (fenceBean.getDirectAbility()) {
                            case 1:
                                if (hasFence) {
                                    PolicyEventBean policyEventBean = new PolicyEventBean();
                                    policyEventBean.setEventId(100010);
                                    policyEventBean.setOutputList(defaultOutputList);
                                    policyEventList.add(policyEventBean);
                                }
                                break;
                            case 2:
                                if (hasFence) {
                                    PolicyEventBean policyEventBean = new PolicyEventBean();
                                    policyEventBean.setEventId(100011);
                                    policyEventBean.setOutputList(defaultOutputList);
                                    policyEventList.add(policyEventBean);
                                }
                                break;
                            // Ability 3 adds two events, the out event (100011) first and then the
                            // in event (100010); any other ability value adds nothing.
                            case 3:
                                if (hasFence) {
                                    PolicyEventBean out = new PolicyEventBean();
                                    out.setEventId(100011);
                                    out.setOutputList(defaultOutputList);
                                    PolicyEventBean in = new PolicyEventBean();
                                    in.setEventId(100010);
                                    in.setOutputList(defaultOutputList);
                                    policyEventList.add(out);
                                    policyEventList.add(in);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {//other fence modes: a single in or out event
                        // Outside mode 1, the direction ability maps to a single enum-defined
                        // event id: 1 gives FENCE_IN, 2 gives FENCE_OUT. Any other value,
                        // including 3, sets the bean to null so that no fence event is added.
                        PolicyEventBean policyEventBean = new PolicyEventBean();
                        policyEventBean.setOutputList(defaultOutputList);
                        switch (fenceBean.getDirectAbility()) {
                            case 1:
                                policyEventBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_IN.intValue());
                                break;
                            case 2:
                                policyEventBean.setEventId(MotionEventIDEnum.MOTION_EVENT_FENCE_OUT.intValue());
                                break;
                            default:
                                policyEventBean = null;
                                break;
                        }
                        if (hasFence && policyEventBean != null) {
                            policyEventList.add(policyEventBean);
                        }
                    }
                }
            }
        }
        // The list may be empty when the prop names no detection type and the fence checks add
        // nothing.
        alarmPolicyBean.setPolicyEventList(policyEventList);
    }

    /**
     * Return moving detection strategy object
     */
    @Override
    public AlarmPolicyBean getAlarmPolicyBean() {
        return alarmPolicyBean;
    }

    /**
     * Sensitivity is not applied here; returns the current policy object.
     *
     * @param sensitive sensitivity
     * @return {@link AlarmPolicyBean}
     */
    @Override
    public AlarmPolicyBean setSensitive(int sensitive) {
        return alarmPolicyBean;
    }

    /**
     * Interval is not applied here; returns the current policy object.
     *
     * @param interval interval
     * @return {@link AlarmPolicyBean}
     */
    @Override
    public AlarmPolicyBean setInterval(int interval) {
        return alarmPolicyBean;
    }

    /**
     * Get default linkage action of corresponding subset stypes according to buiding object
     * @param type type
     * @return output object
     */
    @Override
    public OutputBean getDefaultOutput(AIIoTTypeEnum type) {
        // Each call builds a new OutputBean with IoT id 0. Types without a case get an empty
        // OutputBean, and a null type throws NullPointerException from the enum switch.
        switch (type) {
            case BUZZER:
                return new OutputBean(
                        AIIoTTypeEnum.BUZZER.intValue(),
                        0,
                        "{\"CtrlType\":\"0\",\"AlarmType\":\"1000\",\"SoundType\":\"2\",\"SoundName\":\"\",\"LoopCnt\":\"1\"}");
            case RECORD:
                return new OutputBean(
                        AIIoTTypeEnum.RECORD.intValue(),
                        0,
                        "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
            case SNAP_SHORT:
                return new OutputBean(
                        AIIoTTypeEnum.SNAP_SHORT.intValue(),
                        0,
                        "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"0\"}");
            case EVENT:
                // The event parameters are fixed values and are not taken from the builder's time
                // window or week flag.
                EventOutputParam param = new EventOutputParam();
                param.setPushFlag(7);
                param.setSMSFlag(true);
                param.setEmailFlag("1");
                param.setInterval(0);
                param.setStartTime(0);
                param.setEndTime(86400);
                param.setSpanFlag(true);
                param.setWeek(127);
                return new OutputBean(
                        AIIoTTypeEnum.EVENT.intValue(),
                        0,
                        JsonSerializer.serialize(param));
            case CLOUD_SNAP:
                return new OutputBean(
                        AIIoTTypeEnum.CLOUD_SNAP.intValue(),
                        0, "{\"PicType\":\"2\",\"Interval\":\"\",\"GifFlag\":\"1\"}"
                );
            case CLOUD_RECORD:
                return new OutputBean(
                        AIIoTTypeEnum.CLOUD_RECORD.intValue(),
                        0, "{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"30\"}");
            case ALARM_LAMP:
                return new OutputBean(
                        AIIoTTypeEnum.ALARM_LAMP.intValue(),
                        0,
                        "{\"CtrlType\":\"1\",\"Duration\":\"15\"}");
            default:
                return new OutputBean();
        }
    }

    /**
     * Get default linkage action list according to buiding object
     * @return output list
     */
    @Override
    public List<OutputBean> getDefaultOutputList() {
        // Local outputs are included only when the device has the capability and the builder
        // enables it. Snapshot is gated by isEnableSnap, and the white-lamp flag is not consulted.
        // For example, a device with buzzer and event under default builder settings gets BUZZER,
        // EVENT, CLOUD_SNAP and CLOUD_RECORD.
        List<OutputBean> outputList = new ArrayList<>();
        if (hasBuzzer && policyBuilder.isEnableBuzzer()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.BUZZER));
        }
        if (hasRecord && policyBuilder.isEnableRecord()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.RECORD));
        }
        if (hasCloudSnap && policyBuilder.isEnableSnap()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT));
        }
        if (hasEvent && policyBuilder.isEnableEvent()) {
            outputList.add(getDefaultOutput(AIIoTTypeEnum.EVENT));
        }
        // These two cloud outputs are appended unconditionally, so the list always holds at least
        // two entries and at most six.
        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP));
        outputList.add(getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD));
        return outputList;
    }
}
