/*
 * Maps the integer type codes for device features and sensors to named constants and back. Each
 * constant keeps its code in value, which intValue() returns. The static valueOfInt switch does
 * the reverse lookup and falls back to UNKNOWN for any code without a case. Codes are not
 * contiguous: they run from -1 through 0x29 (41), then resume at 1000, with gaps in both ranges.
 */
package com.evlevio.smarthome.viewer.constant;

public enum AIIoTTypeEnum {
    /**
     * -1 has no case in valueOfInt, but it still maps back to UNKNOWN through the default branch,
     * so the round trip holds for this constant too.
     */
    UNKNOWN(-1), //未知
    REMOTE_CTRLER(0), //遥控器
    DOOR_SWITCH(1), //门磁
    SMOKE_TRANSDUCER(2), //烟感
    GAS_SENSOR(3), //可燃气探测器
    LIGHT_SWITCH(4), //灯光开关
    CURTAIN(5), //窗帘
    JACK(6), //插座
    PIR(7), //PIR探测器
    WATER(8), //水浸探测器
    ERG(9), //紧急按钮
    ALARM_BEER(10), //声光报警器
    JCAK_HVAC(11), //HVAC空调
    MULTI_SWITCH(12), //多路开关
    SHUTTER_MOTOR(13), //卷闸门
    GLASS_BROKEN_SENSOR(20), //玻璃破碎探测器
    /**
     * Written in hex: 0x17, 0x18 and 0x19 are 23, 24 and 25, so they follow GLASS_BROKEN_SENSOR's
     * 20, with 21 and 22 unused.
     */
    INFRARED_SENSOR(0x17), //红外探测器
    BATTERY_VALVE(0x18), //燃气阀
    AIRFLOW_SENSOR(0x19), //气流探测器
    MULTI_CTR(32), //门锁多路控制器
    INTEL_LOCK(33), //智能锁
    DOORBELL(34), //门铃
    /**
     * 0x28 and 0x29 are 40 and 41.
     */
    CO_SENSOR(0x28), //一氧化碳探测器
    TEMP_HUMI(0x29), //温湿度探测器
    MOTION(1000), //移动侦测
    INNER_DOORBELL(1001), //有人门铃
    RECORD(1002), //录像
    INNER_PIR(1003), //人体侦测
    VOICE_ALARM_DETECT(1004), //声音检测
    SNAP_SHORT(1005), //快照抓拍
    PTZ(1006), //转动角度
    INNER_LAMP(1007), //灯光
    INNER_STATE_LAMP(1008), //灯光状态灯
    BUZZER(1009), //蜂鸣器
    CLOUD_RECORD(1010), //云录像
    CLOUD_SNAP(1011), //云快照
    CAMERA(1012), //设置
    EVENT(1013), //历史记录
    DNSET(1014), //免打扰
    FORCE_REMOVE(1015), //强制删除，
    STAY(1016), //安防
    PETS(1029), //宠物
    ALARM_LAMP(1030), //报警灯
    PTZ_CRUISE_GARRISON(1032),//巡航 布防
    SIGNLANGUAGE(1034), //动作识别
    TEMPERATURE(1035), //TEMPERATURE
    HUMIDITY(1036), //HUMIDITY
    TOUCHCALL(1037), //触摸呼叫
    /**
     * Declared after 1037 although its code is 1033, so ordinal() and values() order do not follow
     * code order; lookups must go by the code, as valueOfInt does.
     */
    PTZ_CRUISE_CAPTURE(1033),//巡航 抓拍
    INFRARED_MODE(1038), //红外模式
    DEVICE_ALGORITHM_LIST(1057), //设备算法列表
    /**webrtc**/
    AIIOT_TYPE_WEBRTC(1063),
    /**
     * 历史视频
     */
    AIIOT_TYPE_RVSVIDEO(1064), //history video
    AIIOT_TYPE_VEHICLE_DETECTOR(1083),  //车辆检测

