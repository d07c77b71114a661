package results;

import api.CallResult;

/**
 * A task's value that wraps an API call result.
 */
public class ResultResponse<R extends CallResult> {
    private R result;

    protected ResultResponse() {
    }

    protected ResultResponse(R result) {
        this.result = result;
    }

    protected R getResult() {
        return result;
    }
}
