/*
 * Checks how the scan result screen shows consumer EMV codes and plain text. Each test starts a
 * fresh DashboardActivity and hands text to the shared open helper from ScanMerchantResultTest.
 * Consumer codes arrive as base64, and the screen fills one application template row per template.
 * A malformed code brings up an error dialog instead of the result layout. Text that fits no known
 * format is shown alone, with every structured panel hidden.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static sr.ryap.qrpayments.ui.main.ScanMerchantResultTest.open;
import static sr.ryap.qrpayments.ui.main.ScanMerchantResultTest.text;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sr.ryap.library.encryption.Base64Coder;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A8 for consumer EMV and plain text: the scan result screen opened from DashboardActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanConsumerResultTest {

    /** What the consumer form makes of the values in ConsumerEmvQRFragmentTest (Track 2 mode). */
    static final String A3 = "hQVDUFYwMWF0TwegAAAABBAQUApNYXN0ZXJjYXJkVw1BEREREREREdJRIQESXyAISk9ITiBET0VfLQJlbl9QD2h0dHBz"
            + "Oi8vYmFuay5zcp8ZBhI0VniQEp8kHUFCQ0RFRkdISUpLTE1OT1BRUlNUVVZXWFlaMDEynyUCERE=";

    /**
     * Rebuilt before each test by startDashboard, so no fragment or back stack state carries over
     * from one test to the next.
     */
    private DashboardActivity activity;

    @Before
    public void startDashboard() {
        // setup() takes the activity through create, start and resume, so its fragment container
        // exists before open replaces what it shows.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void consumerCodeShowsApplicationTemplateAsText() {
        // A3 is expected to give exactly one template row, and each field in that row must hold
        // the matching value asserted below.
        View screen = open(activity, A3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.consumerEMVQRRelativeLayout).getVisibility());
        ViewGroup templates = screen.findViewById(R.id.applicationTemplateLinearLayout);
        assertEquals(1, templates.getChildCount());
        View row = templates.getChildAt(0);
        assertEquals("A0000000041010", text(row, R.id.consumerADFEditText));
        assertEquals("Mastercard", text(row, R.id.consumerApplicationLabelEditText));
        assertEquals("4111111111111111", text(row, R.id.consumerPanEditText));
        assertEquals("2512", text(row, R.id.consumerPanExpirationDateEditText));
        assertEquals("101", text(row, R.id.consumerPANServiceCodeEditText));
        assertEquals("12", text(row, R.id.discretionaryDataEditText));
        assertEquals("JOHN DOE", text(row, R.id.consumerCardHolderNameEditText));
        assertEquals("en", text(row, R.id.consumerLanguagePreferenceEditText));
        assertEquals("https://bank.sr", text(row, R.id.consumerIssuerURLEditText));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ012", text(row, R.id.consumerPaymentAccountReferenceNumberEditText));
        assertEquals("1111", text(row, R.id.consumerLast4NumberEditText));
    }

    @Test
    public void track2PadIsDroppedShortTrack2SplitsAndTokenRequestorShown() {
        // The hex is turned into base64 because that is the form the screen receives. Template
        // length hex 21 is 33 bytes: 9 for the 4F entry, 15 for the 57 entry and 9 for 9F19. The
        // 13-byte track 2 value is 26 nibbles: 16 PAN digits, the D separator, expiry 2512,
        // service code 101, discretionary 1 and a trailing F pad that must not show in any field.
        View screen = open(activity, Base64Coder.hexToBase64String("85054350563031" + "6121" + "4F07A0000000041010"
                + "570D4111111111111111D25121011F" + "9F1906123456789012"));
        View row = ((ViewGroup) screen.findViewById(R.id.applicationTemplateLinearLayout)).getChildAt(0);
        assertEquals("4111111111111111", text(row, R.id.consumerPanEditText));
        assertEquals("1", text(row, R.id.discretionaryDataEditText));
        assertEquals("123456789012", text(row, R.id.consumerTokennumberEditText));

        // With no discretionary data, the service code is what follows the expiry.
        screen = open(activity, Base64Coder.hexToBase64String("85054350563031" + "6117" + "4F07A0000000041010"
                + "570C4111111111111111D2512101"));
        // This template is hex 17, or 23 bytes, and its 12-byte track 2 value is 24 nibbles: 16
        // PAN digits, the separator, 4 expiry digits and 3 service code digits, with nothing left
        // after them. The service code must still read 101.
        row = ((ViewGroup) screen.findViewById(R.id.applicationTemplateLinearLayout)).getChildAt(0);
        assertEquals("2512", text(row, R.id.consumerPanExpirationDateEditText));
        assertEquals("101", text(row, R.id.consumerPANServiceCodeEditText));
    }

    @Test
    public void brokenConsumerCodeShowsNotValidMessage() {
        // Begins with the same characters as A3 but then holds characters outside the base64
        // alphabet, so parsing fails and the screen reports an invalid code.
        open(activity, "hQVDUFYwMW!!junk");
        // getLatestDialog gives null when no dialog was shown, so assertNotNull proves the error
        // path actually ran.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Not A Valid Consumer EMV QR Code.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void otherTextIsShownAlone() {
        // Text that is neither a consumer, merchant nor UPI payload must fall through to the plain
        // display, with all three structured layouts hidden.
        View screen = open(activity, "just some text");
        assertEquals("just some text", text(screen, R.id.noIdeaQrCode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noIdeaQrCode).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.consumerEMVQRRelativeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.merchantEMVQRRelativeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.merchantUPIQRRelativeLayout).getVisibility());
    }
}
