package com.evlevio.smarthome.viewer.api.policy;

import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;

/**
 * timed recording strategy
 */
public interface ITimeRecordPolicy {
    /**
     * Return timed recording strategy object
     * @return timed recording strategy object
     */
    TimePolicyBean getTimePolicyBean();
    /**
     * Set start time, in seconds, concepts such as "how many seconds per day"
     * @param startTime start time
     * @return timed recording strategy object
     */
    TimePolicyBean setStartTime(int startTime);
    /**
     * Set end time, in seconds, such as "how many seconds per day"
     * @param endTime end time
     * @return timed recording strategy object
     */
    TimePolicyBean setEndTime(int endTime);
    /**
     * Set day and week validation
     * @param weekFlag bin: 0111 1111
     * @return timed recording strategy object
     */
    TimePolicyBean setWeekFlag(int weekFlag);
    /**
     * Timed image sampling policy construction object
     */
    public static class Builder{
        public int  policyId;
        public String policyName;
        public int startTime;
        public int endTime;
        public int weekFlag;
        public int picInterval;

        /**
         * Defaults cover the whole day, 0 to 86399 seconds (23:59:59 is the last included second),
         * on every day of the week. weekFlag 0x7F sets all seven week bits.
         */
        public Builder(){
            policyId = 1;
            // Built once from the default ID, so the name stays "Time_1" even if policyId() later
            // changes the ID.
            policyName = "Time_" + policyId ;
            startTime = 0;//time_window.start
            endTime = 86399;//time_window.end
            weekFlag = 0x7F;

            // Timed snapshot interval
            picInterval = 30;
        }
        /**
         * policy ID
         * @param policyId pilicy ID
         * */
        public Builder policyId(int policyId){
            // Only the ID changes here. policyName is not rebuilt.
            this.policyId = policyId;
            return this;
        }
        /**
         * Policy takes effect week
         * @param weekFlag bin 0111111
         * */
        public Builder weekFlag(int weekFlag){
            this.weekFlag = weekFlag;
            return this;
        }
        /**
         * Policy effective start time, unit seconds
         * @param startTime start time
         * */
        public Builder startTime(int startTime){
            this.startTime = startTime;
            return this;
        }
        /**
         * Policy validates the end time, unit seconds
         * @param endTime End time
         * */
        public Builder endTime(int endTime){
            this.endTime = endTime;
            return this;
        }
        /**
         * Timing interval
         * @param picInterval Time-lapse interval
         * */
        public Builder picInterval(int picInterval){
            // Stored as given, with no range check.
            this.picInterval = picInterval;
            return this;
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

        public int getPicInterval() {
            return picInterval;
        }
    }
}
