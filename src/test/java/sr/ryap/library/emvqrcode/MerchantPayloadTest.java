/*
 * Tests the encoding and decoding of merchant payloads end to end under Robolectric. Payloads are
 * built with the MerchantPayloadFunc factories, written by PayloadEncoding, then read back through
 * PayloadDecoder or MerchantPayloadFunc.FromQR and compared field by field. The helpers supply a
 * minimal static payload, a generation shortcut, tag lists in decode order, and a check that
 * generation fails naming a field.
 */
package sr.ryap.library.emvqrcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import sr.ryap.library.emvqrcode.decoding.PayloadDecoder;
import sr.ryap.library.emvqrcode.decoding.Tlv;
import sr.ryap.library.emvqrcode.encoding.PayloadEncoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MerchantPayloadTest {

    /** The EMVCo MPM specification's sample payload: tags out of order and UTF-8 text in tag 64. */
    private static final String EMVCO_SAMPLE = "00020101021229300012D156000000000510A93FO3230Q31280012D15600000001030812345678"
            + "520441115802CN5914BEST TRANSPORT6007BEIJING64200002ZH0104最佳运输0202北京540523.7253031565502016233030412340603***"
            + "0708A60086670902ME91320016A0112233449988770708123456786304A13A";

    /**
     * Account 02 holds only an identifier, so it encodes as "0216" followed by the 16 digits. The
     * CRC test spells out the full text this payload produces.
     */
    private static MerchantPayload basic() {
        return MerchantPayloadFunc.CreateStatic(new MerchantAccountInformationMap()
                .add(2, new MerchantAccountInformation().setGlobalUniqueIdentifier("4000123412341234")),
                742, 36, "AU", "Shop", "Sydney");
    }

    private static String generate(MerchantPayload payload) throws Exception {
        return new PayloadEncoding().GeneratePayload(payload);
    }

    /**
     * The list follows the payload's text order, because the decoder collects nodes in a
     * LinkedHashSet.
     */
    private static List<Integer> tags(Set<Tlv> tlvSet) {
        List<Integer> tags = new ArrayList<>();
        for (Tlv tlv : tlvSet)
            tags.add(tlv.getTag());
        return tags;
    }

    /**
     * The call to fail() throws an AssertionError, which is not an Exception, so it escapes the
     * catch. The test passes only if generation throws with the field name in its message.
     */
    private static void assertRejected(MerchantPayload payload, String field) {
        try {
            generate(payload);
            fail("accepted: " + field);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(field));
        }
    }

    /**
     * Round trip covering: accounts under 26 and a template at 26, tip indicator 3 with a
     * percentage fee, additional data, the language template and an unreserved template.
     */
    @Test
    public void generatedPayloadReadsBackWithFromQR() throws Exception {
        // Stored under ID 26, this account becomes a template: the identifier goes under sub-tag
        // 00 and the entries under sub-tags 01 and 02.
        MerchantAccountInformation network = new MerchantAccountInformation().setGlobalUniqueIdentifier("hk.com.hkicl");
        network.addPaymentNetworkSpecifics(1, "pay@bank");
        network.addPaymentNetworkSpecifics(2, "A93FO3230Q");
        MerchantPayload payload = MerchantPayloadFunc.CreateDynamic(new MerchantAccountInformationMap()
                        .add(2, new MerchantAccountInformation().setGlobalUniqueIdentifier("4000123412341234"))
                        .add(15, new MerchantAccountInformation().setGlobalUniqueIdentifier("5100"))
                        .add(26, network),
                4111, 344, "HK", "Best Transport", "Hong Kong")
                .setTransactionAmount(23.72)
                .setTipOrConvenienceIndicator(3)
                .setValueOfConvenienceFeePercentage("1.5")
                .setPostalCode("999077")
                .setAdditionalData(new MerchantAdditionalData().setBillNumber("1234").setStoreLabel("***")
                        .setAdditionalConsumerDataRequest("ME"))
                .setMerchantLanguageInformation(new MerchantInfoLanguageTemplate().setLanguagePreference("ZH")
                        .setMerchantNameAlternateLanguage("最佳运输").setMerchantCityAlternateLanguage("香港"))
                .setUnreservedTemplate(new MerchantUnreservedMap().add(80, new MerchantUnreservedTemplate()
                        .setGlobalUniqueIdentifier("A011223344998877").setContextSpecificData(7, "12345678")));
        String qr = generate(payload);
        assertTrue(MerchantPayloadFunc.isMerchantQRCode(qr));

        MerchantPayload read = MerchantPayloadFunc.FromQR(qr);
        // FromQR puts the recomputed CRC in crc, which equals the last four characters when the
        // code was generated correctly.
        assertEquals(qr.substring(qr.length() - 4), read.crc);
        assertEquals(Arrays.asList(1, 12, 4111, 344, 3), Arrays.asList(read.payloadFormatIndicator,
                read.pointOfInitializationMethod, read.merchantCategoryCode, read.transactionCurrency,
                read.tipOrConvenienceIndicator));
        // A delta of 0 requires an exact match; "23.72" parses back to the same double.
        assertEquals(23.72, read.transactionAmount, 0);
        assertEquals(Arrays.asList("1.5", "HK", "Best Transport", "Hong Kong", "999077"), Arrays.asList(
                read.valueOfConvenienceFeePercentage, read.countyCode, read.merchantName, read.merchantCity,
                read.postalCode));
        assertEquals("4000123412341234", read.merchantAccountInformation.get(2).globalUniqueIdentifier);
        assertEquals("5100", read.merchantAccountInformation.get(15).globalUniqueIdentifier);
        assertEquals("hk.com.hkicl", read.merchantAccountInformation.get(26).globalUniqueIdentifier);
        assertEquals(network.getPaymentNetworkSpecifics(), read.merchantAccountInformation.get(26).getPaymentNetworkSpecifics());
        assertEquals(Arrays.asList("1234", "***", "ME"), Arrays.asList(read.additionalData.billNumber,
                read.additionalData.storeLabel, read.additionalData.additionalConsumerDataRequest));
        assertEquals(Arrays.asList("ZH", "最佳运输", "香港"), Arrays.asList(read.merchantLanguageInformation.languagePreference,
                read.merchantLanguageInformation.merchantNameAlternateLanguage,
                read.merchantLanguageInformation.merchantCityAlternateLanguage));
        assertEquals("A011223344998877", read.unreservedTemplate.get(80).globalUniqueIdentifier);
        assertEquals("12345678", read.unreservedTemplate.get(80).contextSpecificData.get(7));
        // No fixed fee was set, so tag 56 is absent and the field stays null.
        assertNull(read.valueOfConvenienceFeeFixed);
    }

    @Test
    public void crcIsCcittFalseOverEverythingBeforeItsValue() throws Exception {
        PayloadDecoder decoder = new PayloadDecoder();
        // 0x29B1 is the published check value of CRC-16/CCITT-FALSE for "123456789".
        assertEquals("29B1", decoder.ValidateCrc("123456789" + "0000"));
        // The sample contains Chinese text, so this checks that the CRC runs over UTF-8 bytes.
        assertEquals("A13A", decoder.ValidateCrc(EMVCO_SAMPLE));
        String qr = generate(basic());
        // The prefix reads 0002 01, 0102 11, 0216 plus the card number, 5204 0742, 5303 036, 5802
        // AU, 5904 Shop, 6006 Sydney, then 6304 as the CRC header.
        assertEquals("000201010211021640001234123412345204074253030365802AU5904Shop6006Sydney6304", qr.substring(0, qr.length() - 4));
        assertEquals(decoder.ValidateCrc(qr), qr.substring(qr.length() - 4));
    }

    @Test
    public void numbersArePaddedAndAmountsArePlainText() throws Exception {
        String qr = generate(basic().setTransactionAmount(10.5).setTipOrConvenienceIndicator(2)
                .setValueOfConvenienceFeeFixed("5.00"));
        // 10.5 gives "540410.5", indicator 2 is padded to "550202", and the fixed fee "5.00" keeps
        // its zeros as "56045.00".
        assertTrue(qr, qr.contains("52040742" + "5303036" + "540410.5" + "550202" + "56045.00"));
        // "1234567890.25" is exactly 13 characters, the amount's MaxLength, so it is still
        // accepted.
        assertTrue(generate(basic().setTransactionAmount(1234567890.25)).contains("54131234567890.25"));
        // The value 100.0 is stripped to "100", with length 03.
        assertTrue(generate(basic().setTransactionAmount(100)).contains("5403100"));
        // Tip indicator 0 leaves tags 55 to 57 out, even with a fee value set.
        List<Integer> noTip = tags(new PayloadDecoder().DecodeQR(generate(basic().setValueOfConvenienceFeeFixed("5"))));
        assertFalse(noTip.contains(55) || noTip.contains(56));
    }

    @Test
    public void emptyTemplatesAreLeftOut() throws Exception {
        String qr = generate(basic().setAdditionalData(new MerchantAdditionalData())
                .setMerchantLanguageInformation(new MerchantInfoLanguageTemplate())
                .setUnreservedTemplate(new MerchantUnreservedMap()));
        // Each empty template joins to empty text and is dropped, so tags 62, 64 and 80 are
        // absent; 63 is the CRC.
        assertEquals(Arrays.asList(0, 1, 2, 52, 53, 58, 59, 60, 63), tags(new PayloadDecoder().DecodeQR(qr)));
        MerchantPayload read = MerchantPayloadFunc.FromQR(qr);
        // No tag 62, 64 or 80 was read, so the decoder never creates these objects.
        assertNull(read.additionalData);
        assertNull(read.merchantLanguageInformation);
        assertNull(read.unreservedTemplate);
    }

    @Test
    public void tooLongValuesAndFailedConstraintsAreRejected() {
        // The name is 26 characters, one over merchantName's 25.
        assertRejected(basic().setMerchantName("Twenty-six characters long"), "merchantName");
        // The city is 16 characters, one over merchantCity's 15.
        assertRejected(basic().setMerchantCity("Sixteen chars!!!"), "merchantCity");
        assertRejected(basic().setMerchantCategoryCode(12345), "merchantCategoryCode");
        // An identifier of 33 characters under account 03 is checked against the field's own
        // MaxLength of 32, so the message names globalUniqueIdentifier rather than the map.
        assertRejected(basic().setMerchantAccountInformation(new MerchantAccountInformationMap().add(3,
                new MerchantAccountInformation().setGlobalUniqueIdentifier("123456789012345678901234567890123"))),
                "globalUniqueIdentifier");
        assertRejected(basic().setAdditionalData(new MerchantAdditionalData().setAdditionalConsumerDataRequest("AMEX")),
                "additionalConsumerDataRequest");
        // An unreserved template with data but no identifier must be rejected with a message
        // naming globalUniqueIdentifier.
        assertRejected(basic().setUnreservedTemplate(new MerchantUnreservedMap().add(81,
                new MerchantUnreservedTemplate().setContextSpecificData(1, "x"))), "globalUniqueIdentifier");
    }

    @Test
    public void decodeKeepsPayloadOrderAndFillsTemplateChildren() {
        Set<Tlv> tlvSet = new PayloadDecoder().DecodeQR(EMVCO_SAMPLE);
        // The sample places 64 before 54, 53 and 55; decoding keeps that text order rather than
        // sorting by tag.
        assertEquals(Arrays.asList(0, 1, 29, 31, 52, 58, 59, 60, 64, 54, 53, 55, 62, 91, 63), tags(tlvSet));
        List<Tlv> tlvs = new ArrayList<>(tlvSet);
        // Index 2 is tag 29, whose value "0012D156000000000510A93FO3230Q" splits into sub-tag 00
        // (length 12) and sub-tag 05 (length 10).
        assertEquals(Arrays.asList(0, 5), tags(tlvs.get(2).getChildNodes()));
        assertEquals("A93FO3230Q", tlvs.get(2).getChildNodes().toArray(new Tlv[0])[1].getValue());
        assertEquals(Arrays.asList(0, 1, 2), tags(tlvs.get(8).getChildNodes()));
        // Index 12 is tag 62: "0304 1234", "0603 ***", "0708 A6008667" and "0902 ME" give sub-tags
        // 3, 6, 7 and 9.
        assertEquals(Arrays.asList(3, 6, 7, 9), tags(tlvs.get(12).getChildNodes()));
        assertEquals(Arrays.asList(0, 7), tags(tlvs.get(13).getChildNodes()));
        // Index 4 is tag 52, which lies outside DecodeQR's template ranges, so its value is never
        // split into children.
        assertTrue(tlvs.get(4).getChildNodes().isEmpty());
        MerchantPayload read = MerchantPayloadFunc.FromQR(EMVCO_SAMPLE);
        // The declared length 04 counts characters, and the decoder slices the string by
        // characters, so the four Chinese characters are read whole.
        assertEquals("最佳运输", read.merchantLanguageInformation.merchantNameAlternateLanguage);
        assertEquals("A6008667", read.additionalData.terminalLabel);
        // Tag 31 falls in the 26 to 51 range, so its sub-tag 03 value "12345678" becomes
        // payment-network entry 3.
        assertEquals("12345678", read.merchantAccountInformation.get(31).getPaymentNetworkSpecifics().get(3));
    }
}
