// Stand-in (Firebase encoders, not served under these names): a field descriptor, a field's name
// and its proto number; a(name) starts a builder, b(tag) sets the number and a() builds it.
package qe;

public final class c_2 {
    public final String name;
    public final int number;

    private c_2(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public static b_2 a(String name) {
        return new b_2(name);
    }

    public static final class b_2 {
        private final String name;
        private int number;

        b_2(String name) {
            this.name = name;
        }

        public b_2 b(Tag tag) {
            this.number = tag.number;
            return this;
        }

        public c_2 a() {
            return new c_2(name, number);
        }
    }
}
