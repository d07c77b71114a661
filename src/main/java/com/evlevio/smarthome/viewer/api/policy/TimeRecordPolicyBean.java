/*
 * Holds a time-record policy that is preset to cover the whole day, every day, but starts switched
 * off. It carries default local record, snapshot and cloud record outputs whose JSON params
 * include the durations. The duration setters keep each int field and its matching output's param
 * in step by finding or creating that output and reserializing its param.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.bean.output.RecordOutputParam;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

public class TimeRecordPolicyBean extends TimePolicyBean implements Cloneable {

    /**
     * Field initialisers run before the constructor body, so buildDefaultOutputs already sees 6000
     * and 600 when the constructor calls it.
     */
    public int recordDuration = 6000;
    public int cloudRecordDuration = 600;

    public TimeRecordPolicyBean(){
        policyId = DefaultPolicyIDEnum.CARD_RECORD_1.intValue();
        policyName = "TimeRecordPolicy";
        openFlag = false;
        // The low seven bits are set, one for each day of the week.
        weekFlag = 0b01111111;//每天
        startTime = 0;
        // 24 * 3600 - 1 = 86399, the last second of the day, so the window runs from 0 to the end
        // of the day in seconds.
        endTime = 24 * 3600 - 1;
        outputList = buildDefaultOutputs();
    }

    public final List<OutputBean> buildDefaultOutputs() {
        List<OutputBean> outputList = new ArrayList<>();
        //录像
        OutputBean record = new OutputBean();
        record.setIoTId(0L);
        record.setIoTType(AIIoTTypeEnum.RECORD.intValue());
        record.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + recordDuration + "\"}");
        outputList.add(record);
        //截图
        OutputBean snap = new OutputBean();
        snap.setIoTId(0L);
        snap.setIoTType(AIIoTTypeEnum.SNAP_SHORT.intValue());
        snap.setParam("{\"PicType\":\"2\",\"Interval\":\"180\",\"GifFlag\":\"0\"}");
        outputList.add(snap);
        //云录像
        OutputBean cloudRecord = new OutputBean();
        cloudRecord.setIoTId(0L);
        cloudRecord.setIoTType(AIIoTTypeEnum.CLOUD_RECORD.intValue());
        cloudRecord.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"" + cloudRecordDuration + "\"}");
        outputList.add(cloudRecord);
        return outputList;
    }

    /**
     * Returns the first output whose type matches. If none matches, it appends a new output with
     * IoT id 0 and no param. A null list is first replaced by the defaults, so all three default
     * types are then found.
     */
    public final OutputBean getOrCreateOutput(AIIoTTypeEnum iotTypeEnum) {
        if (outputList == null) {
            outputList = buildDefaultOutputs();
        }
        OutputBean targetOutput = null;
        for (OutputBean output : outputList) {
            if (iotTypeEnum.intValue() == output.getIoTType()) {
                targetOutput = output;
                break;
            }
        }
        if (targetOutput == null) {
            targetOutput = new OutputBean();
            targetOutput.setIoTType(iotTypeEnum.intValue());
            targetOutput.setIoTId(0L);
            outputList.add(targetOutput);
        }
        return targetOutput;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getCloudRecordDuration() {
        return cloudRecordDuration;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setCloudRecordDuration(int cloudRecordDuration) {
        this.cloudRecordDuration = cloudRecordDuration;
        OutputBean outputBean = getOrCreateOutput(AIIoTTypeEnum.CLOUD_RECORD);
        // An output just created by getOrCreateOutput has no param, so a null result is replaced
        // by a fresh RecordOutputParam before the duration is set.
        RecordOutputParam recordParam = outputBean.getParamObj(RecordOutputParam.class);
        if (recordParam == null) {
            recordParam = new RecordOutputParam();
        }
        recordParam.setDuration(cloudRecordDuration);
        outputBean.setParam(JsonSerializer.serialize(recordParam));
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
        OutputBean outputBean = getOrCreateOutput(AIIoTTypeEnum.RECORD);
        // Same steps as setCloudRecordDuration, applied to the local RECORD output.
        RecordOutputParam recordParam = outputBean.getParamObj(RecordOutputParam.class);
        if (recordParam == null) {
            recordParam = new RecordOutputParam();
        }
        recordParam.setDuration(recordDuration);
        outputBean.setParam(JsonSerializer.serialize(recordParam));
    }
}
