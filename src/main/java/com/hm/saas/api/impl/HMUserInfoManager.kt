/*
 * Wraps the native user, device and command calls for account handling. Most methods build a
 * BaseTask whose startRequest gets a lambda for the native call and the callback that receives the
 * result. Login state lives in the "user_info" EasySP store. userId, userToken and accountType are
 * written after a successful account login and read back for token login, WeChat calls and
 * isLogin. The store is wiped on a failed token login, on logout, on account deletion and by
 * clearLoginData. After each successful login a coroutine job in the companion keeps fetching the
 * Paas token until it gets a non-empty one, then passes it to HmSdk and sets passTokenSetSuccess.
 * Account and nickname lookups parse the JSON buss of the COMMON entry in the group manager's user
 * IoT list.
 */
package com.hm.saas.api.impl

import android.text.TextUtils
import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy
import com.evlevio.smarthome.viewer.api.impl.BaseTask
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback
import com.evlevio.smarthome.viewer.callback.ILoginCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.ErrorEnum
import com.evlevio.smarthome.viewer.constant.LanguageEnum
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum
import com.evlevio.smarthome.viewer.util.EasySP
import com.evlevio.smarthome.viewer.util.ZJUtil
import com.google.gson.Gson
import com.hm.HmSdk
import com.hm.bean.AccountBean
import com.hm.bean.UserCommonData
import com.hm.pass.bean.SoundFileId
import com.hm.pass.callback.IGetCloudSoundListCallBack
import com.hm.pass.nativeimpl.NativeCmd
import com.hm.pass.nativeimpl.NativeDevice
import com.hm.saas.api.IHMGroupManager
import com.hm.saas.api.IHMUserInfoManager
import com.hm.saas.bean.NetUnitBean
import com.hm.saas.callback.IBindAccountCallback
import com.hm.saas.callback.IGetAccountTypeListCallback
import com.hm.saas.callback.IGetBindCodeCallback
import com.hm.saas.callback.IGetDeviceInstallGuideListener
import com.hm.saas.callback.IGetDidByLicenseCallback
import com.hm.saas.callback.IGetNetUnitListListener
import com.hm.saas.callback.IGetUserIdCallback
import com.hm.saas.callback.IMergeAccountCallback
import com.hm.saas.callback.IQueryDeviceStatusListener
import com.hm.saas.constant.IDTypeEnum
import com.hm.saas.constant.ModuleTypeEnum
import com.hm.saas.nativeimpl.NativeUser
import com.hm.utils.HmLogUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class HMUserInfoManager : IHMUserInfoManager {
    /**
     * Logs in again with the userId and userToken read from the "user_info" store. On success it
     * starts the Paas token retry and then notifies the caller. On any error it clears the whole
     * store, so isLogin returns false afterwards.
     */
    override fun autoLogin(callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.loginByUserToken(getUserId(), getUserToken())
        }, object : IResultCallback {
            override fun onSuccess() {
                // retrySetPaasToken returns as soon as it has launched its coroutine, so the
                // caller's onSuccess can run before the Paas token is set; check
                // HmSdk.passTokenSetSuccess where the token is needed.
                retrySetPaasToken()
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                EasySP.init(ApplicationProxy.application, "user_info").clear()
                callback?.onError(errorCode)
            }
        })
        return task
    }

    /**
     * The native call takes its arguments in a different order from this signature: type, account,
     * verify code, platform, then reset sent as 1 for true and 0 for false.
     */
    override fun bindAccount(
        account: String,
        accountType: AccountTypeEnum,
        reset: Boolean,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IBindAccountCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.bindAccount(
                accountType.intValue(),
                account,
                verifyCode,
                verifyPlatType.intValue(),
                if (reset) 1 else 0
            )
        }, callback)
        return task
    }

    /**
     * Does the same local teardown as a successful logout but makes no server call.
     */
    override fun clearLoginData() {
        // Cancelling first stops a retry loop that is waiting so it does not set a token or turn
        // passTokenSetSuccess back on after the clear.
        paasTokenJob?.cancel()
        IHMUserInfoManager.PaasToken = ""
        IHMUserInfoManager.PaasAddress = ""
        IHMGroupManager.memoryDeviceList.clear()
        HmSdk.passTokenSetSuccess = false
        EasySP.init(ApplicationProxy.application, "user_info").clear()
    }

    /**
     * With no stored token the callback gets ErrorEnum.ERR at once, and the returned task has no
     * request started. On success only the store is cleared; the Paas fields, the job and the
     * device cache are not touched here.
     */
    override fun deleteAccount(callback: IResultCallback?): ITask {
        val task = BaseTask()
        if(!isLogin()) {
            callback?.onError(ErrorEnum.ERR.intValue())
        } else {
            task.startRequest({
                NativeUser.INSTANCE.deleteAccount()
            }, object : IResultCallback {
                override fun onSuccess() {
                    EasySP.init(ApplicationProxy.application, "user_info").clear()
                    callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            })
        }
        return task
    }

    /**
     * Sound files go through NativeCmd, not NativeUser.
     */
    override fun deleteCustomSound(soundList: List<SoundFileId>, callback: IResultCallback):ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.delCloudSoundFile(soundList)
        },callback)
        return task
    }

    /**
     * Returns the Account of the first entry whose AccountType equals type.intValue(), or "" when
     * none matches. Example: with a phone entry "A" and an email entry "B", EMAIL gives "B".
     */
    override fun getAccountByType(type: AccountTypeEnum): String {
        getAccountList().forEach {
            if (it.AccountType == type.intValue()) {
                return it.Account
            }
        }
        return ""
    }

    /**
     * Uses the first COMMON entry whose buss parses to a non-null UserCommonData and returns its
     * Accounts, or a new empty list when Accounts is null or no such entry exists.
     */
    override fun getAccountList(): MutableList<AccountBean> {
        val list = HmSdk.getSdkInstance().newGroupManager().userInnerIotList
        for (n in list) {
            if (n.iotType == ModuleTypeEnum.COMMON.type) {
                val bussStr = n.buss
                // Gson returns null for a null or empty string, so such entries fall through to
                // the next COMMON entry; malformed JSON throws from Gson and is not caught here.
                val info = Gson().fromJson(bussStr, UserCommonData::class.java)
                if (info != null) {
                    return info.Accounts ?: ArrayList()
                }
            }
        }
        return ArrayList()
    }

    /**
     * Asks the server to send a verify code; the native call takes the type first, then the
     * account.
     */
    override fun getAccountVerifyCode(
        account: String,
        accountType: AccountTypeEnum,
        verifyCodeType: VerifyCodeTypeEnum,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getAccountVerifyCode(
                accountType.intValue(), account, verifyCodeType.intValue(),
                verifyPlatType.intValue()
            )
        }, callback)
        return task
    }

    /**
     * Synchronous native call with no task; may return null.
     */
    override fun getAdvertInfoByPstId(pstId: Int): String? {
        return NativeUser.INSTANCE.getAdvertInfoByID(pstId)
    }

    override fun getAppNetUnitList(
        language: LanguageEnum,
        listener: IGetNetUnitListListener?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getAppNetUnitList(language.intValue())
        }, listener)
        return task
    }

    /**
     * Uses the app's current language, mapped through LanguageEnum.valueOfInt.
     */
    override fun getAppNetUnitList(listener: IGetNetUnitListListener?): ITask {
        return getAppNetUnitList(LanguageEnum.valueOfInt(ZJUtil.getCurLanguage()), listener)
    }

    /**
     * Copies the native result into a new mutable list, so callers can change it without affecting
     * the list returned by native.
     */
    override fun getAppNetUnitListSync(): MutableList<NetUnitBean> {
        val list = NativeUser.INSTANCE.getAppNetUnitListSync()
        val arr = mutableListOf<NetUnitBean>()
        arr.addAll(list)
        return arr
    }

    /**
     * Defaults to the current language, the same way getAppNetUnitList does.
     */
    override fun getCloudSoundList(callBack: IGetCloudSoundListCallBack): ITask {
        val language = LanguageEnum.valueOfInt(ZJUtil.getCurLanguage())
        return getCloudSoundList(language, callBack)
    }

    override fun getCloudSoundList(
        language: LanguageEnum,
        callBack: IGetCloudSoundListCallBack
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.getCloudSoundList(language.intValue())
        },callBack)
        return task
    }


    /**
     * Prefers the account whose type matches the accountType saved by loginByAccount. When nothing
     * was saved, for example after a token-only login, the UNKNOWN default is used, which usually
     * ends in getFirstAccount. Example: saved EMAIL with phone and email accounts returns the
     * email account.
     */
    override fun getCurrAccount(): String {
        val accountType = EasySP.init(ApplicationProxy.application, "user_info").getInt("accountType", AccountTypeEnum.UNKNOWN.intValue())
        val list = HmSdk.getSdkInstance().newGroupManager().userInnerIotList
        for (n in list) {
            if (n.iotType == ModuleTypeEnum.COMMON.type) {
                val bussStr = n.buss
                val info = Gson().fromJson(bussStr, UserCommonData::class.java)
                if (info != null) {
                    info.Accounts?.forEach {
                        if (it.AccountType == accountType) {
                            return it.Account
                        }
                    }
                    // Reached when Accounts is null or no account type matches the saved one.
                    return info.getFirstAccount()
                }
            }
        }
        return ""
    }

    /**
     * bindType is passed as a raw int with no enum check.
     */
    override fun getDeviceBindCode(
        bindType: Int,
        groupId: String,
        callback: IGetBindCodeCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getDeviceBindCode(bindType, groupId)
        }, callback)
        return task
    }

    override fun getDeviceInstallGuide(
        pId: String,
        language: LanguageEnum,
        listener: IGetDeviceInstallGuideListener?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeDevice.INSTANCE.getDeviceInstallGuide(pId, language.intValue())
        }, listener)
        return task
    }

    override fun getDeviceNetUnitList(
        license: String,
        language: LanguageEnum,
        listener: IGetNetUnitListListener?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getDeviceNetUnitList(license, language.intValue())
        }, listener)
        return task
    }

    /**
     * The license is passed unchanged to getDeviceIdByCTEI.
     */
    override fun getDidByLicense(license: String, callback: IGetDidByLicenseCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getDeviceIdByCTEI(license)
        }, callback)
        return task
    }

    /**
     * Uses the same first-parsable-COMMON-entry lookup as getAccountList; returns "" when there is
     * none.
     */
    override fun getNickName(): String {
        val list = HmSdk.getSdkInstance().newGroupManager().userInnerIotList
        for (n in list) {
            if (n.iotType == ModuleTypeEnum.COMMON.type) {
                val bussStr = n.buss
                val info = Gson().fromJson(bussStr, UserCommonData::class.java)
                if (info != null) {
                    return info.getNickName()
                }
            }
        }
        return ""
    }

    /**
     * Raw callback form of the Paas token request; getPassTokenSuccessKT wraps it for the retry
     * loop.
     */
    override fun getPassTokenSuccess(callback: IGetPaasAccessTokenCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getPaasPlatAccessToken()
        }, callback)
        return task
    }



    override fun getSupportAccountType(
        countryCode: String,
        callback: IGetAccountTypeListCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getSupportAccountTypeList(countryCode)
        }, callback)
        return task
    }

    override fun getUserId(): String {
        return EasySP.init(ApplicationProxy.application, "user_info").getString("userId")
    }

    override fun getUserIdByAccount(
        account: String,
        accountType: AccountTypeEnum,
        callback: IGetUserIdCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getUserInfoByAccount(accountType.intValue(), account)
        }, callback)
        return task
    }

    override fun getUserToken(): String {
        return EasySP.init(ApplicationProxy.application, "user_info").getString("userToken")
    }

    /**
     * Synchronous native lookup; may return null.
     */
    override fun getWebUrlByType(urlType: WEBUrlTypeEnum): String? {
        return NativeUser.INSTANCE.getWebPageUrlByType(urlType.intValue())
    }

    /**
     * Both WeChat calls and setWechatPushFlag send the stored userId, so they depend on a prior
     * loginByAccount having written it.
     */
    override fun getWechatCurrentStatus(callback: IWeChatCurStatusCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getWeChatCurStatus(getUserId())
        }, callback)
        return task
    }

    override fun getWechatQRCode(wechatId: String, callback: IWeChatQRCodeCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.getWeChatQRCode(getUserId(), wechatId)
        }, callback)
        return task
    }

    /**
     * Only the stored token is checked, and it is not validated with the server; a stored userId
     * without a token counts as logged out.
     */
    override fun isLogin(): Boolean {
        return getUserToken().isNotEmpty()
    }

    /**
     * Adapts the native ILoginCallback to the caller's IResultCallback. The expireSeconds and
     * paasAddress from the login reply are not used here.
     */
    override fun loginByAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.loginByAccount(accountType.intValue(), account, password)
        }, object : ILoginCallback {
            override fun onSuccess(
                userId: String?,
                userToken: String?,
                expireSeconds: Int,
                paasAddress: String?
            ) {

                // A reply missing the id or the token is reported as ErrorEnum.ERR and nothing is
                // stored, so a half-filled store cannot make isLogin true.
                if (userId.isNullOrEmpty() || userToken.isNullOrEmpty()) {
                    callback?.onError(ErrorEnum.ERR.intValue())
                } else {
                    EasySP.init(ApplicationProxy.application, "user_info").putString("userId", userId)
                    EasySP.init(ApplicationProxy.application, "user_info").putString("userToken", userToken)
                    // accountType is saved so that getCurrAccount can later pick the matching
                    // account.
                    EasySP.init(ApplicationProxy.application, "user_info").putInt("accountType", accountType.intValue())
                    // The store is written before the retry and before the caller's onSuccess, so
                    // isLogin and getUserId already see the new user.
                    retrySetPaasToken()
                    callback?.onSuccess()
                }
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
        return task
    }

    /**
     * Same flow as autoLogin but with ids supplied by the caller. They are never written to the
     * store, so getUserId and isLogin still show what was stored before. A failure clears the
     * store, which logs out any previously stored user.
     */
    override fun loginByThirdWithUserId(
        userId: String,
        userToken: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.loginByUserToken(userId, userToken)
        }, object : IResultCallback {
            override fun onSuccess() {
                retrySetPaasToken()
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                EasySP.init(ApplicationProxy.application, "user_info").clear()
                callback?.onError(errorCode)
            }
        })
        return task
    }

    /**
     * Local state is torn down only after the native logout succeeds. On error the user stays
     * logged in locally and the token retry keeps running.
     */
    override fun logoutWithSuccess(callback: IResultCallback?): ITask {
        val task = BaseTask()
        if(!isLogin()) {
            callback?.onError(ErrorEnum.ERR.intValue())
        } else {
            task.startRequest({
                NativeUser.INSTANCE.logout()
            }, object : IResultCallback {
                override fun onSuccess() {
                    paasTokenJob?.cancel()
                    IHMUserInfoManager.PaasToken = ""
                    IHMUserInfoManager.PaasAddress = ""
                    IHMGroupManager.memoryDeviceList.clear()
                    HmSdk.passTokenSetSuccess = false
                    EasySP.init(ApplicationProxy.application, "user_info").clear()
                    callback?.onSuccess()
                }

                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }
            })
        }
        return task
    }

    /**
     * Only forwards the request; the stored token and accountType are not updated here.
     */
    override fun mergeAccount(mergeToken: String, callback: IMergeAccountCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.mergeAccount(mergeToken)
        }, callback)
        return task
    }

    override fun modifyCloudSoundInfo(
        fileId: String,
        newName: String,
        callback: IResultCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.modifyCloudSoundInfo(fileId, newName)
        }, callback)
        return task
    }

    /**
     * Forwards old and new passwords; the stored token is left as it is.
     */
    override fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.modifyPassword(oldPassword, newPassword)
        }, callback)
        return task
    }

    /**
     * Sends idType.type, not an intValue.
     */
    override fun queryDeviceStatusById(
        idType: IDTypeEnum,
        id: String,
        listener: IQueryDeviceStatusListener?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.queryDeviceIdStatus(idType.type, id)
        }, listener)
        return task
    }

    /**
     * Email registration sends an empty verify code with VerifyCodePlatEnum.NOUSE.
     */
    override fun registerAccountWithEmail(
        email: String,
        password: String,
        callback: IResultCallback?
    ): ITask {
        return registerByAccount(
            email,
            AccountTypeEnum.EMAIL,
            "",
            password,
            VerifyCodePlatEnum.NOUSE,
            callback
        )
    }

    /**
     * Registration neither logs in nor stores credentials. On success it asks the group manager to
     * create a family group with a null callback, so its result is never seen and the caller's
     * onSuccess does not wait for it.
     */
    override fun registerByAccount(
        account: String,
        accountType: AccountTypeEnum,
        verifyCode: String,
        password: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.registerAccount(
                accountType.intValue(), account, password, verifyCode,
                verifyPlatType.intValue()
            )
        }, object : IResultCallback {
            override fun onSuccess() {
                HmSdk.getSdkInstance().newGroupManager().autoCreateFamilyGroup(null)
                callback?.onSuccess()
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
        return task
    }

    /**
     * Resets the password using a verify code; nothing local changes.
     */
    override fun resetPasswordWithAccount(
        account: String,
        accountType: AccountTypeEnum,
        newPassword: String,
        verifyCode: String,
        verifyPlatType: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.retrieveAccountPassword(
                accountType.intValue(), account, newPassword, verifyCode,
                verifyPlatType.intValue()
            )
        }, callback)
        return task
    }

    private companion object {
        @Volatile
        private var paasTokenJob: Job? = null
    }

    override fun retrySetPaasToken() {

        // Keeps requesting the PaaS token every 2 seconds until a non-empty one arrives
        paasTokenJob?.cancel()
        // The previous job is cancelled just above, so repeated logins leave one loop running. The
        // new job runs on Dispatchers.IO in its own scope, so only a cancel through paasTokenJob
        // stops it.
        paasTokenJob = CoroutineScope(Dispatchers.IO).launch {
            val token = flow<String> {
                // The delay comes before every attempt, including the first. Example: two empty
                // replies and then a token means the token is set about 6 seconds after the call.
                delay(2000)
                var token = getPassTokenSuccessKT()

                if (token.isNullOrEmpty()) {
                    // Throwing is how an empty or null reply starts a retry; the exception is
                    // never seen outside the flow.
                    throw IllegalAccessException("paasToken is NULL? go to retry")
                }
                emit(token)
            }.retry {
                true
            }.first()
            HmLogUtils.i("InitPaas", "setAccessToken")
            // Runs only after a non-empty token arrives; passTokenSetSuccess is set after the SDK
            // has the token.
            HmSdk.getSdkInstance().setPaasToken(token)
            HmSdk.passTokenSetSuccess = true
        }
    }

    /**
     * Suspends until the callback fires. It resumes with the token on success (which can be null)
     * and with "" on error, so the retry loop treats null and empty the same. The task returned by
     * getPassTokenSuccess is not kept, so cancelling the coroutine does not cancel the native
     * request.
     */
    suspend fun getPassTokenSuccessKT() = suspendCancellableCoroutine<String?> { continuation ->
        getPassTokenSuccess(object : IGetPaasAccessTokenCallback {
            override fun onTokenReturn(
                accessToken: String?,
                expireSeconds: Int,
                paasAddress: String?
            ) {
                HmLogUtils.i(
                    "InitPaas",
                    "paasToken success expireSeconds = $expireSeconds paasAddress = $paasAddress"
                )
                // The shared PaasToken and PaasAddress are overwritten even when the returned
                // token is empty.
                IHMUserInfoManager.PaasToken = accessToken ?: ""
                IHMUserInfoManager.PaasAddress = paasAddress ?: ""
                // The address is given to the SDK before resuming, so it is in place before
                // setPaasToken runs.
                HmSdk.getSdkInstance().setPassEnvironmentAddress(paasAddress)
                continuation.resume(accessToken)
            }

            override fun onError(errorCode: Int) {
                HmLogUtils.i("InitPaas", "paasToken error = $errorCode")
                continuation.resume("")
            }
        })
    }

    override fun setCountryCode(countryCode: String) {
        NativeUser.INSTANCE.setCountryCode(countryCode)
    }

    /**
     * Joins the push SDK name and code with "_": name "abc" and code "7" give "abc_7", and an
     * empty code leaves just "abc". The language comes from the current app setting, not from the
     * bean.
     */
    override fun setPushToken(pushInfoBean: PushInfoBean, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            var pushSdkVersion: StringBuilder = StringBuilder(pushInfoBean.pushSDKVersionName)
            if (!TextUtils.isEmpty(pushInfoBean.pushSDKVersionCode)) {
                pushSdkVersion.append("_").append(pushInfoBean.pushSDKVersionCode)
            }
            NativeUser.INSTANCE.setPushToken(
                ZJUtil.getCurLanguage(),
                pushInfoBean.platform.typeName,
                pushInfoBean.pushToken,
                pushInfoBean.osVersion,
                pushSdkVersion.toString(),
                pushInfoBean.appVersion
            )
        }, callback)
        return task
    }

    /**
     * Passes moduleType.type together with the raw bussType and buss string.
     */
    override fun setUserInIotBuss(
        moduleType: ModuleTypeEnum,
        bussType: Int,
        buss: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.setOwnerModuleBuss(moduleType.type, bussType, buss)
        }, callback)
        return task
    }

    override fun setWechatPushFlag(flag: Int, callback: IResultCallback?): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.setWeChatPushFlag(getUserId(), flag)
        }, callback)
        return task
    }

    /**
     * Uploads a custom sound through NativeCmd, like the other cloud sound methods.
     */
    override fun uploadCustomSoundFile(
        soundType: Int,
        soundFileName: String,
        soundDescInfo: String,
        callback: IUploadFileCallback
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeCmd.INSTANCE.uploadSoundFile(soundType, soundFileName, soundDescInfo)
        }, callback)
        return task
    }

    /**
     * Unlike the PushInfoBean overload, this takes the language as an argument and passes
     * pushSdkVersion as it is, without joining anything to it.
     */
    override fun setPushToken(
        pushToken: String,
        pushPlatForm: PushPlatformEnum,
        language: LanguageEnum,
        osVersion: String,
        pushSdkVersion: String,
        appVersion: String,
        callback: IResultCallback?
    ): ITask {
        val task = BaseTask()
        task.startRequest({
            NativeUser.INSTANCE.setPushToken(
                language.intValue(),
                pushPlatForm.typeName,
                pushToken,
                osVersion,
                pushSdkVersion,
                appVersion
            )
        }, callback)
        return task
    }
}
