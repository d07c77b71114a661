/*
 * Describes one scanned Bluetooth device. Name, MAC, service UUID, app id and status are given at
 * construction, while the BluetoothDevice handle, bind code, device id, owner and nickname are
 * filled in later through setters as adding proceeds. Equality and hash use only the MAC, so two
 * scans of one device count as one entry whatever their other fields hold.
 */
package com.evlevio.smarthome.viewer.bean;

import android.bluetooth.BluetoothDevice;

import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;

import java.util.Objects;

/**
 * 扫描到的蓝牙设备及其添加进度，以 MAC 地址区分设备
 */
public class BLEModel {
    /**
     * 蓝牙名称
     */
    private String bluetoothDeviceName;
    /**
     * MAC 地址
     */
    private String macAddress;
    /**
     * 服务 UUID
     */
    private String uuid;
    /**
     * Set only by the constructor; the class has no getter or setter for it.
     */
    private String appId;
    /**
     * 添加状态
     */
    private BleDeviceStatus status;
    private BluetoothDevice blueDevice;
    /**
     * False until setLongTong is called.
     */
    private boolean isLongTong;
    /**
     * 绑定码
     */
    private String bindCode;
    private String deviceId;
    private String ownerId;
    private String nickName;

    public BLEModel(String bluetoothDeviceName, String macAddress, String uuid, String appId, BleDeviceStatus status) {
        this.bluetoothDeviceName = bluetoothDeviceName;
        // With no setter for macAddress, the equality and hash key cannot change while the object
        // sits in a list or set.
        this.macAddress = macAddress;
        this.uuid = uuid;
        this.appId = appId;
        this.status = status;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public void setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public BleDeviceStatus getStatus() {
        return status;
    }

    public void setStatus(BleDeviceStatus status) {
        this.status = status;
    }

    public BluetoothDevice getBlueDevice() {
        return blueDevice;
    }

    public void setBlueDevice(BluetoothDevice blueDevice) {
        this.blueDevice = blueDevice;
    }

    public boolean isLongTong() {
        return isLongTong;
    }

    public void setLongTong(boolean longTong) {
        isLongTong = longTong;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 同一 MAC 地址即同一设备（BleManager 用 indexOf 去重）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null and other types return false, while subclasses of BLEModel are still compared by
        // MAC.
        if (!(o instanceof BLEModel)) return false;
        // Objects.equals makes two models that both have a null MAC equal.
        return Objects.equals(macAddress, ((BLEModel) o).macAddress);
    }

    @Override
    public int hashCode() {
        // A null MAC hashes to 0, which agrees with equals treating null MACs as equal.
        return Objects.hashCode(macAddress);
    }
}
