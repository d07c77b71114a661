package vision.logging;

/**
 * Gives the transport that sends events' JSON bytes.
 */
public final class JsonTransportProvider implements ve.b_2<mb.g_2<byte[]>> {
    private final mb.h_2 factory;

    public JsonTransportProvider(mb.h_2 factory) {
        this.factory = factory;
    }

    @Override
    public mb.g_2<byte[]> get() {
        return ProtoTransportProvider.transport(factory, "json");
    }
}
