/*
 * Holds one shared Retrofit instance and hands out HttpService proxies from it. The instance runs
 * on an OkHttp client with 20-second connect and read timeouts, a BASIC logging interceptor that
 * writes to ZJLog, and a curl logging interceptor. The converter is Gson.
 */
package com.evlevio.smarthome.viewer.api.net.impl;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl;
import com.evlevio.smarthome.viewer.api.net.intercept.CurlLoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    public static RetrofitManager instance;
    public Retrofit retrofit;
    public OkHttpClient okHttpClient;
    public HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    ZJLog.i("RetrofitLog", "retrofitBack = " + message);
                }
            });

    public RetrofitManager() {
        initRetrofit();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The base URL
     * from HMViewerSdkImpl is read only while that first instance is built, so later changes to it
     * do not reach this Retrofit.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public final void initRetrofit() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new CurlLoggerInterceptor())
                .build();
        // Setting the level after build still applies, because the client holds this same
        // interceptor object. BASIC logs request and response lines only, no headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        //创建Retrofit实例
        retrofit = new Retrofit.Builder()
                .baseUrl(HMViewerSdkImpl.getBaseWebUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Builds a new HttpService proxy on each call. Every proxy shares the one client, converter
     * and base URL.
     */
    public HttpService getHttpService() {
        return retrofit.create(HttpService.class);
    }
}
