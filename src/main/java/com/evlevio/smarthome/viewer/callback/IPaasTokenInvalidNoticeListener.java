/*
 * Receives an int code with each PaaS token invalidation notice.
 */
package com.evlevio.smarthome.viewer.callback;

/**
 * PaasToken失效的监听
 */
public interface IPaasTokenInvalidNoticeListener {
    void onPaasTokenInvalidNotice(int code);
}
