// Stand-in (Firebase's Lazy, not served under this name): a provider that asks the provider it
// wraps once, on the first get(), and keeps the value.
package oe;

public final class w_2<T> implements ve.b_2<T> {
    private ve.b_2<T> provider;
    private volatile T value;

    public w_2(ve.b_2<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null) {
                    result = provider.get();
                    value = result;
                    provider = null;
                }
            }
        }
        return result;
    }
}
