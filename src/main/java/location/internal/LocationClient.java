/*
 * Forwards location calls to a LocationManagerService. Most methods cast serviceSupplier to
 * ServiceProvider to check its LocationServiceClient connection before fetching the service.
 * Listener requests are wrapped once per holder key, and the wrapper is kept in requestCallbacks
 * or settingsCallbacks so a later remove call can send that same wrapper back. Both requests and
 * removals reach the service as zzbc objects passed to setMockTrace, while pending-intent requests
 * keep no local state. The mockMode flag records the last mode the service accepted, so
 * resetMockMode can skip a needless call.
 */
package location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.internal.location.zzbc;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import common.Checks;
import location.service.LocationCallback;
import location.service.LocationChangeListener;

import java.util.HashMap;
import java.util.Map;

public final class LocationClient {

  public final ServiceSupplier<LocationManagerService> serviceSupplier;
  public final Context context;
  /**
   * Set only after the service accepts setMockMode, so it tracks the last mode sent successfully;
   * it starts false.
   */
  public boolean mockMode = false;

  /**
   * Maps each listener key to the wrapper sent to the service for it; access is guarded by
   * synchronizing on the map itself, and one key keeps the same wrapper across repeated requests
   * until it is removed.
   */
  public final Map<com.google.android.gms.common.api.internal.e_2.a_2<LocationChangeListener>, LocationListenerWrapper> requestCallbacks =
      new HashMap<>();
  public final Map<com.google.android.gms.common.api.internal.e_2.a_2<LocationCallback>, LocationCallbackWrapper> settingsCallbacks =
      new HashMap<>();
  /**
   * Raw-typed; removeAllListeners sends each non-null value back inside a zzl whose first argument
   * is 2, then clears the map.
   */
  public final Map<com.google.android.gms.common.api.internal.e_2.a_2, DefaultStatusResult> activityCallbacks =
      new HashMap<>();

  public LocationClient(Context context, ServiceSupplier<LocationManagerService>
      serviceSupplier) {
    this.context = context;
    this.serviceSupplier = serviceSupplier;
  }

