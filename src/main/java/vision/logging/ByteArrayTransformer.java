/*
 * Casts its argument to byte[] and returns it; other input throws ClassCastException.
 */
package vision.logging;

public final class ByteArrayTransformer implements mb.f_2 {
    public static final ByteArrayTransformer INSTANCE = new ByteArrayTransformer();

    @Override
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
