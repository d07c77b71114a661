// Stand-in (Firebase's JSON data encoder, not served): writes a record as a JSON object, its nested
// records as objects, collections as arrays; null fields are written as null unless ignored.
package qe;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes records as JSON; unlike Firebase, which writes maps as objects and byte arrays as Base64,
 * a Map or byte[] here goes to encoderFor and throws unless its class has an encoder.
 */
public final class JsonDataEncoder extends DataEncoder {
    private final boolean ignoreNullValues;

    public JsonDataEncoder(Map<Class<?>, d_2> encoders, boolean ignoreNullValues) {
        super(encoders);
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    protected byte[] encodeRecord(Object value) throws IOException {
        StringBuilder out = new StringBuilder();
        writeValue(out, value);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeValue(StringBuilder out, Object value) throws IOException {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else if (value instanceof Collection) {
            out.append('[');
            String separator = "";
            for (Object element : (Collection<?>) value) {
                out.append(separator);
                writeValue(out, element);
                separator = ",";
            }
            out.append(']');
        } else {
            out.append('{');
            encoderFor(value).a(value, new ObjectContext(out));
            out.append('}');
        }
    }

    private final class ObjectContext implements e_2 {
        private final StringBuilder out;
        private boolean first = true;

        ObjectContext(StringBuilder out) {
            this.out = out;
        }

        @Override
        public e_2 add(c_2 field, Object value) throws IOException {
            if (value == null && ignoreNullValues) {
                return this;
            }
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append(JSONObject.quote(field.name)).append(':');
            writeValue(out, value);
            return this;
        }
    }
}
