/*
 * Names the network types for configuring a device, coded 0, 1 and 2 and read through intValue();
 * no method here converts a code back to a constant.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ConfigDeviceNetTypeEnum {
    DEFAULT_NETWORK_TYPE(0),  //新旧默认网络类型
    FOUR_G_NETWORK_TYPE(1),  //4G网络
    DUAL_FREQUENCY_WIFI_NETWORK_TYPE(2),  //双频WIFI
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private int value;

    private ConfigDeviceNetTypeEnum(int value) {
        this.value = value;
    }

    public int intValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<ConfigDeviceNetTypeEnum> getEntries() {
        return $ENTRIES;
    }

}
