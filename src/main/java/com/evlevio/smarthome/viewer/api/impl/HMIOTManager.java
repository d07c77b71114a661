/*
 * Passes AI IoT sub-device operations for a hub device to the native layer. Most asynchronous
 * methods build a BaseTask, give it a request object whose onStartRequest calls one NativeCmd
 * function and returns its int code, hand over the caller's callback with it, and return the task.
 * Synchronous lookups read module and hub data straight from NativeDevice. Only the
 * output-parameter method uses a RetryTask. Once its retries succeed, it registers the task with
 * NativeInternal under the code the native call returned; when they fail, it reports a timeout to
 * the caller.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IHMIOTManager;
import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.bean.output.CommonOutputParam;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.google.gson.Gson;
import com.hm.pass.nativeimpl.NativeCmd;
import com.hm.pass.nativeimpl.NativeDevice;

import java.util.List;

import request.HardDecoder;
import request.SecondaryRenderer;

/**
 * AI IOT模块 管理类
 */
public class HMIOTManager implements IHMIOTManager {

    @Override
    public ITask addAIIoTToHubWithIOTType(String deviceId, AIIoTTypeEnum iotType, long mid, IResultCallback callback) {
        // The request object and the caller's callback go to startRequest together, and the task
        // goes back to the caller so it can keep a handle on the operation.
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // iotType is turned into its int code with intValue(), so it must not be null;
                // deviceId and mid go through unchanged.
                return NativeCmd.INSTANCE.addIotDevToHub(deviceId, iotType.intValue(), mid);
            }
        }, callback);
        return task;
    }

    @Override
    public InnerIoTBean getInnerIotInfo(String deviceId, AIIoTTypeEnum iotType) {
        // Scans the whole module list from NativeDevice. A null or empty list, or no module of the
        // wanted type, gives null.
        List<InnerIoTBean> list = getInnerIotList(deviceId);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // The first module whose type matches wins, so if a hub reports several modules of
                // the same type, this overload returns the one listed first and ignores the rest.
                if (iotType == list.get(i).getIoTType()) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public InnerIoTBean getInnerIotInfo(String deviceId, AIIoTTypeEnum iotType, long mid) {
        // Unlike the two-argument overload, this asks the native layer for one module picked by
        // both type and mid, so it can tell apart several modules of the same type.
        return NativeDevice.INSTANCE.getDevModuleConfig(deviceId, iotType.intValue(), mid);
    }

    @Override
    public List<InnerIoTBean> getInnerIotList(String deviceId) {
        return NativeDevice.INSTANCE.getDevModuleList(deviceId);
    }

    @Override
    public IoTHubInfo getIotHubInfo(String deviceId) {
        // A null or empty deviceId skips the native call and returns a newly built, default
        // IoTHubInfo rather than null.
        if (!TextUtils.isEmpty(deviceId)) {
            return NativeDevice.INSTANCE.getIoTHubInfo(deviceId);
        }
        return new IoTHubInfo();
    }

    @Override
    public ITask getIotStatus(String deviceId, IAIIoTStatusCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.getAIIoTStatus(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAIIoTFromHubWithIOTType(String deviceId, AIIoTTypeEnum iotType, long mid, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.removeAIIoTFromHub(deviceId, iotType.intValue(), mid);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask removeAllAIIoTFromHub(String deviceId, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.removeAllAIIoTFromHub(deviceId);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask searchAIIoT(String deviceId, int timeout, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // timeout is passed through untouched; this method does not check or convert it.
                return NativeCmd.INSTANCE.searchAIIoT(deviceId, timeout);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTNameInHubWithIOTType(String deviceId, AIIoTTypeEnum iotType, long mid, String name, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                return NativeCmd.INSTANCE.setAIIoTNameInHub(deviceId, iotType.intValue(), mid, name);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTOpenFlagInHubWithIOTType(String deviceId, AIIoTTypeEnum iotType, long mid, boolean isOpen, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(new SecondaryRenderer() {
            @Override
            public int onStartRequest() {
                // The native API takes the open flag as an int, so true is sent as 1 and false as
                // 0.
                return NativeCmd.INSTANCE.setAIIoTOpenFlagInHub(deviceId, iotType.intValue(), mid, isOpen ? 1 : 0);
            }
        }, callback);
        return task;
    }

    @Override
    public ITask setAIIoTOutputParamWithIOTType(String deviceId, AIIoTTypeEnum iotType, long mid, String param,
                                                IResultCallback callback) {
        // A RetryTask is used here instead of a BaseTask. Its request object also supplies
        // onRetrySuccess and onRetryFail, which decide how the caller is finally told.
        RetryTask task = new RetryTask();
        task.startRequestWithRetry(new HardDecoder() {
            // Keeps the code from the most recent onStartRequest run so that onRetrySuccess can
            // register the task under it. It is overwritten each time onStartRequest runs.
            public int resultCode;

            @Override
            public int onStartRequest() {
                ZJLog.d("ctrlAIIotDevice", "iotType = " + iotType + " iotId = " + mid + "  iotParam = " + param);
                resultCode = NativeCmd.INSTANCE.ctrlAIIotDevice(deviceId, iotType.intValue(), mid, param);
                return resultCode;
            }

            @Override
            public void onRetrySuccess() {
                // The callback is attached to the task first, and then the task is registered with
                // NativeInternal keyed by resultCode. The callback therefore is not given to the
                // task until the retries succeed.
                task.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(resultCode, task);
            }

            // When the retries fail, the caller gets TIME_OUT's int code through onError, and the
            // task is never registered with NativeInternal on this path.
            @Override
            public void onRetryFail() {
                // 超时回调
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return task;
    }

    /**
     * Static, so the lambda in setInIoTBuss and any other caller can issue the native call and get
     * its int code without a manager instance.
     */
    public static int setInIoTBussNative(String deviceId, AIIoTTypeEnum iotType, long mid, String param) {
        return NativeCmd.INSTANCE.setInIoTBuss(deviceId, iotType.intValue(), mid, param);
    }

    @Override
    public ITask setInIoTBuss(String deviceId, AIIoTTypeEnum iotTypeEnum, long mid, String param, IResultCallback callback) {
        BaseTask task = new BaseTask();
        // The lambda serves as the request object: its body is onStartRequest, returning the code
        // from the static helper above.
        task.startRequest(() -> setInIoTBussNative(deviceId, iotTypeEnum, mid, param), callback);
        return task;
    }

    /**
     * Switches the built-in state lamp through the same generic ctrlAIIotDevice command used for
     * AI IoT output. mid is fixed at 0, and the parameter is a Gson-serialized CommonOutputParam
     * built from "1" when isOpen is true and "0" otherwise.
     */
    public static int ctrlInnerStateLamp(String deviceId, boolean isOpen) {
        return NativeCmd.INSTANCE.ctrlAIIotDevice(deviceId, AIIoTTypeEnum.INNER_STATE_LAMP.intValue(), 0L,
                new Gson().toJson(new CommonOutputParam(isOpen ? "1" : "0")));
    }

    @Override
    public ITask setInnerStateLampSwitch(String deviceId, boolean open, IResultCallback callback) {
        BaseTask task = new BaseTask();
        task.startRequest(() -> ctrlInnerStateLamp(deviceId, open), callback);
        return task;
    }

}
