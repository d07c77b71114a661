// Stand-in for Flutter's DartExecutor (the engine is a host no registry serves): the messenger
// between the Android handlers and the Dart side. Calls from Dart come from DartDriver; every call
// Android sends to Dart is handed to the Dart-side output.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private Consumer<String> dartOutput = System.out::println;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Where the Dart side's lines go (standard output unless set). */
    public void setDartOutput(Consumer<String> output) {
        dartOutput = output;
    }

    synchronized void print(String line) {
        dartOutput.accept(line);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        print("dart <- " + channel + " " + method + " " + DartDriver.toJson(arguments));
    }

    /** A call from the Dart side; the reply is printed as Dart would receive it. */
    public void callFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            print("reply " + channel + " " + method + " missingPlugin");
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print("reply " + channel + " " + method + " success " + DartDriver.toJson(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("reply " + channel + " " + method + " error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                print("reply " + channel + " " + method + " notImplemented");
            }
        });
    }
}
