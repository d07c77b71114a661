/*
 * Manages the current user's groups, members and devices. It reads lists from NativeGroup and
 * sends most changes through NativeUser, wrapping each change in a BaseTask that reports to the
 * caller's callback. The class keeps no fields, so lookups such as queryGroup, querySaasDevice and
 * getGroupFriendList rescan the native lists on every call. Device sharing by QR goes over HTTP:
 * createDeviceShareQR asks the web service for a link, adds a flag=20 marker and renders a bitmap,
 * and shareDeviceByQRUrl removes that marker before posting the join request. getSaasDeviceListEx
 * builds an enriched device list on an IO coroutine, stores it in IHMGroupManager.memoryDeviceList
 * and delivers it on the main dispatcher.
 */
package com.hm.saas.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReq
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReqBringBean
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRResp
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupReq
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupResp
import com.evlevio.smarthome.viewer.api.net.impl.RetrofitManager
import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean
import com.evlevio.smarthome.viewer.business.impl.NativeInternal
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hm.HmSdk
import com.hm.pass.bean.SubDeviceBean
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.bean.GroupBean
import com.hm.saas.bean.GroupDeviceBean
import com.hm.saas.bean.GroupFriendBean
import com.hm.saas.bean.GroupUserBean
import com.hm.saas.bean.SaasDeviceBean
import com.hm.saas.bean.copyFormGroupDevice
import com.hm.saas.callback.GetShareQRBitmapListener
import com.hm.saas.callback.ICreateGroupCallback
import com.hm.saas.nativeimpl.NativeGroup
import com.hm.saas.nativeimpl.NativeUser
import com.hm.utils.GenerateQRUtils
import com.hm.utils.delay
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HMGroupManager : IHMGroupManager {
    /**
     *  创建家庭
     */
    override fun autoCreateFamilyGroup(callback: ICreateGroupCallback?): ITask? {
        val userId = HmSdk.getSdkInstance().newUserInfoManager().getUserId()
        val groupList = getGroupInfoList();
        if (groupList.isNotEmpty()) {
            var topGroup: GroupBean? = null
            // There is no break, so if the user owns several top-level groups, the last one in
            // list order is chosen.
            for (group in groupList) {
                if (group.groupId.isNotEmpty()) {
                    if (group.ownerId == userId) {
                        topGroup = group
                    }
                }
            }
            // Having top-level groups but none owned by the user gives the same GROUPNOTHERE error
            // as having no groups at all.
            if (topGroup == null) {
                callback?.onError(ErrorEnum.GROUPNOTHERE.intValue())
                return null
            }

            val sonList = topGroup.sonGroupList
            if (sonList.isEmpty()) {
                return createNewChildGroup(
                    topGroup.groupId,
                    "DefFamily",
                    "This group create by Android",
                    callback
                )
            } else {
                // The first owned child with a non-empty id wins, and its stored token is reported
                // without any native call.
                for (group2 in sonList) {
                    if (group2.groupId.isNotEmpty()) {
                        if (group2.ownerId == userId) {
                            callback?.onSuccess(group2.groupId, group2.groupToken)
                            return null
                        }
                    }
                }
                // Reached when children exist but none belongs to the user, so a new child is
                // created beside the existing ones.
                return createNewChildGroup(
                    topGroup.groupId,
                    "DefFamily",
                    "This group create by Android",
                    callback
                )
            }
        } else {
            callback?.onError(ErrorEnum.GROUPNOTHERE.intValue())
            return null
        }
    }

    override fun getGroupInfoList(): MutableList<GroupBean> {
        return NativeGroup.INSTANCE.getGroupList()
    }


    /**
     * Searches depth first: it tests the node itself, then recurses into each child in order, and
     * returns the first match or null once the whole subtree is searched.
     */
    private fun findGroupById(group: GroupBean, groupId: String): GroupBean? {
        if (group.groupId == groupId) {
            return group
        }
        for (childGroup in group.sonGroupList) {
            val foundGroup = findGroupById(childGroup, groupId)
            if (foundGroup != null) {
                return foundGroup
            }
        }
        return null
    }

    /**
     * Returns the first match in list order, searching each top-level group's whole tree before
     * moving on to the next one.
     */
    override fun queryGroup(groupId: String): GroupBean? {
        val list = getGroupInfoList()
        for (group in list) {
            if (group.groupId == groupId) {
                return group
            }
            val childGroup = findGroupById(group, groupId)
            if (childGroup != null) {
                return childGroup
            }
        }
        return null
    }


    /**
     *  家庭创建子分组
     */
    override fun createNewChildGroup(
        parentGid: String,
        groupName: String,
        groupDesc: String,
        callback: ICreateGroupCallback?
    ): ITask {
        // The native call goes to startRequest as a lambda together with the callback, and the
        // task is returned to the caller; every BaseTask-based method below follows this pattern.
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.createGroup(parentGid, groupName, groupDesc)
        }, callback)
        return ret
    }

    /**
     *  创建新的分组
     */
    override fun createNewGroup(
        groupName: String,
        groupDesc: String,
        callback: ICreateGroupCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            // Differs from createNewChildGroup only in the parent id handed to createGroup.
            NativeUser.INSTANCE.createGroup("", groupName, groupDesc)
        }, callback)
        return ret
    }

    /**
     *  修改群组资料
     */
    override fun setGroupInfo(
        groupId: String,
        groupName: String,
        groupDesc: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.setGroupInfo(groupId, groupName, groupDesc)
        }, callback)
        return ret
    }

    override fun refreshGroupInfo(groupId: String, callback: IResultCallback?): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.refreshGroupInfo(groupId)
        }, callback)
        return ret
    }

    override fun getDeviceList(): MutableList<GroupDeviceBean> {
        return NativeGroup.INSTANCE.getGroupDeviceList()
    }

    /**
     * A getter with no backing field, so every read asks NativeGroup for the list again.
     */
    override val userInnerIotList: MutableList<InnerIoTBean> get() {
        return NativeGroup.INSTANCE.getOwnerModuleList()
    }

    override fun querySaasDevice(deviceId: String): GroupDeviceBean? {
        // The loop has no break, so when ids repeat, the last matching device is returned; null
        // means no match.
        var mDeviceBean: GroupDeviceBean? = null
        val list = getDeviceList()
        for (ck in list) {
            if (ck.deviceId == deviceId) {
                mDeviceBean = ck
            }
        }
        return mDeviceBean
    }


    override fun getUserList(): MutableList<GroupUserBean> {
        return NativeGroup.INSTANCE.getGroupUserList()
    }

    override fun getGroupFriendList(groupId: String): MutableList<GroupFriendBean> {
        // Builds one GroupFriendBean per user who belongs to groupId. The joinTime comes from that
        // user's membership entry rather than from the user record.
        val hszlFriendList: MutableList<GroupFriendBean> = ArrayList()
        val friendList = getUserList()
        for (friend in friendList) {
            for (bean in friend.groupIdList) {
                if (bean.groupId == groupId) {
                    var hszlFriend =
                        GroupFriendBean()
                    hszlFriend.groupId = groupId;
                    hszlFriend.joinTime = bean.joinTime
                    hszlFriend.userId = friend.userId;
                    hszlFriend.nickName = friend.nickName;
                    hszlFriend.accountList = friend.accountList;
                    hszlFriendList.add(hszlFriend)
                    // Stops after the first matching membership, so a user who lists the same
                    // group twice still appears only once.
                    break;
                }
            }

        }
        return hszlFriendList
    }


    /**
     * Reads the device list through the SDK's group manager rather than this instance. It returns
     * the first matching name, or "" instead of null when no device matches.
     */
    override fun getGroupDeviceName(deviceId: String): String? {
        val list = HmSdk.getSdkInstance().newGroupManager().getDeviceList()
        for (ck in list) {
            if (ck.deviceId == deviceId) {
                return ck.deviceName
            }
        }
        return ""
    }

    override fun inviteUserToGroupByAccount(
        groupId: String,
        account: String,
        accountType: AccountTypeEnum,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            // The native call takes the account type's int value before the account string, in the
            // reverse order of this method's parameters.
            NativeUser.INSTANCE.addUserToGroupByAccount(groupId, accountType.intValue(), account, "")
        }, callback)
        return ret
    }

    override fun inviteUserToGroupByUserId(
        groupId: String,
        userId: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.addUserToGroupByUserId(groupId, userId, "")
        }, callback)
        return ret
    }

    /**
     * Requests a share link for groupId and turns it into a QR bitmap. All results arrive
     * asynchronously through the listener on the Retrofit callback.
     */
    override fun createDeviceShareQR(groupId: String, listener: GetShareQRBitmapListener) {
        val reqBody = DeviceShareQRReq()
        val bring = DeviceShareQRReqBringBean()
        val group = HmSdk.getSdkInstance().newGroupManager().queryGroup(groupId)
        bring.gid = groupId
        // The token comes from the locally known group, so an unknown groupId sends an empty token
        // and leaves the server to reject it.
        bring.gtoken = group?.groupToken ?: ""
        reqBody.bring = bring
        reqBody.company_id = HmSdk.getSdkInstance().companyId
        reqBody.type = "bring"
        reqBody.mode = "term"
        val baseWebUrl = HMViewerSdkImpl.getBaseWebUrl()
        // Locale.US keeps the %d digits ASCII whatever the device language is; for example,
        // language 2 gives "/temp/links?language=2".
        val baseApi = String.format(Locale.US, "/temp/links?language=%d", ZJUtil.getCurLanguage())
        val rUrl = baseWebUrl + baseApi
        RetrofitManager.getInstance().httpService.createShareQR(rUrl, reqBody)
            .enqueue(object : Callback<DeviceShareQRResp> {
                override fun onResponse(
                    call: Call<DeviceShareQRResp>,
                    response: Response<DeviceShareQRResp>
                ) {
                    if (response.isSuccessful) {
                        val shareResp = response.body()
                        if (shareResp != null) {
                            // Code 1000 means success; any other server code goes to the listener
                            // unchanged as the error code.
                            if (shareResp.code == 1000) {
                                //二维码分享成功
                                shareResp.data.bring.forEach {
                                    if (it.rel == "self") {
                                        // Prefers the https field and falls back to href when
                                        // https is null or empty.
                                        val jumpUrl =
                                            if (TextUtils.isEmpty(it.https)) it.href else it.https
                                        val qrData = jumpUrl + if (jumpUrl.contains("?")) {
                                            "&flag=20"
                                        } else "?flag=20"
                                        // Uses error-correction level M; a null bitmap is reported
                                        // as the generic ERR code.
                                        val bitmap =
                                            GenerateQRUtils.generateQRCode(qrData, ErrorCorrectionLevel.M)
                                        if (bitmap == null) {
                                            listener.onError(ErrorEnum.ERR.intValue())
                                        } else {
                                            listener.getShareQRBitmap(bitmap)
                                        }
                                        return
                                    }
                                }
                            } else {
                                listener.onError(shareResp.code)
                            }
                        } else {
                            listener.onError(ErrorEnum.ERR.intValue())
                        }
                    } else {
                        // A non-2xx response and a transport failure (below) both map to ERR, so
                        // the listener cannot tell them apart.
                        listener.onError(ErrorEnum.ERR.intValue())
                    }
                }

                override fun onFailure(call: Call<DeviceShareQRResp>, e: Throwable) {
                    listener.onError(ErrorEnum.ERR.intValue())
                }
            })
    }

    override fun shareDeviceByQRUrl(shareQR: String, callback: IResultCallback) {
        val rUrl = if (shareQR.contains("?flag=20")) {
            shareQR.replace("?flag=20","")
        } else shareQR.replace("&flag=20","")
        val reqBody =
            ShareToGroupReq(HmSdk.getSdkInstance().newUserInfoManager().getUserId())
        RetrofitManager.getInstance().httpService.shareToGroup(rUrl, reqBody)
            .enqueue(object : Callback<ShareToGroupResp> {
                override fun onResponse(
                    call: Call<ShareToGroupResp>,
                    response: Response<ShareToGroupResp>
                ) {
                    if (response.isSuccessful) {
                        val shareResp = response.body()
                        if (shareResp != null) {
                            if (shareResp.code == 1000) {
                                // onSuccess is not called here. It is handed to the delay helper
                                // with 2000 on a new IO-dispatcher scope, so it does not run on
                                // the Retrofit callback thread.
                                CoroutineScope(Dispatchers.IO).delay(2000){
                                    callback.onSuccess()
                                }
                            } else {
                                // Error handling mirrors createDeviceShareQR: server codes other
                                // than 1000 pass through, and every other failure becomes ERR.
                                callback.onError(shareResp.code)
                            }
                        } else {
                            callback.onError(ErrorEnum.ERR.intValue())
                        }
                    } else {
                        callback.onError(ErrorEnum.ERR.intValue())
                    }
                }

                override fun onFailure(call: Call<ShareToGroupResp>, t: Throwable) {
                    callback.onError(ErrorEnum.ERR.intValue())
                }

            })
    }

    override fun removeDevice(groupId: String, deviceId: String, callback: IResultCallback?): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.removeDevice(groupId, deviceId)
        }, callback)
        return ret
    }

    override fun removeUser(
        groupId: String,
        userId: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.removeUserFromGroup(groupId, userId)
        }, callback)
        return ret
    }

    override fun setDeviceName(
        groupId: String,
        deviceId: String,
        deviceName: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            // Only the name changes here; the two trailing numeric arguments are always 0.0.
            NativeUser.INSTANCE.setDeviceInfoInGroup(groupId, deviceId, deviceName, 0.0, 0.0)
        }, callback)
        return ret
    }

    override fun userExitGroup(
        groupId: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.exitGroup(groupId)
        }, callback)
        return ret
    }


    override fun addDeviceInGroup(
        groupId: String,
        deviceId: String,
        deviceName: String,
        callback: IResultCallback?
    ): ITask {
        val ret = BaseTask()
        ret.startRequest({
            NativeUser.INSTANCE.addDeviceToGroup(groupId, deviceId, deviceName)
        }, object : IResultCallback {
            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }

            override fun onSuccess() {
                HmSdk.getSdkInstance().addSubscribeOneDevice(SubDeviceBean(did = deviceId))
                callback?.onSuccess()
            }

        })
        return ret
    }

    /***
     *      加载设备列表
     */
    override fun getSaasDeviceListEx(callback: (List<SaasDeviceBean>) -> Unit): Job? {
        // With no devices, the callback runs synchronously on the caller's thread with an empty
        // list and null is returned. In that case memoryDeviceList keeps its previous contents.
        val deviceList = getDeviceList()
        if (deviceList.isEmpty()) {
            callback.invoke(mutableListOf())
            return null
        } else {
            val job = CoroutineScope(Dispatchers.IO).launch {
                val mList = mutableListOf<SaasDeviceBean>()
                val deviceTrueList = mutableListOf<SaasDeviceBean>()
                val deviceFalseList = mutableListOf<SaasDeviceBean>()

                deviceList.forEach { device ->
                    NativeInternal.getInstance().putDeviceStatus(device.deviceId, device.presence)
                    val saasDevHs = SaasDeviceBean()
                    saasDevHs.copyFormGroupDevice(device)
                    //判断是否拥有这个设备。
                    val groupBean = queryGroup(saasDevHs.groupId)
                    if (groupBean == null) {
                        // devices whose group is unknown are skipped
                    } else {
                        saasDevHs.ownerId = groupBean.ownerId
                        saasDevHs.isOwner = (groupBean.ownerId == HmSdk.getSdkInstance()
                            .newUserInfoManager().getUserId())
                        // The nickname and account come from the member of the device's group
                        // whose id matches the group's ownerId.
                        val iterator = getUserList().iterator()
                        loop@ while (iterator.hasNext()) {
                            val userBean = iterator.next()
                            for (groupUserBean in userBean.groupIdList) {
                                if (groupUserBean.groupId == saasDevHs.groupId && userBean.userId == groupBean.ownerId) {
                                    saasDevHs.ownerNickName = userBean.nickName
                                    val accountBeanList = userBean.accountList
                                    // The owner account is set only when the first account entry
                                    // is non-empty; otherwise ownerAccount keeps whatever
                                    // copyFormGroupDevice left there.
                                    if (accountBeanList.isNotEmpty() && accountBeanList[0].account.isNotEmpty()) {
                                        saasDevHs.ownerAccount = (accountBeanList[0].account)
                                    }
                                    break@loop
                                }
                            }
                        }
                        if (saasDevHs.isOwner) {
                            deviceTrueList.add(saasDevHs)
                        } else {
                            deviceFalseList.add(saasDevHs);
                        }
                    }
                }
                // Owned devices and shared devices are sorted separately, each newest join time
                // first, and owned ones always come first in the result.
                if (deviceTrueList.size > 1) {
                    // For example, owned join times 5 and 9 with a shared device at 7 give the
                    // order 9, 5, 7. sortByDescending is stable, so equal times keep their list
                    // order.
                    deviceTrueList.sortByDescending { it.joinTime }
                }
                if (deviceFalseList.size > 1) {
                    deviceFalseList.sortByDescending { it.joinTime }
                }
                mList.addAll(deviceTrueList)
                mList.addAll(deviceFalseList)
                // Clearing and refilling happen under the list's own lock, so readers that lock
                // the same list never see it empty or half filled.
                synchronized(IHMGroupManager.memoryDeviceList) {
                    IHMGroupManager.memoryDeviceList.clear()
                    IHMGroupManager.memoryDeviceList.addAll(mList)
                }
                // The callback runs in a new Main-dispatcher scope that is not a child of the
                // returned Job. Cancelling that Job after this point does not stop the delivery.
                CoroutineScope(Dispatchers.Main).launch {
                    callback.invoke(mList)
                }
            }
            return job
        }
    }
}
