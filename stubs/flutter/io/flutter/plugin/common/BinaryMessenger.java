// Stand-in for the Flutter engine's messenger (the engine is a host no registry serves): it joins
// method channels to the Dart side that DartExecutor plays.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Dart's calls on this channel go to the handler; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from Android to Dart on this channel. */
    void invokeMethod(String channel, String method, Object arguments);
}
