// Stand-in (Firebase encoders, not served under these names): the encoder context an object encoder
// adds its fields to.
package qe;

import java.io.IOException;

public interface e_2 {
    e_2 add(c_2 field, Object value) throws IOException;
}