  /**
   * Needs a live connection, then asks the service for the last location stored under this tag.
   */
  public final Location getCurrentLocation(String tag) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    return ((ServiceProvider) serviceSupplier).getService().getLastLocationForTag(tag);
  }

  @Deprecated
  public final Location getLastLocation() throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    return ((ServiceProvider) serviceSupplier).getService().getLastLocation();
  }

  /**
   * The context's package name is the only argument sent with this query.
   */
  public final LocationAvailability getLocationAvailability() throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    return ((ServiceProvider) serviceSupplier).getService().getLocationAvailability(context.getPackageName());
  }

  public final void requestLocationUpdates(
      LocationRequest request, com.google.android.gms.common.api.internal.e_2<LocationChangeListener> listenerHolder,
      LocationUpdateListener locationSettingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    com.google.android.gms.common.api.internal.e_2.a_2<LocationChangeListener>
        listenerKey = listenerHolder.b();
    LocationListenerWrapper wrapper;
    // A holder with no key gets no wrapper, and the method then returns without contacting the
    // service, so such a request never reaches it.
    if (listenerKey == null) {
      wrapper = null;
    } else {
      // Lookup and insert share the map lock, so two concurrent requests with one key end up with
      // a single shared wrapper; a repeat request reuses the existing wrapper rather than
      // replacing it.
      synchronized (requestCallbacks) {
        wrapper = requestCallbacks.get(listenerKey);
        if (wrapper == null) {
          wrapper = new LocationListenerWrapper(listenerHolder);
        }
        requestCallbacks.put(listenerKey, wrapper);
      }
    }
    if (wrapper == null) {
      return;
    }
    // The LocationRequest is wrapped by zzba.l with a null first argument, and the wrapper fills
    // the third zzbc slot; the settings callback is cast to IBinder, which fails at run time for a
    // non-null callback that is not a binder.
    LocationManagerService service = ((ServiceProvider) serviceSupplier).getService();
    // Operation 1 registers the update request.
    service.setMockTrace(new zzbc(1,
        zzba.l(null,request), wrapper, null, null, (IBinder) locationSettingsCallback));
  }

  /**
   * Same flow as requestLocationUpdates for LocationCallback holders, except the zzba request is
   * sent as given and the wrapper goes in the fifth zzbc slot instead of the third.
   */
  public final void requestActivityUpdates(
      zzba request, com.google.android.gms.common.api.internal.e_2<LocationCallback> listenerHolder,
      LocationUpdateListener settingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    com.google.android.gms.common.api.internal.e_2.a_2<LocationCallback>
        listenerKey = listenerHolder.b();
    LocationCallbackWrapper wrapper;
    if (listenerKey == null) {
      wrapper = null;
    } else {
      synchronized (settingsCallbacks) {
        wrapper = settingsCallbacks.get(listenerKey);
        if (wrapper == null) {
          wrapper = new LocationCallbackWrapper(listenerHolder);
        }
        settingsCallbacks.put(listenerKey, wrapper);
      }
    }
    if (wrapper == null) {
      return;
    }
    LocationManagerService service = ((ServiceProvider) serviceSupplier).getService();
    service.setMockTrace(new zzbc(1,
        request, null, null, wrapper, (IBinder) settingsCallback));
  }

  /**
   * No wrapper or map entry is kept for pending-intent requests; the service gets the zzbc built
   * by zzbc.m, and removePendingIntentUpdates later identifies the request by the PendingIntent
   * alone.
   */
  public final void requestInternalPendingIntentUpdates(zzba request,
                                                  PendingIntent pendingIntent,
                                                  LocationUpdateListener settingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.m(request, pendingIntent, settingsCallback));

  }

  /**
   * Same as requestInternalPendingIntentUpdates once the LocationRequest is wrapped by
   * zzba.l(null, request).
   */
  public final void requestPendingIntentUpdates(LocationRequest request,
                                          PendingIntent pendingIntent,
                                          LocationUpdateListener settingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.m(zzba.l(null, request), pendingIntent, settingsCallback));

  }

  public final void removeLocationUpdates(com.google.android.gms.common.api.internal.e_2.a_2<LocationChangeListener> listenerKey,
                                    LocationUpdateListener settingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    // The key is checked with Checks.requireNonNull before the map lock is taken.
    Checks.requireNonNull(listenerKey, "Invalid null listener key");
    // The entry is removed and the removal sent while the lock is held, so a concurrent request
    // for the same key cannot pick up the old wrapper in between; an unknown key sends nothing.
    synchronized (requestCallbacks) {
      LocationListenerWrapper wrapper = requestCallbacks.remove(listenerKey);
      if (wrapper != null) {
        // release runs before the remote call, so if setMockTrace then throws, the wrapper is
        // already released and gone from the map.
        wrapper.release();
        ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.l(wrapper, settingsCallback));
      }
    }
  }

  /**
   * Mirrors removeLocationUpdates for the settingsCallbacks map, building the removal with zzbc.o
   * instead of zzbc.l.
   */
  public final void removeActivityUpdates(com.google.android.gms.common.api.internal.e_2.a_2<LocationCallback> listenerKey,
                                    LocationUpdateListener settingsCallback) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    Checks.requireNonNull(listenerKey, "Invalid null listener key");
    synchronized (settingsCallbacks) {
      LocationCallbackWrapper wrapper = settingsCallbacks.remove(listenerKey);
      if (wrapper != null) {
        wrapper.release();
        ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.o(wrapper, settingsCallback));
      }
    }
  }

  public final void removePendingIntentUpdates(PendingIntent pendingIntent,
                                         LocationUpdateListener settingsCallback) throws RemoteException {
    // Needs no local map, because the PendingIntent in the fourth zzbc slot identifies what to
    // remove.
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    // Operation 2 removes the update request.
    ((ServiceProvider) serviceSupplier).getService().setMockTrace(new zzbc(2, null, null, pendingIntent, null,
            (IBinder) settingsCallback));
  }

  public final void setMockMode(boolean isMockMode) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    ((ServiceProvider) serviceSupplier).getService().setMockMode(isMockMode);
    // Reached only after the remote call returns, so a RemoteException leaves the flag at its old
    // value.
    this.mockMode = isMockMode;
  }

  public final void setMockLocation(Location mockLocation) throws RemoteException {
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    ((ServiceProvider) serviceSupplier).getService().setMockLocation(mockLocation);
  }

  public final void flushLocations(LocationUpdateListener flushListener) throws RemoteException {
    // After the usual connection check, the listener is handed to the service through
    // registerLocationListener.
    LocationServiceClient.checkConnected(((ServiceProvider) serviceSupplier).client);
    ((ServiceProvider) serviceSupplier).getService().registerLocationListener(flushListener);
  }

  /**
   * Skips the connection check; the maps are emptied one after another under their own locks,
   * after a removal with a null callback is sent for each non-null value.
   */
  public final void removeAllListeners() throws RemoteException {
    synchronized (requestCallbacks) {
      for (LocationListenerWrapper wrapper : requestCallbacks.values()) {
        if (wrapper != null) {
          ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.l(wrapper, null));
        }
      }
      // Reached only if every remote call in the loop succeeded; a RemoteException partway leaves
      // the whole map in place, including entries already sent.
      requestCallbacks.clear();
    }
    synchronized (settingsCallbacks) {
      for (LocationCallbackWrapper wrapper : settingsCallbacks.values()) {
        if (wrapper != null) {
          ((ServiceProvider) serviceSupplier).getService().setMockTrace(zzbc.o(wrapper, null));
        }
      }
      settingsCallbacks.clear();
    }
    synchronized (activityCallbacks) {
      for (DefaultStatusResult resultCallback : activityCallbacks.values()) {
        if (resultCallback != null) {
          ((ServiceProvider) serviceSupplier).getService().setLocationLogging(new zzl(2, null, resultCallback, null));
        }
      }
      activityCallbacks.clear();
    }
  }


  /**
   * Does nothing unless mockMode is set, so no remote call is made when mock mode was never turned
   * on through setMockMode.
   */
  public final void resetMockMode() throws RemoteException {
    if(mockMode){
      setMockMode(false);
    }
  }
}
