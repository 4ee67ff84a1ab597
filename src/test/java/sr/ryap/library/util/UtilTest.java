/*
 * Checks the ports in the web service addresses and that the US timestamp parses with its own
 * offset and is current.
 */
package sr.ryap.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * L5: the service addresses and the US timestamp.
 */
public class UtilTest {

    @Test
    public void serviceAddressesCarryOnePort() {
        // URI.getPort gives -1 when no port is written, so each address must name its port
        // explicitly.
        assertEquals(12011, URI.create(Const.WEB_SERVICE.HTTPS_LOGON).getPort());
        assertEquals(12013, URI.create(Const.WEB_SERVICE.HTTPS_BALANCE_ENQUIRY).getPort());
    }

    @Test
    public void usTimeNamesItsOwnOffset() {
        // The text must be ISO offset date-time, or OffsetDateTime.parse throws.
        OffsetDateTime time = OffsetDateTime.parse(new TimeUtil().getDateAndTimeUS());
        assertEquals(ZoneOffset.ofHours(-8), time.getOffset());
        // Within a minute of now, allowing for slow test runs.
        assertTrue(Duration.between(time.toInstant(), Instant.now()).abs().getSeconds() < 60);
    }
}
