/*
 * Singleton bridge to native group code. init and destroy return int status codes. The four
 * getters return group, group user, group device and owned-module lists that are built natively
 * and declared non-null.
 */
package com.hm.saas.nativeimpl;

import com.evlevio.smarthome.viewer.bean.config.InnerIoTBean;
import com.hm.saas.bean.GroupBean;
import com.hm.saas.bean.GroupDeviceBean;
import com.hm.saas.bean.GroupUserBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Description：分组相关的native层
 * <p></p>
 *
 */
public final class NativeGroup {

    @NotNull
    public static final NativeGroup INSTANCE = new NativeGroup();

    /**
     * The constructor is private so that INSTANCE is the only object through which the native
     * methods are called.
     */
    private NativeGroup() {
    }

    public final native int init();

    public final native int destroy();

    /**
     * 获取分组信息
     */
    @NotNull
    public final native List<GroupBean> getGroupList();

    /**
     * 获取分组用户信息
     */
    @NotNull
    public final native List<GroupUserBean> getGroupUserList();

    /**
     * 获取分组设备信息
     */
    @NotNull
    public final native List<GroupDeviceBean> getGroupDeviceList();

    /**
     * 获取自有设备列表
     */
    @NotNull
    public final native List<InnerIoTBean> getOwnerModuleList();

}
