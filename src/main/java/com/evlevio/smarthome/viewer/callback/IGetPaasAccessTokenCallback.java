package com.evlevio.smarthome.viewer.callback;

import org.jetbrains.annotations.Nullable;

/**
 * Get paas accessToken callback
 */
public interface IGetPaasAccessTokenCallback extends IBaseCallback{

    /**
     * Receive token data
     */
    void onTokenReturn(@Nullable String s, int i, @Nullable String str);

}
