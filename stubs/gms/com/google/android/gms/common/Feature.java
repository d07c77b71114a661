/*
 * Stand-in (stubs/gms) for a Play services feature: a name and the version a client asks for.
 */
package com.google.android.gms.common;

public class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
