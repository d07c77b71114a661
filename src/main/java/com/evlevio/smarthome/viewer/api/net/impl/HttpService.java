/*
 * Declares the Retrofit endpoints: each is a POST with a JSON body and returns a Call that the
 * caller must execute or enqueue.
 */
package com.evlevio.smarthome.viewer.api.net.impl;

import com.evlevio.smarthome.viewer.api.net.bean.DeviceComboOuterReq;
import com.evlevio.smarthome.viewer.api.net.bean.DeviceComboResponse;
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRReq;
import com.evlevio.smarthome.viewer.api.net.bean.DeviceShareQRResp;
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupReq;
import com.evlevio.smarthome.viewer.api.net.bean.ShareToGroupResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpService {

    @POST("/carewebin/getdeviceinfov2")
    Call<DeviceComboResponse> getCombo(@Body DeviceComboOuterReq req);

    @POST
    Call<DeviceShareQRResp> createShareQR(@Url String url, @Body DeviceShareQRReq uploadReq);

    @POST
    Call<ShareToGroupResp> shareToGroup(@Url String url, @Body ShareToGroupReq uploadReq);
}
