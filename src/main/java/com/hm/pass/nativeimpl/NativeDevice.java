/*
 * Exposes JNI getters that pull a device's configuration out of native code as Java beans and
 * lists, through the single INSTANCE. Apart from init, destroy and getDeviceInstallGuide, each
 * returns an object built by the native side. The returns are marked @NotNull, so Kotlin callers
 * treat them as non-null types, but a native method has no body an annotation check could run in.
 */
package com.hm.pass.nativeimpl;

import com.evlevio.smarthome.viewer.bean.config.AIInfoBean;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.AlgorithmInfoBean;
import com.evlevio.smarthome.viewer.bean.config.CamMngBean;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.FenceBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelConfigBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.NvrSubDevInfoBean;
import com.evlevio.smarthome.viewer.bean.config.PresetInfo;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.evlevio.smarthome.viewer.internal.bean.ProtectionParamInternal;
import com.hm.pass.bean.AudioMng;
import com.hm.pass.bean.BulbInfo;
import com.hm.pass.bean.BuzzerMng;
import com.hm.pass.bean.CloudRecordInfo;
import com.hm.pass.bean.CloudSnapInfo;
import com.hm.pass.bean.DevNetInfo;
import com.hm.pass.bean.DnSetInfo;
import com.hm.pass.bean.EventStoreInfo;
import com.hm.pass.bean.LedStatusInfo;
import com.hm.pass.bean.LogInfo;
import com.hm.pass.bean.MotionInfo;
import com.hm.pass.bean.OtaInfo;
import com.hm.pass.bean.PowerInfo;
import com.hm.pass.bean.TFCardInfo;
import com.hm.pass.bean.WorkModeInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeDevice {
    @NotNull
    public static final NativeDevice INSTANCE = new NativeDevice();

    private NativeDevice() {
    }

    public final native int init();

    public final native int destroy();

    @NotNull
    public final native DeviceBean getDeviceInfo(@NotNull String devId);

    @NotNull
    public final native List<AlarmPolicyBean> getAlarmPolicyInfo(@NotNull String devId);

    @NotNull
    public final native List<TimePolicyBean> getTimePolicyInfo(@NotNull String devId);

    @NotNull
    public final native PowerInfo getPowerModule(@NotNull String devId);

    @NotNull
    public final native BuzzerMng getBuzzerModule(@NotNull String devId);

    @NotNull
    public final native LedStatusInfo getStatusLedModule(@NotNull String devId);

    @NotNull
    public final native MotionInfo getMotionModule(@NotNull String devId);

    @NotNull
    public final native CloudRecordInfo getCloudRecordModule(@NotNull String devId);

    @NotNull
    public final native CloudSnapInfo getCloudSnapModule(@NotNull String devId);

    @NotNull
    public final native EventStoreInfo getEventStoreModule(@NotNull String devId);

    @NotNull
    public final native TFCardInfo getTfCardModule(@NotNull String devId);

    @NotNull
    public final native CamMngBean getCameraMng(@NotNull String devId);

    @NotNull
    public final native CameraBean getCamInfo(@NotNull String devId, int camId);

    @NotNull
    public final native AudioMng getAudioModule(@NotNull String devId);

    @NotNull
    public final native WorkModeInfo getWorkModeModule(@NotNull String devId);

    @NotNull
    public final native PresetInfo getPresetInfo(@NotNull String devId);

    @NotNull
    public final native FenceBean getFenceInfo(@NotNull String devId);

    @NotNull
    public final native AlgorithmInfoBean getAlgorithmEvents(@NotNull String devId);

    @NotNull
    public final native DnSetInfo getDNSetModule(@NotNull String devId);

    @NotNull
    public final native OtaInfo getOTAModule(@NotNull String devId);

    @NotNull
    public final native DevNetInfo getNetWorkModule(@NotNull String devId);

    @NotNull
    public final native LogInfo getLogModule(@NotNull String devId);

    @NotNull
    public final native AIInfoBean getAIInfo(@NotNull String devId);

    @NotNull
    public final native BulbInfo getBulbModule(@NotNull String devId);

    @NotNull
    public final native IoTHubInfo getIoTHubInfo(@NotNull String devId);

    @NotNull
    public final native ProtectionParamInternal getProtectionParam(@NotNull String devId);

    @NotNull
    public final native NvrStorageBean getNvrStorage(@Nullable String devId);

    @NotNull
    public final native List<NvrSubDevInfoBean> getSubDeviceInfos(@Nullable String devId);

    @NotNull
    public final native NvrChannelConfigBean getNvrChannelConfig(@Nullable String devId);

    /**
     * The only query here that returns an int rather than a bean.
     */
    public final native int getDeviceInstallGuide(@NotNull String devId, int guideType);

    @NotNull
    public final native List<InnerIoTBean> getDevModuleList(@NotNull String devId);

    @NotNull
    public final native InnerIoTBean getDevModuleConfig(@NotNull String devId, int ioTType, long ioTId);
}
