/*
 * Implements the fused location API on top of a c_2 client. The two getters query the service
 * client directly and turn any exception into null. Every other method builds an operation
 * describing its request and hands it to client.m, which returns the pending call for its status.
 * The request overloads differ only in their delivery target (a pending intent, a callback or a
 * listener) and, for listeners, in which Looper is used.
 */
package location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import api.PendingCall;
import common.Checks;
import location.service.LocationServices;

@VisibleForTesting
public final class LocationApiImpl implements location.service.FusedLocationApi {
    @Override
    public final Location getLastLocation(c_2 client) {
        LocationServiceProxy service = LocationServices.getServiceClient(client);
        Context context = client.q();
        // The tag stays null below API 30, when the client has no context, or when the reflective
        // call fails.
        String tag = null;
        if (Build.VERSION.SDK_INT >= 30 && context != null) {
            try {
                // Context.getAttributionTag exists only from API 30, so it is looked up and
                // invoked reflectively.
                Method tagMethod = Context.class.getMethod("getAttributionTag");
                tag = (String) tagMethod.invoke(context);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // tag stays null
            }
        }
        // Any exception from the service, remote failures included, yields null instead of
        // propagating. A null result therefore covers both a failure and the absence of a
        // location.
        try {
            return service.getLastLocation(tag);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final LocationAvailability getLocationAvailability(c_2 client) {
        LocationServiceProxy service = LocationServices.getServiceClient(client);
        try {
            return service.getLocationAvailability();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request,
                                             location.service.LocationCallback callback, Looper looper) {
        // The callback and its looper travel inside the operation; nothing is registered until the
        // client runs it.
        return client.m(new RequestWithCallbackOnLooperOp(this, client, request, callback, looper));
    }

    @Override
    public final PendingCall<Status> removeLocationUpdates(c_2 client, PendingIntent intent) {
        return client.m(new RemoveByIntentOp(this, client, intent));
    }

    @Override
    public final PendingCall<Status> removeLocationUpdates(c_2 client, location.service.LocationCallback callback) {
        return client.m(new RemoveCallbackOp(this, client, callback));
    }

    @Override
    public final PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, PendingIntent intent) {
        return client.m(new RequestWithIntentOp(this, client, request, intent));
    }

    @Override
    public final PendingCall<Status> setMockMode(c_2 client, boolean value) {
        return client.m(new SetMockModeOp(this, client, value));
    }

    @Override
    public final PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request, location.service.LocationChangeListener listener) {
        // This overload uses the caller's own looper, so it must run on a thread that has called
        // Looper.prepare. Otherwise the null check fails with the given message before any
        // operation is built.
        Checks.requireNonNull(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
        return client.m(new RequestWithListenerOnLooperOp(this, client, request, listener, Looper.myLooper()));
    }

    @Override
    public final PendingCall<Status> removeLocationUpdates(c_2 client, location.service.LocationChangeListener listener) {
        return client.m(new RemoveListenerOp(this, client, listener));
    }

    @Override
    public final PendingCall<Status> requestLocationUpdates(c_2 client, LocationRequest request,
                                        location.service.LocationChangeListener listener, Looper looper) {
        // Builds the same operation type as the overload above, but takes the looper from the
        // caller.
        return client.m(new RequestWithListenerOnLooperOp(this, client, request, listener, looper));
    }

    @Override
    public final PendingCall<Status> setMockLocation(c_2 client, Location location) {
        return client.m(new SetMockLocationOp(this, client, location));
    }

    @Override
    public final PendingCall<Status> flushLocations(c_2 client) {
        return client.m(new FlushLocationsOp(this, client));
    }

}
