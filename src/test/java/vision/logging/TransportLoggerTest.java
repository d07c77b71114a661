/*
 * Checks that TransportLogger sends one LogEvent through the transport with the encoding its
 * LoggingOptions format selects: JSON for 0 and protobuf for 1. Before each test the transport is
 * set up with the application, and its receiver appends every send to sent and payloads to bytes
 * for the assertions.
 */
package vision.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransportLoggerTest {
    private final List<String> sent = new ArrayList<>();
    private final List<byte[]> bytes = new ArrayList<>();
    // a detector event with its options as a nested record and no error code
    private final LogEvent event = new LogEvent(new DetectorEvent(300L, new OptionsType(2), 1, null));

    @Before
    public void receiveWhatTheTransportSends() {
        qb.w_2.f(RuntimeEnvironment.getApplication());
        qb.w_2.c().setReceiver((destination, transportName, encoding, payload) -> {
            sent.add(destination.name + " " + transportName + " " + encoding);
            bytes.add(payload);
        });
    }

    @Test
    public void formatZeroLogsTheEventAsJson() {
        new TransportLogger(RuntimeEnvironment.getApplication(), new LoggingOptions(0)).log(event);

        assertEquals(List.of("cct FIREBASE_ML_SDK json"), sent);
        assertEquals("{\"durationMs\":300,\"detectorOptions\":{\"optionsType\":2},\"eventType\":1,\"errorCode\":null}",
                new String(bytes.get(0), StandardCharsets.UTF_8));
    }

    @Test
    public void otherFormatsLogTheEventAsProto() {
        new TransportLogger(RuntimeEnvironment.getApplication(), new LoggingOptions(1)).log(event);

        assertEquals(List.of("cct FIREBASE_ML_SDK proto"), sent);
        // field 1 varint 300, field 2 message {field 1 varint 2}, field 3 varint 1; the null field 4 is left out
        assertArrayEquals(new byte[] {0x08, (byte) 0xAC, 0x02, 0x12, 0x02, 0x08, 0x02, 0x18, 0x01}, bytes.get(0));
    }
}
