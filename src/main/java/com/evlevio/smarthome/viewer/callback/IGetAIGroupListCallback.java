package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.AIGroupBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * AI group list callback
 */
public interface IGetAIGroupListCallback extends IBaseCallback {
    /**
     * AI分组列表
     */
    void onSuccess(@Nullable List<AIGroupBean> list);
}
