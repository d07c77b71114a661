// Stand-in (Datatransport's Transport, not served under this name): a(event) turns the event's
// payload into bytes and hands them, with the transport's name and encoding, to the runtime for its
// destination.
package mb;

public final class g_2<T> {
    private final h_2 factory;
    private final String name;
    private final c_2 encoding;
    private final f_2<T, byte[]> transformer;

    g_2(h_2 factory, String name, c_2 encoding, f_2<T, byte[]> transformer) {
        this.factory = factory;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
    }

    public void a(d_2<T> event) {
        factory.deliver(name, encoding, transformer.apply(event.payload));
    }
}
