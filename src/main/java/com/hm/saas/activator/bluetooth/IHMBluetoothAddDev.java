/*
 * Contract for adding a device over Bluetooth LE: it covers search with timeout and callback,
 * stopping search, giving Wi-Fi credentials, connecting or cancelling by model, reading the BLE
 * device being added, and teardown. @Keep protects it from shrinking.
 */
package com.hm.saas.activator.bluetooth;

import androidx.annotation.Keep;

import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback;
import com.hm.saas.callback.ICountdownListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IHMBluetoothAddDev {
    void setWifiParameters(@Nullable String ssid, @Nullable String password,@NotNull IAddDeviceCallback callback);
    void searchBluetoothDevice(int timeOut,@NotNull ISearchBluetoothDeviceCallback callback);
    void stopSearchDevice();
    void destroy();
    void cancelBleDeviceByModel(@Nullable String model);
    void connectBleDeviceByModel(@Nullable String model,int timeOut,@Nullable ICountdownListener iCountdownListener);
    /**
     * The deprecation message says this single call gives way to two steps: first
     * setWifiParameters with the credentials and callback, then connectBleDeviceByModel with the
     * model and timeout.
     */
    @kotlin.Deprecated(message = "此方法已被弃用,请使用 setWifiParameters + connectBleDeviceByModel")
    void addBluetoothDevice(@Nullable String ssid, @Nullable String password,@Nullable String model,int timeOut,@NotNull IAddDeviceCallback callback);
    @Nullable
    BLEModel getCurrAddingBLE();
}
