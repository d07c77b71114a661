// Stand-in (Datatransport's Event, not served under this name): the payload a transport sends; g
// makes one.
package mb;

public final class d_2<T> {
    public final T payload;

    private d_2(T payload) {
        this.payload = payload;
    }

    public static <T> d_2<T> g(T payload) {
        return new d_2<>(payload);
    }
}
