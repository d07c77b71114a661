// Stand-in (Datatransport's TransportFactory, not served under this name): makes the transports of
// one destination.
package mb;

public final class h_2 {
    private final qb.w_2 runtime;
    private final ob.a_2 destination;

    public h_2(qb.w_2 runtime, ob.a_2 destination) {
        this.runtime = runtime;
        this.destination = destination;
    }

    public <T> g_2<T> getTransport(String name, Class<T> payloadType, c_2 encoding, f_2<T, byte[]> transformer) {
        return new g_2<>(this, name, encoding, transformer);
    }

    void deliver(String name, c_2 encoding, byte[] bytes) {
        runtime.deliver(destination, name, encoding, bytes);
    }
}
