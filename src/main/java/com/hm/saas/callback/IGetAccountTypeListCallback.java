package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *  描述：获取账号类型列表的回调
 * <p>
 */
public interface IGetAccountTypeListCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param accountTypeList 账号类型列表
     */
    void getAccountTypeList(@NotNull ArrayList<AccountTypeEnum> accountTypeList);

}
