/*
 * Delivers results and notices from the native layer to app callbacks on the Android main thread.
 * A request registers a BaseTask under a request id through addCallback. When its result arrives,
 * the matching private handler posts to mainHandler, looks up the task's callback by id through
 * getCallback, calls onSuccess or onError, and then removes the entry. Notices with no request id
 * go instead to the listener lists, whose add methods skip duplicates. A one-second Timer counts
 * down each pending non-stream task and reports TIME_OUT. Some handlers also cache device, P2P,
 * upgrade and server state for later reads.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.HMViewerSdk;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.bean.config.IoTStatusBean;
import com.evlevio.smarthome.viewer.bean.config.NetworkBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.I4GPackageNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IAddFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.ICalendarCallback;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.IConnectWiFiListener;
import com.evlevio.smarthome.viewer.callback.ICreateAIGroupCallback;
import com.evlevio.smarthome.viewer.callback.ICreateFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IDeployFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceAlbumChangeListener;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceChargeChangedListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.IDownloadProgressCallback;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.IFaceImageCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelCallback;
import com.evlevio.smarthome.viewer.callback.IFaceLabelInfoCallback;
import com.evlevio.smarthome.viewer.callback.IFaceSampleCallback;
import com.evlevio.smarthome.viewer.callback.IGetAIGroupListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IGetHumanCountCallback;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IMediaStreamStateCallback;
import com.evlevio.smarthome.viewer.callback.IModifyfenceResult;
import com.evlevio.smarthome.viewer.callback.INVRBindSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSearchSubDevCallback;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.INatTypeListener;
import com.evlevio.smarthome.viewer.callback.IPTZStatusCallback;
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.hm.pass.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IVoiceFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatStatusChangeListener;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.I4GNoticeType;
import com.evlevio.smarthome.viewer.constant.OldUpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.SubDeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.evlevio.smarthome.viewer.constant.VODTypeEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.evlevio.smarthome.viewer.old.callback.IQRDeviceListener;
import com.evlevio.smarthome.viewer.old.constant.UpdateStatus;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.HmSdk;
import com.hm.pass.callback.IGetCloudSoundListCallBack;
import com.hm.pass.callback.IGetTFCardInfoCallback;
import com.hm.pass.callback.ILanSearchListener;
import com.hm.pass.callback.IUpdateListener;
import com.hm.saas.bean.NetUnitBean;
import com.hm.saas.bean.RegisterAccountTypeId;
import com.hm.saas.callback.IBindAccountCallback;
import com.hm.saas.callback.IBindDeviceListener;
import com.hm.saas.callback.ICreateGroupCallback;
import com.hm.saas.callback.IGetAccountTypeListCallback;
import com.hm.saas.callback.IGetBindCodeCallback;
import com.hm.saas.callback.IGetDevPaasPlatInfoListener;
import com.hm.saas.callback.IGetDeviceInstallGuideListener;
import com.hm.saas.callback.IGetDidByLicenseCallback;
import com.hm.saas.callback.IGetNetUnitListListener;
import com.hm.saas.callback.IGetUserIdCallback;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.IMergeAccountCallback;
import com.hm.saas.callback.IQueryDeviceStatusListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;
import com.hm.saas.constant.GroupConfigType;
import com.hm.saas.constant.ServerStatusEnum;
import com.hm.utils.HmLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 底层JNI接口调用类，供JNI调用方法最终处。
 */
public final class NativeInternal {
    /**
     * Static flag that gates the download branch of onMediaStreamState. onDownloadProgress resets
     * it to false once a download reports all bytes received. It is one boolean, not one per
     * stream id, so it tracks a single download state at a time.
     */
    public static boolean downloading;

    /**
     * Tag passed to ZJLog and HmLogUtils in the log calls of this class.
     */
    public final String logTag = "Internal";

    /**
     * Bound to the main looper, so each Runnable the handlers post here runs on the UI thread, in
     * posting order.
     */
    public final Handler mainHandler = new MainLooperHandler(Looper.getMainLooper());

    //设备状态集合
    public Map<String, Integer> deviceStatusMap = new HashMap<>();

    //设备P2P状态集合
    public Map<String, Boolean> deviceP2PStatusMap = new HashMap<>();

    //callback 集合
    public Map<Integer, BaseTask> tasks = new ConcurrentHashMap<>();

    /**
     * All listener lists are CopyOnWriteArrayLists. Each dispatch loop walks a snapshot, so a
     * listener may add or remove listeners, itself included, from inside a callback without
     * disturbing the loop in progress. This list is fed by onPaasTokenInvalidNotice.
     */
    public List<IPaasTokenInvalidNoticeListener> paasTokenInvalidNoticeListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives onNVRSubDevStatusChanged events, one per NVR channel change.
     */
    public List<INVRSubDevStatusChangedListener> nvrSubDevStatusChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives every config update type except CHARGE, as routed by onDeviceConfigUpdate.
     */
    public List<IDeviceCfgUpdateListener> deviceCfgUpdateListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives each onBindDeviceResult, whether the bind succeeded or not.
     */
    public List<IBindDeviceListener> bindDeviceListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives the raw custom byte data from onRecvCustomData.
     */
    public List<IRecvCustomCmdListener> recvCustomCmdListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives onNewEventNotify calls whose eventType is 2.
     */
    public List<IEventNoticeListener> eventNoticeListeners = new CopyOnWriteArrayList<>();
    /**
     * Filled by addEventAlarmListener and fed full EventBean alarms by onEventNotice.
     */
    public List<IEventNoticeListener1> eventAlarmListeners = new CopyOnWriteArrayList<>();
    /**
     * Fed by onNewEventNotify for every eventType other than 2.
     */
    public List<ILocalEventNoticeListener> localEventNoticeListeners = new CopyOnWriteArrayList<>();//本地事件消息回调接口Listener
    /**
     * Receives one call per device reported by onLanSearchResult.
     */
    public List<ILanSearchListener> lanSearchListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives onUpgrateStatus progress after it has been cached in upGradeStatusMap.
     */
    public List<IUpgradeProgressListener> upgradeProgressListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives onGroupItemChanged with the bind account and the converted config type.
     */
    public List<IGroupItemChangedListener> groupItemChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives SaaS status changes after deviceStatusMap already holds the new value.
     */
    public List<ISaasDeviceStatusListener> saasDeviceStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Receives onP2PStatus after both status maps have been updated.
     */
    public List<IDeviceP2PStatusListener> deviceP2PStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Fed by onConnectWiFi, which passes the ssid and password through unchanged.
     */
    public List<IConnectWiFiListener> connectWiFiListeners = new CopyOnWriteArrayList<>();//连接WiFi回调接口Listener
    /**
     * Receives onRecordMp4Result with the request id and file path.
     */
    public List<IRecordMP4Listener> recordMP4Listeners = new CopyOnWriteArrayList<>();
    /**
     * Fed by on4GPackageNotice.
     */
    public List<I4GPackageNoticeListener> fourGPackageNoticeListeners = new CopyOnWriteArrayList<>();//4G流量套餐获取通知回调Listener列表
    /**
     * Receives onSearchQRDevice results, which carry a request id but resolve no task.
     */
    public List<IQRDeviceListener> qrDeviceListeners = new CopyOnWriteArrayList<>();
    /**
     * Fed by onCheckVersionNotice, onUpdateVersionStatus and onDownloadVersionStatus.
     */
    public List<IUpdateListener> updateListeners = new CopyOnWriteArrayList<>();//升级状态回调接口Listener
    /**
     * Fed by both onLocalNatType and onDeviceNatType.
     */
    public List<INatTypeListener> natTypeListeners = new CopyOnWriteArrayList<>();//NatType回调接口Listener
    /**
     * Fed by onWeChatStatusChange, which carries no data.
     */
    public List<IWeChatStatusChangeListener> weChatStatusChangeListeners = new CopyOnWriteArrayList<>(); //微信状态回调Listener
    /**
     * Fed by onDeviceAlbumChanged with a device id.
     */
    public List<IDeviceAlbumChangeListener> albumChangeListeners = new CopyOnWriteArrayList<>();//设备相册改变回调Listener
    /**
     * Fed by onDeviceConfigUpdate for the CHARGE type only.
     */
    public List<IDeviceChargeChangedListener> deviceChargeChangedListeners = new CopyOnWriteArrayList<>();//设备流量信息改变回调
    /**
     * Fed by onServerStatusChange before currServerStatus is stored.
     */
    public List<IServerStatusListener> serverStatusListeners = new CopyOnWriteArrayList<>();//服务器状态变化的回调

