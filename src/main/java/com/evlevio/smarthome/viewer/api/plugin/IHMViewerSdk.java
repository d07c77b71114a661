package com.evlevio.smarthome.viewer.api.plugin;

import android.content.Context;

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
import com.evlevio.smarthome.viewer.api.preset.IPresetManager;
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
import com.hm.saas.activator.ap.IHMApAddManager;
import com.hm.saas.activator.bluetooth.IHMBluetoothAddDev;
import com.hm.saas.activator.qr.IHMQRAddManager;
import com.hm.saas.api.IHMGroupManager;
import com.hm.saas.api.IHMUserInfoManager;
import com.hm.saas.callback.IGroupItemChangedListener;
import com.hm.saas.callback.ISaasDeviceStatusListener;
import com.hm.saas.callback.IServerStatusListener;

import java.util.List;

/**
 * SDK global entry
 */
public interface IHMViewerSdk {
    /**
     * Initialize SDK, get instances of all manegers
     * @param context application context
     * @param projectKey projectKey, assigned by the platform
     * @param accessKey accessKey, assigned by the platform
     * @param companyID unique key for company
     * @param licenseKey license key
     * @param encode bool值, encode or not
     * @param env server environment {@link ServerEnvEnum}
     * @return whether initialization succeeded
     */
     boolean init(Context context, String projectKey, String accessKey, String companyID,
                        String licenseKey, boolean encode, ServerEnvEnum env);
    /**
     * Initialize SDK, get instances of all manegers
     * @param context application context
     * @param projectKey projectKey, assigned by the platform
     * @param accessKey accessKey, assigned by the platform
     * @param companyID unique key for company
     * @param licenseKey license key
     * @param encode bool值, encode or not
     * @param paasType paasType {@link com.hm.bean.PaasTokenTypeEnum}
     * @param accessToken paas token
     * @param secryetKey paas secret key
     * @return whether initialization succeeded
     */
    boolean init(Context context, String projectKey, String accessKey, String companyID,
                        String licenseKey, boolean encode, PaasTokenTypeEnum paasType, String accessToken, String secryetKey);


    /**
     * Destroy SDK
     */
    void destroy();



    /********  Environment Configuration  ********/
    /**
     * Configure environment
     * @param debugMode Debug mode or not
     */
    void setDebugMode(boolean debugMode);

    /**
     * Configure the address of the SaaS cloud
     * @param address SaaS cloud address
     */
    void setSassEnvironmentAddress(String address);

    /**
     * Configure the address of the passport service
     * @param address passport address
     */
    void setPassEnvironmentAddress(String address);

    /**
     * Configure log write file mode
     * @param writeLog write file or not
     */
    void setWriteLogMode(boolean writeLog);



    /** Configure Paas Token，need to be same as {@link com.hm.bean.PaasTokenTypeEnum}
     *
     * @param accessToken  Paas token
     */
    void setPaasToken(String accessToken);


    /** Set Region ID
     * @param region region ID
     */
    void setRegionId(int region);





    /** Get cache file path, This interface can be used to clear the cache file path
     *
     * @return cache file path
     */
    String getSDKCachePath();

    /**
     * Get company id
     *
     * @return company id
     */
    String getCompanyId();

    /**
     * Get current SDK version
     * @return SDK version
     */
    String getSDKVersion();


    /**  Instance of group management, refer to {@link com.hm.saas.api.IHMGroupManager}
     * @return object of group management
     */
    IHMGroupManager newGroupManager();

    /**  Instance of user information management, refer to {@link com.hm.saas.api.IHMUserInfoManager}
     * @return object of user information management
     */
    IHMUserInfoManager newUserInfoManager();

    /**  Instance of IoT management, refer to {@link IHMIOTManager}
     * @return object of IoT management
     */
    IHMIOTManager newIoTInstance();

    /**  obtain instance of devide operation management, refer to {@link IHMDeviceOperationManager}
     * @return object of device operation management
     */
    IHMDeviceOperationManager newDeviceOperationInstance();

    /**  Instance of AI policy management, refer to {@link IHMPolicyManager}
     * @return object of AI policy management
     */
    IHMPolicyManager newPolicyInstance();

    /**  Instance of device configuration management refer to {@link IHMDeviceConfigManager}
     * @return object of device configuration management
     */
    IHMDeviceConfigManager newDeviceConfigInstance();

    /**  Instance of message management, relates to notification management, refer to {@link IHMMessageEventManager}
     * @return message management object
     */
    IHMMessageEventManager newMessageInstance();

    /**  instance of device upgrade, related to system upgrade, refer to {@link IHMDeviceOTAManager}
     * @return device upgrade object
     */
    IHMDeviceOTAManager newDeviceOTAInstance();

    /**  Instance for playback control of albums, refer to {@link IHMAlbumManager}
     * @return Album management object
     */
    IHMAlbumManager newAlbumManager();

    /**  obtain SDCard management instance, refer to{@link IHMTFCardManager}
     * @return SD card management object
     */
    IHMTFCardManager newTFCardInstance();

