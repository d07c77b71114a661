/*
 * Acts as the single process-wide entry point: it records the app's identity, context and server
 * hosts in public fields, prepares two storage directories, and then hands setup to the
 * implementation object obtained once from HMViewerSdkImpl.getInstance(). The init and
 * initWithHost overloads without directory arguments derive the directories, create them, and
 * chain into the overloads that take explicit directories, which finally call impl.init. Listener
 * registration, manager factories, destroy and status updates pass straight through to impl, while
 * checkNetBoolApDevice calls NativePass directly through a BaseTask.
 */
package com.evlevio.smarthome.viewer.api;

import android.content.Context;

import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk;
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
import com.evlevio.smarthome.viewer.callback.ICheckBoolAPnetCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener;
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener;
import com.evlevio.smarthome.viewer.callback.INVRSubDevStatusChangedListener;
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener;
import com.evlevio.smarthome.viewer.callback.IRecordMP4Listener;
import com.hm.pass.callback.IRecvCustomCmdListener;
import com.evlevio.smarthome.viewer.callback.IUpgradeProgressListener;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum;
import com.hm.bean.PaasTokenTypeEnum;
import com.hm.pass.bean.SubDeviceBean;
import com.hm.pass.nativeimpl.NativePass;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;

import java.io.File;
import java.util.List;

/**
 * 云视SDK接口类
 */
public class HMViewerSdk {

    /**
     * Set by every init and initWithHost path that stores state; mServerHost and mBaseWebHost are
     * written only by the overloads that choose or receive hosts, so they are null until one of
     * those runs.
     */
    public String mCompanyId;
    public String mAppId;
    public String mServerHost;
    public String mBaseWebHost;
    /**
     * Assigned once in the private constructor; because it is public and not final, replacing it
     * redirects every delegating method below.
     */
    public IHMViewerSdk impl;
    public Context context;//上下文

    /**
     * Private so the only instance is the one built by ZJViewerFactory, which also fixes impl at
     * that moment.
     */
    private HMViewerSdk() {
        impl = HMViewerSdkImpl.getInstance();
    }

    /**
     * The instance already exists once ZJViewerFactory is initialized, so the lock only serializes
     * callers and does not guard creation.
     */
    public static synchronized HMViewerSdk getInstance() {
        return ZJViewerFactory.getInstance2();
    }

    /**
     * 单例持有类
     */
    public static class ZJViewerFactory {
        /**
         * Built during class initialization of the holder, which the JVM runs once, so
         * HMViewerSdkImpl.getInstance() is first called on the first access to this class.
         */
        public static final HMViewerSdk instance = new HMViewerSdk();

        public static HMViewerSdk getInstance2() {
            return instance;
        }
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param companyId   合作方ID
     * @param debug       是否打开调试模式
     */
    public boolean init(Context context, String companyId, String appId, boolean debug) {
        // Fields are stored here and again by the overload called at the end, which also forces
        // the fixed production hosts and ServerEnvEnum.PRODUCTION.
        this.context = context;
        this.mCompanyId = companyId;
        this.mAppId = appId;
        // Example: with an internal files dir of /data/x/files this gives /data/x/files/Care,
        // while cacheDir is the external "Care" dir or, when that is unavailable, the same
        // /data/x/files/Care.
        String filesDir = getFilesCarePath(context);
        String cacheDir = getExternalCarePath(context, "Care");

        // Repeated inside the chained overload; once the directory exists the second call does
        // nothing.
        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        return init(context, filesDir, cacheDir, companyId, appId, debug);
    }

