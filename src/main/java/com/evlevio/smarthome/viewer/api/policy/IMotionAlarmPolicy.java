package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.Sensitivity;

import java.util.List;

/**
 *  moving detection strategy, support default linkage action
 */
public interface IMotionAlarmPolicy {
    /**
     * Set sensitivity
     * @param sensitivity sensitivity
     * @return {@link AlarmPolicyBean}
     */
    AlarmPolicyBean setSensitive(int sensitivity);

    /**
     * Set alarm interval, the unit is seconds.
     * @param interval  interval
     * @return {@link AlarmPolicyBean}
     */
    AlarmPolicyBean setInterval(int interval);


    /**
     * Return moving detection policy object
     * @return {@link AlarmPolicyBean}
     */
    AlarmPolicyBean getAlarmPolicyBean();

    /**
     * Get default linkage action of corresponding subset stypes according to buiding object
     * @param type AI type
     * @return output object
     */
    OutputBean getDefaultOutput(AIIoTTypeEnum type);

    /**
     * Get default linkage action list according to buiding object
     * @return output list
     */
    List<OutputBean> getDefaultOutputList();

    /** Policy building object
     *
     */
    public static class Builder{
        public int  policyId;
        public String policyName;
        // policy effective time defaults to all-day 0-24h
        public int startTime;
        //0~86399
        public int endTime;
        public int weekFlag;
        public int sensitive;
        public int interval;
        // default alarm module
        public boolean buzzerEnabled;
        public boolean recordEnabled;
        public boolean eventEnabled;
        public boolean snapEnabled;
        public boolean whiteLampAlarmEnabled;

        /**
         * Defaults give an all-day, every-day policy with every linkage output switched on, so
         * callers only switch things off. The window runs from 0 to 86399 seconds, that is
         * 00:00:00 through 23:59:59 (24 × 3600 − 1), so the end is the last included second.
         */
        public Builder(){
            policyId = DefaultPolicyIDEnum.MOTION_ALARM.intValue();
            // The name is built once from the default ID. A later policyId() call leaves it as
            // "Alarm_" plus the default ID.
            policyName = "Alarm_" + policyId ;
            startTime = 0;//time_window.start
            endTime = 86399;//time_window.end
            // 0x7F is binary 0111 1111, which sets all seven week bits.
            weekFlag = 0x7F;
            sensitive = Sensitivity.LOW.intValue();
            // Alarm interval in seconds, the same unit as interval().
            interval = 30;
            buzzerEnabled = true;
            recordEnabled = true;
            eventEnabled =true;
            snapEnabled = true;
            whiteLampAlarmEnabled = true;
        }
        /**
         * show buzzer or not
         * @param enable enable or not
         * */
        public Builder enableBuzzer(boolean enable){
            this.buzzerEnabled = enable;
            return this;
        }
        /**
         * show cloud video recording or not
         * @param enable enable or not
         * */
        public Builder enableRecord(boolean enable){
            this.recordEnabled = enable;
            return this;
        }
        /**
         * show message notificaton or not
         * @param enable enable or not
         * */
        public Builder enableEvent(boolean enable){
            this.eventEnabled = enable;
            return this;
        }
        /**
         * show cloud image alarm or not
         * @param enable enable or not
         * */
        public Builder enableSnap(boolean enable){
            this.snapEnabled = enable;
            return this;
        }
        /**
         * show the alarm of whiteLamp  or not
         * @param enable enable or not
         * */
        public Builder enableWhiteLampAlarm(boolean enable){
            this.whiteLampAlarmEnabled = enable;
            return this;
        }
        /**
         * policy ID
         * @param policyId unique ID
         * */
        public Builder policyId(int policyId){
            // Only the ID changes here. policyName keeps the value built in the constructor.
            this.policyId = policyId;
            return this;
        }
        /**
         * policy effective week
         * @param weekFlag weekFlag bin 0~0111 1111
         * */
        public Builder weekFlag(int weekFlag){
            // Stored as given. Bits above the seventh are not masked off.
            this.weekFlag = weekFlag;
            return this;
        }
        /**
         * policy effective start time, unit seconds.
         * @param startTime start time
         * */
        public Builder startTime(int startTime){
            // No range check is made; the value is stored as given, as in endTime().
            this.startTime = startTime;
            return this;
        }
        /**
         * policy effective end time, unit seconds
         * @param endTime end time
         * */
        public Builder endTime(int endTime){
            this.endTime = endTime;
            return this;
        }
        /**
         * policy sensitive
         * @param sensitive sensitivity
         * */
        public Builder sensitive(int sensitive){
            this.sensitive = sensitive;
            return this;
        }
        /**
         * alarm interval, unit seconds
         * @param interval arlarm interval
         * */
        public Builder interval(int interval){
            this.interval = interval;
            return this;
        }

        public boolean isEnableBuzzer() {
            return buzzerEnabled;
        }
        public boolean isEnableRecord() {
            return recordEnabled;
        }
        public boolean isEnableEvent() {
            return eventEnabled;
        }
        public boolean isEnableSnap() {
            return snapEnabled;
        }
        public boolean isEnableWhiteLampAlarm() {
            return whiteLampAlarmEnabled;
        }

        public int getPolicyId() {
            return policyId;
        }

        public String getPolicyName() {
            return policyName;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getWeekFlag() {
            return weekFlag;
        }

        public int getSensitive() {
            return sensitive;
        }

        public int getInterval() {
            return interval;
        }
    }
}
