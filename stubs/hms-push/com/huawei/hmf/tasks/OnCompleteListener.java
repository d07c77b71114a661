// Stand-in for HMS Core's task listener (the Huawei push SDK is not served).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
