/*
 * Bridges a service response to a status holder: onResponse takes the response's status through f
 * and passes it to the callback's a method. zzc does nothing.
 */
package location.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.a_2.b_2;
import com.google.android.gms.internal.location.zzaa;

/**
 * Passes the status of a response to a result holder.
 */
public final class StatusCallbackAdapter extends ResultCallbackBase {
    public final b_2<Status> callback;

    public StatusCallbackAdapter(b_2<Status> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(zzaa response) {
        this.callback.a(response.f());
    }

    @Override
    public final void zzc() {

    }
}
