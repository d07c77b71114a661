/*
 * Carries one alarm policy. GetDetectAlarmPolicyBean scans a device's list of these and keeps the
 * entry whose policyId matches the motion alarm id. IoT type, IoT id and name can be set but have
 * no getter here. Only the id, switch, prop and event list can be read back.
 */
package com.evlevio.smarthome.viewer.bean.config;

import java.util.List;

/**
 * Alarm policy of an inner IoT: the policy switch, its prop JSON and the events it reacts to.
 */
public class AlarmPolicyBean {

    //IoT 类型
    private int IoTType;

    //IoT ID
    private long IoTId;

    //策略开关
    private boolean openFlag;

    /**
     * The key GetDetectAlarmPolicyBean compares with DefaultPolicyIDEnum.MOTION_ALARM.
     */
    private int policyId;

    private String policyName;

    //属性
    private String prop;

    private List<PolicyEventBean> policyEventList;

    public AlarmPolicyBean() {
    }

    /**
     * Null on a newly built bean until setPolicyEventList is called.
     */
    public List<PolicyEventBean> getPolicyEventList() {
        return policyEventList;
    }

    public String getProp() {
        return prop;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setIoTId(long IoTId) {
        this.IoTId = IoTId;
    }

    public void setIoTType(int IoTType) {
        this.IoTType = IoTType;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setPolicyEventList(List<PolicyEventBean> policyEventList) {
        this.policyEventList = policyEventList;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }
}