    /**
     * Instance of audio management, refer to {@link IHMAudioManager}
     * @return object of audio management
     */
    IHMAudioManager newAudioManager();

    /**
     * Instance of streaming media, refer to {@link IHMViewerStream}
     * @return object of streaming media management
     */
    IHMViewerStream getStreamInstance();

    /** Instance of NVR device management.
     * refer to {@link IHMNVRManager}
     * @return object of NVR device management
     */
    IHMNVRManager newNVRDeviceInstance();

    /** Instance of electronic fence management, refer to {@link IHMElectronicFenceManager}
     * @return object of electronic fence management
     */
    IHMElectronicFenceManager newElectronicFenceInstance();

    /**
     * Instance of preset bit management, add, delete, edit, refer to {@link IPresetManager}
     * @return object of preset bit management
     */
    IPresetManager getPresetInstance();

    /**
     * Create PTZ
     * @return PTZ object
     */
    IHMPTZManager newPTZManager();

    /** Add device by way of QR-code, refer to {@link IHMQRAddManager}
     * @return Qr-code add devide object
     */
    IHMQRAddManager newQRAddManager();

    /**
     * Obtain instance add device by way of AP HotSpot, refer to {@link IHMApAddManager}
     * @return AP HotSpot add device object
     */
    IHMApAddManager newApAddManager();

    /**
     * Register server status callback listener
     * @param  listener listener object
     */
    void registerServerStatusListener(IServerStatusListener listener);

    /**
     * un-Register server status callback listener
     * @param listener listener object
     */
    void unregisterServerStatusListener(IServerStatusListener listener);


    /**
     * Register group information change callback, including group and relevant device list change
     * @param listener listener object
     */
    void registerGroupItemChangedListener(IGroupItemChangedListener listener);

    /**
     * un-Register group information change callback, including group and relevant device list change
     * @param listener listener object
     */
    void unregisterGroupItemChangedListener(IGroupItemChangedListener listener);

    /**
     * Register user token invalid callback
     * @param listener listener object
     */
    void registerPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener);

    /**
     * un-Register user token invalid callback
     * @param listener listener object
     */
    void unregisterPaasTokenInvalidNoticeListener(IPaasTokenInvalidNoticeListener listener);

    /**
     * Register device P2P status callback
     * @param listener listener object
     */
    void registerDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    /**
     * un-Register device P2P status callback
     * @param listener listener object
     */
    void unregisterDeviceP2PStatusListener(IDeviceP2PStatusListener listener);

    /**
     * Register custom command receive callback
     * @param listener listener object
     */
    void registerRecvCustomCmdListener(IRecvCustomCmdListener listener);

    /**
     * un-Register custom command receive callback
     * @param listener listener object
     */
    void unregisterRecvCustomCmdListener(IRecvCustomCmdListener listener);


    /**
     * Register device upgrade status callback
     * @param listener listener object
     */
    void registerUpgradeStatusListener(IUpgradeProgressListener listener);

    /**
     * un-Register device upgrade status callback
     * @param listener listener object
     */
    void unregisterUpgradeStatusListener(IUpgradeProgressListener listener);

    /**
     * Register device hardware configuration change callback
     * @param listener listener object
     */
    void registerDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    /**
     * un-Register device hardware configuration change callback
     * @param listener listener object
     */
    void unregisterDeviceCfgUpdateListener(IDeviceCfgUpdateListener listener);

    /**
     * Register NVR sub-device status change callback
     * @param listener listener object
     */
    void registerNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    /**
     * un-register NVR sub-device status change callback
     * @param listener listener object
     */
    void unregisterNVRSubDevStatusChangedListener(INVRSubDevStatusChangedListener listener);

    /**
     * Instance of bluetooth add device, refer to {@link IHMBluetoothAddDev}
     * @return object of Bluetooth add device management
     */
    IHMBluetoothAddDev newBlueToothAddManager();

    /**
     * Register SaaS device status callback
     * @param listener listener object
     */
    void registerSaasDeviceStatusListener(ISaasDeviceStatusListener listener);

    /**
     * un-Register SaaS device status callback
     * @param listener listener object
     */
    void unregisterSaasDeviceStatusListener(ISaasDeviceStatusListener listener);



    /**
     * Register callback for generation of mp4 video
     * @param listener listener object
     */
    void registerRecordMP4Listener(IRecordMP4Listener listener);

    /**
     * Unregister callback for generation of mp4 video
     * @param listener listener object
     */
    void unregisterRecordMP4Listener(IRecordMP4Listener listener);


    /******** add device by way of batch subscription ********/

    /**
     * Subscribe single device
     * @param subDeviceBean subDeviceBean
     * @return subscribe result
     */
    int addSubscribeOneDevice(SubDeviceBean subDeviceBean);

    /**
     * Batch subscription list
     * @param subDeviceBeans sub device list
     * @return subscribe result
     */
    int subscribeDeviceWithDeviceList(List<SubDeviceBean> subDeviceBeans);


    /**
     * Inject device online status, optional.
     * @param did deviceID
     * @param status online status
     */
    void setDeviceOnlineStatus(String did, DeviceStatusEnum status);




}