    /**
     * @param context
     * @param companyId
     * @param appId
     * @param appkey
     * @param webDomain
     * @param debug
     * @param paastokentype
     * @param serverHost
     * @param baseWebHost
     * @return
     */
    public boolean initWithHost(Context context, String companyId, String appId, String appkey, String webDomain, boolean debug,
                                PaasTokenTypeEnum paastokentype, String serverHost, String baseWebHost) {
        // This overload stores no fields itself; the eleven-argument initWithHost sets them all
        // before calling impl.
        String filesDir = getFilesCarePath(context);
        String cacheDir = getExternalCarePath(context, "Care");

        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        return initWithHost(context, companyId, appId, appkey, webDomain, debug, paastokentype, serverHost, baseWebHost, filesDir, cacheDir);

    }

    /**
     * mkdirs also creates missing parents; any existing path, whether a directory or a file, is
     * left as it is, and nothing is returned to the caller.
     */
    public final void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * getExternalFilesDir can return null when shared storage is not available, so the internal
     * Care path is used instead to keep cacheDir non-null.
     */
    public final String getExternalCarePath(Context context, String subPath) {
        File result = context.getExternalFilesDir(subPath);
        if (result != null) {
            return result.getAbsolutePath();
        } else {
            return getFilesCarePath(context);
        }
    }

    /**
     * Only builds the path string; the directory is created by ensureDirectory.
     */
    public final String getFilesCarePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/Care";
    }

    /**
     * 检查AP配网设备
     *
     * @param callback 回调
     */
    public ITask checkNetBoolApDevice(ICheckBoolAPnetCallback callback) {
        BaseTask task = new BaseTask();
        // Unlike most methods here this bypasses impl and runs the native check through BaseTask,
        // which passes the outcome to callback; the returned task is the caller's handle for the
        // request.
        task.startRequest(NativePass.INSTANCE::checkNetBoolApDevice, callback);
        return task;
    }

    /**
     * 当前环境初始化
     *
     * @param context
     * @param companyId
     * @param appId
     * @param appkey
     * @param webDomain
     * @param debug
     * @param paastokentype
     * @param serverHost
     * @param baseWebHost
     * @param filesDir
     * @param cacheDir
     * @return
     */
    public boolean initWithHost(Context context, String companyId, String appId, String appkey, String webDomain, boolean debug,
                                PaasTokenTypeEnum paastokentype, String serverHost, String baseWebHost, String filesDir, String cacheDir) {
        // Host values are stored exactly as passed, null included, and impl.init receives the
        // token type and hosts instead of a ServerEnvEnum.
        this.context = context;
        this.mCompanyId = companyId;
        this.mAppId = appId;
        this.mServerHost = serverHost;
        this.mBaseWebHost = baseWebHost;

        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        // The boolean is impl's own result, passed through unchanged.
        return impl.init(context, filesDir, cacheDir, companyId, appId, debug, paastokentype, serverHost, baseWebHost);
    }

    /**
     * 设置区域ID
     *
     * @param regionId 区域ID
     */
    public void setRegionId(int regionId) {
        impl.setRegionId(regionId);
    }

    /**
     * 使用正式环境初始化
     *
     * @param context     上下文
     * @param filesDir    文件目录
     * @param cacheDir    缓存目录
     * @param companyId   合作方ID
     * @param debug       是否打开调试模式
     */
    public boolean init(Context context, String filesDir, String cacheDir,
                        String companyId, String appId, boolean debug) {
        this.context = context;
        this.mCompanyId = companyId;
        this.mAppId = appId;

        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        // Overwrites any hosts stored by an earlier initWithHost call, so calling this after
        // initWithHost resets them to production.
        mServerHost = "svr.camera-cloud.example";
        mBaseWebHost = "https://websvr.camera-cloud.example/";

        return impl.init(context, filesDir, cacheDir, companyId, appId, debug, ServerEnvEnum.PRODUCTION);
    }

    /**
     * @param context     上下文
     * @param filesDir    文件目录
     * @param cacheDir    缓存目录
     * @param companyId   合作方ID
     * @param debug       是否打开调试模式
     * @param serverStage 环境配置
     */
    public boolean init(Context context, String filesDir, String cacheDir,
                        String companyId, String appId, boolean debug, ServerEnvEnum serverStage) {
        // Leaves mServerHost and mBaseWebHost as they were, so they are still null if no
        // host-setting init ran before.
        this.context = context;
        this.mCompanyId = companyId;
        this.mAppId = appId;

        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        return impl.init(context, filesDir, cacheDir, companyId, appId, debug, serverStage);
    }


