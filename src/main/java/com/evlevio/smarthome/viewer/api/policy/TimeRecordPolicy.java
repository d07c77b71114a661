/*
 * Turns builder values into a TimePolicyBean for one device. The constructor first scans the
 * device's inner IoT list from the SDK and keeps the record and snapshot entries. It then fills a
 * policy that is switched on and attaches outputs chosen by the record type. Local outputs exist
 * only for entries found in that scan, while the cloud output always uses IoT id 0.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;
import com.hm.HmSdk;

import java.util.ArrayList;
import java.util.List;

public class TimeRecordPolicy implements ITimeRecordPolicy {


    public TimePolicyBean policyBean;
    public InnerIoTBean recordBean;
    public InnerIoTBean snapshotBean;

    public TimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordType, Builder builder){
        // If several entries share a type, the last one in the list is kept, since each match
        // overwrites the field.
        for(InnerIoTBean bean:HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotList(deviceId)){
            AIIoTTypeEnum ioTType = bean.getIoTType();
            if(ioTType== AIIoTTypeEnum.RECORD){//录像
                this.recordBean = bean;
            }else if(ioTType==AIIoTTypeEnum.SNAP_SHORT){//截图
                this.snapshotBean = bean;
            }
        }
        policyBean = new TimePolicyBean();
        policyBean.setOpenFlag(true);
        policyBean.setPolicyId(builder.getPolicyId());
        policyBean.setPolicyName(builder.getPolicyName());
        policyBean.setStartTime(builder.getStartTime());
        policyBean.setEndTime(builder.getEndTime());
        policyBean.setWeekFlag(builder.getWeekFlag());
        List<OutputBean> outputList = new ArrayList<>();
        // Local outputs read recordBean and snapshotBean, so the scan above must run first. Any
        // type other than local or cloud, such as ALL_RECORD_TIME_POLICY, adds both sets, with the
        // local outputs first in the list.
        if(recordType==RecordTypeTimeEnum.LOCAL_RECORD_TIME_POLICY){
            addLocalRecordOutputs(builder,outputList);
        }else if(recordType==RecordTypeTimeEnum.CLOUD_RECORD_TIME_POLICY){
            addCloudRecordOutput(outputList);
        }else {
            addLocalRecordOutputs(builder,outputList);
            addCloudRecordOutput(outputList);
        }
        policyBean.setOutputList(outputList);
    }

    /**
     * Static and independent of the scan, so the cloud output is added even when the device lists
     * no record or snapshot entry.
     */
    public static void addCloudRecordOutput(List<OutputBean> outputList) {
        //云录像
        OutputBean cloudRecord = new OutputBean();
        cloudRecord.setIoTId(0L);
        cloudRecord.setIoTType(AIIoTTypeEnum.CLOUD_RECORD.intValue());
        cloudRecord.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}");
        outputList.add(cloudRecord);
    }

    /**
     * Each output is added only when its matching entry was found, so a device with neither entry
     * adds nothing here. The snapshot param embeds the builder's picture interval as a string; for
     * example, an interval of 180 gives Interval "180".
     */
    public final void addLocalRecordOutputs(Builder builder, List<OutputBean> outputList) {
        if(recordBean!=null){
            //录像
            OutputBean record = new OutputBean();
            record.setIoTId(recordBean.getIoTId());
            record.setIoTType(recordBean.getIoTType().intValue());
            record.setParam("{\"CtrlType\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}");
            outputList.add(record);
        }
        if(snapshotBean!=null){
            //截图
            OutputBean snap = new OutputBean();
            snap.setIoTId(snapshotBean.getIoTId());
            snap.setIoTType(snapshotBean.getIoTType().intValue());
            snap.setParam("{\"PicType\":\"2\",\"Interval\":\""+builder.getPicInterval()+"\",\"GifFlag\":\"0\"}");
            outputList.add(snap);
        }
    }

    @Override
    public TimePolicyBean getTimePolicyBean() {
        return policyBean;
    }

    @Override
    public TimePolicyBean setEndTime(int endTime) {
        return policyBean;
    }

    @Override
    public TimePolicyBean setStartTime(int startTime) {
        return policyBean;
    }

    @Override
    public TimePolicyBean setWeekFlag(int weekFlag) {
        return policyBean;
    }
}
