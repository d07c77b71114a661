package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;
import com.hm.saas.bean.NetUnitBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * <p>
 *  获取所有曝光单元列表的回调
 * <p>
 */
public interface IGetNetUnitListListener extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param netUnitList  曝光单元列表
     */
    void onSuccess(@NotNull List<NetUnitBean> netUnitList);
}
