/*
 * Lists the steps of adding a device over Bluetooth as codes 0 to 8 in the order they occur, with
 * negative codes -1 to -3 for cases outside that sequence.
 */
package com.evlevio.smarthome.viewer.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BleDeviceStatus {
    NO_ADD(0),  //等待添加
    READY_ADD(1),  //准备添加
    CREATE_BIND_CODE(2),  //生成密钥，发送给门锁
    READY_CONNECT_BLE(3),  //准备连接蓝牙
    CONNECTED_BLE(4),  //连接蓝牙成功
    WRITE_DATA_SUCCESS(5),  //发送配网信息成功
    BIND_DEVICE_SUCCESS(6),  //发送绑定信息成功
    SUCCESS(7), //完成添加
    DISCONNECT(8),  //断连
    ADD_FAIL(-1),  //添加失败
    ADD_BY_SELF(-2),
    ADD_BY_OTHER(-3),  //被其他设备绑定

    ;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Final and read through getStatus(); no method here maps a code back to a constant, so
     * callers compare codes themselves.
     */
    private final int status;


    private BleDeviceStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    @NotNull
    public static EnumEntries<BleDeviceStatus> getEntries() {
        return $ENTRIES;
    }
}
