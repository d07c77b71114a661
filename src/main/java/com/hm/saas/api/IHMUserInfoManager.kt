package com.hm.saas.api

import com.evlevio.smarthome.viewer.api.ITask
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback
import com.evlevio.smarthome.viewer.callback.IResultCallback
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum
import com.evlevio.smarthome.viewer.constant.LanguageEnum
import com.evlevio.smarthome.viewer.constant.PushPlatformEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum
import com.evlevio.smarthome.viewer.constant.WEBUrlTypeEnum
import com.hm.bean.AccountBean
import com.hm.pass.bean.SoundFileId
import com.hm.pass.callback.IGetCloudSoundListCallBack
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

/**
 * Account, login, push, sound and platform queries for the current user. The properties are
 * declared non-null, so Kotlin callers receive a String or Boolean rather than null from them.
 * Most asynchronous calls accept a nullable callback and return an ITask. The sound methods below
 * are the exception and require a non-null callback.
 */
interface IHMUserInfoManager {
    /**
     * 获取当前账号
     *
     * @return 当前账号
     */
    fun getCurrAccount(): String

    /**
     * 获取用户ID
     * @return 用户ID
     */
    fun getUserId(): String

    /**
     * 获取用户ID
     * @param account  账号
     * @param accountType  账号类型
     * @param callback  获取结果回调
     */
    fun getUserIdByAccount(
        account: String, accountType: AccountTypeEnum, callback: IGetUserIdCallback?
    ): ITask

    /**
     * 获取用户 Token
     *
     * @return 用户 Token
     */
    fun getUserToken(): String

    /**
     * 获取昵称
     *
     * @return 昵称
     */
    fun getNickName(): String

    /**
     * 检查登录状态
     *
     * @return
     */
    fun isLogin(): Boolean

    /**
     * 通过账号类型获取对应账号
     *
     * @param accountType 账号类型
     * @return
     */
    fun getAccountByType(accountType: AccountTypeEnum): String

    /**
     * 获取账号列表
     */
    fun getAccountList(): List<AccountBean>

    /**
     * 自动登录
     *
     * @param callback 结果回调接口
     */
    fun autoLogin(callback: IResultCallback?): ITask

    /**
     * 登录
     *
     * @param userId         用户ID
     * @param userToken      Token
     * @param loginCallback  登录结果回调接口
     */
    fun loginByThirdWithUserId(
        userId: String,
        userToken: String,
        loginCallback: IResultCallback?
    ): ITask

    /**
     * 注册
     *
     * @param account        账号
     * @param accountType    账号类型
     * @param password       密码
     * @param code           验证码
     * @param platform       验证码平台
     * @param resultCallback 注册结果回调接口
     */
    fun registerByAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        code: String,
        platform: VerifyCodePlatEnum,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 注册
     *
     * @param account   邮箱账号
     * @param password  密码
     * @param callback  注册回调
     */
    fun registerAccountWithEmail(
        account: String,
        password: String,
        callback: IResultCallback?
    ): ITask