    /**
     * 初始化
     *
     * @param context
     * @param companyId
     * @param appId
     * @param debug
     * @param serverStage (TEST:测试服务器，否则为正式服务器)
     */
    public boolean init(Context context, String companyId, String appId, boolean debug, ServerEnvEnum serverStage) {
        this.context = context;
        this.mCompanyId = companyId;
        this.mAppId = appId;

        String filesDir = getFilesCarePath(context);
        String cacheDir = getExternalCarePath(context, "Care");

        ensureDirectory(filesDir);
        ensureDirectory(cacheDir);

        // Only TEST selects the test host; any other value, null included, gets the production
        // host, and the web host is identical in both cases.
        if (serverStage == ServerEnvEnum.TEST) {
            mServerHost = "testsvr.camera-cloud.example";
        } else {
            mServerHost = "svr.camera-cloud.example";
        }
        mBaseWebHost = "https://websvr.camera-cloud.example/";
        // serverStage is forwarded unchanged, so impl makes its own environment choice from the
        // same value.
        return impl.init(context, filesDir, cacheDir, companyId, appId, debug, serverStage);
    }

    /**
     * 获取SDK版本号
     */
    public String getSDKVersion() {
        return impl.getSDKVersion();
    }

    /**
     * 注册设备状态变化监听
     *
     * @param listener 监听对象
     */
    public void registerDeviceStatusListener(ISaasDeviceStatusListener listener) {
        // No null check here; how a null or already-registered listener is handled depends on
        // impl.
        impl.registerSaasDeviceStatusListener(listener);
    }

    /**
     * 注销设备状态变化监听
     *
     * @param listener 监听对象
     */
    public void unregisterDeviceStatusListener(ISaasDeviceStatusListener listener) {
        impl.unregisterSaasDeviceStatusListener(listener);
    }

    /**
     * 注册链接状态变化监听
     *
     * @param listener 监听对象
     */
    public void registerServerStatusListener(IServerStatusListener listener) {
        impl.registerServerStatusListener(listener);
    }

    /**
     * 注销链接状态变化监听
     *
     * @param listener 监听对象
     */
    public void unregisterServerStatusListener(IServerStatusListener listener) {
        impl.unregisterServerStatusListener(listener);
    }

    /**
     * 注册升级状态监听
     *
     * @param listener 监听对象
     */
    public void registerUpgradeStatusListener(IUpgradeProgressListener listener) {
        // Upgrade progress listeners registered here go to the same impl that receives all other
        // registrations, so each one needs a matching unregister call.
        impl.registerUpgradeStatusListener(listener);
    }

    /**
     * 注销升级状态监听
     *
     * @param listener 监听对象
     */
    public void unregisterUpgradeStatusListener(IUpgradeProgressListener listener) {
        impl.unregisterUpgradeStatusListener(listener);
    }

