/*
 * Calls BluetoothGatt's refresh method by reflection and returns its boolean result. Any exception
 * on the way, including a missing method, is printed and turned into false.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

public class ClsUtils {

    /**
     * 通过反射调用 BluetoothGatt.refresh() 清除蓝牙缓存
     *
     * @return 是否刷新成功
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            // If invoke returns null, unboxing throws a NullPointerException inside the try, so
            // the method returns false.
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
