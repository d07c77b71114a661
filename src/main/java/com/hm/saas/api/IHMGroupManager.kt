package com.hm.saas.api

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.hm.saas.bean.GroupBean
import com.hm.saas.bean.GroupDeviceBean
import com.hm.saas.bean.GroupFriendBean
import com.hm.saas.bean.GroupUserBean
import com.hm.saas.bean.SaasDeviceBean
import com.hm.saas.callback.GetShareQRBitmapListener
import com.hm.saas.callback.ICreateGroupCallback
import kotlinx.coroutines.Job
import java.util.Collections

/**
 * Contract for group, device and member operations. Calls that change server state return an ITask
 * and report through a callback that may be null when the caller wants no result. List and lookup
 * calls return their values directly, with no callback. getDeviceList and getUserList take no
 * group ID, so they act on whichever group the implementation treats as current.
 */
interface IHMGroupManager {
    /**
     * 设置群组名称
     *
     * @param groupId         群组 ID
     * @param groupName       群组名称
     * @param resultCallback  回调接口
     */
    fun setGroupInfo(
        groupId: String,
        groupName: String,
        installAddr: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 查询群组的安装地址和内容
     *
     * @return
     */
    fun getGroupInfoList(): List<GroupBean>

    /**
     * 刷新群组列表
     *
     * @param resultCallback
     */
    fun refreshGroupInfo(groupId: String, resultCallback: IResultCallback?): ITask


    /**
     * 查询群组
     *
     * @param groupId
     */
    fun queryGroup(groupId: String): GroupBean?

    /**
     * 查询当前群组设备列表
     * @return
     */
    fun getDeviceList(): List<GroupDeviceBean>

    /**
     * 查询saas设备信息
     * @param deviceId
     * @return
     */
    fun querySaasDevice(deviceId: String): GroupDeviceBean?

    /**
     * 通过某些参数搜索对应的设备列表
     * @return
     */
    fun getSaasDeviceListEx(callback: (List<SaasDeviceBean>) -> Unit): Job?

    /**
     * 添加设备
     * @param groupDeviceId
     * @param groupId
     * @param groupName
     * @param resultCallback
     */
    fun addDeviceInGroup(
        groupId: String,
        groupDeviceId: String,
        groupName: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 根据设备 ID 删除群组和设备映射的关系
     *
     * @param deviceId        设备 ID
     * @param resultCallback  移除设备回调接口
     */
    fun removeDevice(
        groupId: String,
        deviceId: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 获取当前group下的用户列表
     */
    fun getUserList(): List<GroupUserBean>

    /**
     * 邀请用户
     */
    fun inviteUserToGroupByAccount(
        groupId: String,
        account: String,
        accountType: AccountTypeEnum,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 邀请用户
     */
    fun inviteUserToGroupByUserId(
        groupId: String,
        inviteUserId: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 删除用户
     */
    fun removeUser(groupId: String, userId: String, resultCallback: IResultCallback?): ITask

    /**
     * 退出群组
     */
    fun userExitGroup(groupId: String, resultCallback: IResultCallback?): ITask

    /**
     * 获取通话好友列表
     */
    fun getGroupFriendList(groupId: String): List<GroupFriendBean>

    /**
     * 自动创建家庭群组
     * @param createGroupCallback 创建群组之后的回调
     */
    fun autoCreateFamilyGroup(createGroupCallback: ICreateGroupCallback?): ITask?

    /**
     * 创建分组
     *
     * @param family 分组名称
     * @param groupType 分组类型
     */
    fun createNewGroup(
        family: String,
        groupType: String,
        createGroupCallback: ICreateGroupCallback?
    ): ITask

    /**
     * 创建孩子分组
     *
     * @param newGroupName 分组名称
     * @param groupType 分组类型
     * @param highIotAccount 账号
     * @param callback 创建群组之后的回调
     */
    fun createNewChildGroup(
        newGroupName: String, groupType: String, highIotAccount: String,
        callback: ICreateGroupCallback?
    ): ITask

    /**
     * 获取分组设备名称
     * @param deviceId 分组内设备ID
     */
    fun getGroupDeviceName(deviceId: String): String?

    /**
     * 更新分组设备信息
     * @param groupId 分组ID
     * @param deviceId 设备ID
     * @param deviceName 设备名
     */
    fun setDeviceName(
        groupId: String,
        deviceId: String, deviceName: String, resultCallback: IResultCallback?
    ): ITask

    /**
     * 创建设备分享二维码
     *
     * @param deviceId  设备 ID
     * @param listener  结果回调接口
     */
    fun createDeviceShareQR(
        deviceId: String, listener: GetShareQRBitmapListener
    )

    /**
     * 通过分享链接分享设备
     *
     * @param deviceId        设备ID
     * @param resultCallback  结果回调接口
     */
    fun shareDeviceByQRUrl(deviceId: String, resultCallback: IResultCallback)

    /**
     * 获取当前用户被授权的设备信息列表
     * @return 设备信息列表
     */
    val userInnerIotList: List<InnerIoTBean>

    /**
     * This companion state is one shared copy for every caller and implementation of the interface
     * in the process, not one copy per instance.
     */
    companion object {
        // The synchronized wrapper locks single calls such as add or remove. Iterating, copying or
        // check-then-add sequences must hold synchronized(memoryDeviceList) themselves. Otherwise
        // a concurrent change can interleave with them or throw ConcurrentModificationException
        // while they iterate.
        val memoryDeviceList: MutableList<SaasDeviceBean> =
            Collections.synchronizedList(mutableListOf<SaasDeviceBean>())
    }
}
