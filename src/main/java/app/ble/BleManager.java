/*
 * Adds Bluetooth LE devices to the user's account. It scans advertisements into
 * bluetoothDeviceList. Then, one device at a time, it gets a bind code from the SDK, connects over
 * GATT, writes a payload holding the Wi-Fi credentials and the bind code, and waits for the cloud
 * to report the bind. Control runs processModel, getBindCode2, connectBleDeviceWithCode and
 * connectBle, then GattCallback (MTU, service discovery, setupService2), then ConnectCallback,
 * which queues the payload for WriteThread. A per-device countdown polls queryDeviceStatus, and
 * onBindDeviceResult, autoCreateGroup and addToGroup finish a device before resetAndConnectNext
 * starts the next. All state sits in the singleton's public fields, shared by the handler, the
 * GATT callbacks and WriteThread.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.ClsUtils;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.TypeConversion;
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.bean.BleWriteDate;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback;
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.util.BleUtils;
import com.evlevio.smarthome.viewer.util.BluetoothBroadcastDetails;
import com.evlevio.smarthome.viewer.util.ScanRecordUtil;
import com.hm.HmSdk;
import com.hm.saas.callback.IBindDeviceListener;
import com.hm.saas.callback.ICountdownListener;
import com.hm.saas.callback.ICreateGroupCallback;
import com.hm.saas.callback.IGetBindCodeCallback;
import com.hm.saas.callback.IQueryDeviceStatusListener;
import com.hm.saas.constant.IDTypeEnum;
import com.hm.utils.HmLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton coordinator. As an IBindDeviceListener it is registered with NativeInternal by
 * startAddDevice and configWifi, and removed again by destroy, so bind results arrive through
 * onBindDeviceResult.
 */
public class BleManager implements IBindDeviceListener {
    /**
     * Its only use here is as the delay for discoverTimeoutRunnable after onMtuChanged starts
     * service discovery, giving discovery 10000 ms.
     */
    public static final long TIMEOUT_MS = 10000L;

    /**
     * Set by startAddDevice and configWifi and cleared by destroy. Nearly every report checks it
     * for null first, so with no callback set, failures are silently skipped, and some status
     * changes are too (see updateStatus).
     */
    public IAddDeviceCallback addDeviceCallback;
    /**
     * Receives the remaining seconds from onCountdownTick once per second; set by
     * connectBleByModel.
     */
    public ICountdownListener countdownListener;

    /**
     * Stops connectBle from starting a second connection. Cleared by any connection state change,
     * by both timeout runnables, and by cancelDevice, retryBleDevice and connectBleByModel.
     */
    public boolean isConnecting;

    /**
     * Counts automatic reconnects for the current device. processModel resets it to 0, and
     * GattCallback stops retrying once it reaches 3.
     */
    public int connectCount;

    /**
     * Seconds. Used both as the GATT connect timeout in connectBleDeviceWithCode and as the full
     * length of the add countdown in onCountdownTick.
     */
    public long timeoutSeconds;
    /**
     * Stored by connectBle so that onServicesDiscovered, which gets no arguments of its own, can
     * pass them to setupService2.
     */
    public String readUuid,writeUuid,serviceUuid;
    public OnBleConnectListener connectListener;
    /**
     * The one device being added now. processModel only takes a new model while this is null, and
     * it is cleared by resetAndConnectNext, cancelDevice and destroy.
     */
    public BLEModel currentModel;
    public BluetoothGatt bluetoothGatt;
    /**
     * True when the next disconnect is meant to happen (timeouts, disconnectDevice, a finished
     * write). GattCallback then reports the disconnect instead of scheduling a reconnect.
     */
    public Boolean disconnected = false;
    public String TAG = "BleManager";

    public BluetoothManager bluetoothManager = null;

    public BluetoothAdapter bluetoothAdapter = null;
    public ISearchBluetoothDeviceCallback searchCallback = null;
    /**
     * Scan results, cleared by each startScan. Devices are found by MAC in findModelByMac and by
     * bind code in findModelByBindCode. A device is removed once addToGroup succeeds.
     */
    public List<BLEModel> bluetoothDeviceList = new ArrayList<>();

