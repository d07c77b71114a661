// Stand-in (Play services' Objects, not served under this name): b is null-safe equality, c the
// hash code of several values.
package mc;

import java.util.Arrays;

public final class q_2 {
    private q_2() {
    }

    public static boolean b(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int c(Object... values) {
        return Arrays.hashCode(values);
    }
}
