// Stand-in (Datatransport's CCT destination, not served under this name): the logging backend that
// events are sent to; a() gives the encodings it takes, JSON and proto.
package ob;

import java.util.Set;

public final class a_2 {
    public static final a_2 j = new a_2("cct", Set.of(mb.c_2.b("json"), mb.c_2.b("proto")));

    public final String name;
    private final Set<mb.c_2> encodings;

    private a_2(String name, Set<mb.c_2> encodings) {
        this.name = name;
        this.encodings = encodings;
    }

    public Set<mb.c_2> a() {
        return encodings;
    }
}
