/*
 * Serves as the SDK's single entry point. init loads the native libraries, stores the
 * configuration in static fields, starts the native system and the native modules, and registers a
 * connectivity receiver and activity callbacks. Network broadcasts flow from the receiver through
 * a network-type check into NativeSystem, while activity resume and pause set isForeground and
 * drive the low-power heartbeat. The manager getters hand out feature objects, and the listener
 * methods forward to NativeInternal. init must run before the other calls, and destroy undoes the
 * registrations and tears down native modules.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.content.BroadcastReceiver;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.IHMAlbumManager;
import com.evlevio.smarthome.viewer.api.IHMAudioManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceConfigManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceOTAManager;
import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.IHMIOTManager;
import com.evlevio.smarthome.viewer.api.IHMMessageEventManager;
import com.evlevio.smarthome.viewer.api.IHMNVRManager;
import com.evlevio.smarthome.viewer.api.IHMElectronicFenceManager;
import com.evlevio.smarthome.viewer.api.IHMPTZManager;
import com.evlevio.smarthome.viewer.api.IHMPolicyManager;
import com.evlevio.smarthome.viewer.api.IHMTFCardManager;
import com.evlevio.smarthome.viewer.api.IHMViewerStream;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.album.HmAlbumManager;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.api.preset.impl.PresetManager;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.hm.pass.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.evlevio.smarthome.viewer.internal.database.DBHelper;
import com.evlevio.smarthome.viewer.internal.util.NetUtil;
import com.evlevio.smarthome.viewer.util.EasySP;
import com.evlevio.smarthome.viewer.util.LowPowerDeviceHeartManager;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.bean.PaasTokenTypeEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;
import com.hm.pass.nativeimpl.NativeHmUpdate;
import com.hm.pass.nativeimpl.NativeMedia;
import com.hm.pass.nativeimpl.NativeMediaPlayer;
import com.hm.pass.nativeimpl.NativePass;
import com.hm.pass.nativeimpl.NativeSystem;
import com.hm.saas.activator.ap.HmApActivatorManager;
import com.hm.saas.activator.ap.IHMApAddManager;
import com.hm.saas.activator.bluetooth.HMBluetoothAddDevImpl;
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev;
import com.hm.saas.activator.qr.HmQRActivatorManager;
import com.hm.saas.activator.qr.IHMQRAddManager;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.api.impl.HMGroupManager;
import com.hm.saas.api.impl.HMUserInfoManager;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;
import com.hm.saas.nativeimpl.NativeGroup;
import com.hm.saas.nativeimpl.NativeUser;
import com.hm.utils.CurrentWifiInfo;
import com.hm.utils.HmLogUtils;

import java.util.List;

/**
 * One object of this class is made, eagerly, by the nested ZJViewerFactory. The private
 * constructor keeps other classes from making more.
 */
public class HMViewerSdkImpl implements IHMViewerSdk {
    /**
     * TAG takes the public HMViewerSdk class's simple name, so log lines carry that name instead
     * of this class's.
     */
    private static final String TAG = HMViewerSdk.class.getSimpleName();
    /**
     * Set by the activity callbacks below. It is public and static so other code can read whether
     * one of the app's activities is currently resumed.
     */
    public static boolean isForeground = false;
    /**
     * Starts at 1 and is replaced only through setRegionId.
     */
    private static int mRegionid = 1;
    /**
     * These static values are filled by the nine-argument init and stay null until it has run.
     * getBaseWebUrl can read its value without an instance.
     */
    private static String mBaseWebUrl;
    private static String mCompanyID;
    private static String mAppID;
    private static String mServerHost;
    private static String mConfigPath;
    private static String mCachePath;
    private Context mContext;
    /**
     * True while the receiver and lifecycle callbacks are registered. It keeps a repeated init
     * from registering them twice and keeps destroy from unregistering what was never registered.
     */
    private boolean registered;

