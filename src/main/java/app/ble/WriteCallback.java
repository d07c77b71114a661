/*
 * Reports the result of the payload write queued by ConnectCallback. WriteThread calls exactly one
 * of its methods when the item finishes. On success the device is marked WRITE_DATA_SUCCESS, and
 * the bind is then awaited from the cloud. A timeout fails the device.
 */
package app.ble;

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;
import com.hm.utils.HmLogUtils;

public class WriteCallback implements OnBleWriteListener {

    public final ConnectCallback connectCallback;

    public WriteCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    /**
     * Marks the coming disconnect as intended, so a device that drops the link after receiving the
     * data is not reconnected by GattCallback.
     */
    @Override
    public void onSuccess() {
        connectCallback.manager.disconnected = true;
        HmLogUtils.INSTANCE.i(connectCallback.manager.TAG, "set WiFi bindCode timeZone done");
        connectCallback.manager.updateStatus(connectCallback.macAddress, BleDeviceStatus.WRITE_DATA_SUCCESS);
    }

    /**
     * Runs when the write callback reports a failure status, or when neither a write callback
     * nor a notification finished the item before writeTimeoutRunnable did. Without an addDeviceCallback the device is not marked as failed.
     */
    @Override
    public void onTimeout() {
        HmLogUtils.INSTANCE.e(connectCallback.manager.TAG, "set WiFi bindCode timeZone timeout");
        if (connectCallback.manager.addDeviceCallback != null) {
            connectCallback.manager.addDeviceCallback.onError(connectCallback.manager.findModelByMac(connectCallback.macAddress), "set data timeout");
            connectCallback.manager.markAddFail(connectCallback.macAddress);
        }
    }
}
