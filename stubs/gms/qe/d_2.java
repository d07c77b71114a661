// Stand-in (Firebase encoders, not served under these names): an object encoder, which writes the
// fields of a value into an encoder context (e_2).
package qe;

import java.io.IOException;

public interface d_2 {
    void a(Object value, Object context) throws IOException;
}
