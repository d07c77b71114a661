// Stand-in (Datatransport's Transformer, not served under this name): turns an event's payload into
// the bytes the transport sends.
package mb;

public interface f_2<T, R> {
    R apply(T value);
}
