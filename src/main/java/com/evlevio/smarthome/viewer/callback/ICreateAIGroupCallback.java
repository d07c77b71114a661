package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * create AI group callback
 */
public interface ICreateAIGroupCallback extends IBaseCallback {
    /**
     * 创建AI分组成功
     */
    void onSuccess(@Nullable String groupId);
}