    /**
     * Latest upgrade state per device id. Each onUpgrateStatus call overwrites it and
     * clearUpGradeStatus empties it. getUpGradeStatusMap hands out this live map, not a copy.
     */
    public HashMap<String, UpGradeStatusBean> upGradeStatusMap = new HashMap<>();
    /**
     * Device id to version string, written here through updateUpGradeVersion. clearUpGradeStatus
     * leaves it untouched.
     */
    public HashMap<String, String> upGradeVersionMap = new HashMap<>();

    /**
     * Makes startTimer schedule the countdown once. It is set before scheduling, and nothing in
     * this class resets it.
     */
    public boolean timerStarted;
    /**
     * A Timer owns its own background thread. The countdown task runs there, not on the main
     * thread, which is why timeouts are handed to mainHandler.
     */
    public Timer timer = new Timer();

    /**
     * Null until the first onServerStatusChange. After that it holds the last status posted,
     * written on the main thread after the listeners have run.
     */
    public ServerStatusEnum currServerStatus;

    public ServerStatusEnum getCurrServerStatus() {
        return currServerStatus;
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call. The
     * singleton is therefore created lazily and once, even when first calls run concurrently.
     */
    public static NativeInternal getInstance() {
        return NativeInternal.InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static NativeInternal instance = new NativeInternal();
    }

    /**
     * Private so that the holder's instance is the one object of this class.
     */
    private NativeInternal() {}

    /**
     * Implemented in native code; this class does not interpret its int result.
     */
    public native int init();

    /**
     * Native counterpart of init; its int result is likewise returned as is.
     */
    public native int destroy();

    @NonNull
    private static String getOnGetPaasPlatToken() {
        return "onGetPaasPlatToken";
    }

    /**
     * Returns the live map, so readers see the updates made by onSaasDeviceStatusChanged and
     * onP2PStatus. Values are DeviceStatusEnum integers keyed by device id.
     */
    public Map<String, Integer> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    /**
     * Writes into the same map the handlers update on the main thread. A later SaaS or P2P status
     * event for the same device overwrites this value.
     */
    public void putDeviceStatus(String deviceId, int status) {
        deviceStatusMap.put(deviceId, status);
    }

    /**
     * Live map of device id to P2P online flag, true only when the last onP2PStatus reported
     * status 1. A device never reported is absent, so get returns null for it.
     */
    public Map<String, Boolean> getDeviceP2PStatusMap() {
        return deviceP2PStatusMap;
    }

    public HashMap<String, UpGradeStatusBean> getUpGradeStatusMap() {
        return upGradeStatusMap;
    }
    public HashMap<String, String> getUpGradeVersionMap() {
        return upGradeVersionMap;
    }
    public void updateUpGradeVersion(String deviceId,String deviceVersion){
        upGradeVersionMap.put(deviceId,deviceVersion);
    }
    /**
     * 清空所有升级状态和升级进度.
     */
    public void clearUpGradeStatus(){
        // Only upGradeStatusMap is cleared; upGradeVersionMap keeps its entries.
        upGradeStatusMap.clear();
    }

    /**
     * The contains guard makes removing an unregistered listener a silent no-op. Every
     * per-listener remove method below uses the same guard.
     */
    public void removePaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        if (!paasTokenInvalidNoticeListeners.contains(listener)) {
            return;
        }
        paasTokenInvalidNoticeListeners.remove(listener);
    }

