/*
 * An empty final subclass of DeviceOrientationListenerStub that adds no members.
 */
package location.internal;

public final class DefaultStatusResult extends location.service.DeviceOrientationListenerStub {
}