    /**
     * Read by ConnectCallback when it builds the payload, so they must be set before a connection
     * reaches onConnectSuccess.
     */
    public String ssid = "", pwd = "";
    /**
     * All timeouts go through this handler, which is bound to the Looper of the thread that first
     * creates the singleton. Note that removeCallbacksAndMessages(null), called in several places,
     * clears every one of these runnables at once, the scan timeout included.
     */
    public Handler handler = new Handler();
    public BluetoothAdapter.LeScanCallback leScanCallback = (bluetoothDevice, r, bytes) -> this.onScanResult(bluetoothDevice, r, bytes);
    public Runnable scanTimeoutRunnable = () -> this.onScanTimeout();
    /**
     * Posted by connectBle and removed by the first onConnectionStateChange, so it only fires when
     * no state change arrives within timeoutSeconds.
     */
    public Runnable connectTimeoutRunnable = new Runnable() {
        public void run() {
            BleManager.this.isConnecting = false;
            if (BleManager.this.bluetoothGatt == null) {
                BleManager.this.connectListener.onConnectFailure("BleGatt is null", -1);
                HmLogUtils.INSTANCE.e(BleManager.this.TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
            } else {
                // Marked as intended before disconnect() so that the state change this causes goes
                // to onDisConnectSuccess rather than the reconnect timer.
                BleManager.this.disconnected = true;
                BleManager.this.bluetoothGatt.disconnect();
                if (BleManager.this.connectListener != null) {
                    BleManager.this.connectListener.onConnectFailure("connect timeout！", -1);
                }

            }

        }
    };
    /**
     * Posted in onMtuChanged and removed at the top of onServicesDiscovered; it fires only if
     * discovery does not answer within TIMEOUT_MS.
     */
    public Runnable discoverTimeoutRunnable = new Runnable() {
        public void run() {
            BleManager.this.isConnecting = false;
            if (BleManager.this.bluetoothGatt == null) {
                HmLogUtils.INSTANCE.e(BleManager.this.TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
            } else {
                BleManager.this.disconnected = true;
                BleManager.this.bluetoothGatt.disconnect();
                if (BleManager.this.connectListener != null) {
                    BleManager.this.connectListener.onConnectFailure("discover device timeout！", -1);
                }

            }

        }
    };
    public BluetoothGattService bluetoothGattService;
    public BluetoothGattCharacteristic readCharacteristic, writeCharacteristic;
    /**
     * Posted 5000 ms after WriteThread leaves its send loop with the item still open. It ends the
     * current item as failed, so WriteThread's next pass calls the listener's onTimeout.
     */
    public Runnable writeTimeoutRunnable = new Runnable() {
        public void run() {
            BleManager.this.writeDone = true;
            if (BleManager.this.currentWriteData != null) {
                BleManager.this.currentWriteData.setWriteSuccess(false);
            }

        }
    };
    /**
     * Posted 1000 ms after each send. It reopens canWrite if no write callback has already done
     * so, so a lost callback cannot stall WriteThread for good.
     */
    public Runnable writeReadyRunnable = new Runnable() {
        public void run() {
            BleManager.this.canWrite = true;
        }
    };
    public Disposable countdownDisposable;
    public Disposable timerDisposable;

    public volatile boolean writeThreadRunning = false;
    public volatile boolean canWrite = false;
    public volatile boolean writeDone = false;
    /**
     * Filled by enqueueWrite from GATT callback threads and drained by WriteThread one item at a
     * time; the concurrent queue lets both sides touch it without a lock.
     */
    public ConcurrentLinkedQueue<BleWriteDate> writeQueue = new ConcurrentLinkedQueue();
    /**
     * The item in flight. Callbacks and timeouts set its writeSuccess flag, and WriteThread reads
     * that flag once writeDone turns true, then clears this field.
     */
    public BleWriteDate currentWriteData = null;
    /**
     * Status is polled every time the remaining countdown is a whole multiple of this many
     * seconds; see onCountdownTick.
     */
    public int countdownInterval = 60;

    /**
     * The holder class is only loaded on first access, so the instance and its Handler are created
     * lazily on the first calling thread.
     */
    public static synchronized BleManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final BleManager INSTANCE = new BleManager();

        public static BleManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * Cancels a pending reconnect scheduled by GattCallback. The field is nulled even when it was
     * already disposed.
     */
    public final void disposeTimer() {
        if (this.timerDisposable != null && !this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
        }

        this.timerDisposable = null;
    }

    /**
     * Returns true only when both the system BluetoothManager and its adapter are obtained.
     * startScan, stopScan and the state queries do nothing useful until this has succeeded.
     */
    public final boolean initBluetooth() {
        this.bluetoothManager = (BluetoothManager) ApplicationProxy.application.getSystemService(Context.BLUETOOTH_SERVICE);
        if (this.bluetoothManager == null) {
            return false;
        } else {
            this.bluetoothAdapter = this.bluetoothManager.getAdapter();
            if (this.bluetoothAdapter != null) {
                HmLogUtils.INSTANCE.i(this.TAG, "soupport bluetooth 4.0");
            }

            return this.bluetoothAdapter != null;
        }
    }

    public boolean initBluetoothAdapter() {
        return this.initBluetooth();
    }

    /**
     * Starts a legacy LE scan whose results go through onScanResult. The scan stops itself after
     * scanTime seconds via scanTimeoutRunnable; for example, scanTime 15 posts it at 15000 ms.
     * With no adapter the callback is never stored, so it is never called.
     */
    public void startScan(ISearchBluetoothDeviceCallback callback, int scanTime) {
        this.bluetoothDeviceList.clear();
        if (this.bluetoothAdapter == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "startDiscoveryDevice-->bluetooth4Adapter == null");
        } else {
            this.searchCallback = callback;
            HmLogUtils.INSTANCE.i(this.TAG, "start scan ble device");
            this.bluetoothAdapter.startLeScan(this.leScanCallback);
            // scanTime is widened to long before it is multiplied, so large values do not overflow
            // int.
            this.handler.postDelayed(this.scanTimeoutRunnable, scanTime * 1000L);
        }
    }

    public boolean isDiscovering() {
        return this.bluetoothAdapter == null ? false : this.bluetoothAdapter.isDiscovering();
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothAdapter == null ? false : this.bluetoothAdapter.isEnabled();
    }

    /**
     * The timeout is removed first, so a stop called by hand is not followed by a late TIME_OUT
     * report from onScanTimeout.
     */
    public void stopScan() {
        this.handler.removeCallbacks(this.scanTimeoutRunnable);
        if (this.bluetoothAdapter == null | this.leScanCallback == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "stopDiscoveryDevice-->bluetooth4Adapter == null");
            HmLogUtils.INSTANCE.e(this.TAG, "stopDiscoveryDevice-->leScanCallback == null");
        } else {
            HmLogUtils.INSTANCE.i(this.TAG, "stop scan ble device");
            this.bluetoothAdapter.stopLeScan(this.leScanCallback);
        }
    }

    /**
     * Changes the status and reports it only when addDeviceCallback is set and the MAC is in
     * bluetoothDeviceList. Without a callback the model's status stays as it was.
     */
    public final void updateStatus(String macAddress, BleDeviceStatus status) {
        if (this.addDeviceCallback != null) {
            BLEModel bleModel = findModelByMac(macAddress);
            if (bleModel != null) {
                bleModel.setStatus(status);
                this.addDeviceCallback.onBleDeviceStatusChanged(bleModel);
            }
        }
    }

