package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.I4GChargePackageBean;

import org.jetbrains.annotations.NotNull;

/**
 * 4G charge package callback
 */
public interface I4GChargePackageCallback extends IBaseCallback {
    /**
     * 获取4G流量套餐
     */
    void onGet4GChargePackage(@NotNull I4GChargePackageBean bean);
}
