/*
 * Builds motion-alarm and time-record policy objects for a device. The short overloads pass a
 * fresh default builder to the full ones, and the time-record overload also passes the all-records
 * type. One shared instance is reached through the nested holder class, whose static field is
 * created when that class is first loaded.
 */
package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.constant.RecordTypeTimeEnum;

public class PolicyFactory implements IPolicyFactory{

    public static synchronized PolicyFactory getInstance(){
        return SingleFactory.getInstance();
    }

    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId){
        return createMotionAlarmPolicy(deviceId,new IMotionAlarmPolicy.Builder());
    }

    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId){
        // Defaulting to ALL_RECORD_TIME_POLICY sends TimeRecordPolicy into its final else branch,
        // so both local and cloud outputs are added.
        return createTimeRecordPolicy(deviceId, RecordTypeTimeEnum.ALL_RECORD_TIME_POLICY,new ITimeRecordPolicy.Builder());
    }

    @Override
    public IMotionAlarmPolicy createMotionAlarmPolicy(String deviceId, IMotionAlarmPolicy.Builder builder){
        return new MotionAlarmPolicy(deviceId,builder);
    }

    @Override
    public ITimeRecordPolicy createTimeRecordPolicy(String deviceId, RecordTypeTimeEnum recordType, ITimeRecordPolicy.Builder builder){
        return new TimeRecordPolicy(deviceId,recordType,builder);
    }

    public static class SingleFactory{
        public static final PolicyFactory instance = new PolicyFactory();
        public static PolicyFactory getInstance(){
            return instance;
        }
    }
}
