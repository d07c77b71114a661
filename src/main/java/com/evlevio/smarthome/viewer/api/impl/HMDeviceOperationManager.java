/*
 * Exposes device commands such as wake, reboot, firmware upgrade, Wi-Fi, sound, camera, recording,
 * scene and time-zone settings as asynchronous tasks. Almost every operation builds a BaseTask (a
 * RetryTask for the Wi-Fi list) and gives startRequest two things: a request whose onStartRequest
 * makes one NativeCmd or NativeMedia call and returns its int, and the caller's callback. The task
 * is then returned to the caller. The native call sits inside onStartRequest, so it runs only when
 * the task invokes that method, not when the public method is entered. checkDevVersion and
 * getWiFiList put a wrapping callback in front of the caller's callback to adjust results first.
 * The only shared state is in the NativeInternal singleton's upgrade-version and upgrade-status
 * maps, which checkDevVersion both reads and writes.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IHMDeviceOperationManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.UpGradeStatusBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.bean.prop.RecordProp;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.ICurNetWorkCallback;
import com.evlevio.smarthome.viewer.callback.IGetSoundListCallback;
import com.evlevio.smarthome.viewer.callback.IGetTimeZoneCallback;
import com.evlevio.smarthome.viewer.callback.IGetWiFiListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.OSDPositionEnum;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.constant.RingTypeEm;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.evlevio.smarthome.viewer.constant.UpdateStatusEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.HmSdk;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import request.HardDecoder;
import request.SecondaryRenderer;

public class HMDeviceOperationManager implements IHMDeviceOperationManager {

    public String deviceTag = "IZJViewerDevice";

    @Override
    public ITask awakeLowPowerDevice(final String deviceId, IResultCallback baseCallback) {
        // TextUtils.isEmpty is true for both null and "", so either one reports ErrorEnum.ERR
        // straight to the callback and returns null instead of a task; callers of this method must
        // allow for a null result, and no native call is made in that case.
        if (TextUtils.isEmpty(deviceId)) {
            baseCallback.onError(ErrorEnum.ERR.intValue());
            return null;
        }
        BaseTask baseTask = new BaseTask();
        // Most methods below repeat this pattern: an anonymous SecondaryRenderer wraps a single
        // native command, and it is passed together with the caller's callback to startRequest.
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.awakeDevice(deviceId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask checkDevVersion(final String deviceId, final ICheckVersionCallback commonCallback) {
        BaseTask baseTask = new BaseTask();
        // The caller's callback is not passed directly; this wrapper first reconciles the reported
        // update mode with the cached upgrade state in NativeInternal, then forwards the possibly
        // changed mode and latest version.
        baseTask.startRequest(() -> nativeCheckVersion(deviceId), new ICheckVersionCallback() {
            @Override
            public void onSuccess(UpdateModeEnum updateModeEnum, String latestVersion, String version) {
                // A NO_UPDATE answer is checked against the version last recorded for this device;
                // if the device's own reported version differs, an upgrade may still be in
                // progress and the mode can be promoted to UPDATING below.
                if (updateModeEnum == UpdateModeEnum.NO_UPDATE) {
                    HashMap<String, String> updateMap = NativeInternal.getInstance().getUpGradeVersionMap();
                    String deviceVersion = HmSdk.Companion.getSdkInstance().newDeviceConfigInstance().getDeviceInfo(deviceId)
                            .getDeviceVersion();
                    String hmVersion = "";
                    boolean isSameVersion = false;
                    // With no cached entry for the device, hmVersion stays "" and isSameVersion
                    // stays false, so the status-map check below still runs.
                    if (updateMap.containsKey(deviceId)) {
                        hmVersion = updateMap.get(deviceId);
                        isSameVersion = TextUtils.equals(deviceVersion, hmVersion);
                    }
                    if (!isSameVersion) {
                        // An empty latest version from the device is replaced with the cached one
                        // (which may itself be ""), so the caller still learns the target version.
                        if (TextUtils.isEmpty(latestVersion)) {
                            latestVersion = hmVersion;
                        }
                        HashMap<String, UpGradeStatusBean> statusMap = NativeInternal.getInstance().getUpGradeStatusMap();
                        if (statusMap.containsKey(deviceId)) {
                            UpGradeStatusBean upGradeStatusBean = statusMap.get(deviceId);
                            if (upGradeStatusBean != null) {
                                UpdateStatusEnum updateStatusEnum = upGradeStatusBean.getUpdateStatus();
                                // Example: the cache holds "2.1", the device reports "2.0", and
                                // the status map shows DOWNLOADING, so the caller receives
                                // UPDATING with latest "2.1" instead of NO_UPDATE; if the device
                                // already reported "2.1", the mode stays NO_UPDATE.
                                if (updateStatusEnum == UpdateStatusEnum.DOWNLOADING
                                        || updateStatusEnum == UpdateStatusEnum.DOWNLOADED
                                        || updateStatusEnum == UpdateStatusEnum.UPGRADING) {
                                    updateModeEnum = UpdateModeEnum.UPDATING;
                                }
                            }
                        }
                    }
                } else if (updateModeEnum == UpdateModeEnum.NEED_UPDATE && !TextUtils.isEmpty(latestVersion)) {
                    // A NEED_UPDATE result with a known target version is cached here, and that
                    // cached value is what later NO_UPDATE answers are compared against.
                    NativeInternal.getInstance().updateUpGradeVersion(deviceId, latestVersion);
                }
                // The caller's callback may be null; the version bookkeeping above still runs in
                // that case.
                if (null != commonCallback) {
                    commonCallback.onSuccess(updateModeEnum, latestVersion, version);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (null != commonCallback) {
                    commonCallback.onError(errorCode);
                }
            }
        });
        return baseTask;
    }

    @Override
    public ITask collectLogFile(final String deviceId, final String dirPath, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // This one goes through NativeMedia rather than NativeCmd, passing the local
                // directory path unchanged.
                return NativeMedia.INSTANCE.collectPeerLogFile(deviceId, dirPath);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask deleteSound(final String deviceId, final String soundId, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.deleteSound(deviceId, soundId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask getCurNetworkInfo(final String deviceId, ICurNetWorkCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getCurrNetInfo(deviceId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask getSoundList(String deviceId, IGetSoundListCallback baseCallback) {
        // The overload without a ring type fills in RingTypeEm.PROMPT_TONE's int value.
        return getSoundList(deviceId, RingTypeEm.PROMPT_TONE.intValue(), baseCallback);
    }

    @Override
    public ITask getSoundList(final String deviceId, final int ringType, IGetSoundListCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getSoundList(deviceId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask getWiFiList(final String deviceId, final IGetWiFiListCallback callback) {
        // The Wi-Fi list uses RetryTask with a HardDecoder instead of BaseTask, so that success
        // and failure are reported through onRetrySuccess and onRetryFail.
        RetryTask task = new RetryTask();
        task.startRequestWithRetry(new HardDecoder() {
            // Holds the id returned by the most recent native request, so that onRetrySuccess can
            // register the task under that id.
            int wifiResult;

            @Override
            public int onStartRequest() {
                return wifiResult = NativeCmd.INSTANCE.getWifiList(deviceId);
            }

            @Override
            public void onRetrySuccess() {
                // The wrapping callback is set on the task before the task is registered with
                // NativeInternal, so it is already in place when the task is looked up by id.
                task.setBaseCallback(new IGetWiFiListCallback() {
                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }

                    @Override
                    public void onSuccess(List<WiFiBean> wiFiBeanList) {
                        // Results reach the caller only after duplicate SSIDs are removed.
                        List<WiFiBean> removeRepeatList = removeDuplicates(wiFiBeanList);
                        callback.onSuccess(removeRepeatList);
                    }
                });
                // The task is keyed by the int that getWifiList returned, which links this request
                // to the callback lookup kept in NativeInternal.
                NativeInternal.getInstance().addCallback(wifiResult, task);
            }

            @Override
            public void onRetryFail() {
                // When retrying gives up, the caller gets ErrorEnum.TIME_OUT; unlike the success
                // path, this path checks for a null callback.
                if (null != callback) {
                    callback.onError(ErrorEnum.TIME_OUT.intValue());
                }
            }
        });
        return task;
    }

    /**
     * A static helper so the lambda in getZoneAndTime can refer to the native call by name; other
     * code can also call it directly without a task.
     */
    public static int nativeGetZoneAndTime(String deviceId){
         return NativeCmd.INSTANCE.getZoneAndTime(deviceId);
    }
    @Override
    public ITask getZoneAndTime(final String deviceId, IGetTimeZoneCallback iGetTimeZoneCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(() -> nativeGetZoneAndTime(deviceId), iGetTimeZoneCallback);
        return baseTask;
    }

    @Override
    public ITask noticeDevDownloadSoundFile(final String deviceId, final String userId, final String origSongName, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.noticeDevDownloadSoundFile(deviceId, userId, origSongName);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask playSound(final String deviceId, final String soundId, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.playSound(deviceId, soundId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask rebootDevice(final String deviceId, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.rebootDevice(deviceId);
            }
        }, baseCallback);
        return baseTask;
    }

    /**
     * Keeps the first entry for each SSID and preserves the input order. Example: [A(strong), B,
     * A(weak)] becomes [A(strong), B]. The weaker duplicate is dropped only because it comes
     * later, not because its signal is compared.
     */
    public List<WiFiBean> removeDuplicates(List<WiFiBean> wiFiBeanList) {
        List<WiFiBean> result = new ArrayList<>();
        Set<String> nameSet = new HashSet<>();
        for (WiFiBean wiFiBean : wiFiBeanList) {
            // HashSet allows one null element, so several entries with a null SSID collapse into
            // the first of them.
            if (!nameSet.contains(wiFiBean.getWifiSSID())) {
                nameSet.add(wiFiBean.getWifiSSID());  //将新的name添加到表中
                result.add(wiFiBean);
            }
        }
        return result;
    }

    @Override
    public void sendCustomData(final String deviceId, final String data) {
        // No callback is passed and no task is returned, so the caller cannot see whether the data
        // was delivered.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The length argument is String.length(), which is the count of UTF-16 chars in
                // the string, not an encoded byte count.
                return NativeCmd.INSTANCE.sendCustomData(deviceId, data, data.length());
            }
        }, null);
    }

    @Override
    public ITask setAcceptVoiceCallStatus(final String deviceId, final int operatorCode, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setAcceptDevCallStatus(deviceId, operatorCode);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setCamIRMode(final String deviceId, final IRModeEnum irModeEnum, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The native call takes camIndex before the mode, which is the reverse of this
                // method's parameter order; the enum is passed as its int value.
                return NativeCmd.INSTANCE.setCamIRMode(deviceId, camIndex, irModeEnum.intValue());
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setCamInversionRotateType(final String deviceId, final int type, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // As with the mirror setting below, the native argument order is (deviceId,
                // camIndex, type), while this method takes type before camIndex.
                return NativeCmd.INSTANCE.setCamInversionType(deviceId, camIndex, type);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setCamMirrorRotateType(final String deviceId, final int type, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setCamMirrorType(deviceId, camIndex, type);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setCamOpenFlag(final String deviceId, final boolean openFlag, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The boolean is sent as 1 for open and 0 for closed; the mic and timer-buzzer
                // setters below use the same mapping.
                return NativeCmd.INSTANCE.setCamStatus(deviceId, camIndex, openFlag ? 1 : 0);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDefaultLensId(final String deviceId, final int camID, final boolean defaultFlag, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setDefaultLensId(deviceId, camID, defaultFlag);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDeviceCamOsdInfo(final String deviceId, final String note, final OSDPositionEnum position, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The OSD position is passed to the native layer as its enum int value, and the
                // note text is passed unchanged.
                return NativeCmd.INSTANCE.setCamOSDInfo(deviceId, note, position.intValue());
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDeviceCameraWDR(final String deviceId, final boolean openFlag, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setDeviceCameraWDR(deviceId, camIndex, openFlag);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDeviceHotspotPwd(final String deviceId, final String password, IResultCallback baseCallback) {
        // Only the device id is logged; the password is not written to the log.
        ZJLog.d("ZJViewerDeviceImpl", "deviceId:" + deviceId);
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setApPassWd(deviceId, password);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDeviceMicStatus(final String deviceId, final boolean openFlag, final int camIndex, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setMicStatus(deviceId, camIndex, openFlag ? 1 : 0);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDeviceWifi(final String deviceId, final String ssid, final String password, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setDeviceWiFi(deviceId, ssid, password);
            }
        }, baseCallback);
        return baseTask;

    }

    @Override
    public ITask setDeviceWifiAndAddDevice(final String deviceId, final String wifiSsid, final String wifiPwd, final String wifiEncrptType, final String iotId, final String iotType, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The empty string fills the native parameter between the encryption type and the
                // IoT id, a parameter this method does not expose.
                return NativeCmd.INSTANCE.setDeviceWiFiEx(deviceId, wifiSsid, wifiPwd, wifiEncrptType, "", iotId, iotType);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setDstZone(final String deviceId,final  String zoneOffset, final int isEnableNetDate, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The offset is read when the request starts, not when setDstZone is called.
                // getRawOffset is in milliseconds and leaves out daylight saving, so UTC+8 gives
                // 28800000 / 1000 = 28800 seconds.
                int systemDefZone = TimeZone.getDefault().getRawOffset() / 1000;
                // The zone name is sent empty and the auto-sync slot is fixed at 1; a null
                // zoneOffset is sent as "", and isEnableNetDate goes in the last slot, where
                // setZoneAndTime puts nDst.
                return NativeCmd.INSTANCE.setZoneAndTime(deviceId, "",
                        systemDefZone, 1, null == zoneOffset ? "" : zoneOffset, isEnableNetDate);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask setEnergyModel(final String deviceId, final EnergyModelBean energyModelBean, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setEnergyModelParam(deviceId, energyModelBean);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setEnergyModelWorkType(final String deviceId, final int workType, int workParam, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // workParam is not declared final but is never reassigned, so the anonymous class
                // can still capture it.
                return NativeCmd.INSTANCE.setPeerEnergyWorkType(deviceId, workType, workParam);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setFocalLenth(final String deviceId, final int camIndex, final int lensId, final int minFocalLenth, final int maxFocalLenth, final double currentFocalLenth, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setLenFocalLenth(deviceId, camIndex, lensId, maxFocalLenth, currentFocalLenth);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setHotspotPwdAlert(final String deviceId, final int flag, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setPromptSetFlag(deviceId, flag);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setOneKeyAlarmStatus(final String devId, final Boolean isOpen, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        // Looks for a buzzer among the device's inner IoT entries; only the first non-null BUZZER
        // entry found gets a request, and the break stops the search there.
        List<InnerIoTBean> innerIoTBeans = HmSdk.Companion.getSdkInstance().newIoTInstance().getInnerIotList(devId);
        if (innerIoTBeans != null && !innerIoTBeans.isEmpty()) {
            for (InnerIoTBean bean : innerIoTBeans) {
                if (bean != null) {
                    if (bean.getIoTType() == AIIoTTypeEnum.BUZZER) {
                        final PropResourceBean propResourceBean = new PropResourceBean();
                        // The IoT id is narrowed with an int cast before it goes into the resource
                        // bean.
                        propResourceBean.setAiiotid((int) bean.getIoTId());
                        propResourceBean.setAiiottype(bean.getIoTType().intValue());

                        // The bean is built once outside the lambda and captured, so the native
                        // call uses this buzzer's id and type.
                        baseTask.startRequest(() -> nativeClickAlarm(devId, propResourceBean, isOpen), baseCallback);
                        break;
                    }
                }
            }
        }
        return baseTask;
    }

    public static int nativeClickAlarm(String devId, final PropResourceBean propResourceBean, final Boolean isOpen) {
        // Builds the control JSON by string concatenation; for isOpen true it reads
        // {"Module":"ClickAlarm","CtrlType":"1"}, with CtrlType quoted as a string and not a
        // number.
        String paramJson = "{\"Module\":\"ClickAlarm\",\"CtrlType\":\"" + (isOpen ? 1 : 0) + "\"}";
        return NativeCmd.INSTANCE.ctrlDeviceFunc(devId, propResourceBean, paramJson);
    }

    /**
     * The record property's string fields are parsed into ints, and the open flag is always passed
     * as 1; Integer.parseInt throws NumberFormatException for a null or non-numeric string.
     */
    public static int nativeSetRecordProp(String devId, final RecordProp recordProp){
        return NativeCmd.INSTANCE.setRecordProp(devId, 1, Integer.parseInt(recordProp.getRecordLoop()),
                Integer.parseInt(recordProp.getRecordFull()), Integer.parseInt(recordProp.getStreamID()));
    }

    @Override
    public ITask setRecordProp(String devId, RecordProp recordProp, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(() -> nativeSetRecordProp(devId, recordProp), baseCallback);
        return baseTask;
    }

    @Override
    public ITask setRecordPropOpenFlag(final String deviceId, final boolean isOpen, final boolean isCycleRecord, final boolean isFullRecord, final int streamID, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Each boolean is sent as 1 or 0 in the same argument positions that
                // nativeSetRecordProp fills from parsed strings, with streamID passed unchanged.
                return NativeCmd.INSTANCE.setRecordProp(deviceId, isOpen ? 1 : 0,
                        isCycleRecord ? 1 : 0, isFullRecord ? 1 : 0, streamID);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setRelatePositionAxis(final String deviceId, final int x, final int y, final int z, IResultCallback restResultCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setRelatePositionAxis(deviceId, x, y, z);
            }
        }, restResultCallback);
        return baseTask;
    }

    @Override
    public ITask setRelayWorkMode(final String deviceId, final boolean isLatch, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setRelayWorkMode(deviceId, isLatch);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setScenesCurMode(final String deviceId, final ProtectionModeEnum curMode, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The protection mode is sent as its enum int value.
                return NativeCmd.INSTANCE.setCurProtectionMode(deviceId, curMode.intValue());
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setScenesParam(final String deviceId, final ProtectionModeParam modeParam, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The scene parameters are serialized to JSON inside onStartRequest, so the bean's
                // state at the moment the request starts is what gets sent.
                return NativeCmd.INSTANCE.setSceneModeParam(deviceId, JsonSerializer.serialize(modeParam));
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setTimerBuzzerOpenFlag(final String deviceId, final boolean isOpen, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setTimerBuzzer(deviceId, isOpen ? 1 : 0);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask setZoneAndTime(final String deviceId, final boolean isAutoSync, final String zoneName, final int zoneOffset, final int nDst, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Unlike setDstZone, this method passes the caller's zone name and numeric offset,
                // sends the string zone-offset slot empty, and maps isAutoSync to 1 or 0.
                return NativeCmd.INSTANCE.setZoneAndTime(deviceId, zoneName, zoneOffset, isAutoSync ? 1 : 0, "", nDst);
            }
        }, baseCallback);
        return baseTask;
    }


    @Override
    public ITask startRelatePositionCorrect(final String deviceId, final int mode, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.startRelatePositionCorrect(deviceId, mode);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask startUpgrade(final String deviceId, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.startUpgrade(deviceId);
            }
        }, baseCallback);
        return baseTask;

    }

    @Override
    public ITask stopUpgrade(final String deviceId, IResultCallback baseCallback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.stopUpgrade(deviceId);
            }
        }, baseCallback);
        return baseTask;
    }

    @Override
    public ITask switchCameraLensLenId(final String deviceId, final int lensBrandId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.switchCamLens(deviceId, lensBrandId);
            }
        }, callback);
        return baseTask;
    }

    /**
     * A static helper that checkDevVersion's lambda calls; it returns the native layer's int
     * unchanged.
     */
    public static int nativeCheckVersion(String deviceId){
        return NativeCmd.INSTANCE.checkVersion(deviceId);
    }
}
