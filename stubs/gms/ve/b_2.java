// Stand-in (Firebase's Provider, not served under this name): gives a value on get().
package ve;

public interface b_2<T> {
    T get();
}
