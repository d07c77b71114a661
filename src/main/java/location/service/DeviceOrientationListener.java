/*
 * Binder interface that adds no methods of its own to IInterface.
 */
package location.service;

import android.os.IInterface;

public interface DeviceOrientationListener extends IInterface {
}