    /**
     * Duplicate registrations are ignored. A listener added twice still gets one call per notice,
     * and a single remove fully unregisters it. Each add method below follows this rule.
     */
    public void addPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        if (paasTokenInvalidNoticeListeners.contains(listener)) {
            return;
        }
        paasTokenInvalidNoticeListeners.add(listener);
    }

    public void addNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        if (nvrSubDevStatusChangedListeners.contains(listener)) {
            return;
        }
        nvrSubDevStatusChangedListeners.add(listener);
    }

    public void removeNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        if (!nvrSubDevStatusChangedListeners.contains(listener)) {
            return;
        }
        nvrSubDevStatusChangedListeners.remove(listener);
    }

    /**
     * Config listeners get every update type except CHARGE, which onDeviceConfigUpdate sends to
     * the charge listeners instead.
     */
    public void addDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        if (deviceCfgUpdateListeners.contains(listener)) {
            return;
        }
        deviceCfgUpdateListeners.add(listener);
    }

    public void removeDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        if (!deviceCfgUpdateListeners.contains(listener)) {
            return;
        }
        deviceCfgUpdateListeners.remove(listener);
    }

    /**
     * Charge listeners receive only the camera id, for CHARGE config updates that
     * onDeviceConfigUpdate keeps away from the general config listeners.
     */
    public void addDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        if (deviceChargeChangedListeners.contains(listener)) {
            return;
        }
        deviceChargeChangedListeners.add(listener);
    }

    public void removeDeviceChargeChangedListener(IDeviceChargeChangedListener listener) {
        if (!deviceChargeChangedListeners.contains(listener)) {
            return;
        }
        deviceChargeChangedListeners.remove(listener);
    }

    public void addBindDeviceListener(IBindDeviceListener listener) {
        if (bindDeviceListeners.contains(listener)) {
            return;
        }
        bindDeviceListeners.add(listener);
    }

    public void removeBindDeviceListener(IBindDeviceListener listener) {
        if (!bindDeviceListeners.contains(listener)) {
            return;
        }
        bindDeviceListeners.remove(listener);
    }

    /**
     * Drops every bind listener at once. Bind results that arrive afterwards reach nobody until a
     * listener is added again.
     */
    public void removeAllBindDeviceListener(){
        bindDeviceListeners.clear();
    }

    public void addRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        if (recvCustomCmdListeners.contains(listener)) {
            return;
        }
        recvCustomCmdListeners.add(listener);
    }

    public void removeRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        if (!recvCustomCmdListeners.contains(listener)) {
            return;
        }
        recvCustomCmdListeners.remove(listener);
    }

    public void addEventNoticeListener(IEventNoticeListener listener) {
        if (eventNoticeListeners.contains(listener)) {
            return;
        }
        eventNoticeListeners.add(listener);
    }

    public void removeEventNoticeListener(IEventNoticeListener listener) {
        if (!eventNoticeListeners.contains(listener)) {
            return;
        }
        eventNoticeListeners.remove(listener);
    }

    /**
     * Registers into eventAlarmListeners, which onEventNotice feeds with full EventBean objects,
     * not into eventNoticeListeners.
     */
    public void addEventAlarmListener(IEventNoticeListener1 listener) {
        if (eventAlarmListeners.contains(listener)) {
            return;
        }
        eventAlarmListeners.add(listener);
    }

    /**
     * Overload chosen by argument type: an IEventNoticeListener1 is removed from
     * eventAlarmListeners, the list that addEventAlarmListener fills.
     */
    public void removeEventNoticeListener(IEventNoticeListener1 listener) {
        if (!eventAlarmListeners.contains(listener)) {
            return;
        }
        eventAlarmListeners.remove(listener);
    }

    /**
     * Local listeners receive the onNewEventNotify calls whose eventType is anything other than 2.
     */
    public void addLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        if (localEventNoticeListeners.contains(listener)) {
            return;
        }
        localEventNoticeListeners.add(listener);
    }

    public void removeLocalEventNoticeListener(ILocalEventNoticeListener listener) {
        if (!localEventNoticeListeners.contains(listener)) {
            return;
        }
        localEventNoticeListeners.remove(listener);
    }

    public void addLanSearchListener(ILanSearchListener listener) {
        if (lanSearchListeners.contains(listener)) {
            return;
        }
        lanSearchListeners.add(listener);
    }

    public void removeLanSearchListener(ILanSearchListener listener) {
        if (!lanSearchListeners.contains(listener)) {
            return;
        }
        lanSearchListeners.remove(listener);
    }

    /**
     * Adds to upgradeProgressListeners. onUpgrateStatus calls these listeners after caching the
     * same state in upGradeStatusMap.
     */
    public void addUpgradeStatusListener(IUpgradeProgressListener listener) {
        if (upgradeProgressListeners.contains(listener)) {
            return;
        }
        upgradeProgressListeners.add(listener);
    }

    public void removeUpgradeStatusListener(IUpgradeProgressListener listener) {
        if (!upgradeProgressListeners.contains(listener)) {
            return;
        }
        upgradeProgressListeners.remove(listener);
    }

    public void addGroupItemChangedListener(IGroupItemChangedListener listener) {
        if (groupItemChangedListeners.contains(listener)) {
            return;
        }
        groupItemChangedListeners.add(listener);
    }

    public void removeGroupItemChangedListener(IGroupItemChangedListener listener) {
        if (!groupItemChangedListeners.contains(listener)) {
            return;
        }
        groupItemChangedListeners.remove(listener);
    }

    public void addSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        if (saasDeviceStatusListeners.contains(listener)) {
            return;
        }
        saasDeviceStatusListeners.add(listener);
    }

    public void removeSaasDeviceStatusListener(ISaasDeviceStatusListener listener) {
        if (!saasDeviceStatusListeners.contains(listener)) {
            return;
        }
        saasDeviceStatusListeners.remove(listener);
    }

    public void addDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        if (deviceP2PStatusListeners.contains(listener)) {
            return;
        }
        deviceP2PStatusListeners.add(listener);
    }

    public void removeDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        if (!deviceP2PStatusListeners.contains(listener)) {
            return;
        }
        deviceP2PStatusListeners.remove(listener);
    }

    public void addConnectWiFiListener(IConnectWiFiListener listener) {
        if (connectWiFiListeners.contains(listener)) {
            return;
        }
        connectWiFiListeners.add(listener);
    }

    public void removeConnectWiFiListener(IConnectWiFiListener listener) {
        if (!connectWiFiListeners.contains(listener)) {
            return;
        }
        connectWiFiListeners.remove(listener);
    }

    public void addRecordMP4Listener(IRecordMP4Listener listener) {
        if (recordMP4Listeners.contains(listener)) {
            return;
        }
        recordMP4Listeners.add(listener);
    }

    public void removeRecordMP4Listener(IRecordMP4Listener listener) {
        if (!recordMP4Listeners.contains(listener)) {
            return;
        }
        recordMP4Listeners.remove(listener);
    }

    public void add4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        if (fourGPackageNoticeListeners.contains(listener)) {
            return;
        }
        fourGPackageNoticeListeners.add(listener);
    }

    public void remove4GPackageNoticeListener(I4GPackageNoticeListener listener) {
        if (!fourGPackageNoticeListeners.contains(listener)) {
            return;
        }
        fourGPackageNoticeListeners.remove(listener);
    }

    public void addQRDeviceListener(IQRDeviceListener listener) {
        if (qrDeviceListeners.contains(listener)) {
            return;
        }
        qrDeviceListeners.add(listener);
    }

    public void removeQRDeviceListener(IQRDeviceListener listener) {
        if (!qrDeviceListeners.contains(listener)) {
            return;
        }
        qrDeviceListeners.remove(listener);
    }

    /**
     * Update listeners get three kinds of call: onCheckVersion, onUpdateStatus and
     * onDownloadStatus, each from its own notice handler.
     */
    public void addUpdateListener(IUpdateListener listener) {
        if (updateListeners.contains(listener)) {
            return;
        }
        updateListeners.add(listener);
    }

    public void removeUpdateListener(IUpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            return;
        }
        updateListeners.remove(listener);
    }

    /**
     * NAT type listeners receive both the local result and per-device results, through separate
     * listener methods.
     */
    public void addNatTypeListener(INatTypeListener listener) {
        if (natTypeListeners.contains(listener)) {
            return;
        }
        natTypeListeners.add(listener);
    }

    public void removeNatTypeListener(INatTypeListener listener) {
        if (!natTypeListeners.contains(listener)) {
            return;
        }
        natTypeListeners.remove(listener);
    }

    public void addWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        if (weChatStatusChangeListeners.contains(listener)) {
            return;
        }
        weChatStatusChangeListeners.add(listener);
    }

    public void removeWeChatStatusChangeListener(IWeChatStatusChangeListener listener) {
        if (!weChatStatusChangeListeners.contains(listener)) {
            return;
        }
        weChatStatusChangeListeners.remove(listener);
    }

    public void addAlbumListener(IDeviceAlbumChangeListener listener) {
        if (albumChangeListeners.contains(listener)) {
            return;
        }
        albumChangeListeners.add(listener);
    }

    public void removeAlbumListener(IDeviceAlbumChangeListener listener) {
        if (!albumChangeListeners.contains(listener)) {
            return;
        }
        albumChangeListeners.remove(listener);
    }

    public void addServerStatusListener(IServerStatusListener listener) {
        if (serverStatusListeners.contains(listener)) {
            return;
        }
        serverStatusListeners.add(listener);
    }

    public void removeServerStatusListener(IServerStatusListener listener) {
        if (!serverStatusListeners.contains(listener)) {
            return;
        }
        serverStatusListeners.remove(listener);
    }

    /**
     * Stores the task under requestId, replacing any task already there, and starts the countdown
     * on first use. A null task is ignored: nothing is stored and no timer starts. Ids must be
     * unique among pending requests, because a reused id sends the earlier request's result to the
     * newer callback.
     */
    public void addCallback(int requestId, BaseTask position) {
        if (position == null) {
            return;
        }
        tasks.put(requestId, position);
        startTimer();
    }

    /**
     * Handlers call this after delivering a result, so the timer stops counting that task.
     * Removing an absent id does nothing.
     */
    public void removeCallback(int requestId) {
        if (!tasks.containsKey(requestId)) {
            return;
        }
        tasks.remove(requestId);
    }

    /**
     * Discards every pending task. Their callbacks then get neither a result nor a TIME_OUT,
     * because the timer walks only the tasks still in the map.
     */
    public void removeAllCallback() {
        if (tasks != null) {
            this.tasks.clear();
        }
    }

    /**
     * Casts the task's callback to the requested interface with Class.cast. A missing task or a
     * null callback yields null and leaves the map untouched. A callback of another type makes
     * cast throw; the error is logged and the task is removed unless it is a stream or
     * video-download task. Example: a task holding an IResultCallback that is looked up as
     * ICacheSizeCallback is logged and dropped.
     */
    @SuppressWarnings({"JavaReflectionInvocation", "unchecked"})
    private <T> T getCallback(int requestId, Class<T> className) {
        BaseTask baseTask = null;
        try {
            baseTask = tasks.get(requestId);
            if (baseTask != null) {
                return className.cast(baseTask.getBaseCallback());
            }
        } catch (Exception e) {
            ZJLog.e(logTag, "err requestId:" + requestId + ",class:" + className.getSimpleName());
            e.printStackTrace();
        }
        // Reached only after a failed cast or a missing task. Stream and video-download tasks are
        // exempt, since those ids keep receiving events such as stream state and download
        // progress.
        if (baseTask != null && baseTask.getTaskType() != BaseTask.TASK_TYPE_STREAM && baseTask.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO) {
            removeCallback(requestId);
        }
        return null;
    }

    /**
     * Follows exactly the same lookup, cast and removal rules as getCallback.
     */
    @SuppressWarnings({"JavaReflectionInvocation", "unchecked"})
    private <T> T getCallbackNew(int requestId, Class<T> className) {
        BaseTask baseTask = null;
        try {
            baseTask = tasks.get(requestId);
            if (baseTask != null) {
                return className.cast(baseTask.getBaseCallback());
            }
        } catch (Exception e) {
            ZJLog.e(logTag, "err requestId:" + requestId + ",class:" + className.getSimpleName());
            e.printStackTrace();
        }
        if (baseTask != null && baseTask.getTaskType() != BaseTask.TASK_TYPE_STREAM && baseTask.getTaskType() != BaseTask.TASK_TYPE_DOWNLOAD_VIDEO) {
            removeCallback(requestId);
        }
        return null;
    }

    /**
     * The result pattern most request handlers share. The handler posts to the main thread and
     * resolves the callback by id. SUCCESS goes to onSuccess, with udMode converted through
     * UpdateModeEnum, and any other code goes to onError. The task is then removed so the timer no
     * longer counts it. If the task is no longer registered, the post does nothing.
     */
    private void onCheckVersion(int requestId, int udMode, String version, String upgradeInfo, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICheckVersionCallback cb = getCallback(requestId, ICheckVersionCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(UpdateModeEnum.valueOfInt(udMode), version, upgradeInfo);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Unsolicited notice with no request id, sent to every update listener. updateMode is
     * converted with OldUpdateModeEnum, not the UpdateModeEnum used by onCheckVersion.
     */
    private void onCheckVersionNotice(final String deviceId, final int updateMode, final String version, final int size, final int force) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onCheckVersion(deviceId, OldUpdateModeEnum.valueOfInt(updateMode), version, size, force);
                }
            }
        });
    }

    /**
     * noticeType is converted through I4GNoticeType once per listener; the notice text is passed
     * unchanged.
     */
    private void on4GPackageNotice(final String deviceId, final String notice, final int noticeType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (I4GPackageNoticeListener listener : fourGPackageNoticeListeners) {
                    listener.on4GPackageNotice(deviceId, notice, I4GNoticeType.valueOfInt(noticeType));
                }
            }
        });
    }

    private void onAddFaceSample(int requestId, String url, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IAddFaceSampleCallback cb = getCallback(requestId, IAddFaceSampleCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(url);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * No request id is involved, so nothing is resolved or removed; each connect-WiFi listener
     * gets the same ssid and password.
     */
    private void onConnectWiFi(String ssid, String password) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IConnectWiFiListener listener : connectWiFiListeners) {
                    listener.onConnectWiFi(ssid, password);
                }
            }
        });
    }

    /**
     * Lambda form of the same result pattern: groupId and groupName reach the callback only on
     * success.
     */
    private void onCreateGroup(int requestId, String groupId, String groupName, int errorCode) {
        mainHandler.post(() -> {
            ICreateGroupCallback cb = getCallback(requestId, ICreateGroupCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(groupId, groupName);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * No error code arrives here, so a registered callback always receives the size in megabytes
     * through onGetDiskCacheSize.
     */
    private void onGetDiskCacheSize(int requestId, int mbSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICacheSizeCallback cb = getCallback(requestId, ICacheSizeCallback.class);
                if (cb == null) {
                    return;
                }
                cb.onGetDiskCacheSize(mbSize);
                removeCallback(requestId);
            }
        });
    }

    /**
     * Example: errorCode SUCCESS with type 2 reports onError(2), while SUCCESS with type 0
     * delivers the free, used and total figures in that order.
     */
    private void onGetTFCardInfo(int requestId, int freeSpace, int usedSpace, int totalSpace, int type, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetTFCardInfoCallback cb = getCallback(requestId, IGetTFCardInfoCallback.class);
                if (cb == null) {
                    return;
                }
                // Success needs both errorCode SUCCESS and type 0. The failure branch passes
                // errorCode to onError, or type when errorCode is SUCCESS.
                if (errorCode == ErrorEnum.SUCCESS.intValue() && type == 0) {
                    cb.onSuccess(freeSpace, usedSpace, totalSpace);
                } else {
                    cb.onError(errorCode != ErrorEnum.SUCCESS.intValue() ? errorCode : type);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success the native list goes to the listener as it is; on error only the code is passed.
     */
    private void onGetNetUnitList(int requestId, List<NetUnitBean> netUnits, int errorCode) {
        mainHandler.post(() -> {
            IGetNetUnitListListener cb = getCallback(requestId, IGetNetUnitListListener.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(netUnits);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * Each LAN search hit arrives as its own call, and deviceType is converted through
     * DeviceTypeEnum for every listener.
     */
    private void onLanSearchResult(String deviceId, String ip, String version, int deviceType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBaseListener listener : lanSearchListeners) {
                    ((ILanSearchListener) listener).onLanSearchResult(deviceId, ip, version, DeviceTypeEnum.valueOfInt(deviceType));
                }
            }
        });
    }

    /**
     * Reports the local NAT type as a raw int, with no enum mapping. Per-device results arrive
     * through onDeviceNatType instead.
     */
    private void onLocalNatType(int natType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (INatTypeListener listener : natTypeListeners) {
                    listener.onLocalNatTypeListener(natType);
                }
            }
        });
    }

    /**
     * Here errorCode comes before the account strings, unlike most handlers. Both strings reach
     * the callback only on success.
     */
    private void onMergeAccount(int requestId, int errorCode, String mergedAccount, String parentAccount) {
        mainHandler.post(() -> {
            IMergeAccountCallback cb = getCallback(requestId, IMergeAccountCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(mergedAccount, parentAccount);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * type and result are forwarded raw on success; on failure only errorCode is passed.
     */
    private void onBindAccountEx(int requestId, int errorCode, int type, String result) {
        mainHandler.post(() -> {
            IBindAccountCallback cb = getCallback(requestId, IBindAccountCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(type, result);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * pushStatus is mapped through WeChatPushStatusEnum before it reaches the callback; wechatId
     * and nickname pass unchanged.
     */
    private void onGetWeChatStatus(int requestId, String wechatId, int pushStatus, String nickname, int errorCode) {
        mainHandler.post(() -> {
            IWeChatCurStatusCallback cb = getCallback(requestId, IWeChatCurStatusCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(wechatId, WeChatPushStatusEnum.valueOfInt(pushStatus), nickname);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }


    /**
     * On success the list goes to getAlbumPicList rather than an onSuccess method; the video
     * variant below uses getAlbumVideoList in the same way.
     */
    private void onAIAlbumPicListResult(int requestId, int errorCode, List<AIAlbumPicBean> list) {
        mainHandler.post(() -> {
            IGetAlbumPicListCallback cb = getCallback(requestId, IGetAlbumPicListCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.getAlbumPicList(list);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    private void onAIAlbumVideoListResult(int requestId, int errorCode, List<AIAlbumVideoBean> list) {
        mainHandler.post(() -> {
            IGetAlbumVideoListCallback cb = getCallback(requestId, IGetAlbumVideoListCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.getAlbumVideoList(list);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    private void onGetBindCode(int requestId, String code, int errorCode) {
        mainHandler.post(() -> {
            IGetBindCodeCallback cb = getCallback(requestId, IGetBindCodeCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(code);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * Logs the request before resolving the callback, so the log line appears even when the task
     * is gone. A null token or host is replaced by an empty string, so onTokenReturn never
     * receives null for them. expireSeconds passes through as given.
     */
    private void onGetPaasPlatToken(int requestId, int errorCode, String accessToken, int expireSeconds, String paasHost) {
        mainHandler.post(() -> {
            HmLogUtils.INSTANCE.i(logTag, "onGetPaasPlatToken reqId = " + requestId + " errCode = " + errorCode
                    + " paasHost = " + paasHost + " expireSeconds = " + expireSeconds);
            IGetPaasAccessTokenCallback cb = getCallback(requestId, IGetPaasAccessTokenCallback.class);
            if (cb == null) {
                return;
            }
            String token = accessToken == null ? "" : accessToken;
            String host = paasHost == null ? "" : paasHost;
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                cb.onTokenReturn(token, expireSeconds, host);
            } else {
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    /**
     * Empty body: video switch events are accepted and ignored, as are the audio switch and
     * I-frame requests that follow.
     */
    private void onVideoSwitch(final int iChannelID, final int iStreamID) {
    }

    private void onAudioSwitch(final int iAudioTalkbackID) {
    }

    private void onVideoNeedIFrame(final int iStreamID, final int iChannelID) {
    }

    /**
     * Shared completion for requests that report only success or failure. The registered callback
     * must implement IResultCallback, or getCallback logs the cast failure and drops the task.
     */
    private void onCommonResult(final int requestId, final int error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IResultCallback cb = getCallback(requestId, IResultCallback.class);
                if (cb == null) {
                    return;
                }
                if (error == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess();
                } else {
                    cb.onError(error);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Reads the task directly instead of through getCallback, so it can serve two callback shapes.
     * ILoginCallback gets the user id, token, expiry and PaaS address, while a plain
     * IResultCallback learns only success. Other callback types get no call. removeCallback runs
     * on every path, including the early returns and after a callback exception, which is caught
     * and logged.
     */
    private void onLoginResult(final int requestId, final int error, final String userId, final String token, final int expires, final String paasAddress) {
        mainHandler.post(() -> {
            try {
                BaseTask task = tasks.get(requestId);
                if (task == null) {
                    removeCallback(requestId);
                    return;
                }
                IBaseCallback baseCallback = task.getBaseCallback();
                if (baseCallback == null) {
                    removeCallback(requestId);
                    return;
                }
                // ILoginCallback is tested first, so an object implementing both interfaces
                // receives the full login result.
                if (baseCallback instanceof ILoginCallback) {
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        ((ILoginCallback) baseCallback).onSuccess(userId, token, expires, paasAddress);
                    } else {
                        baseCallback.onError(error);
                    }
                } else if (baseCallback instanceof IResultCallback) {
                    if (error == ErrorEnum.SUCCESS.intValue()) {
                        ((IResultCallback) baseCallback).onSuccess();
                    } else {
                        baseCallback.onError(error);
                    }
                }
            } catch (Exception e) {
                ZJLog.e(logTag, "onLoginResult err: " + e.toString());
                e.printStackTrace();
            }
            removeCallback(requestId);
        });
    }

    /**
     * Logs on the calling thread before posting. The request id here is the media stream id. A
     * stream task stays registered after this call, because getCallback exempts stream tasks from
     * removal and no removeCallback runs here.
     */
    private void onMediaStreamState(int mediaStreamID, int iVODType, int errorCode) {
        ZJLog.d(logTag, "onMediaStreamState==mediaStreamId = " + mediaStreamID + " vodType = " + iVODType
                + "  errorCode = " + errorCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMediaStreamStateCallback cb = getCallback(mediaStreamID, IMediaStreamStateCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(mediaStreamID, VODTypeEnum.valueOfInt(iVODType), errorCode);
                } else {
                    cb.onError(mediaStreamID, VODTypeEnum.valueOfInt(iVODType), errorCode);
                }
                // The download branch needs the static downloading flag and a callback that also
                // implements IDownloadProgressCallback, since an object failing the first cast has
                // already returned above. A TEARDOWN or CLOSE state is then reported to it as
                // ERR_CLOSE.
                if (!downloading) {
                    return;
                }
                IDownloadProgressCallback downloadProgressCallback = getCallback(mediaStreamID, IDownloadProgressCallback.class);
                if (downloadProgressCallback == null) {
                    return;
                }
                if (iVODType == VODTypeEnum.TEARDOWN.intValue()
                        || iVODType == VODTypeEnum.CLOSE.intValue()) {
                    downloadProgressCallback.onError(ErrorEnum.ERR_CLOSE.intValue());
                }

            }
        });
    }

    /**
     * downloadId also serves as the stream handle. Each report goes to onDownloadProgress. Once
     * dosBytes reaches allBytes, the flag is cleared, the task removed and the stream closed by
     * that handle. Example: 4096 of 4096 bytes closes it, while 4095 of 4096 only reports
     * progress; an allBytes of 0 counts as complete on the first report.
     */
    private void onDownloadProgress(final int downloadId, final int dosBytes, final int allBytes) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                IDownloadProgressCallback cb = getCallback(downloadId, IDownloadProgressCallback.class);
                if (cb == null) {
                    return;
                }
                cb.onDownloadProgress(dosBytes, allBytes);
                if (dosBytes >= allBytes) {
                    downloading = false;
                    // getInstance returns this same singleton, so this removes the entry from this
                    // object's tasks map.
                    NativeInternal.getInstance().removeCallback(downloadId);
                    HMViewerSdk.getInstance().getStreamInstance().closeStreamWithHandle(downloadId);
                }
            }
        });
    }

    /**
     * eventType 2 goes to eventNoticeListeners and any other value to localEventNoticeListeners.
     * An empty target list is only logged, and the event is dropped.
     */
    private void onNewEventNotify(final String deviceId, final int eventNo, final String eventID, final int eventType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventType == 2) {
                    if ((eventNoticeListeners != null) && eventNoticeListeners.size() == 0) {
                        ZJLog.d(logTag, "eventNoticeListeners event notice listener is empty");
                    }
                    for (IBaseListener listener : eventNoticeListeners) {
                        ((IEventNoticeListener) listener).onNewEventNotify(deviceId, eventNo, eventID);
                    }
                } else {
                    if ((localEventNoticeListeners != null) && localEventNoticeListeners.size() == 0) {
                        ZJLog.d(logTag, "localEventNoticeListeners event notice listener is empty");
                    }
                    for (ILocalEventNoticeListener listener : localEventNoticeListeners) {
                        ((ILocalEventNoticeListener) listener).onLocalNewEventNotify(deviceId, eventNo, eventID);
                    }
                }
            }
        });
    }


    /**
     * Listeners receive requestId to match against their own requests. No task is read or removed.
     */
    private void onSearchQRDevice(final int requestId, final String deviceName, final String productKey, final int type) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IQRDeviceListener listener : qrDeviceListeners) {
                    listener.onSearchQRDevice(requestId, deviceName, productKey, type);
                }
            }
        });
    }

    /**
     * Sends the recorded MP4 path to every record listener with the request id, without touching
     * tasks.
     */
    private void onRecordMp4Result(final int requestId, final String filePath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRecordMP4Listener listener : recordMP4Listeners) {
                    listener.onRecordResult(requestId, filePath);
                }
            }
        });
    }

    private void onGetCloudSoundList(int requestId, List<RingFileBn> list, int errorCode) {
        mainHandler.post(() -> {
            IGetCloudSoundListCallBack callBack = getCallback(requestId, IGetCloudSoundListCallBack.class);
            if (callBack == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                callBack.onGetCloudSoundList(list);
            }else {
                callBack.onError(errorCode);
            }
            removeCallback(requestId);

        });
    }

    /**
     * Listeners are notified before currServerStatus is updated. A listener that calls
     * getCurrServerStatus during its callback therefore still sees the previous status.
     * serverStatus is converted once per listener and once more for the stored field.
     */
    private void onServerStatusChange(int serverStatus, int error) {
        ZJLog.i(logTag, "onServerStatus serverStatus = " + serverStatus + " err = " + error);
        mainHandler.post(() -> {
            for (IBaseListener listener : serverStatusListeners) {
                IServerStatusListener iServerStatusListener = (IServerStatusListener) listener;
                iServerStatusListener.onServerStatusChange(ServerStatusEnum.valueOfInt(serverStatus), error);
            }
            currServerStatus = ServerStatusEnum.valueOfInt(serverStatus);
        });
    }


    /**
     * The map is written before listeners run, so getDeviceStatusMap inside a callback already
     * shows newStatus.
     */
    private void onSaasDeviceStatusChanged(final String deviceId, final int newStatus) {
        ZJLog.d(logTag, "onSaasDeviceStatusChanged deviceId:" + deviceId + " status:" + newStatus);
        mainHandler.post(() -> {
            DeviceStatusEnum deviceStatusEnum = DeviceStatusEnum.valueOfInt(newStatus);
            deviceStatusMap.put(deviceId, newStatus);
            for (ISaasDeviceStatusListener listener : saasDeviceStatusListeners) {
                listener.onSaasDeviceStatusChanged(deviceId, deviceStatusEnum);
            }
        });
    }


    /**
     * Only status 1 counts as online. Besides the P2P map, this overwrites the general device
     * status with CANUSE or OFFLINE, replacing whatever the SaaS handler stored last. Example:
     * newStatus 0 stores false and OFFLINE, then gives listeners isOnline false with the
     * errorCode.
     */
    private void onP2PStatus(final String deviceId, final int newStatus, int errorCode) {
        ZJLog.d(logTag, "onP2PStatus deviceId:" + deviceId + " status:" + newStatus + " errorCode = " + errorCode);
        mainHandler.post(() -> {
            boolean isOnline = newStatus == 1;
            deviceP2PStatusMap.put(deviceId, isOnline);

            if (isOnline) {
                deviceStatusMap.put(deviceId, DeviceStatusEnum.CANUSE.intValue());
            } else {
                deviceStatusMap.put(deviceId, DeviceStatusEnum.OFFLINE.intValue());
            }
            for (IDeviceP2PStatusListener listener : deviceP2PStatusListeners) {
                listener.onP2PStatus(deviceId, isOnline, errorCode);
            }
        });
    }

    /**
     * The int is logged as an error code and passed to listeners unchanged. When the SDK user
     * manager reports a logged-in user, retrySetPaasToken is called before any listener is told.
     */
    private void onPaasTokenInvalidNotice(int requestId) {
        ZJLog.d(logTag, "onPaasTokenInvalidNotice errorCode = " + requestId);
        mainHandler.post(() -> {
            if (HmSdk.Companion.getSdkInstance().newUserInfoManager().isLogin())
                HmSdk.Companion.getSdkInstance().newUserInfoManager().retrySetPaasToken();
            for (IPaasTokenInvalidNoticeListener listener : paasTokenInvalidNoticeListeners) {
                listener.onPaasTokenInvalidNotice(requestId);
            }
        });
    }

    /**
     * Bind results carry no request id, so every bind listener sees every result, failures
     * included.
     */
    private void onBindDeviceResult(String bindCode, String ownerId, String nickName, String deviceId, int errorCode) {
        mainHandler.post(() -> {
            for (IBaseListener listener : bindDeviceListeners) {
                ((IBindDeviceListener) listener).onBindDeviceResult(bindCode, ownerId, nickName, deviceId, errorCode);
            }
        });
    }

    /**
     * CHARGE updates go only to charge listeners, with the camera id. Every other type is mapped
     * through DeviceCfgItemEnum and sent to config listeners. No single update reaches both lists.
     */
    private void onDeviceConfigUpdate(final String iCameraID, final int channel, final int confirm, final int type) {
        mainHandler.post(() -> {


            if (type == DeviceCfgItemEnum.CHARGE.intValue()) {
                for (IDeviceChargeChangedListener listener : deviceChargeChangedListeners) {
                    listener.onChargeChanged(iCameraID);
                }
            } else {
                for (IDeviceCfgUpdateListener listener : deviceCfgUpdateListeners) {
                    listener.onDeviceConfigUpdate(iCameraID, DeviceCfgItemEnum.valueOfInt(type));
                }
            }
        });
    }

    /**
     * The status is converted once, before the loop, and all listeners share that value.
     */
    private void onNVRSubDevStatusChanged(final String nvrId, final int channel, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SubDeviceStatusEnum subDeviceStatusEnum = SubDeviceStatusEnum.valueOfInt(status);
                ZJLog.d(logTag, "deviceID:" + nvrId + "//iChannelID:" + channel + "//status:" + status);
                for (IBaseListener listener : nvrSubDevStatusChangedListeners) {
                    ((INVRSubDevStatusChangedListener) listener).onNVRSubDevStatusChanged(nvrId, channel, subDeviceStatusEnum);
                }
            }
        });
    }

    private void onNVRSearchSubDevResult(int reqId, List<NvrSubDevInfoBean> subDevs, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                INVRSearchSubDevCallback cb = getCallback(reqId, INVRSearchSubDevCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(subDevs);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(reqId);
            }
        });
    }

    private void onNVRBindSubDevResult(int reqId, List<NvrChannelPairBean> channels, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                INVRBindSubDevCallback cb = getCallback(reqId, INVRBindSubDevCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(channels);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(reqId);
            }
        });
    }

    private void onGetSoundList(int requestId, int sdCardTotal, int used, List<RingFileBn> fartFiles,
                                int errorCode) {
        ZJLog.d(logTag, "onGetSoundLis ==requestId:" + requestId + " totalSpace:" + sdCardTotal
                + "  freeSpace:" + used + " soundList:" + fartFiles + " errorCode:" + errorCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetSoundListCallback cb = getCallback(requestId, IGetSoundListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onGetSoundList(sdCardTotal, used, fartFiles);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Resolves the callback as a plain Object, which always passes the cast. It then picks the
     * handling by runtime type in a fixed order, so an object implementing several of these
     * interfaces is served by the first match. The device id comes from the task and stays empty
     * when unset.
     */
    private void onDownloadImage(int requestId, String url, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object cb = getCallback(requestId, Object.class);
                if (cb == null) {
                    return;
                }
                String deviceId = "";
                if (tasks.containsKey(requestId)) {
                    BaseTask task = tasks.get(requestId);
                    if (task != null && !TextUtils.isEmpty(task.getDeviceId())) {
                        deviceId = task.getDeviceId();
                    }
                }
                // Removed before dispatch, so the slower cloud-image parse below runs with no
                // pending task left for the timer to expire.
                removeCallback(requestId);
                if (cb instanceof IVoiceFileCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IVoiceFileCallback) cb).onSuccess(deviceId, url);
                    } else {
                        ((IVoiceFileCallback) cb).onError(errorCode);
                    }
                } else if (cb instanceof IImageLocalCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IImageLocalCallback) cb).onSuccess(url);
                    } else {
                        ((IImageLocalCallback) cb).onError(errorCode);
                    }
                } else if (cb instanceof IImageCloudDataCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IImageCloudDataCallback) cb).onSuccess(url);
                    } else {
                        ((IImageCloudDataCallback) cb).onError(errorCode);
                    }
                } else if (cb instanceof IImageCloudCallback) {
                    // url is handed to parseCloudImage, which reads it as a file off the main
                    // thread. A parse failure is reported as onError(-1) rather than as a native
                    // error code.
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        // Copied into a final local because deviceId is reassigned above, and the
                        // anonymous callback can only capture effectively final variables.
                        final String s = deviceId;
                        parseCloudImage(url, new IParseCloudImageCallback() {
                            @Override
                            public void onSuccess2(List<Bitmap> bitmapList) {
                                ((IImageCloudCallback) cb).onSuccess(s, bitmapList);
                            }

                            @Override
                            public void onFailure() {
                                ((IImageCloudCallback) cb).onError(-1);
                            }
                        });

                    } else {
                        ((IImageCloudCallback) cb).onError(errorCode);
                    }
                } else if (cb instanceof IFaceImageCallback) {
                    if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                        ((IFaceImageCallback) cb).onSuccess(url);
                    } else {
                        ((IFaceImageCallback) cb).onError(errorCode);
                    }
                }
            }
        });
    }

    /**
     * On success the callback receives the native image byte array as passed in.
     */
    private void onGetLiveImage(int requestId, byte[] imageData, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ILiveImageCallback cb = getCallback(requestId, ILiveImageCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(imageData);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * license arrives as an int and is forwarded unchanged with did, province, area and cloudId.
     */
    private void onGetDIDByCTEI(int requestId, String did, int license, String province, String area, String cloudId, int errorCode) {
        mainHandler.post(() -> {
            IGetDidByLicenseCallback cb = getCallback(requestId, IGetDidByLicenseCallback.class);
            if(cb == null){
                return;
            }
            if(errorCode == ErrorEnum.SUCCESS.intValue()){
                cb.onSuccess(did, license, province, area, cloudId);
            }else{
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    private void onModifyfenceResult(final int requestId, int fenceId, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IModifyfenceResult cb = getCallback(requestId, IModifyfenceResult.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(fenceId);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Custom data carries no request id and goes to every custom-command listener with its device
     * id.
     */
    private void onRecvCustomData(String deviceId, byte[] customData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBaseListener listener : recvCustomCmdListeners) {
                    ((IRecvCustomCmdListener) listener).onRecvCustomData(deviceId, customData);
                }
            }
        });
    }

    /**
     * Alarm listeners receive the full EventBean. An empty list is only logged, and the alarm is
     * dropped.
     */
    private void onEventNotice(final String deviceId, final EventBean device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ((eventAlarmListeners != null) && eventAlarmListeners.size() == 0) {
                    ZJLog.d(logTag, "eventNoticeListener event notice listener is empty");
                }
                for (IBaseListener listener : eventAlarmListeners) {
                    ((IEventNoticeListener1) listener).onNewEventNotify(deviceId, device);
                }
            }
        });

    }

    private void onGetCurNetWorkInfo(int requestId, NetworkBean networkBean, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICurNetWorkCallback cb = getCallback(requestId, ICurNetWorkCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(networkBean);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * No error code here. The callback receives ssid, password and WiFi state in that order, the
     * reverse of how they arrive.
     */
    private void onCheckBoolAPnetResult(int requestId, int WIFIState, String pwd, String ssid) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICheckBoolAPnetCallback cb = getCallback(requestId, ICheckBoolAPnetCallback.class);
                if (cb == null) {
                    return;
                }
                cb.onCheckBoolAPnetResult(ssid, pwd, WIFIState);
                removeCallback(requestId);
            }
        });
    }

    private void onRecordCalendar(int requestId, List<String> list, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICalendarCallback cb = getCallback(requestId, ICalendarCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(list);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetWiFiList(int requestId, List<WiFiBean> WifiBeanList, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetWiFiListCallback cb = getCallback(requestId, IGetWiFiListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(WifiBeanList);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onRecordList(int requestId, List<RecordBean> recordBeanList, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IRecordListCallback cb = getCallback(requestId, IRecordListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(recordBeanList);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Caches a new UpGradeStatusBean on each call, replacing the device's previous entry, before
     * telling listeners. getUpGradeStatusMap read from inside a listener therefore already holds
     * this progress.
     */
    private void onUpgrateStatus(final String deviceId, final int status, final int process) {
        mainHandler.post(() -> {
            UpdateStatusEnum updateStatusEnum = UpdateStatusEnum.valueOfInt(status);
            UpGradeStatusBean upGradeStatusBean = new UpGradeStatusBean(deviceId, updateStatusEnum, process);
            upGradeStatusMap.put(deviceId, upGradeStatusBean);
            for (IUpgradeProgressListener listener : upgradeProgressListeners) {
                listener.onUpgrateProgress(deviceId, updateStatusEnum, process);
            }

        });
    }

    /**
     * Maps status with the old UpdateStatus enum and passes progress and triggerSource raw.
     */
    private void onUpdateVersionStatus(final String deviceId, final int status, final int progress, int triggerSource) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onUpdateStatus(deviceId, UpdateStatus.valueOfInt(status), progress, triggerSource);
                }
            }
        });
    }

    /**
     * status stays a raw int here, unlike onUpdateVersionStatus.
     */
    private void onDownloadVersionStatus(final String deviceId, final int status, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IUpdateListener listener : updateListeners) {
                    listener.onDownloadStatus(deviceId, status, progress);
                }
            }
        });
    }

    /**
     * type is mapped through the valueOfInt of GroupConfigType's companion, once for each
     * listener.
     */
    private void onGroupItemChanged(String bindAccount, int type) {
        mainHandler.post(() -> {
            for(IGroupItemChangedListener listener : groupItemChangedListeners){
                listener.onGroupItemChanged(bindAccount, GroupConfigType.Companion.valueOfInt(type));
            }
        });
    }

    private void onImageCalendar(int requestId, List<String> imageDateBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IImageCalendarCallback cb = getCallback(requestId, IImageCalendarCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(imageDateBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onImageList(int requestId, List<ImageBean> imageDateBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IImageListCallback cb = getCallback(requestId, IImageListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(imageDateBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }


    /**
     * Adds no message handling of its own. The on* handlers only post Runnables to it, so
     * handleMessage just defers to Handler.
     */
    public static class MainLooperHandler extends Handler {
        public MainLooperHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Carries no data, so listeners learn only that the WeChat status changed.
     */
    private void onWeChatStatusChange() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IWeChatStatusChangeListener iWeChatStatusChangeListener : weChatStatusChangeListeners) {
                    iWeChatStatusChangeListener.onWeChatStatusChange();
                }
            }
        });
    }

    /**
     * Album listeners are called through update with the device id only.
     */
    private void onDeviceAlbumChanged(final String deviceId) {
        mainHandler.post(() -> {
            for (IDeviceAlbumChangeListener listener : albumChangeListeners) {
                listener.update(deviceId);
            }
        });
    }

    /**
     * Per-device counterpart of onLocalNatType; natType is passed as a raw int.
     */
    private void onDeviceNatType(final String deviceId, final int natType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (INatTypeListener listener : natTypeListeners) {
                    listener.onDeviceNatTypeListener(deviceId, natType);
                }
            }
        });
    }

    private void onUploadFile(int requestId, String url, int errorCode) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IUploadFileCallback cb = (IUploadFileCallback) getCallback(requestId, IUploadFileCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(url);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * No success or error split here: getDeviceStatusInfo always receives errorCode alongside the
     * other fields, so the listener has to check it.
     */
    private void onQueryDeviceStatus(int requestId, String deviceId, int status, String ownerId, String ownerNickName, int errorCode) {
        mainHandler.post(() -> {
            IQueryDeviceStatusListener cb = getCallback(requestId, IQueryDeviceStatusListener.class);
            if(cb == null){
                return;
            }
            cb.getDeviceStatusInfo(errorCode, deviceId, DeviceStatusEnum.valueOfInt(status),
                    ownerId, ownerNickName);
            removeCallback(requestId);
        });
    }

    /**
     * ERR_TRYAGAIN counts as a success that still delivers the list, with the boolean set to true.
     * SUCCESS gives false, and any other code goes to onError.
     */
    private void onGetEventList(int requestId, List<EventBean> recordBeanList, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IEventListCallback cb = getCallback(requestId, IEventListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue() ||
                        errorCode == ErrorEnum.ERR_TRYAGAIN.intValue()) {
                    cb.onSuccess((errorCode == ErrorEnum.ERR_TRYAGAIN.intValue()), recordBeanList);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetIoTStatus(int requestId, List<IoTStatusBean> list, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IAIIoTStatusCallback cb = getCallback(requestId, IAIIoTStatusCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onGetIoTStatus(list);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetEventCalendar(int requestId, List<String> list, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IEventCalendarCallback cb = getCallback(requestId, IEventCalendarCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(list);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * On success the native values are packed into an I4GChargePackageBean. platCard 1 becomes
     * true; firstBuy 0 becomes true and any other value false. status, total, remain, expireTime
     * and pendFlag are copied as given.
     */
    private void onGet4GPackage(int requestId, int status, int total, int remain, String expireTime, int platCard,
                                int firstBuy, int pendFlag, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                I4GChargePackageCallback cb = getCallback(requestId, I4GChargePackageCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    I4GChargePackageBean bean = new I4GChargePackageBean();
                    bean.setStatus(status);
                    bean.setTotal(total);
                    bean.setRemain(remain);
                    bean.setExpireTime(expireTime);
                    bean.setPlatCard(platCard == 1);
                    bean.setFirstBuy(firstBuy == 0);
                    bean.setPendFlag(pendFlag);
                    cb.onGet4GChargePackage(bean);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetWeChatQRCode(int requestId, String url, String transactionId, int tag, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWeChatQRCodeCallback cb = getCallback(requestId, IWeChatQRCodeCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(url, transactionId, tag);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetHumanCountResult(int requestId, int humanCount, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetHumanCountCallback cb = getCallback(requestId, IGetHumanCountCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(humanCount);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetPTZStatus(int requestId, int ptzStatus, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IPTZStatusCallback cb = getCallback(requestId, IPTZStatusCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(ptzStatus);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * localTimeSetEnable 1 becomes true. The callback receives that flag first, then the zone,
     * offset, city name and city id.
     */
    private void onGetTimeZone(int requestId, String timeZone, int timeOffset, int localTimeSetEnable,
                               String cityName, String cityID, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetTimeZoneCallback cb = getCallback(requestId, IGetTimeZoneCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(localTimeSetEnable == 1, timeZone, timeOffset, cityName, cityID);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetUserIdRsp(int requestId, String userId, int errorCode) {

        mainHandler.post(() -> {
            IGetUserIdCallback cb = getCallback(requestId, IGetUserIdCallback.class);
            if (cb == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                cb.onSuccess(userId);
            } else {
                cb.onError(errorCode);
            }
            removeCallback(requestId);

        });
    }

    private void onGetDevPaasPlatInfo(int requestId, String info, int errorCode) {

        mainHandler.post(() -> {
            IGetDevPaasPlatInfoListener cb = getCallback(requestId, IGetDevPaasPlatInfoListener.class);
            if (cb == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                cb.onSuccess(info);
            } else {
                cb.onError(errorCode);
            }
            removeCallback(requestId);

        });
    }

    private void onGetDeviceInstallGuide(int requestId, String info, int errorCode) {

        mainHandler.post(() -> {
            IGetDeviceInstallGuideListener cb = getCallback(requestId, IGetDeviceInstallGuideListener.class);
            if (cb == null) {
                return;
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                cb.onSuccess(info);
            } else {
                cb.onError(errorCode);
            }
            removeCallback(requestId);

        });
    }


    /**
     * Each RegisterAccountTypeId in list becomes an AccountTypeEnum before the error check, so
     * list has to be non-null even when errorCode reports failure. The converted list goes to
     * getAccountTypeList.
     */
    private void onGetAccountTypeList(int requestId, List<RegisterAccountTypeId> list, List<RegisterAccountTypeId> hmList, int errorCode) {

        mainHandler.post(() -> {
            IGetAccountTypeListCallback cb = getCallback(requestId, IGetAccountTypeListCallback.class);
            if (cb == null) {
                return;
            }
            ArrayList<AccountTypeEnum> list1 = new ArrayList<>();
            for (RegisterAccountTypeId accountTypeId : list) {
                list1.add(AccountTypeEnum.valueOfInt(accountTypeId.getType()));
            }
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                cb.getAccountTypeList(list1);
            } else {
                cb.onError(errorCode);
            }
            removeCallback(requestId);
        });
    }

    private void onDeployFaceSample(int requestId, List<FaceSampleBean> faceSampleBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDeployFaceSampleCallback cb = getCallback(requestId, IDeployFaceSampleCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(faceSampleBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onCreateFaceLabel(int requestId, String faceLabelId, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICreateFaceLabelCallback cb = getCallback(requestId, ICreateFaceLabelCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(faceLabelId);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetFaceLabel(int requestId, List<FaceLabelBean> faceLabelBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IFaceLabelCallback cb = getCallback(requestId, IFaceLabelCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(faceLabelBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetFaceSample(int requestId, List<FaceSampleBean> faceSampleBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IFaceSampleCallback cb = getCallback(requestId, IFaceSampleCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(faceSampleBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onGetFaceLabelInfo(int requestId, FaceLabelBean faceLabelBean, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IFaceLabelInfoCallback cb = getCallback(requestId, IFaceLabelInfoCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(faceLabelBean);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    private void onCreateAIGroup(int requestId, String groupId, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICreateAIGroupCallback cb = getCallback(requestId, ICreateAIGroupCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(groupId);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }


    private void onGetAIGroupList(int requestId, List<AIGroupBean> aiGroupBeans, int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IGetAIGroupListCallback cb = getCallback(requestId, IGetAIGroupListCallback.class);
                if (cb == null) {
                    return;
                }
                if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                    cb.onSuccess(aiGroupBeans);
                } else {
                    cb.onError(errorCode);
                }
                removeCallback(requestId);
            }
        });
    }

    /**
     * Timer.schedule with a delay and period gives fixed-delay runs: the first runs immediately,
     * then about every 1000 ms, on the Timer's own thread. Each tick lowers timeout by one for
     * every registered task except video-download and stream tasks, so timeout counts roughly in
     * seconds.
     */
    private void startTimer() {
        if (timerStarted) {
            return;
        }
        timerStarted = true;

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                for (Map.Entry<Integer, BaseTask> entry : tasks.entrySet()) {
                    BaseTask task = entry.getValue();
                    if (task == null) {
                        continue;
                    }
                    if (task.getTaskType() == BaseTask.TASK_TYPE_DOWNLOAD_VIDEO
                            || task.getTaskType() == BaseTask.TASK_TYPE_STREAM) {
                        continue;
                    }
                    task.timeout--;
                    // At zero or below, the task is asked to cancel and its callback gets TIME_OUT
                    // on the main thread. Example: a task added with timeout 3 goes to 2, 1 and 0
                    // over three ticks and times out on the third.
                    if (task.timeout <= 0) {
                        task.cancelRequest();
                        IBaseCallback baseCallback = task.getBaseCallback();
                        if (baseCallback != null) {
                            mainHandler.post(() -> notifyTimeout(baseCallback));
                        }
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Sends TIME_OUT through the onError that IBaseCallback declares, so any callback type can
     * receive it.
     */
    private static void notifyTimeout(IBaseCallback baseCallback) {
        Object obj = baseCallback;
        if (obj != null) {
            ((IBaseCallback) obj).onError(ErrorEnum.TIME_OUT.intValue());
        }
    }

    /**
     * An empty path or a null callback ends at once, with onFailure when a callback exists.
     * Otherwise reading and decoding run on the computation scheduler, and the result comes back
     * on the main thread through onSuccess2 or onFailure.
     */
    public void parseCloudImage(String file, IParseCloudImageCallback callback) {
        if (TextUtils.isEmpty(file) || callback == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        try {
            Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Bitmap>> emitter) {
                    byte[] data = ZJUtil.readFile(file);
                    // A null read or fewer than 8 bytes fails with a bare Throwable before any
                    // format check.
                    if (data != null && data.length >= 8) {
                        List<Bitmap> bitmapList = new ArrayList<>();
                        Bitmap bitmap;

                        // Byte 0 selects the layout, and byte 1 gives the channel count that sets
                        // the size of each image's extra field.
                        byte version = data[0];
                        byte channel = data[1];
                        // 首字节为0时为多图格式：从第4字节起依次为4字节长度+附加字段+图片数据；否则按单张JPG解析
                        if (version == 0) {
                            // Example with channel 2: the 4-byte length 1000 sits at offset 4, 4
                            // extra bytes at 8, and the image at bytes 12 to 1011, so the next
                            // length is read at 1012.
                            int offset = 4;
                            while (offset < data.length) {
                                // Fewer than 4 bytes left for a length means the data is cut
                                // short. The whole parse then fails instead of returning the
                                // images already read.
                                if (data.length - offset < 4) {
                                    emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                    return;
                                }
                                byte[] lenArr = new byte[4];
                                System.arraycopy(data, offset, lenArr, 0, 4);
                                int len = ZJUtil.byteArrayToInt(lenArr);
                                // A zero or negative length ends the loop normally. Anything after
                                // it is ignored, and the images read so far are emitted.
                                if (len <= 0) {
                                    break;
                                }
                                offset += 4;
                                // When channel is above 1, (channel - 1) * 4 extra bytes sit
                                // between the length and the image and are skipped. Example:
                                // channel 3 skips 8 bytes.
                                if (channel > 1) {
                                    int extraLen = (channel - 1) * 4;
                                    if (data.length - offset < extraLen) {
                                        emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                        return;
                                    }
                                    byte[] b = new byte[extraLen];
                                    System.arraycopy(data, offset, b, 0, extraLen);
                                    byte b0 = b[0];
                                    offset += extraLen;
                                }

                                // An image shorter than its declared length fails the whole parse.
                                if (data.length - offset < len) {
                                    emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                                    return;
                                }
                                byte[] imageData = new byte[len];
                                System.arraycopy(data, offset, imageData, 0, len);

                                offset += len;

                                // BitmapFactory.decodeByteArray returns null for bytes it cannot
                                // decode, and that null is added to the list as it is.
                                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                bitmapList.add(bitmap);
                            }
                            emitter.onNext(bitmapList);
                            emitter.onComplete();
                        } else if (isJPG(data)) {
                            // Non-zero first byte: the whole file must start like a JPEG and is
                            // decoded as a single bitmap; any other content fails.
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            bitmapList.add(bitmap);
                            emitter.onNext(bitmapList);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalArgumentException("返回的图片格式不对"));
                        }
                    } else {
                        emitter.onError(new Throwable());
                    }
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Bitmap>>() {
                        @Override
                        public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull List<Bitmap> strings) {
                            callback.onSuccess2(strings);
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            callback.onFailure();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the chain are only printed, and the callback then
            // gets no call.
            e.printStackTrace();
        }
    }

    /**
     * Checks the JPEG start-of-image marker FF D8 followed by FF. The 8-byte minimum in
     * parseCloudImage guarantees these three bytes exist.
     */
    private boolean isJPG(byte[] buf) {
        return buf[0] == (byte) 0xFF && buf[1] == (byte) 0xD8 && buf[2] == (byte) 0xFF;
    }

    /**
     * Result of parseCloudImage, delivered on the main thread: onSuccess2 with one list entry per
     * image, or onFailure with no detail.
     */
    public interface IParseCloudImageCallback {
        void onSuccess2(List<Bitmap> strings);

        void onFailure();
    }
}
