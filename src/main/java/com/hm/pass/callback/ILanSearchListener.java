/*
 * Listener extending the base listener that receives one LAN search result per call: a serial,
 * address, device ID and device type. Any of the four may be null.
 */
package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseListener;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;

import org.jetbrains.annotations.Nullable;

public interface ILanSearchListener extends IBaseListener {
    void onLanSearchResult(@Nullable String devSn,
                           @Nullable String address,
                           @Nullable String devId,
                           @Nullable DeviceTypeEnum deviceType);
}
