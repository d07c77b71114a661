/*
 * Implements IHMBluetoothAddDev by forwarding each call to the BleManager from
 * BleManager.getInstance(), adding no logic itself. Constructing an instance initializes the
 * Bluetooth adapter, so later scanning, adding, connecting and WiFi setup all run through that one
 * held manager.
 */
package com.hm.saas.activator.bluetooth

import app.ble.BleManager
import com.evlevio.smarthome.viewer.bean.BLEModel
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback
import com.hm.saas.callback.ICountdownListener

class HMBluetoothAddDevImpl: IHMBluetoothAddDev {

    /**
     * Fetched once per instance, and every override delegates to it.
     */
    private var mbleManager: BleManager = BleManager.getInstance()
    private val TAG = "BluetoothNewAddDevImpl"

    init {
        // Runs during construction, before any override can reach the manager.
        mbleManager.initBluetoothAdapter()
    }

    override fun addBluetoothDevice(
        model: String?,
        deviceId: String?,
        token: String?,
        timeout: Int,
        callback: IAddDeviceCallback
    ) {
        mbleManager.startAddDevice(model, deviceId, token, timeout, callback)
    }

    override fun cancelBleDeviceByModel(model: String?) {
        mbleManager.cancelDevice(model)
    }

    override fun connectBleDeviceByModel(
        model: String?,
        timeout: Int,
        listener: ICountdownListener?
    ) {
        mbleManager.connectBleByModel(model,timeout,listener)
    }


    override fun destroy() {
        mbleManager.destroy()
    }

    override fun getCurrAddingBLE(): BLEModel? {
        return mbleManager.getCurrentDevice()
    }

    override fun searchBluetoothDevice(
        timeout: Int,
        callback: ISearchBluetoothDeviceCallback
    ) {
        // The manager takes the callback first and the timeout second, the reverse of this
        // override's parameter order.
        mbleManager.startScan(callback,timeout)
    }

    override fun setWifiParameters(
        ssid: String?,
        password: String?,
        callback: IAddDeviceCallback
    ) {
        // The SSID and password pass through unchanged, so nulls are not filtered here.
        mbleManager.configWifi(ssid,password,callback)
    }

    override fun stopSearchDevice() {
        mbleManager.stopScan()
    }
}
