package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.evlevio.smarthome.viewer.bean.config.IoTHubInfo;
import com.evlevio.smarthome.viewer.callback.IAIIoTStatusCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;

import java.util.List;

/**
 * No nullability annotations are declared here, so neither arguments nor results carry a null
 * contract, and callers should check returned beans and tasks. A child AIIoT device is addressed
 * by hub id, AIIoTTypeEnum and long child id. The names iotId/hubIotId and childId/subIotId fill
 * those same roles. The getInnerIotInfo overload without an id picks by type alone. Getters return
 * at once. Setters, search, add and remove return an ITask and report the result through the
 * callback. getIotStatus uses IAIIoTStatusCallback instead.
 */
public interface IHMIOTManager {
    /**
     * 获取物联网信息
     *
     * @param iotId 摄像机ID
     * @return 物联网信息实体
     */
    IoTHubInfo getIotHubInfo(String iotId);

    /**
     * 获取物联网 AIIot 列表
     *
     * @param iotId 摄像机ID
     * @return AIIot 列表
     */
    List<InnerIoTBean> getInnerIotList(String iotId);

    /**
     * 获取物联网 AIIot 信息 ，根据 AIIotType 和 AIIot-IoTId
     *
     * @param iotId   摄像机ID
     * @param iotType AIIot-Type
     * @param childId AIIot-IoTId
     * @return 物联网信息
     */
    InnerIoTBean getInnerIotInfo(String iotId, AIIoTTypeEnum iotType, long childId);

    /**
     * 获取物联网 AIIot 信息 ，根据 AIIotType
     *
     * @param iotId  摄像机ID
     * @param iotType AIIot-Type
     * @return 物联网信息实体
     */
    InnerIoTBean getInnerIotInfo(String iotId, AIIoTTypeEnum iotType);

    /**
     * 设置物联网开关灯光
     *
     * @param iotId IotId
     * @param open   开关
     * @param cb     设置回调
     * @return iTask
     */
    ITask setInnerStateLampSwitch(String iotId, boolean open, IResultCallback cb);

    /**
     * 设置物联网 AIIot 业务信息
     *
     * @param iotId   IotId
     * @param type    AIIotType
     * @param childId AIIot IotId
     * @param busId   AIIot busId
     * @param cb      设置回调
     * @return iTask
     */
    ITask setInIoTBuss(String iotId, AIIoTTypeEnum type, long childId, String busId, IResultCallback cb);

    /**
     * 根据 Type ChildId 设置物联网 AIIot 名字
     *
     * @param iotId   IotId
     * @param type    AIIotType
     * @param childId AIIot IotId
     * @param name    AIIot 名字
     * @param cb      设置回调
     * @return iTask
     */
    ITask setAIIoTNameInHubWithIOTType(String iotId, AIIoTTypeEnum type, long childId, String name, IResultCallback cb);

    /**
     * 根据 Type ChildId 设置物联网 AIIot 启动标志
     *
     * @param hubIotId   IotId
     * @param type    AIIotType
     * @param subIotId AIIot IotId
     * @param open   true 开启，false 关闭
     * @param cb      设置回调
     * @return iTask
     */
    ITask setAIIoTOpenFlagInHubWithIOTType(String hubIotId, AIIoTTypeEnum type, long subIotId, boolean open, IResultCallback cb);

    /**
     * 根据 Type ChildId 设置物联网 AIIot 输出参数
     *
     * @param hubIotId   IotId
     * @param type    AIIotType
     * @param subIotId AIIot IotId
     * @param outputParam  AIIot 输出参数
     * @param cb      设置回调
     * @return iTask
     */
    ITask setAIIoTOutputParamWithIOTType(String hubIotId, AIIoTTypeEnum type, long subIotId, String outputParam, IResultCallback cb);

    /**
     * 搜索物联网 AIIot
     *
     * @param iotId   IotId
     * @param window  搜索时间窗口
     * @param cb      搜索回调
     * @return iTask
     */
    ITask searchAIIoT(String iotId, int window, IResultCallback cb);

    /**
     * 根据 Type ChildId 移除物联网 AIIot
     *
     * @param hubIotId   IotId
     * @param type    AIIotType
     * @param subIotId AIIot IotId
     * @param cb      BCClient回调
     * @return iTask
     */
    ITask removeAIIoTFromHubWithIOTType(String hubIotId, AIIoTTypeEnum type, long subIotId, IResultCallback cb);

    /**
     * 移除所有的物联网 AIIot
     *
     * @param iotId   IotId
     * @param cb      BCClient回调
     * @return iTask
     */
    ITask removeAllAIIoTFromHub(String iotId,  IResultCallback cb);

    /**
     * 获取物联网设备的状态
     *
     * @param iotId   IotId
     * @param cb      AIIoTStatusCallback 回调
     * @return iTask
     */
    ITask getIotStatus(String iotId, IAIIoTStatusCallback cb);

    /**
     * 根据 Type ChildId 添加物联网 AIIot
     *
     * @param hubIotId   IotId
     * @param type    AIIotType
     * @param subIotId AIIot IotId
     * @param cb      BCClient回调
     * @return iTask
     */
    ITask addAIIoTToHubWithIOTType(String hubIotId, AIIoTTypeEnum type, long subIotId, IResultCallback cb);

}
