/*
 * CompletionCallback that stops location updates when it fires. It marks the CallbackHolder
 * inactive, asks the FusedLocationProviderClient to remove the LocationCallback, and then runs an
 * optional chained completion.
 */
package location.service;

public final class StopUpdatesCallback implements CompletionCallback {
    public final FusedLocationProviderClient client;
    public final LocationCallback locationCallback;
    public final CompletionCallback completionCallback;
    public final CallbackHolder callbackHolder;

    public StopUpdatesCallback(FusedLocationProviderClient client, CallbackHolder callbackHolder, LocationCallback locationCallback, CompletionCallback completionCallback){
        this.client = client;
        this.callbackHolder = callbackHolder;
        this.locationCallback = locationCallback;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onComplete() {
        FusedLocationProviderClient client = this.client;
        CallbackHolder callbackHolder = this.callbackHolder;
        LocationCallback locationCallback = this.locationCallback;
        CompletionCallback CompletionCallback = this.completionCallback;
        // The holder is set inactive before removeLocationUpdates is called, so it stays inactive
        // even if that call throws.
        callbackHolder.setActive(false);
        client.removeLocationUpdates(locationCallback);
        // The chained callback is optional; passing null skips this step, and it runs only after
        // the removal call returns.
        if (CompletionCallback != null) {
            CompletionCallback.onComplete();
        }
    }
}
