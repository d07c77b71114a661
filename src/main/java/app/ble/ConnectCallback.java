/*
 * Listener that connectBleDeviceWithCode gives to connectBle for one device. It remembers the MAC,
 * bind code and longTong flag so that GATT events can be mapped back to that device in BleManager.
 * A successful connection builds the provisioning payload from the manager's ssid and pwd and
 * queues it with a WriteCallback. A failure ends the device, and a disconnect only updates its
 * status.
 */
package app.ble;

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener;
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;
import com.evlevio.smarthome.viewer.util.BleUtils;
import com.hm.utils.HmLogUtils;

public class ConnectCallback implements OnBleConnectListener {
    public final String macAddress;
    public final String bindCode;
    public final boolean longTong;
    public final BleManager manager;

    public ConnectCallback(BleManager manager, String macAddress, String bindCode, boolean longTong) {
        this.manager = manager;
        this.macAddress = macAddress;
        this.bindCode = bindCode;
        this.longTong = longTong;
    }

    /**
     * Any failure, whether a timeout, failed discovery or retries used up, ends this device.
     * Without an addDeviceCallback, markAddFail is skipped as well.
     */
    @Override
    public void onConnectFailure(String msg, int status) {
        HmLogUtils.INSTANCE.i(manager.TAG, "onConnectFailure= status:" + status + "//msg:" + msg);
        if (manager.addDeviceCallback != null) {
            manager.addDeviceCallback.onError(manager.findModelByMac(macAddress), "onConnectFailure");
            manager.markAddFail(macAddress);
        }
    }

    @Override
    public void onConnectSuccess(int status) {
        manager.updateStatus(macAddress, BleDeviceStatus.CONNECTED_BLE);
        HmLogUtils.INSTANCE.i(manager.TAG, "onConnectSuccess= status:" + status);
        // The payload combines the stored Wi-Fi credentials with this attempt's bind code.
        // longTong selects the format and how write completion is detected.
        byte[] materials = BleUtils.INSTANCE.getBleWriteData(manager.ssid, manager.pwd, bindCode, longTong);
        manager.enqueueWrite(materials, new WriteCallback(this), longTong);
    }

    @Override
    public void onDisConnectSuccess(int status) {
        HmLogUtils.INSTANCE.i(manager.TAG, "onDisConnectSuccess= status:" + status);
        manager.updateStatus(macAddress, BleDeviceStatus.DISCONNECT);
    }
}
