/*
 * Tests the consumer EMV generator end to end. Before each test the Dashboard is opened, Consumer
 * is chosen and every field of the form is filled. A test then presses Generate and reads the
 * payload from the result screen, and decodes it with ConsumerDecoder to check each tag. If
 * validation fails, the form stays on screen and the field's error text is checked instead.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.ryap.library.emvqrcode.cpm.BERTLV;
import sr.ryap.library.emvqrcode.cpm.ConsumerQRCode;
import sr.ryap.library.emvqrcode.cpm.decode.ConsumerDecoder;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A3: Dashboard, Generator, Consumer; fill the form, Generate, read the result screen's payload.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerEmvQRFragmentTest {

    /**
     * 29 characters, while the length test uses one fewer to raise a length error.
     */
    private static final String PAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012";

    private DashboardActivity activity;

    @Before
    public void openConsumerForm() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The Consumer entry of the generator sub-menu.
        activity.findViewById(R.id.consumerEMVLinearLayout).performClick();
        idle();
        assertTrue(current() instanceof ConsumerEmvQRFragment);
        fill(R.id.consumerADFEditText, "A0000000041010");
        fill(R.id.consumerApplicationLabelEditText, "Mastercard");
        fill(R.id.consumerPanEditText, "4111111111111111");
        // Expiry, service code and discretionary data are joined into track 2 when the first PAN
        // option is selected.
        fill(R.id.consumerPanExpirationDateEditText, "2512");
        fill(R.id.consumerPANServiceCodeEditText, "101");
        fill(R.id.discretionaryDataEditText, "12");
        fill(R.id.consumerCardHolderNameEditText, "JOHN DOE");
        fill(R.id.consumerLanguagePreferenceEditText, "en");
        fill(R.id.consumerIssuerURLEditText, "https://bank.sr");
        fill(R.id.consumerTokennumberEditText, "123456789012");
        fill(R.id.consumerPaymentAccountReferenceNumberEditText, PAR);
        fill(R.id.consumerLast4NumberEditText, "1111");
    }

    @Test
    public void generatesCpmPayloadThatDecodesBack() {
        String result = generate();
        assertTrue(result, result.startsWith("hQVDUFYwMW"));
        // Must equal the A3 payload in ScanConsumerResultTest, so a change to the form or encoder
        // affects both tests.
        assertEquals(ScanConsumerResultTest.A3, result);

        ConsumerQRCode code = new ConsumerDecoder(result).DecodeQr();
        assertEquals("4350563031", code.getDataPayloadFormatIndicator());
        assertEquals(1, code.getApplicationTemplate().size());
        BERTLV tlv = code.getApplicationTemplate().get(0).getBertlv();
        assertEquals("A0000000041010", tlv.getDataApplicationDefinitionFileName());
        assertEquals("Mastercard", ConsumerDecoder.fromHexString(tlv.getDataApplicationLabel()));
        // Track 2 is PAN 4111111111111111, then D, expiry 2512, service code 101 and discretionary
        // 12.
        assertEquals("4111111111111111D251210112", tlv.getDataTrack2EquivalentData());
        // The separate PAN tag stays empty when the PAN travels in track 2.
        assertEquals("", tlv.getDataApplicationPAN());
        assertEquals("JOHN DOE", ConsumerDecoder.fromHexString(tlv.getDataCardholderName()));
        assertEquals("en", ConsumerDecoder.fromHexString(tlv.getDataLanguagePreference()));
        assertEquals("https://bank.sr", ConsumerDecoder.fromHexString(tlv.getDataIssuerURL()));
        assertEquals("123456789012", tlv.getDataTokenRequestorID());
        assertEquals(PAR, ConsumerDecoder.fromHexString(tlv.getDataPaymentAccountReference()));
        assertEquals("1111", tlv.getDataLast4DigitsOfPAN());
    }

    @Test
    public void track2AndOddPanArePaddedAndALongTemplateReadsBack() {
        fill(R.id.discretionaryDataEditText, "1");
        BERTLV track2 = decode(generate());
        // With discretionary 1 the field has 16+1+4+3+1 = 25 digits, so an F pads it to 26, a
        // whole number of bytes.
        assertEquals("4111111111111111D25121011F", track2.getDataTrack2EquivalentData());
        assertEquals("1111", track2.getDataLast4DigitsOfPAN());

        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof ConsumerEmvQRFragment);
        ((Spinner) activity.findViewById(R.id.consumerPANSpinner)).setSelection(1);
        idle();
        fill(R.id.consumerADFEditText, "A0000000041010");
        // A 19-digit PAN is padded with F to 20 digits, which is 10 bytes.
        fill(R.id.consumerPanEditText, "4111111111111111111");
        // A 130-character URL takes its tag and the template past 127 bytes.
        String url = "https://bank.sr/" + "x".repeat(114);
        fill(R.id.consumerIssuerURLEditText, url);
        fill(R.id.consumerApplicationCryptogramEditText, "0123456789ABCDEF");
        String result = generate();
        BERTLV pan = decode(result);
        assertEquals("4111111111111111111F", pan.getDataApplicationPAN());
        assertEquals("", pan.getDataTrack2EquivalentData());
        assertEquals(url, ConsumerDecoder.fromHexString(pan.getDataIssuerURL()));
        assertEquals("0123456789ABCDEF", pan.getDataApplicationCryptogram());
        View row = ((ViewGroup) ScanMerchantResultTest.open(activity, result)
                .findViewById(R.id.applicationTemplateLinearLayout)).getChildAt(0);
        // The result screen's template row shows the PAN without its padding F.
        assertEquals("4111111111111111111", ScanMerchantResultTest.text(row, R.id.consumerPanEditText));
    }

    @Test
    public void emptyAdfShowsItsErrorAndGeneratesNothing() {
        fill(R.id.consumerADFEditText, "");
        clickGenerate();
        assertTrue(current() instanceof ConsumerEmvQRFragment);
        // The error goes on the field itself and the form stays on screen.
        assertEquals(activity.getString(R.string.error_field_required), error(R.id.consumerADFEditText));
    }

    @Test
    public void tokenAndReferenceOfWrongLengthShowLengthErrors() {
        String wrongLength = activity.getString(R.string.error_field_length_is_short);
        // An 11-digit token is one short of the 12 used in setup.
        fill(R.id.consumerTokennumberEditText, "12345678901");
        clickGenerate();
        assertTrue(current() instanceof ConsumerEmvQRFragment);
        assertEquals(wrongLength, error(R.id.consumerTokennumberEditText));
        // Only the token field is flagged while the payment account reference is correct.
        assertNull(error(R.id.consumerPaymentAccountReferenceNumberEditText));

        fill(R.id.consumerTokennumberEditText, "123456789012");
        // 28 characters, one fewer than PAR.
        fill(R.id.consumerPaymentAccountReferenceNumberEditText, PAR.substring(1));
        clickGenerate();
        assertTrue(current() instanceof ConsumerEmvQRFragment);
        // Correcting the token clears its error on the next attempt.
        assertNull(error(R.id.consumerTokennumberEditText));
        assertEquals(wrongLength, error(R.id.consumerPaymentAccountReferenceNumberEditText));
    }

    /**
     * Reads the first application template of a payload.
     */
    private BERTLV decode(String result) {
        return new ConsumerDecoder(result).DecodeQr().getApplicationTemplate().get(0).getBertlv();
    }

    private String generate() {
        clickGenerate();
        Fragment shown = current();
        // On failure the message names whatever fragment is shown instead.
        assertTrue(String.valueOf(shown), shown instanceof GenerateQRResultFragment);
        String result = ((GenerateQRResultFragment) shown).getResultString();
        assertNotNull(result);
        return result;
    }

    private void clickGenerate() {
        activity.findViewById(R.id.genertorButton).performClick();
        idle();
    }

    /**
     * Does not idle, so callers run idle() first, as clickGenerate does.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String error(int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /**
     * Runs the transactions and tasks posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
