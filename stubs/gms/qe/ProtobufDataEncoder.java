// Stand-in (Firebase's protobuf data encoder, not served): writes a record in the protobuf wire
// format by the fields' numbers: ints, longs and booleans as varints, strings and byte arrays
// length-delimited, nested records as length-delimited messages, collections as repeated fields;
// null fields are left out.
package qe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes records in the protobuf wire format; unlike Firebase, which writes a Float or Double as a
 * fixed-width number, either one here reaches encodeRecord and throws IllegalArgumentException
 * unless its class has an object encoder.
 */
public final class ProtobufDataEncoder extends DataEncoder {
    private static final int VARINT = 0;
    private static final int LENGTH_DELIMITED = 2;

    public ProtobufDataEncoder(Map<Class<?>, d_2> encoders) {
        super(encoders);
    }

    @Override
    protected byte[] encodeRecord(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoderFor(value).a(value, new MessageContext(out));
        return out.toByteArray();
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private final class MessageContext implements e_2 {
        private final ByteArrayOutputStream out;

        MessageContext(ByteArrayOutputStream out) {
            this.out = out;
        }

        @Override
        public e_2 add(c_2 field, Object value) throws IOException {
            if (value instanceof Collection) {
                for (Object element : (Collection<?>) value) {
                    add(field, element);
                }
            } else if (value instanceof Integer || value instanceof Long) {
                writeVarint(out, (long) field.number << 3 | VARINT);
                writeVarint(out, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                writeVarint(out, (long) field.number << 3 | VARINT);
                writeVarint(out, (Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                writeBytes(field, ((String) value).getBytes(StandardCharsets.UTF_8));
            } else if (value instanceof byte[]) {
                writeBytes(field, (byte[]) value);
            } else if (value != null) {
                writeBytes(field, encodeRecord(value));
            }
            return this;
        }

        private void writeBytes(c_2 field, byte[] bytes) {
            writeVarint(out, (long) field.number << 3 | LENGTH_DELIMITED);
            writeVarint(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
    }
}