    /**
     * 积水设备状态报警
     */
    AIIOT_TYPE_DEVICE_STATUS_ALARM(1093),  //积水设备状态报警

    ANTI_BULLYING(1099), //反霸凌

    AIIOT_TYPE_ALBUM(1100),  //AI 相册
    ;

    /**
     * Assigned only by the constructor; it is not final, but no member here writes it afterwards.
     */
    private int value;

    AIIoTTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Reverse of intValue(): returns the constant whose code equals value, e.g. 1033 gives
     * PTZ_CRUISE_CAPTURE and 1040 gives UNKNOWN. The switch is written out by hand rather than
     * built from values(), so a constant added to the enum without a matching case here is never
     * returned.
     */
    public static AIIoTTypeEnum valueOfInt(int value) {
        switch (value) {
            case 0:
                return REMOTE_CTRLER;
            case 1:
                return DOOR_SWITCH;
            case 2:
                return SMOKE_TRANSDUCER;
            case 3:
                return GAS_SENSOR;
            case 4:
                return LIGHT_SWITCH;
            case 5:
                return CURTAIN;
            case 6:
                return JACK;
            case 7:
                return PIR;
            case 8:
                return WATER;
            case 9:
                return ERG;
            case 10:
                return ALARM_BEER;
            case 11:
                return JCAK_HVAC;
            case 12:
                return MULTI_SWITCH;
            case 13:
                return SHUTTER_MOTOR;
            case 20:
                return GLASS_BROKEN_SENSOR;
            // The hex labels match the hex constructor arguments, so 23 passed in decimal also
            // selects INFRARED_SENSOR.
            case 0x17:
                return INFRARED_SENSOR;
            case 0x18:
                return BATTERY_VALVE;
            case 0x19:
                return AIRFLOW_SENSOR;
            case 32:
                return MULTI_CTR;
            case 33:
                return INTEL_LOCK;
            case 34:
                return DOORBELL;
            case 0x28:
                return CO_SENSOR;
            case 0x29:
                return TEMP_HUMI;
            case 1000:
                return MOTION;
            case 1001:
                return INNER_DOORBELL;
            case 1002:
                return RECORD;
            case 1003:
                return INNER_PIR;
            case 1004:
                return VOICE_ALARM_DETECT;
            case 1005:
                return SNAP_SHORT;
            case 1006:
                return PTZ;
            case 1007:
                return INNER_LAMP;
            case 1008:
                return INNER_STATE_LAMP;
            case 1009:
                return BUZZER;
            case 1010:
                return CLOUD_RECORD;
            case 1011:
                return CLOUD_SNAP;
            case 1012:
                return CAMERA;
            case 1013:
                return EVENT;
            case 1014:
                return DNSET;
            case 1015:
                return FORCE_REMOVE;
            case 1016:
                return STAY;
            case 1029:
                return PETS;
            case 1030:
                return ALARM_LAMP;
            case 1032:
                return PTZ_CRUISE_GARRISON;
            case 1033:
                return PTZ_CRUISE_CAPTURE;
            case 1034:
                return SIGNLANGUAGE;
            case 1035:
                return TEMPERATURE;
            case 1036:
                return HUMIDITY;
            case 1037:
                return TOUCHCALL;
            case 1038:
                return INFRARED_MODE;
            case 1057:
                return DEVICE_ALGORITHM_LIST;
            case 1063:
                return AIIOT_TYPE_WEBRTC;
            case 1064:
                return AIIOT_TYPE_RVSVIDEO;
            case 1083:
                return AIIOT_TYPE_VEHICLE_DETECTOR;
            case 1093:
                return AIIOT_TYPE_DEVICE_STATUS_ALARM;
            case 1099:
                return ANTI_BULLYING;

            case 1100:
                return AIIOT_TYPE_ALBUM;
            // Covers -1, every gap in the code ranges and all other negative or oversized input,
            // so callers never receive null.
            default:
                return UNKNOWN;

        }
    }
}
