// Stand-in for Flutter's StandardMessageCodec (the engine is a host no registry serves): values
// cross the stand-in's channels as Java objects, so the codec only names itself.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
