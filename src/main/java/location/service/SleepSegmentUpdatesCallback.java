package location.service;

import tasks.TaskSource;

/**
 * Status callback of a sleep segment request made by a LocationClient.
 */
public final class SleepSegmentUpdatesCallback extends ActivityTransitionCallback {
    public final LocationClient client;

    public SleepSegmentUpdatesCallback(LocationClient client, TaskSource<Void> taskSource) {
        super(taskSource);
        this.client = client;
    }
}
