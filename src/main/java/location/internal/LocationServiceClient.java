/*
 * Connects to the location manager service through BaseServiceClient and turns the returned binder
 * into a LocationManagerService, either the local object or a LocationManagerProxy. The
 * serviceSupplier field wraps this client in a ServiceProvider, which LocationClient uses to check
 * the connection and fetch the service. getExtraArgs sends the client name along with the
 * connection.
 */
package location.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import common.BaseServiceClient;
import common.ClientSettings;
import location.service.LocationFeatures;

public class LocationServiceClient extends BaseServiceClient {
  public final ServiceSupplier<LocationManagerService> serviceSupplier = new ServiceProvider(this);
  public final String clientName;

  public LocationServiceClient(Context context, Looper looper,
                               com.google.android.gms.common.api.c_2.b_2 connectedCallback,
                               com.google.android.gms.common.api.c_2.c_3 connectionFailedCallback,
                               String clientName,
                               ClientSettings settings) {
    super(context, looper, 23, settings, connectedCallback, connectionFailedCallback);
    this.clientName = clientName;
  }

  /**
   * Static entry used by LocationClient before its service calls; it only runs ensureConnected on
   * the given client.
   */
  public static void checkConnected(LocationServiceClient client) {
    client.ensureConnected();
  }

  @Override
  public final Feature[] getApiFeatures() {
    return LocationFeatures.features;
  }

  @Override
  public final Bundle getExtraArgs() {
    // A new Bundle is built on every call, holding only clientName under the key client_name.
    Bundle bundle = new Bundle();
    bundle.putString("client_name", clientName);
    return bundle;
  }

  @Override
  public final String getServiceDescriptor() {
    return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
  }

  @Override
  public final int getMinimumVersion() {
    return 11717000;
  }

  @Override
  public final IInterface createServiceInterface(IBinder service) {
    LocationManagerService locationManager;
    if (service == null) {
      locationManager = null;
    } else {
      // queryLocalInterface returns the object itself when it lives in this process under this
      // descriptor, so only cross-process binders get wrapped in LocationManagerProxy; the string
      // must match getServiceDescriptor.
      IInterface iInterface = service
          .queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
      if (iInterface instanceof LocationManagerService) {
        locationManager = (LocationManagerService) iInterface;
      } else {
        locationManager = new LocationManagerProxy(service);
      }
    }
    return locationManager;
  }

  @Override
  public final String getStartServiceAction() {
    return "com.google.android.location.internal.GoogleLocationManagerService.START";
  }
}