    /**
     * NVR子设备状态变更监听注册
     */
    public void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        impl.registerNVRSubDevStatusChangedListener(listener);
    }

    /**
     * NVR子设备状态变更监听注销
     */
    public void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener) {
        impl.unregisterNVRSubDevStatusChangedListener(listener);
    }

    /**
     * 设备配置变更监听注册
     */
    public void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        impl.registerDeviceCfgUpdateListener(listener);
    }

    /**
     * 设备配置变更监听注销
     */
    public void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener) {
        impl.unregisterDeviceCfgUpdateListener(listener);
    }

    /**
     * 自定义指令监听注册
     */
    public void registerRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        impl.registerRecvCustomCmdListener(listener);
    }

    /**
     * 自定义指令监听注销
     */
    public void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener) {
        impl.unregisterRecvCustomCmdListener(listener);
    }

    /**
     * 设备P2P连接状态变化回调注册
     */
    public void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        impl.registerDeviceP2PStatusListener(listener);
    }

    /**
     * 设备P2P连接状态变化回调注销
     */
    public void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener) {
        impl.unregisterDeviceP2PStatusListener(listener);
    }


    /**
     * record mp4
     *
     * @param listener
     */
    public void registerRecordMP4Listener(IRecordMP4Listener listener) {
        impl.registerRecordMP4Listener(listener);
    }

    public void unregisterRecordMP4Listener(IRecordMP4Listener listener) {
        impl.unregisterRecordMP4Listener(listener);
    }

    /**
     * 注册PaaS令牌失效通知监听
     *
     * @param listener
     */
    public void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        impl.registerPaasTokenInvalidNoticeListener(listener);
    }

    public void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener) {
        impl.unregisterPaasTokenInvalidNoticeListener(listener);
    }

    /**
     * 设置网络类型
     *
     * @param netWorkType 网络类型
     */
    public void setNetwrokType(int netWorkType) {
        ((HMViewerSdkImpl) impl).setNetWorkType(netWorkType);
    }

    /**
     * 订阅设备
     *
     * @param deviceList 设备对象列表
     */
    public int subscribeDeviceWithDeviceList(List<SubDeviceBean> deviceList) {
        // The int result comes straight from impl with no interpretation here.
        return impl.subscribeDeviceWithDeviceList(deviceList);
    }

    /**
     * 获取设备设置接口
     */
    public IHMDeviceConfigManager newDeviceConfigInstance() {
        return impl.newDeviceConfigInstance();
    }

    /**
     * 获取设备具体操作接口
     */
    public IHMDeviceOperationManager newDeviceOperationInstance() {
        return impl.newDeviceOperationInstance();
    }

    /**
     * 获取NVR接口
     */
    public IHMNVRManager newNVRDeviceInstance() {
        return impl.newNVRDeviceInstance();
    }

    /**
     * 获取TF卡操作接口
     */
    public IHMTFCardManager newTFCardInstance() {
        return impl.newTFCardInstance();
    }

    /**
     * 获取预置点操作主接口
     */
    public IPresetManager getPresetInstance() {
        return impl.getPresetInstance();
    }

    /**
     * 获取IoT操作接口
     */
    public IHMIOTManager newIoTInstance() {
        return impl.newIoTInstance();
    }

    /**
     * 获取PTZ操作接口
     */
    public IHMPTZManager newPTZInstance() {
        // Forwards to impl.newPTZManager, whose name differs from this method's.
        return impl.newPTZManager();
    }

    /**
     * 获取设备预览接口
     */
    public IHMViewerStream getStreamInstance() {
        return impl.getStreamInstance();
    }

    /**
     * 销毁SDK
     */
    public void destroy() {
        // Only impl is told; this singleton and its public fields keep their values, so a later
        // init call reuses the same object and impl.
        impl.destroy();
    }

    /**
     * 设置设备在线状态
     *
     * @param deviceId 设备ID
     * @param status 设备状态
     */
    public void setDeviceOnlineStatus(String deviceId, DeviceStatusEnum status) {
        // The status is passed to impl as given; nothing is cached in this class.
        impl.setDeviceOnlineStatus(deviceId, status);
    }

    /**
     * 获取安全策略操作接口
     */
    public IHMPolicyManager newPolicyInstance() {
        return impl.newPolicyInstance();
    }

    /**
     * 获取消息初始化操作接口
     */
    public IHMMessageEventManager newMessageInstance() {
        return impl.newMessageInstance();
    }


    public void setmContext(Context context) {
        // Replaces only the facade's field; impl keeps whatever context it received through init.
        this.context = context;
    }

    public Context getmContext() {
        return context;
    }
}
