package request;

/**
 * Request used by RetryTask.startRequestWithRetry: onStartRequest is called until it no longer
 * returns ErrorEnum.ERR, then onRetrySuccess, or onRetryFail when the retries run out.
 */
public interface HardDecoder {

    int onStartRequest();

    void onRetrySuccess();

    void onRetryFail();
}