    /**
     * 登录
     *
     * @param account         账号
     * @param accountType     账号类型
     * @param password        密码
     * @param loginCallback   登录回调
     */
    fun loginByAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        loginCallback: IResultCallback?
    ): ITask

    /**
     * 登出
     *
     * @param logoutCallback   登出结果回调接口
     */
    fun logoutWithSuccess(logoutCallback: IResultCallback?): ITask

    /**
     * 根据账号重置密码
     *
     * @param account      账号
     * @param accountType  账号类型
     * @param password     密码
     * @param code         验证码
     * @param platform     验证码平台
     * @param callback     结果回调接口
     */
    fun resetPasswordWithAccount(
        account: String,
        accountType: AccountTypeEnum,
        password: String,
        code: String,
        platform: VerifyCodePlatEnum,
        callback: IResultCallback?
    ): ITask

    /**
     * 修改用户密码
     *
     * @param oldPassword    旧密码
     * @param newPassword    新密码
     * @param resultCallback 修改密码回调
     */
    fun modifyPassword(
        oldPassword: String,
        newPassword: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 删除账号
     *
     * @param resultCallback  删除账号返回结果回调
     */
    fun deleteAccount(resultCallback: IResultCallback?): ITask

    /**
     * 注册推送
     *
     * @param resultCallback 设置结果回调接口
     */
    fun setPushToken(pushInfo: PushInfoBean, resultCallback: IResultCallback?): ITask

    /**
     * 注册推送
     *
     * @param account         账号
     * @param accountType     平台类型
     * @param languageEnum    语言
     * @param tokenInfo       对应平台需要的 Token
     * @param resultCallback  注册结果回调接口
     */
    fun setPushToken(
        account: String,
        accountType: PushPlatformEnum,
        languageEnum: LanguageEnum,
        tokenInfo: String,
        miAppId: String,
        miAppKey: String,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * 获取验证码
     *
     * @param account         账号
     * @param accountType     账号类型
     * @param verifyCodeType  验证码类型
     * @param plat            验证码平台
     * @param resultCallback  获取结果回调
     */
    fun getAccountVerifyCode(
        account: String,
        accountType: AccountTypeEnum,
        verifyCodeType: VerifyCodeTypeEnum,
        plat: VerifyCodePlatEnum,
        resultCallback: IResultCallback?
    ): ITask

    /**
     * Fetches the app network-unit list for the given language and delivers it through the
     * listener. A null listener receives nothing, but the returned ITask still exists.
     */
    fun getAppNetUnitList(
        language: LanguageEnum,
        listener: IGetNetUnitListListener?,
    ): ITask

    /**
     * Synchronous form of the call above. It returns the list to the caller instead of delivering
     * it to a listener, so no ITask is produced.
     */
    fun getAppNetUnitListSync(): List<NetUnitBean>

    /**
     * Overload without a language argument. The language it uses is chosen by the implementation.
     */
    fun getAppNetUnitList(
        listener: IGetNetUnitListListener?,
    ): ITask

    /**
     * Network units for one device model, as opposed to the app-wide list above.
     */
    fun getDeviceNetUnitList(
        deviceModel: String,
        language: LanguageEnum,
        listener: IGetNetUnitListListener?,
    ): ITask

    /**
     * Install guide for one device model and language, delivered only through the listener.
     */
    fun getDeviceInstallGuide(
        deviceModel: String,
        language: LanguageEnum,
        listener: IGetDeviceInstallGuideListener?,
    ): ITask

    /**
     * Deletes several sound files in one call. Unlike most methods in this interface, the callback
     * is non-null, so a result handler is mandatory.
     */
    fun deleteCustomSound(soundFileIds: List<SoundFileId>, callBack: IResultCallback): ITask

    /**
     * Renames the cloud sound identified by soundId to fileName. The callback is mandatory here as
     * well.
     */
    fun modifyCloudSoundInfo(
        soundId: String,
        fileName: String,
        callBack: IResultCallback
    ): ITask

    /**
     * fileType is a raw Int rather than an enum, so the signature does not restrict its values;
     * callers must pass one the implementation accepts. Upload results arrive through
     * IUploadFileCallback, which cannot be null.
     */
    fun uploadCustomSoundFile(
        fileType: Int,
        filePath: String,
        fileName: String, callBack: IUploadFileCallback
    ): ITask

    /**
     * Cloud sound list for an explicit language.
     */
    fun getCloudSoundList(
        language: LanguageEnum,
        callback: IGetCloudSoundListCallBack
    ): ITask

    /**
     * Overload without a language argument. The language is chosen by the implementation.
     */
    fun getCloudSoundList(
        callback: IGetCloudSoundListCallBack
    ): ITask

    /**
     * Synchronous lookup with a nullable result, so callers must handle null. It takes an Int ID,
     * while setUserInIotBuss takes pstId as a String.
     */
    fun getAdvertInfoByPstId(detailId: Int): String?

    /**
     * 清理登录相关数据
     *
     */
    fun clearLoginData()

    /**
     * 变更账号
     *
     * @param account  账号
     * @param callback 结果回调
     */
    fun mergeAccount(account: String, callback: IMergeAccountCallback?): ITask

    /**
     * Supported account types for codeInfo are delivered only through countryCallback. With a null
     * callback the result is discarded.
     */
    fun getSupportAccountType(
        codeInfo: String, countryCallback: IGetAccountTypeListCallback?
    ): ITask

    /**
     * 获取微信二维码
     *
     * @param deviceId 设备id
     * @param callback 结果回调
     */
    fun getWechatQRCode(deviceId: String, callback: IWeChatQRCodeCallback?): ITask

    /**
     * 设置微信推送状态
     *
     * @param state    推送状态
     * @param callback 回调
     */
    fun setWechatPushFlag(state: Int, callback: IResultCallback?): ITask

    /**
     * 获取微信推送状态
     */
    fun getWechatCurrentStatus(callback: IWeChatCurStatusCallback?): ITask

    /**
     * 获取PaaS访问Token
     */
    fun getPassTokenSuccess(callback: IGetPaasAccessTokenCallback?): ITask

    /**
     * 重新获取PaaS Token
     */
    fun retrySetPaasToken()


    /**
     * 设置国家码
     */
    fun setCountryCode(countryCode: String)

    /**
     * 设置物联服务业务标签
     * @param moduleType 模块类型
     * @param useInIot 物联服务标签
     */
    fun setUserInIotBuss(
        moduleType: ModuleTypeEnum, useInIot: Int, pstId: String, callback: IResultCallback?
    ): ITask

    /**
     * 根据指定的各种id查询设备额配置信息
     * @param idType 查询类型
     * @param cmdSeq 对应idType下的值
     */
    fun queryDeviceStatusById(
        idType: IDTypeEnum,
        cmdSeq: String,
        clistener: IQueryDeviceStatusListener?
    ): ITask

    /**
     * 绑定当前手机号到用户账号中
     * @param account 账号 手机号或者邮箱
     * @param type 账号类型 [AccountTypeEnum]
     * @param verifyCode 验证码，必传
     * @param platType [VerifyCodePlatEnum]
     * @param bindCallback 请求回调
     */
    fun bindAccount(
        account: String,
        type: AccountTypeEnum,
        isRegisteredAccount: Boolean,
        verifyCode: String,
        platType: VerifyCodePlatEnum,
        bindCallback: IBindAccountCallback
    ): ITask

    /**
     * 获取跳转wap页面url
     * @param type  跳转页面类型，规则参考[WEBUrlTypeEnum]
     */
    fun getWebUrlByType(type: WEBUrlTypeEnum): String?

    /**
     * 根据激活码获取设备ID
     * @param licence 激活码
     * @param callBack 结果回调
     * @return task
     */
    fun getDidByLicense(licence: String, callBack: IGetDidByLicenseCallback?): ITask

    /**
     * 获取设备绑定码
     * @param type 查询场景
     * @param deviceId 设备id
     * @param callBack 结果回调
     */
    fun getDeviceBindCode(type: Int, deviceId: String, callBack: IGetBindCodeCallback?): ITask

    /**
     * One process-wide PaaS token and address shared by every implementation. They are plain
     * mutable vars, so any code that can reach this interface can reassign them. Readers must
     * therefore not assume that a value stays fixed once they have read it.
     */
    companion object {
        //PaaS 平台的access token（访问Bls 的Token）
        var PaasToken: String = ""

        //PaaS 服务地址 用于访问Bls 服务的地址
        var PaasAddress: String = ""
    }
}
