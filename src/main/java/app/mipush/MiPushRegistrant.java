/*
 * Adds a new MiPushPlugin to the given Flutter engine's plugin registry.
 */
package app.mipush;

import io.flutter.embedding.engine.FlutterEngine;

public class MiPushRegistrant {
    public static void registerWith(FlutterEngine engine) {
        engine.getPlugins().add(new MiPushPlugin());
    }
}
