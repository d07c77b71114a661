/*
 * Exposes the JNI entry points that send commands to devices and the cloud. The private
 * constructor leaves INSTANCE as the only object, and each call goes straight into native code,
 * which returns an int. Almost every method takes a device ID string first. The others, init,
 * destroy and the cloud sound calls, key on flags, sound types, names or file IDs. Since every
 * body is native, each method's name, its parameter types and this class's package path form its
 * binding to the native library. Calling any of them before that library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.hm.pass.nativeimpl;

import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.CruiseBean;
import com.evlevio.smarthome.viewer.bean.config.EnergyModelBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.FenceInfoBean;
import com.evlevio.smarthome.viewer.bean.config.FencePointBean;
import com.evlevio.smarthome.viewer.bean.config.NvrChannelPairBean;
import com.evlevio.smarthome.viewer.bean.config.NvrStorageBean;
import com.evlevio.smarthome.viewer.bean.config.PropResourceBean;
import com.evlevio.smarthome.viewer.bean.config.TimePolicyBean;
import com.hm.pass.bean.SoundFileId;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeCmd {
    /**
     * Created eagerly during class initialization. The methods are instance natives, so the native
     * functions receive this object as their receiver, not the class.
     */
    @NotNull
    public static final NativeCmd INSTANCE = new NativeCmd();

    private NativeCmd() {
    }

    /**
     * init and destroy share their names with the pairs on NativeDevice, NativeHmUpdate and
     * NativeMedia. The class is part of each binding, so each one reaches a separate native
     * function.
     */
    public final native int init();

    public final native int destroy();

    /**
     * The whole AlarmPolicyBean crosses as an object reference. Native code can read its members
     * only by name over JNI, so renaming the bean's members can break that side.
     */
    public final native int setAlarmPolicy(@NotNull String devId, @NotNull AlarmPolicyBean alarmPolicyBean);

    /**
     * ioTId is a long while ioTType is an int. The long keeps IDs above Integer.MAX_VALUE intact:
     * 3000000000 fits here but would not fit an int. The same pair recurs in setInIoTBuss and the
     * hub methods.
     */
    public final native int deleteAlarmPolicy(@NotNull String devId, int ioTType, long ioTId, int policyId);

    public final native int setTimerPolicy(@NotNull String devId, @NotNull TimePolicyBean timePolicyBean);

    public final native int deleteTimerPolicy(@NotNull String devId, int policyId);

    public final native int setTimerBuzzer(@NotNull String devId, int value);

    public final native int awakeDevice(@NotNull String devId);

    public final native int setCamOSDInfo(@NotNull String devId, @NotNull String osdInfo, int camId);

    public final native int setDeviceName(@NotNull String devId, @NotNull String name);

    /**
     * Pairs with stopCtrlPtz below, which takes only the device ID and no direction or speed.
     */
    public final native int startCtrlPtz(@NotNull String devId, int direction, int speed);

    public final native int stopCtrlPtz(@NotNull String devId);

    public final native int setPTZSelfCheck(@NotNull String devId);

    /**
     * Takes a double zoom along with the point ID, name and picture name. setPtzPresetPointName
     * takes the same name and picName but no zoom.
     */
    public final native int addPtzPresetPointWithZ(@NotNull String devId, int pointId, @NotNull String name, @NotNull String picName, double zoom);

    public final native int deletePtzPresetPoint(@NotNull String devId, int pointId);

    public final native int setPtzPresetPointName(@NotNull String devId, int pointId, @NotNull String name, @NotNull String picName);

    public final native int ctrlPtzToPresetPoint(@NotNull String devId, int pointId);

    public final native int addPtzCruise(@NotNull String devId, @NotNull CruiseBean cruiseBean);

    public final native int deletePtzCruise(@NotNull String devId, int cruiseId);

    public final native int ctrlPtzToCruise(@NotNull String devId, int cruiseId);

    /**
     * Camera-level setters from here take camId after the device ID. switchCamLens instead takes
     * only a lensId.
     */
    public final native int setCamStatus(@NotNull String devId, int camId, int status);

    public final native int setPtzWatchPoint(@NotNull String devId, int pointId, int waitTime);

    public final native int deletePtzWatchPoint(@NotNull String devId);

    public final native int setCamIRMode(@NotNull String devId, int camId, int mode);

    public final native int setCamInversionType(@NotNull String devId, int camId, int type);

    public final native int setCamMirrorType(@NotNull String devId, int camId, int type);

    public final native int switchCamLens(@NotNull String devId, int lensId);

    /**
     * Takes lensId, an int step and a double focalLength together. All three are passed through
     * unchanged in one call.
     */
    public final native int setLenFocalLenth(@NotNull String devId, int camId, int lensId, int step, double focalLength);

    public final native int setDeviceCameraWDR(@NotNull String devId, int camId, boolean open);

    public final native int setCurProtectionMode(@NotNull String devId, int mode);

    public final native int setSceneModeParam(@NotNull String devId, @NotNull String param);

    public final native int setAutoInputFaceFlag(@NotNull String devId, boolean flag);

    public final native int setDeviceWiFi(@NotNull String devId, @NotNull String ssid, @NotNull String password);

    /**
     * Adds IP address, subnet mask, gateway and DNS as strings, all marked non-null. setDeviceWiFi
     * above sends only SSID and password.
     */
    public final native int setDeviceWiFiEx(@NotNull String devId, @NotNull String ssid, @NotNull String password, @NotNull String ipAddress, @NotNull String subnetMask, @NotNull String gateway, @NotNull String dns);

    public final native int startUpgrade(@NotNull String devId);

    public final native int stopUpgrade(@NotNull String devId);

    /**
     * Though named as queries, these return an int, not data. The NativeDevice getters, by
     * contrast, return beans. The int is all the Java caller gets from the call itself.
     */
    public final native int getCurrNetInfo(@NotNull String devId);

    /**
     * NativeHmUpdate declares a checkVersion with the same signature. The two are separate
     * bindings, so calling one never reaches the other's native function.
     */
    public final native int checkVersion(@NotNull String devId);

    public final native int getWifiList(@NotNull String devId);

    public final native int formatDisk(@NotNull String devId, @NotNull String diskId);

    public final native int setAcceptDevCallStatus(@NotNull String devId, int status);

    public final native int setInIoTBuss(@NotNull String devId, int ioTType, long ioTId, @NotNull String buss);

    public final native int setPromptSetFlag(@NotNull String devId, int flag);

    public final native int setApPassWd(@NotNull String devId, @NotNull String password);

    public final native int setEnergyModelParam(@NotNull String devId, @NotNull EnergyModelBean energyModelBean);

    public final native int setRelayWorkMode(@NotNull String devId, boolean enable);

    public final native int getZoneAndTime(@NotNull String devId);

    /**
     * Time zone and server address travel as strings. The offset, sync flag and DST flag are plain
     * ints that nothing here checks.
     */
    public final native int setZoneAndTime(@NotNull String devId, @NotNull String timeZone, int zoneOffset, int syncFlag, @NotNull String serverAddr, int dstFlag);

    public final native int setDefaultLensId(@NotNull String devId, int lensId, boolean isDefault);

    public final native int ctrlDeviceFunc(@Nullable String devId, @Nullable PropResourceBean propResourceBean, @Nullable String param);

    public final native int getTFCardInfo(@NotNull String devId);

    public final native int noticeDevDownloadSoundFile(@NotNull String devId, @NotNull String fileId, @NotNull String fileName);

    public final native int getSoundList(@NotNull String devId);

    /**
     * Takes no device ID, like getCloudSoundList, modifyCloudSoundInfo and delCloudSoundFile.
     * These key on a sound type, file name or file IDs instead.
     */
    public final native int uploadSoundFile(int soundType, @NotNull String fileName, @NotNull String filePath);

    public final native int playSound(@NotNull String devId, @NotNull String fileName);

    public final native int deleteSound(@NotNull String devId, @NotNull String fileName);

    public final native int getCloudSoundList(int soundType);

    public final native int modifyCloudSoundInfo(@NotNull String fileId, @NotNull String fileName);

    /**
     * The whole list is sent in one call. An empty list still crosses into native code rather than
     * being skipped.
     */
    public final native int delCloudSoundFile(@NotNull List<SoundFileId> soundFileIds);

    public final native int getPTZStatus(@NotNull String devId);

    public final native int rebootDevice(@NotNull String devId);

    public final native int setChannelName(@Nullable String devId, @Nullable String name);

    /**
     * x, y and scale are ints passed as given; nothing here rescales them first.
     */
    public final native int startPeer3DPosition(@NotNull String devId, int x, int y, int scale);

    public final native int startRelatePositionCorrect(@NotNull String devId, int camId);

    public final native int setRelatePositionAxis(@NotNull String devId, int camId, int x, int y);

    public final native int setMicStatus(@NotNull String devId, int micId, int status);

    public final native int exchangeChannel(@Nullable String devId, int fromChannel, int toChannel);

    public final native int bindNVRChannels(@Nullable String devId, @Nullable List<NvrChannelPairBean> channelPairs);

    public final native int unbindNVRChannels(@Nullable String devId);

    public final native int setNVRIngnorePrompt(@Nullable String devId, int flag);

    public final native int setPeerStorage(@Nullable String devId, @Nullable NvrStorageBean nvrStorageBean);

    public final native int setRecordProp(@Nullable String devId, int camId, int recordMode, int streamId, int duration);

    /**
     * The payload is a String, and its length is a separate int that nothing here derives from it.
     * String.length() counts UTF-16 units, so "é" gives 1 while its UTF-8 form is 2 bytes. Pass
     * the count the native side expects.
     */
    public final native int sendCustomData(@NotNull String devId, @NotNull String data, int length);

    /**
     * The hub methods name one IoT device inside the hub devId by the ioTType int and ioTId long
     * pair. removeAllAIIoTFromHub drops the pair and takes only the hub ID.
     */
    public final native int addIotDevToHub(@NotNull String devId, int ioTType, long ioTId);

    public final native int removeAllAIIoTFromHub(@NotNull String devId);

    public final native int removeAIIoTFromHub(@NotNull String devId, int ioTType, long ioTId);

    public final native int ctrlAIIotDevice(@NotNull String devId, int ioTType, long ioTId, @NotNull String ctrlParam);

    public final native int setAIIoTNameInHub(@NotNull String devId, int ioTType, long ioTId, @NotNull String name);

    public final native int setAIIoTOpenFlagInHub(@NotNull String devId, int ioTType, long ioTId, int openFlag);

    /**
     * searchNVRSubDevice and searchAIIoT accept a null devId, unlike the hub calls around them.
     */
    public final native int searchNVRSubDevice(@Nullable String devId, int searchFlag);

    public final native int getAIIoTStatus(@NotNull String devId);

    public final native int searchAIIoT(@Nullable String devId, int ioTType);

    public final native int setPeerEnergyWorkType(@NotNull String devId, int workType, int value);

    /**
     * Dates and months are plain strings that nothing here formats or validates. Their format is
     * set by what the native side parses.
     */
    public final native int getCloudEventList(@NotNull String devId, @NotNull String date);

    public final native int getCloudEventCalender(@NotNull String devId, @NotNull String month);

    public final native int deleteCloudEventByDay(@Nullable String devId, @Nullable String date);

    /**
     * The event list is marked non-null even though the device ID and message may be null.
     * deleteCloudEventList below follows the same pattern.
     */
    public final native int setCloudEventCustomMsg(@Nullable String devId, @Nullable String customMsg, @NotNull List<? extends EventBean> events);

    public final native int deleteCloudEventList(@Nullable String devId, @Nullable String date, @NotNull List<? extends EventBean> events);

    public final native int deleteAllCloudEvent(@Nullable String devId);

    public final native int getLocalEventList(@NotNull String devId, @NotNull String date);

    public final native int getLocalEventCalender(@NotNull String devId, @NotNull String month);

    /**
     * Local image and record queries take a camId, while the cloud image calendar and list take
     * none. getLocalImageList pages by startIndex and count, and getLocalRecordList adds a
     * streamId.
     */
    public final native int getLocalImageCalendar(@NotNull String devId, int camId, @NotNull String month);

    public final native int getLocalImageList(@NotNull String devId, int camId, int startIndex, @NotNull String date, int count);

    public final native int getLocalRecordCalendar(@NotNull String devId, int camId, @NotNull String month);

    public final native int getLocalRecordList(@NotNull String devId, int camId, @NotNull String date, int streamId);

    public final native int getCloudImageCalendar(@NotNull String devId, @NotNull String month);

    public final native int getCloudImageList(@NotNull String devId, @NotNull String date);

    public final native int getCloudRecordCalendar(@NotNull String devId, int camId, @NotNull String month);

    public final native int getCloudRecordList(@NotNull String devId, int camId, @NotNull String date);

    public final native int getAIBumCanlender(@Nullable String devId, @Nullable String startDate, @Nullable String endDate, int type);

    /**
     * getAIBumPicList and getAIBumList page with pageNum and pageSize. getAIBumList also bounds
     * results by int startTime and endTime.
     */
    public final native int getAIBumPicList(@Nullable String devId, @Nullable String bumId, int type, int order, int pageNum, int pageSize);

    public final native int getAIBumList(@Nullable String devId, @Nullable String date, int type, int startTime, int endTime, int pageNum, int pageSize);

    /**
     * picIds may be null. The call still carries the type and bumId.
     */
    public final native int deleteAIBum(@Nullable String devId, int type, @Nullable String bumId, @Nullable List<String> picIds);

    /**
     * Adding and changing a fence both send a point list for one fenceId, and the change also
     * carries a fenceType. delFenceCoordinate removes by a list of FenceInfoBean instead.
     */
    public final native int addFenceCoordinate(@NotNull String devId, int fenceId, @NotNull List<? extends FencePointBean> points);

    public final native int changeFenceCoordinate(@NotNull String devId, int fenceId, int fenceType, @NotNull List<? extends FencePointBean> points);

    public final native int delFenceCoordinate(@NotNull String devId, @NotNull List<? extends FenceInfoBean> fences);
}
