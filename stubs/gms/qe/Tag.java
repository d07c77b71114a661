// Stand-in (Firebase encoders, not served under these names): the proto field number that a field
// descriptor carries.
package qe;

public final class Tag {
    public final int number;

    public Tag(int number) {
        this.number = number;
    }
}
