// Stand-in (Firebase encoders' data encoders, not served): encodes a value whose class has an
// object encoder in the map, as JSON (JsonDataEncoder) or as proto (ProtobufDataEncoder).
package qe;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

public abstract class DataEncoder {
    private final Map<Class<?>, d_2> encoders;

    protected DataEncoder(Map<Class<?>, d_2> encoders) {
        this.encoders = encoders;
    }

    public final byte[] encode(Object value) {
        try {
            return encodeRecord(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected abstract byte[] encodeRecord(Object value) throws IOException;

    protected final d_2 encoderFor(Object value) {
        d_2 encoder = encoders.get(value.getClass());
        if (encoder == null) {
            throw new IllegalArgumentException("No encoder for " + value.getClass().getName());
        }
        return encoder;
    }
}
