package location.internal;

import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

import common.Checks;

public final class LocationSettingsCallback extends SettingsCallbackStub {

  public com.google.android.gms.common.api.internal.a_2.b_2<LocationSettingsResult> listener;

  /**
   * Creates a callback that hands the settings result to the given holder once.
   *
   * @param listener The holder that receives the settings result.
   */

  public LocationSettingsCallback(com.google.android.gms.common.api.internal.a_2.b_2<LocationSettingsResult> listener){
    Checks.checkArgument(listener != null, "listener can't be null.");
    this.listener = listener;
  }

  /**
   * The listener is cleared after the first delivery, so a second onResult throws
   * NullPointerException.
   */
  @Override
  public final void onResult(LocationSettingsResult status) throws RemoteException {
    this.listener.a(status);
    this.listener = null;
  }

}