    private HMViewerSdkImpl() {
    }

    public static String getBaseWebUrl() {
        return mBaseWebUrl;
    }

    /**
     * Returns the object ZJViewerFactory created when it was initialised, so every call yields the
     * same instance. The synchronized keyword guards no construction here.
     */
    public static synchronized IHMViewerSdk getInstance() {
        return ZJViewerFactory.getInstance3();
    }

    /**
     * Gateway IP of the last network whose SSID contained "-AP". The receiver compares against it
     * to drop repeated broadcasts for the same hotspot.
     */
    private String lastGateIP = "";

    /**
     * 监听网络变化
     */
    /**
     * isForeground follows the app's activities: a low-power device is kept awake only while one
     * is in front, paused when the app goes to the back and resumed when it comes back.
     */
    private final Application.ActivityLifecycleCallbacks foregroundCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            isForeground = true;
            LowPowerDeviceHeartManager.INSTANCE.resumeDeviceHeart();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isForeground = false;
            LowPowerDeviceHeartManager.INSTANCE.pauseDeviceHeart();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Runs on each connectivity broadcast. If the SSID contains "-AP" and its gateway IP equals
     * lastGateIP, it returns without touching the network type. A new gateway is remembered and
     * falls through. Other networks, and any exception while reading Wi-Fi info, go straight to
     * setNetWorkType after the error is logged.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZJLog.i(TAG, "connectionChangeReceiver, network changed");
            try {
                CurrentWifiInfo currentWifiInfo = new CurrentWifiInfo().invoke(mContext);

                ZJLog.i(TAG, "currentWiFiInfo:" + currentWifiInfo.toString() + ", lastGateIP: " + lastGateIP);

                if (currentWifiInfo.getSsid().contains("-AP")) {
                    if (currentWifiInfo.getGateIp().equals(lastGateIP)) {
                        return;
                    }

                    lastGateIP = currentWifiInfo.getGateIp();

                }
            } catch (Exception e) {
                e.printStackTrace();
                ZJLog.e(TAG, "connectionChangeReceiver e = " + e.toString());
            }
            setNetWorkType();

        }
    };
    /**
     * Counts the one-second retries made while no network type can be found. A single field serves
     * every retry chain, so chains started by separate broadcasts share it.
     */
    private int requestCount = 0;
    /**
     * Tied to the main looper, so retries and their requestCount updates run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * NetUtil returning -1 means no network was found yet, and a check is scheduled one second
     * later. Trace: the count is 0, so a retry is posted; the retry raises the count to 1 and
     * checks again; this repeats until the count reaches 4. At 4, the test 4 <= 3 fails, the count
     * resets to 0 and the chain stops, giving four retries after the first check. Any detected
     * type also resets the count.
     */
    private void setNetWorkType() {
        int netType = NetUtil.getNetType(mContext);
        if (-1 == netType) {
            if (requestCount <= 3) {
                //1秒后重新检测网络状态
                mHandler.postDelayed(() -> {
                    requestCount++;
                    setNetWorkType();
                }, 1000);
            } else {
                requestCount = 0;
            }
            return;
        } else {
            requestCount = 0;
        }
        // ConnectivityManager's WIFI and MOBILE types map to the SDK's WIFI and SIM. Any other
        // detected type is passed to native as NONET.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
        // 最终统一设置为WIFI
        NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
    }

    /**
     * The device's low-power mode info decides its initial status: SLEEP if it reports
     * supportAwake, ONLINE otherwise. Example: a device that supports awake is subscribed with
     * SLEEP's int. The int from NativePass is returned unchanged. A fresh config manager is
     * created on each call.
     */
    @Override
    public int addSubscribeOneDevice(SubDeviceBean device) {
        String deviceId = device.getDid();
        IHMDeviceConfigManager manager = newDeviceConfigInstance();
        boolean supportAwake = manager.getLowPowerWorkModeInfo(deviceId).supportAwake();
        int deviceStatus = supportAwake ? DeviceStatusEnum.SLEEP.intValue() : DeviceStatusEnum.ONLINE.intValue();
        HmLogUtils.INSTANCE.i("SubDevice", "addSubscribeOneDevice deviceId = " + deviceId + " deviceStatus = " + deviceStatus + " supportAwake = " + supportAwake);

        return NativePass.INSTANCE.subOneDevice(deviceId, device.getDevToken(), deviceStatus);
    }


    /**
     * The unregister calls are wrapped in try, so a failure is only logged and registered still
     * becomes false. A later init can then register again. NativeInternal is destroyed next,
     * followed by the five native modules in the order below.
     */
    @Override
    public void destroy() {
        ZJLog.i(TAG, "destroy SDK");
        if (registered) {
            try {
                ApplicationProxy.application.unregisterReceiver(connectionChangeReceiver);
                ApplicationProxy.application.unregisterActivityLifecycleCallbacks(foregroundCallbacks);
            } catch (Exception e) {
                ZJLog.e(TAG, "destroy(), unregisterReceiver fail");
            }
            registered = false;
        }
        NativeInternal.getInstance().destroy();

        NativeDevice.INSTANCE.destroy();
        NativeCmd.INSTANCE.destroy();
        NativeMedia.INSTANCE.destroy();
        NativeHmUpdate.INSTANCE.destroy();
        NativeMediaPlayer.INSTANCE.destroy();
    }


    @Override
    public String getCompanyId() {
        return mCompanyID;
    }

    @Override
    public IPresetManager getPresetInstance() {
        return PresetManager.Companion.getInstance();
    }

    @Override
    public String getSDKCachePath() {
        return mCachePath;
    }

    /**
     * Reads the version through the context stored by init, so it relies on init having run.
     */
    @Override
    public String getSDKVersion() {
        return ZJUtil.getVersionName(mContext);
    }

    @Override
    public IHMViewerStream getStreamInstance() {
        return HMViewerStream.getInstance();
    }

    /**
     * ServerEnvEnum.TEST selects the test host and every other value selects the production host.
     * The method then supplies the default PaaS token type and a fixed web base URL and defers to
     * the full init.
     */
    @Override
    public boolean init(Context context, String configPath, String cachePath, String companyId, String appId, boolean useSaas, ServerEnvEnum presetEnvEnum) {
        String serverHost = presetEnvEnum == ServerEnvEnum.TEST ? "testsvr.service.example" : "svr.service.example";
        return init(context, configPath, cachePath, companyId, appId, useSaas, PaasTokenTypeEnum.DEFAULT_PAAS_TOKEN, serverHost, "https://websvr.service.example/");
    }

    @Override
    public IHMAlbumManager newAlbumManager() {
        return new HmAlbumManager();
    }

    /**
     * Obtained from the activator's getInstance, unlike most new* methods here, which construct a
     * fresh object on each call.
     */
    @Override
    public IHMApAddManager newApAddManager() {
        return HmApActivatorManager.Companion.getInstance();
    }

    @Override
    public IHMAudioManager newAudioManager() {
        return new HMAudioManager();
    }

    @Override
    public IHMBluetoothAddDev newBlueToothAddManager() {
        return new HMBluetoothAddDevImpl();
    }

    /**
     * Both subscribe methods call this once per device to read its low-power work mode.
     */
    @Override
    public IHMDeviceConfigManager newDeviceConfigInstance() {
        return new HMDeviceConfigManager();
    }

    @Override
    public IHMDeviceOTAManager newDeviceOTAInstance() {
        return new HMDeviceOTAManager();
    }

    @Override
    public IHMDeviceOperationManager newDeviceOperationInstance() {
        return new HMDeviceOperationManager();
    }

    @Override
    public IHMGroupManager newGroupManager() {
        return new HMGroupManager();
    }

    @Override
    public IHMIOTManager newIoTInstance() {
        return new HMIOTManager();
    }

    @Override
    public IHMMessageEventManager newMessageInstance() {
        return new HMMessageEventManager();
    }

    @Override
    public IHMNVRManager newNVRDeviceInstance() {
        return new HMNVRManager();
    }

    @Override
    public IHMElectronicFenceManager newElectronicFenceInstance() {
        return new HMElectronicFenceManager();
    }

    @Override
    public IHMPTZManager newPTZManager() {
        return new HMPTZManager();
    }

    @Override
    public IHMPolicyManager newPolicyInstance() {
        return new HMPolicyManager();
    }

    @Override
    public IHMQRAddManager newQRAddManager() {
        return HmQRActivatorManager.Companion.getInstance();
    }

    @Override
    public IHMTFCardManager newTFCardInstance() {
        return new HMTFCardManager();
    }

    @Override
    public IHMUserInfoManager newUserInfoManager() {
        return new HMUserInfoManager();
    }

    /**
     * Each register method hands its listener to NativeInternal, which init prepares. Callbacks
     * stop only when the matching unregister method removes the same listener.
     */
    @Override
    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().addDeviceCfgUpdateListener(listener);

    }

    @Override
    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().addDeviceP2PStatusListener(listener);

    }

    @Override
    public void registerGroupItemChangedListener(IGroupItemChangedListener listener) {
        NativeInternal.getInstance().addGroupItemChangedListener(listener);

    }

    @Override
    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().addNVRSubDevStatusChangedListener(listener);

    }

    @Override
    public void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        NativeInternal.getInstance().addPaasTokenInvalidNoticeListener(listener);
    }

    @Override
    public void registerRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().addRecordMP4Listener(listener);
    }

    @Override
    public void registerRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().addRecvCustomCmdListener(listener);

    }

    @Override
    public void registerSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        NativeInternal.getInstance().addSaasDeviceStatusListener(listener);
    }

    @Override
    public void registerServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().addServerStatusListener(listener);
    }

    @Override
    public void registerUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().addUpgradeStatusListener(listener);
    }

    /**
     * Switches ZJLog and HmLogUtils together, so both logging paths share one debug setting.
     */
    @Override
    public void setDebugMode(boolean debug) {
        ZJLog.enableLog(debug);
        HmLogUtils.INSTANCE.setDebug(debug);
    }

    @Override
    public void setDeviceOnlineStatus(String deviceId, DeviceStatusEnum deviceStatusEnum) {
        NativePass.INSTANCE.setDeviceOnlineStatus(deviceId, deviceStatusEnum.intValue());
    }

    @Override
    public void setPaasToken(String paasToken) {
        NativeSystem.INSTANCE.setAccessToken(paasToken);
    }

    @Override
    public void setPassEnvironmentAddress(String domain) {
        NativeSystem.INSTANCE.setPassSignAddress(domain);
    }

    /**
     * Only stores the value in the static field. This method makes no native call.
     */
    @Override
    public void setRegionId(int regionid) {
        mRegionid = regionid;
    }

    @Override
    public void setSassEnvironmentAddress(String domain) {
        NativeSystem.INSTANCE.setSassSignAddress(domain);
    }

    /**
     * Like setDebugMode, it applies one flag to both ZJLog and HmLogUtils, here for writing logs.
     */
    @Override
    public void setWriteLogMode(boolean writeLog) {
        ZJLog.enableWriteLog(writeLog);
        HmLogUtils.INSTANCE.setEnableLog(writeLog);
    }

    /**
     * An empty list returns 0 without calling native code. Otherwise each bean's devstatus is
     * overwritten in place: SLEEP when the device supports awake, ONLINE otherwise. The whole list
     * then goes to NativePass in one call, so the caller's beans keep the new status afterwards.
     */
    @Override
    public int subscribeDeviceWithDeviceList(List<SubDeviceBean> devicelist) {
        if (devicelist.isEmpty()) {
            return 0;
        }
        for (SubDeviceBean device : devicelist) {
            String deviceId = device.getDid();
            IHMDeviceConfigManager manager = newDeviceConfigInstance();
            boolean supportAwake = manager.getLowPowerWorkModeInfo(deviceId).supportAwake();
            int deviceStatus = supportAwake ? DeviceStatusEnum.SLEEP.intValue() : DeviceStatusEnum.ONLINE.intValue();
            device.setDevstatus(deviceStatus);
            HmLogUtils.INSTANCE.i("SubDevice", "subscribeDeviceList device = " + device + " supportAwake = " + supportAwake);
        }
        return NativePass.INSTANCE.subDeviceList(devicelist);
    }

    /**
     * Mirrors registerDeviceCfgUpdateListener. The other unregister methods below follow the same
     * pattern, each removing its listener type from NativeInternal.
     */
    @Override
    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        NativeInternal.getInstance().removeDeviceCfgUpdateListener(listener);

    }

    @Override
    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        NativeInternal.getInstance().removeDeviceP2PStatusListener(listener);

    }

    @Override
    public void unregisterGroupItemChangedListener(IGroupItemChangedListener listener) {
        NativeInternal.getInstance().removeGroupItemChangedListener(listener);

    }

    @Override
    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        NativeInternal.getInstance().removeNVRSubDevStatusChangedListener(listener);

    }

    @Override
    public void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        NativeInternal.getInstance().removePaasTokenInvalidNoticeListener(listener);
    }

    @Override
    public void unregisterRecordMP4Listener(IRecordMP4Listener listener) {
        NativeInternal.getInstance().removeRecordMP4Listener(listener);
    }

    @Override
    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        NativeInternal.getInstance().removeRecvCustomCmdListener(listener);

    }

    @Override
    public void unregisterSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        NativeInternal.getInstance().removeSaasDeviceStatusListener(listener);
    }

    @Override
    public void unregisterServerStatusListener(IServerStatusListener listener) {
        NativeInternal.getInstance().removeServerStatusListener(listener);
    }

    @Override
    public void unregisterUpgradeStatusListener(IUpgradeProgressListener listener) {
        NativeInternal.getInstance().removeUpgradeStatusListener(listener);
    }


    /**
     * Order matters here. The database and native libraries come first, then the fields are
     * stored, then NativeSystem.init runs with the two paths. A nonzero result returns false
     * before any registration or module start, though the fields stay set. After that come the
     * host check, the native settings, start, the module inits, and finally a preset image sync.
     */
    @Override
    public boolean init(Context context, String configPath, String cachePath,
                        String companyId, String appId, boolean useSaas,
                        PaasTokenTypeEnum paasTokenTypeEnum, String serverHost, String baseWebUrl) {
        DBHelper.Companion.init(context);

        loadLib();
        mContext = context;
        mCompanyID = companyId;
        mAppID = appId;
        mServerHost = serverHost;
        mBaseWebUrl = baseWebUrl;
        mConfigPath = configPath;
        mCachePath = cachePath;

        int ret = NativeSystem.INSTANCE.init(mConfigPath, mCachePath);
        if (ret != 0) {
            return false;
        }

        // Guarded by registered, so calling init again adds no second receiver or callback set.
        // Registration goes through ApplicationProxy.application rather than the context passed
        // in.
        if (!registered) {
            ApplicationProxy.application.registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            ApplicationProxy.application.registerActivityLifecycleCallbacks(foregroundCallbacks);
            registered = true;
        }

        // The address is read before setSassEnvironmentAddress or setPassEnvironmentAddress
        // applies mServerHost below. It therefore holds whatever the native layer reported before
        // this init. A non-empty value that differs from the new host clears the user_info
        // preferences.
        String saasSignAddress = NativeSystem.INSTANCE.getSaasSignAddress();
        HmLogUtils.INSTANCE.i("InitSDK", "saasSignAddress = " + saasSignAddress + " serverHost = " + mServerHost);
        // 切换域名后清掉用户本地存储信息
        if (!TextUtils.isEmpty(saasSignAddress) && !TextUtils.equals(saasSignAddress, mServerHost)) {
            HmLogUtils.INSTANCE.i("InitSDK", "域名不相同，清掉UserId 和 UserToken");
            EasySP.init(ApplicationProxy.application, "user_info").clear();
        }

        NativeSystem.INSTANCE.setLanguage(ZJUtil.getCurLanguage());
        // Starts as WIFI. Later connectivity broadcasts run the no-argument setNetWorkType again.
        NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        NativeSystem.INSTANCE.setAuthInfo(mCompanyID, mAppID);
        // useSaas chooses which sign address receives mServerHost. The same flag is also passed to
        // NativeSystem.start and NativeMedia below.
        if (useSaas) {
            setSassEnvironmentAddress(mServerHost);
        } else {
            setPassEnvironmentAddress(mServerHost);
        }
        NativeSystem.INSTANCE.setPaasTokenType(paasTokenTypeEnum.getType());
        NativeSystem.INSTANCE.start(useSaas);

        NativeMedia.INSTANCE.setUSE_SAAS(useSaas);

        // The module inits run only after NativeSystem has been configured and started with the
        // settings above.
        NativeInternal.getInstance().init();
        NativePass.INSTANCE.init();
        NativeDevice.INSTANCE.init();
        NativeCmd.INSTANCE.init();
        NativeMedia.INSTANCE.init();
        //mediaplayer 初始化
        NativeMediaPlayer.INSTANCE.init();
        NativeHmUpdate.INSTANCE.init();
        NativeGroup.INSTANCE.init();
        NativeUser.INSTANCE.init();

        ZJLog.i(TAG, "serverHost:" + serverHost);
        // The company and app IDs are also saved in the sdk_info preferences. apply writes them
        // without blocking init.
        context.getSharedPreferences("sdk_info", Context.MODE_PRIVATE).edit().putString("company_id", companyId).putString("app_id", appId).apply();
        ZJLog.i(TAG, "device:" + android.os.Build.BRAND + "," + android.os.Build.MODEL + ",Android SDK:" + Build.VERSION.RELEASE + ",abi:" + (Build.CPU_ABI.toLowerCase()) + ",SDKVersion:" + ZJUtil.getVersionName(mContext));

        //同步图片
        PresetManager.Companion.getInstance().checkSyncImage();
        return true;
    }

    /**
     * Loads x264, thirdparty and business in that order. A caught Exception is printed and init
     * carries on.
     */
    private void loadLib() {
        try {
            System.loadLibrary("x264");
            System.loadLibrary("thirdparty");
            System.loadLibrary("business");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for callers that already know the type. WIFI, SIM and WIRED pass through
     * unchanged, and any other int becomes NONET. Unlike the no-argument version, it neither
     * queries the system nor retries.
     */
    public void setNetWorkType(int type) {
        if (type == NetWorkTypeEnum.WIFI.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIFI.intValue());
        } else if (type == NetWorkTypeEnum.SIM.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.SIM.intValue());
        } else if (type == NetWorkTypeEnum.WIRED.intValue()) {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.WIRED.intValue());
        } else {
            NativeSystem.INSTANCE.setNetWorkType(NetWorkTypeEnum.NONET.intValue());
        }
    }

    /**
     * Holds the single instance, created when this nested class is initialised. Both getInstance3
     * and the outer getInstance return it.
     */
    public static class ZJViewerFactory {
        public static final HMViewerSdkImpl instance = new HMViewerSdkImpl();

        public static HMViewerSdkImpl getInstance3() {
            return instance;
        }
    }
}
