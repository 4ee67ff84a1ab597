/*
 * Runs a hand-built consumer-presented payload through ConsumerDecoder and checks the fields read
 * from the first application template and the decoder's own getters. It also checks that decoding
 * writes neither the card number nor the cardholder name to the Android log that Robolectric
 * captures.
 */
package sr.ryap.library.emvqrcode.cpm.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sr.ryap.library.emvqrcode.cpm.BERTLV;
import sr.ryap.library.encryption.Base64Coder;

/**
 * L3: a consumer code read by the BER-TLV rules, as a terminal writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerDecoderTest {

    /** Template 61 with a long-form length (81 2B), a one-byte tag 82 ahead of the PAN, and a name. */
    private static final String CODE = Base64Coder.hexToBase64String("85054350563031" + "61812B"
            + "4F07A0000000041010" + "82021980" + "5A084111111111111111"
            + "5F20084A4F484E20444F45" + "9F1906123456789012");

    @Test
    public void oneByteTagsAndLongLengthsReadAndFillTheGetters() {
        ConsumerDecoder decoder = new ConsumerDecoder(CODE);
        // Length 2B is 43 bytes, which is 4F (9) + 82 (4) + 5A (10) + 5F20 (11) + 9F19 (9) counted
        // with their tags and lengths, so the template holds exactly the five tags that follow it.
        BERTLV tlv = decoder.DecodeQr().getApplicationTemplate().get(0).getBertlv();
        assertEquals("A0000000041010", tlv.getDataApplicationDefinitionFileName());
        assertEquals("4111111111111111", tlv.getDataApplicationPAN());
        // Text fields come back as hex and need fromHexString, while numeric fields such as the
        // PAN come back as their digits.
        assertEquals("JOHN DOE", ConsumerDecoder.fromHexString(tlv.getDataCardholderName()));
        assertEquals("123456789012", tlv.getDataTokenRequestorID());
        // These getters are read after DecodeQr has run on the same decoder.
        assertEquals("4111111111111111", decoder.getApplicationPAN());
        assertEquals("123456789012", decoder.getTokenRequesterID());
    }

    @Test
    public void decodingLogsNoCardData() {
        new ConsumerDecoder(CODE).DecodeQr();
        // ShadowLog holds every message logged during the test, so any line that carries the PAN
        // or the name fails here.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("4111111111111111"));
            assertFalse(item.msg, item.msg.contains("JOHN DOE"));
        }
    }
}
