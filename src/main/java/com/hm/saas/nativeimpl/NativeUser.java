package com.hm.saas.nativeimpl;

import com.hm.saas.bean.NetUnitBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description：用户相关native层
 */
public final class NativeUser {

    /**
     * Single shared instance; every user native call goes through it. Native methods link by class
     * name, method name and parameter types, so renaming, moving or changing the parameters of any
     * of them breaks the binding with the native library, even though the Java side still
     * compiles.
     */
    @NotNull
    public static final NativeUser INSTANCE = new NativeUser();

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private NativeUser() {
    }

    /**
     * Most methods here return an int from the native layer rather than the requested data; only
     * getAppNetUnitListSync, getAdvertInfoByID and getWebPageUrlByType hand back data directly.
     */
    public final native int init();

    /**
     * Takes no arguments and returns an int, like init.
     */
    public final native int destroy();

    /**
     * 设置国家码
     */
    public final native int setCountryCode(@NotNull String countryCode);

    /**
     * 获取微信授权登录二维码
     */
    public final native int getWeChatQRCode(@NotNull String packageName, @NotNull String sceneParam);

    /**
     * 获取微信授权登录端当前状态信息
     */
    public final native int getWeChatCurStatus(@NotNull String sceneId);

    /**
     * Takes no arguments, unlike getDevPaasPlatAccessToken below, which needs a list of strings.
     */
    public final native int getPaasPlatAccessToken();

    /**
     * The list goes to native code as a java.util.List. It is declared non-null, and nothing on
     * the Java side rejects an empty list.
     */
    public final native int getDevPaasPlatAccessToken(@NotNull List<String> list);

    /**
     * 设置自有设备模块的云端业务类型
     */
    public final native int setOwnerModuleBuss(int serverId, int busId, @NotNull String busValue);

    /**
     * 设置微信推送标识
     *
     * @param appId  平台申请的应用id
     * @param UnionId  推送标识
     */
    public final native int setWeChatPushFlag(@NotNull String appId, int UnionId);

    /**
     * 通过账号获取用户信息
     *
     * @param loginMethod 用户登录方式
     * @param account 用户账号
     */
    public final native int getUserInfoByAccount(int loginMethod, @NotNull String account);

    /**
     * 根据ID获取SAAS设备绑定码
     * @param entityType 加密类型
     * @param deviceID 设备id
     */
    public final native int getDeviceBindCode(int entityType, @NotNull String  deviceID);

    /**
     * 根据用户账号和密码登录用户
     *
     * @param loginMethod 用户登录方式
     * @param account 用户账号
     * @param password 密码
     */
    public final native int loginByAccount(int loginMethod, @NotNull String account, @NotNull String password);

    /**
     * 通过用户ID和用户token登录用户
     */
    public final native int loginByUserToken(@NotNull String userId, @NotNull String userToken);

    /**
     * 设置用户推送token
     *
     * @param pushType 推送方式
     * @param account 用户账号
     * @param appId 平台申请的appId
     * @param packageName 包名
     * @param userToken 用户的token
     * @param eventId 事件ID
     */
    public final native int setPushToken(int pushType, @NotNull String account, @NotNull String appId,
                                                      @NotNull String packageName, @NotNull String userToken, @NotNull String eventId);

    /**
     * 注册应用用户
     *
     * @param registerMethod 用户注册方式
     * @param account 用户账号
     * @param password 密码
     * @param verifyCode 验证码
     */
    public final native int registerAccount(int registerMethod, @NotNull String account, @NotNull String password, @NotNull String verifyCode
                                                             , int loginMethod);

    /**
     * 获取支持的账号类型列表
     */
    public final native int getSupportAccountTypeList(@NotNull String account);

    /**
     * 取回账号密码
     */
    public final native int retrieveAccountPassword(int accountType, @NotNull String account
                                                                , @NotNull String password, @NotNull String verificationCode, int loginMethod);

    /**
     * 获取验证码
     *
     * @param registerMethod 注册方式
     * @param account 用户账号
     */
    public final native int getAccountVerifyCode(int registerMethod, @NotNull String account, int userMessageID, int mobileApp);

