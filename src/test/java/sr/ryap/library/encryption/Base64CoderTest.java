/*
 * Round-trips a hex string through Base64Coder and back.
 */
package sr.ryap.library.encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64CoderTest {

    @Test
    public void hexToBase64AndBackGivesUppercaseHex() {
        String base64 = Base64Coder.hexToBase64String("8505435056303161ff00");
        assertEquals("hQVDUFYwMWH/AA==", base64);
        // The lowercase ff comes back as FF, because toHex always writes uppercase.
        assertEquals("8505435056303161FF00", Base64Coder.toHex(Base64Coder.decode(base64)));
        // Empty hex encodes and decodes back to an empty string.
        assertEquals("", Base64Coder.toHex(Base64Coder.decode(Base64Coder.hexToBase64String(""))));
    }
}
