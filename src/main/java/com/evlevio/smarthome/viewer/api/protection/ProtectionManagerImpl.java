/*
 * Reads and changes a device's protection mode through native calls. The getters read the native
 * protection param directly, turning the current mode int into ProtectionModeEnum or deserializing
 * the param JSON into ProtectionModeParam. The setters wrap a native command in a BaseTask request
 * whose onStartRequest returns the native result code. They hand the callback to that task and
 * return the task. One shared instance comes from the nested holder class, and the private
 * constructor prevents other instances.
 */
package com.evlevio.smarthome.viewer.api.protection;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.impl.BaseTask;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;

import request.SecondaryRenderer;

public class ProtectionManagerImpl implements ProtectionManager {


    public static synchronized ProtectionManagerImpl getInstance() {
        return SingleFactory.getInstance();
    }

    private ProtectionManagerImpl() {

    }

    public static class SingleFactory {
        public static final ProtectionManagerImpl instance = new ProtectionManagerImpl();

        public static ProtectionManagerImpl getInstance() {
            return instance;
        }
    }

    @Override
    public ProtectionModeEnum getCurProtectionMode(String deviceId) {
        return ProtectionModeEnum.valueOfInt(NativeDevice.INSTANCE.getProtectionParam(deviceId).getCurMode());
    }

    @Override
    public ProtectionModeParam getProtectionModeParam(String deviceId) {
        return JsonSerializer.deSerialize(NativeDevice.INSTANCE.getProtectionParam(deviceId).getParam(),ProtectionModeParam.class);
    }

    /**
     * deviceId and mode are final so the anonymous request can capture them. The native call
     * happens inside onStartRequest, whose timing BaseTask decides.
     */
    @Override
    public ITask setScenesCurMode(final String deviceId, final ProtectionModeEnum mode, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setCurProtectionMode(deviceId,mode.intValue());
            }
        },callback);
        return baseTask;
    }

    @Override
    public ITask setScenesParam(final String deviceId, final ProtectionModeParam param, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // Serialization happens inside onStartRequest, so it uses the param's state at the
                // moment the request runs.
                return NativeCmd.INSTANCE.setSceneModeParam(deviceId,JsonSerializer.serialize(param));
            }
        },callback);
        return baseTask;
    }


}
