/*
 * Bounds checks that throw IndexOutOfBoundsException naming the offending values and the allowed
 * range.
 */
package location.internal;

/**
 * Index checks of the list views.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Element index lies in [0, size): with size 3, indexes 0 to 2 pass and 3 fails.
     */
    public static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /**
     * A position index may equal size, so with size 3 the end slot 3 passes and 4 fails.
     */
    public static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(desc + " (" + index + ") must be in [0, " + size + "]");
        }
        return index;
    }

    /**
     * Half-open range [start, end): start 2, end 2 is empty and passes; end 4 with size 3 fails.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("[" + start + ", " + end + ") is not a range of [0, " + size + "]");
        }
    }
}
