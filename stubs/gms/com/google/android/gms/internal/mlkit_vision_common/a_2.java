// Stand-in: ML Kit's proto field-number builder for the encoders' field descriptors: a(number) sets
// the number, b() gives the property that qe.c_2.b_2.b takes.
package com.google.android.gms.internal.mlkit_vision_common;

public class a_2 {
    private int number;

    public a_2 a(int number) {
        this.number = number;
        return this;
    }

    public qe.Tag b() {
        return new qe.Tag(number);
    }
}