    /**
     * The bind code is kept on the model so that findModelByBindCode, queryDeviceStatus and
     * retryBleDevice can use it later.
     */
    public final void setBindCode(String macAddress, String bindCode) {
        BLEModel bleModel = findModelByMac(macAddress);
        if (bleModel != null) {
            bleModel.setBindCode(bindCode);
        }
    }
    /**
     * Picks the service and the read and write characteristics from the discovered services,
     * storing them in fields for sendBytes. It returns false at the first missing input or match.
     * With isRead set (the isLongTong value passed through GattCallback), it also turns on
     * notifications.
     */
    public final boolean setupService2(BluetoothGatt bluetoothGatts, String serviceUuid,String readUuid,String writeUuid,boolean isRead) {
        if (bluetoothGatts == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->bluetoothGatt == null");
            return false;
        } else if (serviceUuid == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->serviceUUID == null");
            return false;
        } else {
            List<BluetoothGattService> serviceList = bluetoothGatts.getServices();
            Iterator serviceIterator = serviceList.iterator();

            // Every service is checked, so if several match, the last one wins.
            while(serviceIterator.hasNext()) {
                BluetoothGattService service = (BluetoothGattService)serviceIterator.next();
                if (serviceUuid.equals(service.getUuid().toString())) {
                    this.bluetoothGattService = service;
                }
            }

            if (this.bluetoothGattService == null) {
                HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->bluetoothGattService == null");
                return false;
            } else {
                HmLogUtils.INSTANCE.i(this.TAG, "setupService()-->bluetoothGattService ");
                if (readUuid != null && writeUuid != null) {
                    Iterator characteristicIterator = this.bluetoothGattService.getCharacteristics().iterator();

                    // This outer loop never repeats: its body always ends in a return.
                    while(true) {
                        while(characteristicIterator.hasNext()) {
                            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)characteristicIterator.next();
                            HmLogUtils.INSTANCE.i(this.TAG, "characteristic.UUID = " + characteristic.getUuid().toString());
                            // A characteristic with write type 1 is taken as the write
                            // characteristic. A later UUID match replaces it, but a write-type-1
                            // characteristic found after the UUID match replaces the UUID match in
                            // turn, so iteration order matters.
                            if (characteristic.getWriteType() == 1) {
                                this.writeCharacteristic = characteristic;
                            }
                            if (characteristic.getUuid().toString().equals(readUuid)) {
                                this.readCharacteristic = characteristic;
                                HmLogUtils.INSTANCE.i(this.TAG, "READ_UUID = " + characteristic.getUuid().toString());
                            } else if (characteristic.getUuid().toString().equals(writeUuid)) {
                                this.writeCharacteristic = characteristic;
                                HmLogUtils.INSTANCE.i(this.TAG, "WRITE_UUID = " + characteristic.getUuid().toString());
                            }
                        }
                        if (this.readCharacteristic == null) {
                            HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->readCharacteristic == null");
                            return false;
                        }

                        if (this.writeCharacteristic == null) {
                            HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->writeCharacteristic == null");
                            return false;
                        }

                        if (isRead) {
                            this.enableNotification(true, bluetoothGatts, this.readCharacteristic);// set notify
                            // 下面部分为订阅notify
                            List<BluetoothGattDescriptor> descriptorList = this.writeCharacteristic.getDescriptors();
                            Iterator descriptorIterator = descriptorList.iterator();

                            while (descriptorIterator.hasNext()) {
                                BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) descriptorIterator.next();
                                HmLogUtils.INSTANCE.i(this.TAG, "setupService()-->descriptor == " + descriptor.toString());
                                // From API 33 the value is passed to writeDescriptor directly;
                                // older levels must set it on the descriptor first.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    bluetoothGatts.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                } else {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    bluetoothGatts.writeDescriptor(descriptor);
                                }
                            }
                        }

                        return true;
                    }
                } else {
                    HmLogUtils.INSTANCE.e(this.TAG, "setupService()-->readUUID == null || writeUUID == null");
                    return false;
                }
            }
        }

    }
    /**
     * Turns on local notification for the characteristic and, only when that call returns true,
     * writes ENABLE_NOTIFICATION_VALUE to each of its descriptors. Null inputs are only logged.
     */
    public void enableNotification(boolean enable, BluetoothGatt mGatt, BluetoothGattCharacteristic mcharacteristic) {
        boolean b = false;
        if (mGatt ==null){
            HmLogUtils.INSTANCE.e(TAG,"enableNotification-->gatt == null");
        } else if (mcharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG,"enableNotification-->characteristic == null");
        } else {
            b = mGatt.setCharacteristicNotification(mcharacteristic,enable);
            HmLogUtils.INSTANCE.e(TAG,"isEnableNotification = "+b);
            if (b){
                List<BluetoothGattDescriptor> list = mcharacteristic.getDescriptors();
                HmLogUtils.INSTANCE.e(TAG,"enableNotification-->size:"+list.size());
                if (list.size() > 0){
                    //下面部分为订阅notify
                    for (BluetoothGattDescriptor descriptor : list){
                        HmLogUtils.INSTANCE.e(TAG,"enableNotification-->descriptor:"+descriptor.getUuid());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mGatt.writeDescriptor(descriptor);
                    }

                }
            }
        }

    }

    /**
     * Saves the credentials and the timeout, cancels any pending reconnect and every posted
     * runnable, then requests a bind code. currentModel is not set here, so
     * connectBleDeviceWithCode only finds a device if currentModel already has this MAC.
     */
    public void startAddDevice(String macAddress, String ssid, String pwd,int timeout, IAddDeviceCallback callback) {
        this.addDeviceCallback = callback;
        this.ssid = ssid;
        this.pwd = pwd;
        this.timeoutSeconds = timeout;
        disposeTimer();
        handler.removeCallbacksAndMessages(null);
        NativeInternal.getInstance().addBindDeviceListener(this);
        getBindCode2(macAddress);
    }

    /**
     * Only stores the inputs and registers the bind listener. No connection starts, and
     * timeoutSeconds keeps whatever value it had before.
     */
    public void configWifi(String ssid, String pwd, IAddDeviceCallback callback) {
        this.addDeviceCallback = callback;
        this.ssid = ssid;
        this.pwd = pwd;
        HmLogUtils.INSTANCE.i(this.TAG, "configWifiInfo ssid：" + ssid + "//timeOutSeconds:" + this.timeoutSeconds);
        handler.removeCallbacksAndMessages(null);
        NativeInternal.getInstance().addBindDeviceListener(this);
    }

    /**
     * Opens a fresh GATT connection with a GattCallback and posts connectTimeoutRunnable. Progress
     * is reported through listener, which is also kept as connectListener for the timeout
     * runnables and GattCallback.
     */
    public void connectBle(Context mContext, BluetoothDevice bluetoothDevice, long timeoutSeconds,String serviceUuid,String readUuid,String writeUuid,boolean isAutoDisconnect, OnBleConnectListener listener) {
        if (bluetoothDevice == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "connectBleDevice()-->bluetoothDevice == null");
            listener.onConnectFailure("bluetoothDevice is null", -1);
        } else if (this.isConnecting) {
            HmLogUtils.INSTANCE.e(this.TAG, "connectBleDevice()-->isConnectIng = true");
        } else {
            this.serviceUuid = serviceUuid;
            this.readUuid = readUuid;
            this.writeUuid = writeUuid;
            this.connectListener = listener;
            HmLogUtils.INSTANCE.i(this.TAG, "start connect device name：" + bluetoothDevice.getName() + "-->address" + bluetoothDevice.getAddress());

            try {
                // Any earlier GATT client is closed first, so only one connection is ever held in
                // bluetoothGatt.
                if (this.bluetoothGatt != null) {
                    this.bluetoothGatt.close();
                    this.bluetoothGatt = null;
                }
                this.disconnected = false;

                // On API 23 and up the overload with a transport argument is used, passing 2.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.bluetoothGatt = bluetoothDevice.connectGatt(mContext, false, new GattCallback(isAutoDisconnect), 2);
                } else {
                    this.bluetoothGatt = bluetoothDevice.connectGatt(mContext, false, new GattCallback(isAutoDisconnect));
                }

                if (this.bluetoothGatt != null) {
                    this.bluetoothGatt.connect();
                } else {
                    HmLogUtils.INSTANCE.e(this.TAG, "mBleGatt is null");
                }

                // Set even when connectGatt returned null, so the timeout runnable is what clears
                // it in that case.
                this.isConnecting = true;
            } catch (Exception e) {
                HmLogUtils.INSTANCE.e(this.TAG, "e:" + e.getMessage());
            }

            // Posted even after an exception. For example, a timeout of 60 fires at 60000 ms
            // unless a connection state change removes it first.
            this.handler.postDelayed(this.connectTimeoutRunnable, timeoutSeconds * 1000L);
        }
    }

    /**
     * Returns the device to NO_ADD. Only when it is the current device is the link torn down, the
     * scan stopped, and the next READY_ADD device started.
     */
    public void cancelDevice(String macAddress) {
        isConnecting = false;
        BLEModel bleModel = findModelByMac(macAddress);
        HmLogUtils.INSTANCE.i(this.TAG, "cancelBleDeviceByModel macAddress：" + macAddress + "//isConnectIng:" + this.isConnecting);
        if (bleModel != null) {
            bleModel.setStatus(BleDeviceStatus.NO_ADD);
            if (currentModel == bleModel) {
                currentModel = null;
                disconnectDevice();
                this.stopScan();
                this.handler.removeCallbacksAndMessages(null);
                resetAndConnectNext();
            }
        }
    }

    /**
     * Runs from GattCallback's reconnect timer. It drops the connection and its runnables, then
     * reconnects using the bind code already stored on the model. The countdown is not touched, so
     * reconnects count against the same overall timeout.
     */
    public void retryBleDevice(String macAddress) {
        this.isConnecting = false;
        BLEModel bleModel = findModelByMac(macAddress);
        HmLogUtils.INSTANCE.i(this.TAG, "retryBleDeviceByModel retryCount = "+connectCount+" macAddress：" + macAddress + "//isConnectIng:" + this.isConnecting);
        if (bleModel != null) {
            bleModel.setStatus(BleDeviceStatus.NO_ADD);
            if (currentModel == bleModel) {
                this.disconnectDevice();
                handler.removeCallbacks(this.writeTimeoutRunnable);
                handler.removeCallbacks(this.writeReadyRunnable);
                handler.removeCallbacks(this.connectTimeoutRunnable);
                handler.removeCallbacks(this.discoverTimeoutRunnable);
                connectBleDeviceWithCode(macAddress, bleModel.getBindCode());
            }
        }
    }

    /**
     * Entry point for adding a scanned device. It stores the timeout and countdown listener and
     * hands off to processModel; an unknown MAC gives a null model, and processModel then does
     * nothing.
     */
    public void connectBleByModel(String macAddress, int timeout, ICountdownListener listener) {
        this.isConnecting = false;
        this.disconnected = false;
        this.timeoutSeconds = timeout;
        this.countdownListener = listener;
        BLEModel bleModel = findModelByMac(macAddress);
        HmLogUtils.INSTANCE.i(this.TAG, "connectBleDeviceByModel macAddress：" + macAddress + "//isConnectIng:" + this.isConnecting);
        this.processModel(bleModel);
    }

    public final void connectBleDeviceWithCode(String macAddress, String bindCode) {
        boolean isLongTong = false;
        BluetoothDevice bluetoothDevice = null;
        // The BluetoothDevice only comes from currentModel. Any other MAC leaves it null and goes
        // to the error path below.
        if (this.currentModel != null && !TextUtils.isEmpty(macAddress) && macAddress.equals(this.currentModel.getMacAddress())) {
            bluetoothDevice = currentModel.getBlueDevice();
            isLongTong = currentModel.isLongTong();
        }

        updateStatus(macAddress, BleDeviceStatus.READY_CONNECT_BLE);
        setBindCode(macAddress, bindCode);
        if (bluetoothDevice != null) {
            long _timeout = this.timeoutSeconds;
            // isLongTong chooses the UUID set and is also passed as isAutoDisconnect, which later
            // decides notification setup and how writes complete.
            this.connectBle(ApplicationProxy.application, bluetoothDevice, _timeout, BleUtils.INSTANCE.getServiceUuid(isLongTong),BleUtils.INSTANCE.getReadUuid(isLongTong),BleUtils.INSTANCE.getWriteUuid(isLongTong),isLongTong, new ConnectCallback(this, macAddress, bindCode, isLongTong));
        } else {
            HmLogUtils.INSTANCE.e(this.TAG, "connectBleDevice()-->bluetoothDevice == null 22");
            // markAddFail runs only inside this null check, so with no callback the device is not
            // marked as failed here.
            if (this.addDeviceCallback != null) {
                this.addDeviceCallback.onError(BleManager.this.findModelByMac(macAddress), "onConnectFailure");
                this.markAddFail(macAddress);
            }
        }

    }

    public BLEModel getCurrentDevice() {
        return this.currentModel;
    }

    public final void onScanResult(BluetoothDevice bluetoothDevice, int r, byte[] bytes) {
        if (bluetoothDevice != null) {
            this.parseScanRecord(bluetoothDevice, r, bytes);
        }
    }

    /**
     * Keeps only advertisements whose name starts with "Care" (isLongTong) or whose parsed company
     * matches, and that have the expected type-2 entry. It builds a NO_ADD model for each new
     * device and notifies searchCallback with the whole list.
     */
    public final void parseScanRecord(BluetoothDevice bluetoothDevice,int rssi, byte[] scanRecord) {
        String deviceName = "";
        String macAddress = "";
        boolean isHMDevice = false;
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.Companion.parseFromBytes(scanRecord);
        if ( scanRecordUtil== null) return;
        List<BluetoothBroadcastDetails> broadcastDetailsList = scanRecordUtil.getBluetoothBroadcastDetailss();
        boolean isLongTong = false;
        if (!TextUtils.isEmpty(bluetoothDevice.getName())) {
            deviceName = bluetoothDevice.getName();
        }
        scanRecordUtil.getAppID();
        if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("Care")) {
            isLongTong = true;
        }

        if (isLongTong || "HM".equals(scanRecordUtil.getCompany())) {
            // Starts from a string resource default, which a type-22 entry replaces.
            String appIdValue = ApplicationProxy.application.getString(R.string.e0);
            macAddress = bluetoothDevice.getAddress();
            for (BluetoothBroadcastDetails details : broadcastDetailsList) {
                // For isLongTong devices every entry takes this first branch, so the name and
                // appId come only from the system name and the resource default.
                if ((details.getType() == 2 && "010A".equals(details.getData())) || isLongTong) {
                    isHMDevice = true;
                } else if (TextUtils.isEmpty(deviceName) && details.getType() == 9 &&
                        (!TextUtils.isEmpty(details.getData())) ){
                    deviceName = scanRecordUtil.getDeviceName();
                } else if (details.getType() == 22) { // (Service Data - 16-bit UUID)
                    appIdValue = details.getData();
                }
            }
            if (isHMDevice) {
                // A device with no name from either source is still listed, under this fallback
                // name.
                if (deviceName.isEmpty()) {
                    deviceName = "BT_NewDevice";
                }
                BLEModel bleModel = new BLEModel(deviceName, macAddress, BleUtils.INSTANCE.getServiceUuid(isLongTong), appIdValue, BleDeviceStatus.NO_ADD);
                if (deviceName.startsWith("Care")) {
                    bleModel.setLongTong(true);
                }
                bleModel.setBlueDevice(bluetoothDevice);
                // Duplicates are found with indexOf, which uses BLEModel's equals. A known device
                // only gets its name refreshed; its BluetoothDevice stays the same and no callback
                // is made.
                int index = this.bluetoothDeviceList.indexOf(bleModel);
                if (index < 0) {
                    this.bluetoothDeviceList.add(bleModel);
                    HmLogUtils.INSTANCE.i(this.TAG, "broadcastDetails:listSize:" + this.bluetoothDeviceList.size());
                    if (this.searchCallback != null) {
                        this.searchCallback.onSearchResult(ErrorEnum.SUCCESS, this.bluetoothDeviceList);

                    }
                } else {
                    BLEModel existDevice = (BLEModel) this.bluetoothDeviceList.get(index);
                    existDevice.setBluetoothDeviceName(bleModel.getBluetoothDeviceName());
                }
            }
        }

    }

    /**
     * Reports TIME_OUT with whatever was found so far, then stops the scan.
     */
    public final void onScanTimeout() {
        if (this.searchCallback != null) {
            this.searchCallback.onSearchResult(ErrorEnum.TIME_OUT, this.bluetoothDeviceList);
        }
        stopScan();
    }

    /**
     * Marks the disconnect as intended and ends any write in flight as a success, so WriteThread
     * calls that item's onSuccess, not onTimeout.
     */
    public void disconnectDevice() {
        disconnected = true;
       handler.removeCallbacks(writeTimeoutRunnable);
        writeDone = true;
        if (currentWriteData != null) {
            currentWriteData.setWriteSuccess(true);
        }
        if (bluetoothGatt == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "disConnectDevice-->bluetoothGatt == null");
        }else {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Handles one connection attempt. isAutoDisconnect carries isLongTong from
     * connectBleDeviceWithCode into setupService2 and onCharacteristicWrite.
     */
    public class GattCallback extends BluetoothGattCallback {
        public final boolean isAutoDisconnect;

        public GattCallback(boolean isAutoDisconnect) {
            this.isAutoDisconnect = isAutoDisconnect;
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onConnectionStateChange connect status success or disConnect status:" + status + " newState:" + newState + "//address:" + gatt.getDevice().getAddress());
            BluetoothDevice device = gatt.getDevice();
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onConnectionStateChange connect device name：" + device.getName() + "//address: " + device.getAddress());
            // Any state change, even a failure, ends the connecting phase and cancels the connect
            // timeout.
            BleManager.this.isConnecting = false;
            handler.removeCallbacks(connectTimeoutRunnable);
            //蓝牙连接成功
            if (newState == 2) {
                // Service discovery waits for onMtuChanged, so the MTU request must go first.
                boolean bool = gatt.requestMtu(128);
                HmLogUtils.INSTANCE.i(BleManager.this.TAG, "bluetoothGatt?.requestMtu 128/.result = " + bool);
                if (!bool) {
                    failMtu(gatt, status);
                }
                //蓝牙断开
            } else if (newState == 0) {
                // Ends WriteThread's loops, including a send loop still running, so a later
                // connection starts a fresh thread in onServicesDiscovered.
                writeThreadRunning = false;//断开链接，writeThread恢复，避免持续写
                writeDone = false;
                ClsUtils.refreshDeviceCache(gatt);
                HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange disConnected status:" + status+ "//connectCount:"+ connectCount);
                gatt.close();
                // A clean disconnect that was not intended starts a reconnect. For example, with
                // connectCount at 0, 1 and 2 it schedules retries 5 seconds apart; at 3 it reports
                // onDisConnectSuccess instead.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (!disconnected) {
                        if (connectCount != 3) {
                            //蓝牙断开不是用户主动断开，进行重连机制
                            connectCount++;
                            disposeTimer();

                            // Runs on the main thread. It is kept in timerDisposable so that
                            // disposeTimer, called from startAddDevice, destroy and the next
                            // retry, can cancel it.
                            timerDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                                if (currentModel != null) {
                                    retryBleDevice(currentModel.getMacAddress());
                                } else if (connectListener != null) {
                                    connectListener.onConnectFailure("其它断开", status);
                                }
                            }, 5, TimeUnit.SECONDS);
                        } else {
                            if (connectListener != null) {
                                connectListener.onDisConnectSuccess(status);
                            }

                        }
                    } else if (connectListener != null) {
                        connectListener.onDisConnectSuccess(status);
                    }
                } else { //蓝牙断开不是用户主动断开
                    // Failed disconnects retry the same way until connectCount is 3, then report
                    // onConnectFailure with a message chosen by status. Unlike the branch above,
                    // this branch never checks the disconnected flag.
                    if (connectCount == 3) { //连接异常，用户处理，
                        if (status == 133) {
                            HmLogUtils.INSTANCE.e(BleManager.this.TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + device.getAddress());
                            if (BleManager.this.connectListener != null) {
                                gatt.close();
                                BleManager.this.connectListener.onConnectFailure("133" + "onConnectFailure", status);
                                HmLogUtils.INSTANCE.e(BleManager.this.TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + device.getAddress());
                            }

                        } else if (status == 62) {
                            if (BleManager.this.connectListener != null) {
                                gatt.close();
                                BleManager.this.connectListener.onConnectFailure("connect success no disconnect！", status);
                                HmLogUtils.INSTANCE.e(BleManager.this.TAG, "onConnectionStateChange connect success no disconnect status:" + status);
                            }
                        } else if (status == 8){
                            if (BleManager.this.connectListener != null) {
                                BleManager.this.connectListener.onConnectFailure("因为距离远或者电池无法供电断开连接", status);
                            }
                        } else if (status == 34){
                            if (BleManager.this.connectListener != null) {
                                BleManager.this.connectListener.onConnectFailure("34断开", status);
                            }
                        } else {
                            if (BleManager.this.connectListener != null) {
                                BleManager.this.connectListener.onConnectFailure("其它断开", status);
                            }
                        }
                    } else {
                        connectCount++;
                        disposeTimer();
                        timerDisposable = AndroidSchedulers.mainThread().createWorker()
                                .schedule(()-> {
                                            if (currentModel != null) {
                                                retryBleDevice(currentModel.getMacAddress());
                                            } else if (BleManager.this.connectListener != null) {
                                                BleManager.this.connectListener.onConnectFailure("其它断开", status);
                                            }
                                        },
                                        5, //延迟5秒连接
                                        TimeUnit.SECONDS
                                );
                    }
                }

            } else if (newState == 1) {
                HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onConnectionStateChange connecting...");
            } else if (newState == 3) {
                HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onConnectionStateChange DISCONNECTING...");
            }
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            handler.removeCallbacks(discoverTimeoutRunnable);
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onServicesDiscovered Discovered service");
            // On success a new WriteThread starts before onConnectSuccess queues the payload, so
            // the thread is already polling when the item arrives. On failure the GATT stays open
            // and nothing is retried here.
            if (BleManager.this.setupService2(gatt,BleManager.this.serviceUuid, BleManager.this.readUuid,BleManager.this.writeUuid,isAutoDisconnect)) {
                (new WriteThread()).start();
                if (BleManager.this.connectListener != null) {
                    BleManager.this.connectListener.onConnectSuccess(status);
                }
            } else if (BleManager.this.connectListener != null) {
                BleManager.this.connectListener.onConnectFailure("discovered service failure", status);
            }

        }

        /**
         * Without isAutoDisconnect, the write callback alone finishes the current item, as a
         * success only on GATT_SUCCESS. With it, a GATT_SUCCESS only reopens canWrite, and the
         * item finishes when a notification reaches onCharacteristicChanged or
         * writeTimeoutRunnable fires. Statuses 257 and 3 are only logged.
         */
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "characteristicWrite callback");
            if (characteristic.getValue() == null) {
                HmLogUtils.INSTANCE.e(BleManager.this.TAG, "characteristic.getValue() == null");
            } else {
                if (!isAutoDisconnect) {
                    handler.removeCallbacks(writeTimeoutRunnable);
                    handler.removeCallbacks(writeReadyRunnable);
                    if (currentWriteData != null) {
                        currentWriteData.setWriteSuccess(status == BluetoothGatt.GATT_SUCCESS);
                    }
                    canWrite = true;
                    writeDone = true;
                } else {
                    if (status == BluetoothGatt.GATT_SUCCESS) { // 手机app写数据成功
                        HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onCharacteristicWrite write success size：" + characteristic.getValue().length);
                        handler.removeCallbacks(writeReadyRunnable);
                        canWrite = true;
                    } else if (status == 257) {
                        HmLogUtils.INSTANCE.e(BleManager.this.TAG, "onCharacteristicWrite write fail size：" + characteristic.getValue().length);
                    } else if (status == 3) {
                        HmLogUtils.INSTANCE.e(BleManager.this.TAG, "onCharacteristicWrite no bluetooth permission！");
                    }
                }
            }

        }

        /**
         * Any notification ends the current item as a success; its content is never read.
         */
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onCharacteristicChanged read onCharacteristicChanged");
           handler.removeCallbacks(writeTimeoutRunnable);
            if (currentWriteData != null) {
                currentWriteData.setWriteSuccess(true);
            }
            writeDone = true;


        }

        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onMtuChanged   mtu:" + mtu + "//status:" + status);
            BluetoothDevice device = gatt.getDevice();
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "onMtuChanged connect device name：" + device.getName() + "//address: " + device.getAddress());
            // Discovery also goes ahead on status 6 for devices named with the "Care" prefix. Any
            // other failure disconnects and is reported as a connect failure.
            if (status == BluetoothGatt.GATT_SUCCESS || (status == 6 && !TextUtils.isEmpty(device.getName()) && device.getName().startsWith("Care"))) {
                gatt.discoverServices();
                handler.postDelayed(discoverTimeoutRunnable, TIMEOUT_MS);
            } else {
                failMtu(gatt, status);
            }

        }

        private void failMtu(BluetoothGatt gatt, int status) {
            disconnected = true;
            gatt.disconnect();
            if (connectListener != null) {
                connectListener.onConnectFailure("request mtu failure", status);
            }
        }
    }

    public boolean sendMessage2(String message) {
        return this.sendBytes(TypeConversion.stringToByteArray(message));
    }

    /**
     * Returns the result of writeCharacteristic, or false when setupService2 has not supplied a
     * write characteristic or there is no GATT.
     */
    public boolean sendBytes(byte[] msg) {
        HmLogUtils.INSTANCE.i(this.TAG, "sendMessage xieshuj size："  + msg.length);
        if (this.writeCharacteristic == null) {
            HmLogUtils.INSTANCE.e(this.TAG, "sendMessage(byte[])-->writeGattCharacteristic == null");
            return false;
        } else if (bluetoothGatt == null){
            HmLogUtils.INSTANCE.e(this.TAG, "sendMessage(byte[])-->mBluetoothGatt == null");
            return false;
        } else {
            boolean b = this.writeCharacteristic.setValue(msg);
            HmLogUtils.INSTANCE.i(this.TAG, "write charachteristic data result：" + b);
            b = this.bluetoothGatt.writeCharacteristic(this.writeCharacteristic);
            HmLogUtils.INSTANCE.i(this.TAG, "writeCharacteristic：" + b);
            return b;
        }
    }

    /**
     * Serialises queued writes on its own thread. It waits for writeDone, reports the finished
     * item to its listener, takes the next item from writeQueue, and sends it whenever canWrite
     * allows. The GATT callbacks and the handler runnables flip writeDone and canWrite.
     */
    public class WriteThread extends Thread {
        public void run() {
            super.run();
            // All three flags start true, so the first pass goes straight to the queue with
            // nothing to report.
            writeThreadRunning = true;
            writeDone = true;
            canWrite = true;
            HmLogUtils.INSTANCE.i(BleManager.this.TAG, "writeMsgThread start run：");
            while (writeThreadRunning) {
                try {
                    if (!writeDone) {
                        Thread.sleep(10L);
                    } else {
                        // Each finished item is reported exactly once and then cleared, so the
                        // next poll cannot report it twice.
                        if (currentWriteData != null && currentWriteData.getListener() != null) {
                            if (currentWriteData.isWriteSuccess()) {
                                currentWriteData.getListener().onSuccess();
                            } else {
                                currentWriteData.getListener().onTimeout();
                            }
                            currentWriteData = null;
                        }
                        if (writeQueue.isEmpty()) {
                            Thread.sleep(10L);
                        } else {
                             currentWriteData = writeQueue.poll();
                            if (currentWriteData == null) {
                                Thread.sleep(10L);
                            } else {
                                // Stays false until a write callback, a notification,
                                // disconnectDevice or writeTimeoutRunnable sets it again.
                                writeDone = false;
                                // The same message is sent again every time canWrite turns true
                                // again. The loop ends when the item is done, when
                                // writeThreadRunning is cleared by a GATT disconnect, or when the
                                // message is null.
                                while (writeThreadRunning && !writeDone) {
                                    if (!canWrite) {
                                        Thread.sleep(10L);
                                    } else {
                                        byte[] msgs = currentWriteData.getMsg();
                                        if (msgs == null) {
                                            break;
                                        }
                                        // Each send waits 500 ms, then closes canWrite until a
                                        // callback or writeReadyRunnable reopens it after 1000 ms,
                                        // so sends are spaced at least 500 ms apart and usually
                                        // about 1.5 s apart.
                                        Thread.sleep(500L);
                                        canWrite = false;
                                        handler.postDelayed(writeReadyRunnable, 1000L);
                                        BleManager.this.sendBytes(msgs);
                                    }
                                }
                                if (!writeDone) {
                                    handler.postDelayed(writeTimeoutRunnable, 5000L);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the outer loop keeps running until
                    // writeThreadRunning is false.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null or empty data is dropped without calling the listener. Items wait until a running
     * WriteThread takes them.
     */
    public void enqueueWrite(byte[] data, OnBleWriteListener listener, boolean isAutoDisconnect) {
        if (data != null && data.length > 0) {
            this.writeQueue.add(new BleWriteDate(data, listener,isAutoDisconnect));
        }
    }

    /**
     * Called by NativeInternal and by queryDeviceStatus. Order decides the result: an existing
     * bind or the current user as owner means ADD_BY_SELF; in-group or any other owner means
     * ADD_BY_OTHER; only then does SUCCESS count. For example, SUCCESS with another user's ownerId
     * ends as ADD_BY_OTHER.
     */
    @Override
    public void onBindDeviceResult(String bindCode, String ownerId, String nickName, String deviceId, int errorCode) {
        HmLogUtils.INSTANCE.i(this.TAG, "onBindDeviceResult  bind device status bindCode:" + bindCode + "errorCode:" + errorCode + "，deviceId：" + deviceId);

        if (!TextUtils.isEmpty(bindCode)) {
            BLEModel bleModel = findModelByBindCode(bindCode);
            if (bleModel == null) {
                return;
            }
            bleModel.setDeviceId(deviceId);
            bleModel.setOwnerId(ownerId);
            bleModel.setNickName(nickName);
            if (errorCode == ErrorEnum.ERR_EXIST.intValue() || TextUtils.equals(ownerId, HmSdk.Companion.getSdkInstance().newUserInfoManager().getUserId())) {
                bleModel.setStatus(BleDeviceStatus.ADD_BY_SELF);
                if (this.addDeviceCallback != null) {
                    this.addDeviceCallback.onAddedBySelf(bleModel, deviceId, ownerId, nickName);
                }
            } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue() || !TextUtils.isEmpty(ownerId)) {
                bleModel.setStatus(BleDeviceStatus.ADD_BY_OTHER);
                if (this.addDeviceCallback != null) {
                    this.addDeviceCallback.onAddedByOther(bleModel, deviceId, ownerId, nickName);
                }
            } else if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                bleModel.setStatus(BleDeviceStatus.BIND_DEVICE_SUCCESS);
                if (this.addDeviceCallback != null) {
                    this.addDeviceCallback.onBleDeviceStatusChanged(bleModel);
                    this.addDeviceCallback.onDeviceBindSuccess(bleModel, deviceId);
                }

                // On bind success the device stays current, and the countdown keeps running, until
                // the group steps end in addToGroup.
                autoCreateGroup(bleModel,bleModel.getMacAddress(), deviceId);

            } else {
                bleModel.setStatus(BleDeviceStatus.ADD_FAIL);
                if (this.addDeviceCallback != null) {
                    this.addDeviceCallback.onError(bleModel, "add device error errorCode : " + errorCode);
                }
            }

            // Every other outcome stops the countdown, and if this was the current device, moves
            // on to the next one.
            if (errorCode != ErrorEnum.SUCCESS.intValue()) {
                cancelCountdown();
                if (bleModel == this.currentModel) {
                    this.resetAndConnectNext();
                }

            }
        }

    }

    /**
     * Returns the first model whose bind code equals the argument, or null. TextUtils.equals
     * treats two nulls as equal.
     */
    public final BLEModel findModelByBindCode(String bindCode) {
        Iterator iterator = this.bluetoothDeviceList.iterator();

        BLEModel bleModel;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            bleModel = (BLEModel) iterator.next();
        } while (!TextUtils.equals(bleModel.getBindCode(), bindCode));

        return bleModel;
    }

    /**
     * Returns the first model with this MAC, or null. Linear search over the scan list.
     */
    public final BLEModel findModelByMac(String mac) {
        Iterator iterator = this.bluetoothDeviceList.iterator();

        BLEModel bleModel;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            bleModel = (BLEModel) iterator.next();
        } while (!TextUtils.equals(bleModel.getMacAddress(), mac));

        return bleModel;
    }

    public final void cancelCountdown() {
        if (this.countdownDisposable != null && !this.countdownDisposable.isDisposed()) {
            this.countdownDisposable.dispose();
            this.countdownDisposable = null;
        }

    }

    /**
     * Tears down the current attempt completely: countdown, link, the posted connection and write
     * runnables, and currentModel. Then it starts the first READY_ADD model in list order. With
     * none left, everything stays idle.
     */
    public final void resetAndConnectNext() {
        cancelCountdown();
        disconnectDevice();
        this.handler.removeCallbacks(this.connectTimeoutRunnable);
        this.handler.removeCallbacks(this.discoverTimeoutRunnable);
        this.handler.removeCallbacks(this.writeTimeoutRunnable);
        this.handler.removeCallbacks(this.writeReadyRunnable);
        this.currentModel = null;

        BLEModel nextDevice = null;
        for (BLEModel bleModel : this.bluetoothDeviceList) {
            if  (bleModel.getStatus() == BleDeviceStatus.READY_ADD) {
                nextDevice = bleModel;
                break;
            }
        }

        if (nextDevice != null) {
            processModel(nextDevice);
        }
    }

    /**
     * A model that already has a deviceId and a finished status is reported again, then skipped.
     * Otherwise it is marked READY_ADD and started only if no device is in progress; if one is, it
     * waits until resetAndConnectNext reaches it.
     */
    public final void processModel(BLEModel model) {
        if (model != null) {
            if (!TextUtils.isEmpty(model.getDeviceId())) {
                if (model.getStatus() == BleDeviceStatus.SUCCESS && this.addDeviceCallback != null) {
                    this.addDeviceCallback.onDeviceBindSuccess(model, model.getDeviceId());
                    this.resetAndConnectNext();
                    return;
                }

                if (model.getStatus() == BleDeviceStatus.ADD_BY_SELF && this.addDeviceCallback != null) {
                    this.addDeviceCallback.onAddedBySelf(model, model.getDeviceId(), model.getOwnerId(), model.getNickName());
                    this.resetAndConnectNext();
                    return;
                }

                if (model.getStatus() == BleDeviceStatus.ADD_BY_OTHER && this.addDeviceCallback != null) {
                    this.addDeviceCallback.onAddedByOther(model, model.getDeviceId(), model.getOwnerId(), model.getNickName());
                    this.resetAndConnectNext();
                    return;
                }

                if (model.getStatus() == BleDeviceStatus.ADD_FAIL && this.addDeviceCallback != null) {
                    this.addDeviceCallback.onError(model, "恢复添加但之前添加的时候报错了(Resume But Before Add Fail)");
                    this.resetAndConnectNext();
                    return;
                }
            }

            if (model.getStatus() == BleDeviceStatus.SUCCESS && !TextUtils.isEmpty(model.getDeviceId()) && this.addDeviceCallback != null) {
                this.addDeviceCallback.onAddDeviceSuccess(model, model.getDeviceId());
                this.resetAndConnectNext();
            } else {
                // A fresh attempt gets a full three reconnects.
                this.connectCount = 0;
                model.setStatus(BleDeviceStatus.READY_ADD);
                if (this.currentModel != model && this.currentModel == null) {
                    this.currentModel = model;
                    this.cancelCountdown();
                    // Ticks 0, 1, 2 and so on, one per second, starting one second after
                    // subscribe; onCountdownTick turns each tick into remaining time.
                    this.countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onCountdownTick, BleManager::ignoreError);
                    this.getBindCode2(model.getMacAddress());
                }
            }
        }
    }

    /**
     * Cancels the reconnect timer and the countdown, and drops the callback before disconnecting,
     * so the teardown reports nothing. The scan list and WriteThread state are kept.
     */
    public void destroy() {
        HmLogUtils.INSTANCE.i(this.TAG, "bleManager onDestroy");
        this.disposeTimer();
        cancelCountdown();
        addDeviceCallback = null;
        this.disconnectDevice();
        this.stopScan();
        NativeInternal.getInstance().removeBindDeviceListener(this);
        this.currentModel = null;
    }

    /**
     * Asks the cloud for the status of the current bind code, as a fallback in case no bind event
     * arrives. Only success, existing and in-group answers with a non-empty device id go on to
     * onBindDeviceResult, and only while the current device's bind success has not yet been
     * handled; everything else is logged.
     */
    public final void queryDeviceStatus() {
        if (this.currentModel == null) {
            return;
        }
        HmSdk.Companion.getSdkInstance().newUserInfoManager().queryDeviceStatusById(IDTypeEnum.BIND_CODE, currentModel.getBindCode(),new IQueryDeviceStatusListener() {
            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.i(TAG, "queryDeviceStatusById errorCode = "+errorCode);
            }

            @Override
            public void getDeviceStatusInfo(int errorCode, @NotNull String did, @NotNull DeviceStatusEnum device_status, @NotNull String ownerId, @NotNull String nickName) {
                HmLogUtils.INSTANCE.i(TAG, "queryDeviceStatusById errorCode = "+errorCode+" did = " + did + " ownerId = " + ownerId+" nickName = " + nickName);
                if (!TextUtils.isEmpty(did) && currentModel != null && currentModel.getStatus() != BleDeviceStatus.BIND_DEVICE_SUCCESS) {
                    if (ErrorEnum.SUCCESS.intValue() == errorCode || errorCode == ErrorEnum.ERR_EXIST.intValue() || errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue()) {
                        onBindDeviceResult(currentModel.getBindCode(), ownerId, nickName,did, errorCode);
                    }
                }
            }

        });

    }

    /**
     * Sets CREATE_BIND_CODE, then asks the SDK for a bind code with the arguments 2 and "".
     * Success continues to connectBleDeviceWithCode; an error ends the device through markAddFail.
     */
    public final void getBindCode2(String macAddress) {
        updateStatus(macAddress, BleDeviceStatus.CREATE_BIND_CODE);
        HmSdk.Companion.getSdkInstance().newUserInfoManager().getDeviceBindCode(2, "",new IGetBindCodeCallback() {
            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.i(TAG, "getBindCode onError errorCode:" + errorCode);
                if (addDeviceCallback != null) {
                    addDeviceCallback.onError(findModelByMac(macAddress), "on get bind code failure  errorCode:" + errorCode);
                }
                markAddFail(macAddress);
            }

            @Override
            public void onSuccess(@NotNull String bindCode) {
                HmLogUtils.INSTANCE.i(TAG, "getBindCode Success= bindCode:" + bindCode);
                HmLogUtils.INSTANCE.i(TAG, "bluetoothDeviceList.size():" + bluetoothDeviceList.size());
                connectBleDeviceWithCode(macAddress, bindCode);
            }

        });
    }

    // Errors of the countdown timer are ignored.
    public static void ignoreError(Throwable e) throws Exception {
    }

    /**
     * remaining is timeoutSeconds minus ticks elapsed. For example, with timeoutSeconds 120, tick
     * 0 gives 119 and tick 119 gives 0, which fails the current device about 120 seconds after the
     * start.
     */
    public final void onCountdownTick(Long aLong) throws Exception {
        int remaining = (int)(timeoutSeconds - aLong - 1L);
        if (countdownListener != null) {
            countdownListener.onCountDown(remaining);
        }

        // Read as (remaining > 0 and a multiple of countdownInterval) or remaining 10. With 125
        // seconds this polls at 120, 60 and 10.
        if (remaining > 0 && remaining % countdownInterval == 0 || remaining == 10) {
            queryDeviceStatus();
        }

        // Timeout fails only the current device; it is marked ADD_FAIL and the next READY_ADD
        // device starts.
        if (remaining <= 0) {
            if (currentModel != null) {
                if (addDeviceCallback != null) {
                    addDeviceCallback.onError(this.currentModel, "allConnectTimeOut");
                }

                markAddFail(this.currentModel.getMacAddress());
            }
            cancelCountdown();
        }

    }

    /**
     * Stops the countdown and marks the MAC as ADD_FAIL. Only when it is the current device does
     * it move on, so a failure for a stale MAC does not disturb the device in progress.
     */
    public final void markAddFail(String macAddress) {
        cancelCountdown();
        BLEModel bleModel = findModelByMac(macAddress);
        if (bleModel == null) {
            return;
        }
        bleModel.setStatus(BleDeviceStatus.ADD_FAIL);
        if (bleModel == this.currentModel) {
            resetAndConnectNext();
        }
    }

    /**
     * After a successful bind, gets or creates the family group and passes its id to addToGroup.
     * An error or an empty id fails the device.
     */
    public final void autoCreateGroup(BLEModel model,String macAddress, String deviceId) {
        HmSdk.Companion.getSdkInstance().newGroupManager().autoCreateFamilyGroup(new ICreateGroupCallback() {
            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.i(TAG, "autoCreateFamilyGroup onError = " + errorCode);
                if (addDeviceCallback != null) {
                    addDeviceCallback.onError(findModelByMac(macAddress), "on create group id failure  errorCode:" + errorCode);
                }
                markAddFail(macAddress);
                if (model == currentModel) {
                    resetAndConnectNext();
                }
            }

            @Override
            public void onSuccess(String ParentGroupId,String gToken) {
                HmLogUtils.INSTANCE.i(TAG, "autoCreateFamilyGroup ParentGroupId = " + ParentGroupId);
                if (TextUtils.isEmpty(ParentGroupId)) {
                    if (addDeviceCallback != null) {
                        addDeviceCallback.onError(findModelByMac(macAddress), "on create group id failure");
                    }
                    markAddFail(macAddress);
                } else {
                    if (TextUtils.isEmpty(ParentGroupId)) {
                        if (addDeviceCallback != null) {
                            addDeviceCallback.onError(findModelByMac(macAddress), "on create group id failure");
                        }
                        markAddFail(macAddress);
                    } else {
                        addToGroup(model, ParentGroupId, deviceId);
                    }
                }
            }

        });
    }

    /**
     * Puts the bound device into the group. Success reports onAddDeviceSuccess, which completes
     * the device.
     */
    public final void addToGroup(BLEModel model,String groupId, String deviceId) {
        HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup groupId = " +groupId+ " deviceId = "+deviceId);
        HmSdk.Companion.getSdkInstance().newGroupManager().addDeviceInGroup(groupId, deviceId,"",new IResultCallback() {
            @Override
            public void onError(int errorCode) {
                HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup onError = " + errorCode);
                if (addDeviceCallback != null) {
                    addDeviceCallback.onError(model, "add device to group failure errorCode:" + errorCode);
                }
                markAddFail(model.getMacAddress());
                if (model == currentModel) {
                    resetAndConnectNext();
                }
            }

            @Override
            public void onSuccess() {
                HmLogUtils.INSTANCE.i(TAG, "addDeviceToGroup onSuccess");
                if (addDeviceCallback != null) {
                    addDeviceCallback.onAddDeviceSuccess(model, deviceId);
                }
                // The device is removed from the scan list, so later MAC lookups and
                // resetAndConnectNext no longer see it.
                if (bluetoothDeviceList.contains(model)) {
                    bluetoothDeviceList.remove(model);
                }

                if (model == currentModel) {
                    resetAndConnectNext();
                }
            }

        });
    }
}
