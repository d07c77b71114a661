/*
 * Supplies the transport for proto-encoded events from the given factory. The static transport
 * method is shared with JsonTransportProvider, which passes "json" instead of "proto".
 */
package vision.logging;

/**
 * Gives the transport that sends events' proto bytes.
 */
public final class ProtoTransportProvider implements ve.b_2<mb.g_2<byte[]>> {
    static final String TRANSPORT_NAME = "FIREBASE_ML_SDK";

    private final mb.h_2 factory;

    public ProtoTransportProvider(mb.h_2 factory) {
        this.factory = factory;
    }

    @Override
    public mb.g_2<byte[]> get() {
        return transport(factory, "proto");
    }

    /**
     * Both encodings use the same transport name, byte[] payloads and ByteArrayTransformer, so
     * only the encoding string differs.
     */
    static mb.g_2<byte[]> transport(mb.h_2 factory, String encoding) {
        return factory.getTransport(TRANSPORT_NAME, byte[].class, mb.c_2.b(encoding), ByteArrayTransformer.INSTANCE);
    }
}