    /**
     * 绑定用户账号
     *
     * @param registerMethod 注册方式
     * @param account 账号
     * @param verifyCode 验证码
     * @param accountBindType 绑定类型
     * @param SAASUserId 用户id
     */
    public final native int bindAccount(int registerMethod, @NotNull String account, @NotNull String verifyCode
                                                         , int accountBindType, int SAASUserId);

    /**
     * 登出
     */
    public final native int logout();

    /**
     * 获取APP曝光单元列表
     */
    public final native int getAppNetUnitList(int type);

    /**
     * 获取APP曝光单元列表（同步）
     */
    @NotNull
    public final native List<NetUnitBean> getAppNetUnitListSync();

    /**
     * 获取设备曝光单元列表
     * @param ctei 设备的CTEI 编码
     * @param type 类型
     */
    public final native int getDeviceNetUnitList(@NotNull String ctei, int type);

    /**
     * 添加设备到指定分组
     *
     * @param groupId Group ID
     * @param deviceStr 设备信息
     */
    public final native int addDeviceToGroup(@NotNull String groupId, @NotNull String deviceStr, @NotNull String extendInfo);

    /**
     * 删除设备
     *
     * @param groupId Group ID
     * @param deviceId 设备ID
     */
    public final native int removeDevice(@NotNull String groupId, @NotNull String deviceId);

    /**
     * 从指定分组删除用户
     *
     * @param groupId Group ID
     * @param userId 用户ID
     */
    public final native int removeUserFromGroup(@NotNull String groupId, @NotNull String userId);

    /**
     * 删除账号
     */
    public final native int deleteAccount();

    /**
     * 合并账号
     *
     * @param mergeAccount 合并的账号
     */
    public final native int mergeAccount(@NotNull String mergeAccount);

    /**
     * 修改密码
     */
    public final native int modifyPassword(@NotNull String userToken, @NotNull String userPassword);

    /**
     * 添加用户到指定分组
     *
     * @param groupId Group ID
     * @param mainAccountType 账号类型
     * @param mainAccount 主账号
     * @param attachAccount 从账号
     */
    public final native int addUserToGroupByAccount(@NotNull String groupId, int mainAccountType, @NotNull String mainAccount
                                                                          , @NotNull String attachAccount);

    /**
     * 添加用户到指定分组
     *
     * @param groupId 用户组ID
     * @param userId 用户ID
     * @param userToken 用户TOKEN
     */
    public final native int addUserToGroupByUserId(@NotNull String groupId, @NotNull String userId, @NotNull String userToken);

    /**
     * 创建分组
     * @param groupName 分组名
     * @param groupDetail 分组详情
     * @param groupImage 分组图片
     */
    public final native int createGroup(@NotNull String groupName, @NotNull String groupDetail, @NotNull String groupImage);

    /**
     * 设置分组
     * @param groupName 分组名
     * @param groupDetail 分组详情
     */
    public final native int setGroupInfo(@NotNull String groupId, @NotNull String groupName, @NotNull String groupDetail);

    /**
     * 设置设备位置
     */
    public final native int setDeviceInfoInGroup(@NotNull String groupId, @NotNull String deviceID,
                                                                          @NotNull String deviceName, double deviceLat, double deviceLon);

    /**
     * 刷新分组
     */
    public final native int refreshGroupInfo(@NotNull String userID);

    /**
     * 用户支付新订单
     */
    public final native int userPaidNewOrder(@NotNull String extra, @NotNull String channelId
                                                                          , @NotNull String holdSharing);

    /**
     * 退出分组
     *
     * @param groupId 组ID
     */
    public final native int exitGroup(@NotNull String groupId);

    /**
     * 查询设备状态
     *
     * @param queryMethod 查询方式
     * @param deviceId 设备ID
     */
    public final native int queryDeviceIdStatus(int queryMethod, @NotNull String deviceId);

    /**
     * 根据ctei号获取设备id
     *
     * @param deviceCTEI 设备的ctei号
     */
    public final native int getDeviceIdByCTEI(@NotNull String deviceCTEI);

    /**
     * [同步方法]根据ID获取广告信息
     *
     * @param entityId ID
     */
    @Nullable
    public final native String getAdvertInfoByID(int entityId);

    /**
     * Like getAdvertInfoByID, this runs synchronously and may return null, so callers must check
     * the result before use. webType is a plain int, and its value is not checked before the
     * native call.
     */
    @Nullable
    public final native String getWebPageUrlByType(int webType);

}
