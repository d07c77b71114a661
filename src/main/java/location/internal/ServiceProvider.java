/*
 * Gives LocationClient the connected client's current service, cast to LocationManagerService on
 * every call rather than cached.
 */
package location.internal;

import android.os.DeadObjectException;

public final class ServiceProvider implements ServiceSupplier<LocationManagerService> {
  public final LocationServiceClient client;

  public ServiceProvider(LocationServiceClient client) {
    this.client = client;
  }

  @Override
  public final LocationManagerService getService() throws DeadObjectException {
    return (LocationManagerService) client.getService();
  }
}
