package com.hm.saas.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *  描述：创建分组的回调
 * <p>
 */
public interface ICreateGroupCallback extends IBaseCallback {

    /**
     * 回调方法
     *
     * @param groupId 分组ID
     * @param gToken  分组token
     */
    void onSuccess(@Nullable String groupId, @Nullable String gToken);
}
