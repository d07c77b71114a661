/*
 * Repeats a request from a HardDecoder until it returns something other than the error code. It
 * waits one second between attempts and gives up after 30 retries, or at the next failure once
 * retrying is cleared. The outcome goes back to the same listener through onRetrySuccess or
 * onRetryFail, and the chain is subscribed and observed on the Android main thread.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import request.HardDecoder;

public class RetryTask extends BaseTask {

    public final String TAG = RetryTask.class.getSimpleName();

    /**
     * Delay before each retry, in milliseconds.
     */
    public final int retryIntervalMillis = 1000;   //单位：毫秒
    /**
     * The first attempt plus up to 30 retries gives at most 31 calls to onStartRequest.
     */
    public final  int  maxRetryCount = 30;
    public final String failMessage = "retry_fail";

    //true表示需要重试
    public boolean retrying;

    public static String getTag(RetryTask task) {
        return task.TAG;
    }

    public static boolean isRetrying(RetryTask task) {
        return task.retrying;
    }

    public void startRequestWithRetry(HardDecoder listener){
        // An array so the anonymous functions can increment it; it counts retries for this call
        // only.
        final int[] retryCount = {0};  //用户记录当前重试次数
        retrying = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Each resubscription runs this again and overwrites requestId; only the error
                // code counts as a failure.
                requestId = listener.onStartRequest();
                if (requestId == ErrorEnum.ERR.intValue()){
                    emitter.onError(new Throwable());
                }else {
                    emitter.onComplete();
                }
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // Once retrying is cleared, the next failure ends the chain with
                        // failMessage instead of waiting for another attempt.
                        if (!isRetrying(RetryTask.this)){
                            return Observable.error(new Throwable(failMessage));
                        }

                        ZJLog.e(getTag(RetryTask.this),"link not ready retry:"+retryCount[0]);
                        //超过最大重试次数，请求失败，直接返回异常
                        if (++retryCount[0] > maxRetryCount){
                            return Observable.error(new Throwable(failMessage));
                        }else {
                            //延迟指定时间后重试请求
                            return Observable.timer(retryIntervalMillis, TimeUnit.MILLISECONDS);
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the retries run out or when retrying was cleared.
                        ZJLog.e(getTag(RetryTask.this),"request error:"+e.toString());
                        if (listener != null){
                            listener.onRetryFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null){
                            listener.onRetrySuccess();
                        }
                    }
                });
    }

}
