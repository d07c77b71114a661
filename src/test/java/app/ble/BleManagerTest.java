package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;

import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.hm.saas.SaasCalls;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.bean.GroupBean;
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    private static final String MAC = "A4:C1:38:00:12:34";
    private static final String OTHER_MAC = "A4:C1:38:00:56:78";
    private static final String THIRD_MAC = "A4:C1:38:00:9A:BC";

    @Test
    public void aScannedCameraGetsTheWifiAndBindCodeOverGattAndJoinsTheFamilyGroup() throws Exception {
        SaasCalls calls = new SaasCalls();
        calls.logIn("bo@s6.example");
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice camera = adapter.getRemoteDevice(MAC);
        shadowOf(camera).setName("HM-Cam");
        // the camera's provisioning service: a write and a notify characteristic
        BluetoothGattService service = new BluetoothGattService(uuid(0x2010), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid(0x2c11), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid(0x2c10), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        BluetoothGatt[] gatt = new BluetoothGatt[1];
        String[] bindCode = new String[1];
        List<String> statuses = Collections.synchronizedList(new ArrayList<>());
        shadowOf(camera).setGattConnectionInterceptor(g -> {
            gatt[0] = g;
            shadowOf(g).addDiscoverableService(service);
        });

        IHMBluetoothAddDev ble = calls.sdk.newBlueToothAddManager();
        ble.searchBluetoothDevice(30, (error, devices) -> calls.add("found " + error + " " + devices.get(devices.size() - 1).getMacAddress()
                + " " + devices.get(devices.size() - 1).getBluetoothDeviceName()));
        // its advertisement: flags, service 0x0A01, maker "HM", zero padding
        byte[] advertisement = Arrays.copyOf(new byte[] {2, 1, 6, 3, 2, 1, 10, 5, -1, 'H', 'M', 0, 1}, 62);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(camera, -48, advertisement);
        // a camera the phone knows no name for is listed under the complete local name it advertises
        byte[] named = Arrays.copyOf(new byte[] {2, 1, 6, 3, 2, 1, 10, 10, 9, 'A', 't', 't', 'i', 'c', ' ', 'C', 'a', 'm',
                5, -1, 'H', 'M', 0, 1}, 62);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(OTHER_MAC), -60, named);
        // one that also lists a 128-bit service and ends its scan response with 16-bit service data
        byte[] full = ByteBuffer.allocate(62).put(new byte[] {2, 1, 6, 3, 2, 1, 10, 17, 7}).put(new byte[16])
                .put(new byte[] {5, -1, 'H', 'M', 0, 1, 24, 9}).put("Porch Camera, side door".getBytes(StandardCharsets.UTF_8))
                .put(new byte[] {5, 0x16, 1, 10, '0', '7'}).array();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(THIRD_MAC), -70, full);
        ble.stopSearchDevice();
        assertEquals("[found SUCCESS " + MAC + " HM-Cam, found SUCCESS " + OTHER_MAC + " Attic Cam, found SUCCESS " + THIRD_MAC
                + " Porch Camera, side door]", calls.seen.toString());

        ble.setWifiParameters("Home Net", "pw 123", new IAddDeviceCallback() {
            @Override public void onAddDeviceSuccess(BLEModel model, String deviceId) {
                calls.add("added " + deviceId);
                bindCode[0] = model.getBindCode();
            }
            @Override public void onDeviceBindSuccess(BLEModel model, String deviceId) { calls.add("bound " + deviceId); }
            @Override public void onError(BLEModel model, @NotNull String msg) { calls.add("error " + msg); }
            @Override public void onBleDeviceStatusChanged(BLEModel model) { statuses.add(model.getMacAddress() + " " + model.getStatus()); }
            @Override public void onAddedBySelf(BLEModel model, String a, String b, String c) { calls.add("own"); }
            @Override public void onAddedByOther(BLEModel model, String a, String b, String c) { calls.add("other's"); }
        });
        ble.connectBleDeviceByModel(MAC, 11, remaining -> calls.add("countdown " + remaining));
        calls.await(() -> calls.seen.toString().contains("added"));
        // the write of the payload finishes
        calls.await(() -> statuses.contains(MAC + " WRITE_DATA_SUCCESS"));
        ble.destroy();

        IHMGroupManager groups = calls.sdk.newGroupManager();
        String device = groups.getDeviceList().get(0).getDeviceId();
        GroupBean family = groups.getGroupInfoList().get(0).getSonGroupList().get(0);
        assertEquals("DefFamily", family.getGroupName());
        assertEquals(family.getGroupId(), groups.querySaasDevice(device).getGroupId());
        assertEquals("[countdown 10, bound " + device + ", added " + device + "]", calls.seen.subList(3, calls.seen.size()).toString());
        // what the camera received: [length, type, value] fields, Wi-Fi name (1), password (2), bind code (3), ...
        String written = new String(shadowOf(gatt[0]).getLatestWrittenBytes(), StandardCharsets.UTF_8);
        assertTrue(written, written.startsWith("\u0009\u0001Home Net\u0007\u0002pw 123" + (char) (bindCode[0].length() + 1)
                + "\u0003" + bindCode[0]));
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
