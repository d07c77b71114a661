package location.service;

import com.google.android.gms.common.api.internal.e_2;

/**
 * Holds the listener holder of a location callback while its request is active; once inactive it
 * delivers nothing more.
 */
public final class CallbackHolder {
    private final e_2<LocationCallback> holder;

    public CallbackHolder(e_2<LocationCallback> holder) {
        this.holder = holder;
    }

    public void setActive(boolean active) {
        if (!active) {
            holder.a();
        }
    }
}
