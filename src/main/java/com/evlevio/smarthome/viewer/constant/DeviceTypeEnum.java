/*
 * Names product categories by integer code (1 to 7, then 9 and 3103) and converts a code back with
 * the static valueOfInt.
 */
package com.evlevio.smarthome.viewer.constant;

public enum DeviceTypeEnum {
    CAMERA(1),   //IPC 摄像机设备
    DOORBELL_SPLIT(2),   //一拖四门铃 (目前作为pro lite 特殊门铃设备)
    DOORBELL_SINGLE(3),//单户可视门铃设备
    NVR(4),// nvr 设备
    EDR(5),// edr 设备
    SOLAR_PANEL(6),// 太阳能
    GATEWAY(7),// 网关
    PICTURE_DOORBELL(9),// 图片门铃
    AI_BOX(3103),// AIBOX

    ;

    private int value;

    private DeviceTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }


    /**
     * Returns CAMERA for every code without a case, such as 0, 8 or 3102, so a CAMERA result does
     * not prove the code was 1. A new constant needs its own case here to be reachable.
     */
    public static DeviceTypeEnum valueOfInt(int value) {
        DeviceTypeEnum deviceType;
        switch(value) {
            case 1:
                deviceType = CAMERA;
                break;
            case 2:
                deviceType = DOORBELL_SPLIT;
                break;
            case 3:
                deviceType = DOORBELL_SINGLE;
                break;
            case 4:
                deviceType = NVR;
                break;
            case 5:
                deviceType = EDR;
                break;
            case 6:
                deviceType = SOLAR_PANEL;
                break;
            case 7:
                deviceType = GATEWAY;
                break;

            // Code 8 has no constant and no case, so it falls to the default and gives CAMERA.
            case 9:
                deviceType = PICTURE_DOORBELL;
                break;
            case 3103:
                deviceType = AI_BOX;
                break;
            default:
                deviceType = CAMERA;
        }

        return deviceType;
    }

}
