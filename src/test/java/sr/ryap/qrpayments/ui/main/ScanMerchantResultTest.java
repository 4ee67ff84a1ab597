/*
 * Builds merchant EMV payloads with the library encoder and feeds them, and UPI links, into the
 * scan result screen. Each test checks that every value lands in its text field, spinner position
 * or visibility state. The helpers open, text and selected are also used by
 * ScanConsumerResultTest. open routes scanned text through DashboardActivity.callFragment and
 * drains the main looper so the fragment transaction commits. It then returns the view of the
 * ScanQRResultFragment in the container. Each test works on a freshly set up activity.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.ryap.library.emvqrcode.MerchantAccountInformation;
import sr.ryap.library.emvqrcode.MerchantAccountInformationMap;
import sr.ryap.library.emvqrcode.MerchantAdditionalData;
import sr.ryap.library.emvqrcode.MerchantInfoLanguageTemplate;
import sr.ryap.library.emvqrcode.MerchantPayloadFunc;
import sr.ryap.library.emvqrcode.MerchantUnreservedMap;
import sr.ryap.library.emvqrcode.MerchantUnreservedTemplate;
import sr.ryap.library.emvqrcode.encoding.PayloadEncoding;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A8 for merchant EMV and UPI: the scan result screen opened through DashboardActivity's own route.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMerchantResultTest {

    private DashboardActivity activity;

    @Before
    public void startDashboard() {
        // setup() brings the activity to the resumed state so callFragment can commit fragment
        // transactions into its container.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void merchantCodeShowsEveryValueInItsField() throws Exception {
        // Tag 26 gets a global identifier plus two payment network entries, so its row is the only
        // one expected to show the nested entry list.
        MerchantAccountInformation tag26 = new MerchantAccountInformation().setGlobalUniqueIdentifier("sr.bank.qr");
        tag26.addPaymentNetworkSpecifics(1, "pay@bank.sr");
        tag26.addPaymentNetworkSpecifics(2, "NET123");
        // The accounts are added in the order 26, 4, 16, 2, but the rows asserted below follow
        // ascending tag order. The screen must therefore order them by tag and not by insertion.
        MerchantAccountInformationMap accounts = new MerchantAccountInformationMap()
                .add(26, tag26)
                .add(4, new MerchantAccountInformation().setGlobalUniqueIdentifier("5555666677778888"))
                .add(16, new MerchantAccountInformation().setGlobalUniqueIdentifier("6200111122223333"))
                .add(2, new MerchantAccountInformation().setGlobalUniqueIdentifier("4111222233334444"));
        // The payload is built through CreateDynamic, and the screen must report it as typeSpinner
        // position 1. The values 5812 and 968 come back unchanged as the category and currency
        // text.
        String payload = new PayloadEncoding().GeneratePayload(
                MerchantPayloadFunc.CreateDynamic(accounts, 5812, 968, "SR", "Coffee Shop", "Paramaribo")
                        .setTransactionAmount(10.5)
                        .setPostalCode("12345")
                        .setTipOrConvenienceIndicator(2)
                        .setValueOfConvenienceFeeFixed("1.50")
                        .setAdditionalData(new MerchantAdditionalData().setBillNumber("INV-42").setStoreLabel("Store 7"))
                        .setMerchantLanguageInformation(new MerchantInfoLanguageTemplate().setLanguagePreference("ZH")
                                .setMerchantNameAlternateLanguage("Kafei").setMerchantCityAlternateLanguage("Pali"))
                        .setUnreservedTemplate(new MerchantUnreservedMap().add(80, new MerchantUnreservedTemplate()
                                .setGlobalUniqueIdentifier("A000000677").setContextSpecificData(1, "ctx-data"))));

        View screen = open(activity, payload);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.merchantEMVQRRelativeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.merchantUPIQRRelativeLayout).getVisibility());
        assertEquals("01", text(screen, R.id.payloadFormatIndicatorTextViewEditText));
        assertEquals(1, selected(screen, R.id.typeSpinner));
        assertEquals("Coffee Shop", text(screen, R.id.merchantNameEditText));
        assertEquals("Paramaribo", text(screen, R.id.merchantCityEditText));
        assertEquals("SR", text(screen, R.id.merchantCountryCodeEditText));
        assertEquals("12345", text(screen, R.id.postalCodeEditText));
        assertEquals("5812", text(screen, R.id.merchantCatagoryCodeEditText));
        assertEquals("968", text(screen, R.id.merchantCurrencyCodeEditText));
        // The double 10.5 must come back as the text "10.5", with no trailing zero added.
        assertEquals("10.5", text(screen, R.id.merchantAmountEditText));
        // Indicator 2 must select convenience spinner position 2, show the fixed-fee block and
        // hide the percentage block. The fee text must keep the "1.50" form it was given.
        assertEquals(2, selected(screen, R.id.conveniencerSpinner));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).getVisibility());
        assertEquals("1.50", text(screen, R.id.merchantFixedFeeConvenienceAmountEditText));
        assertEquals("INV-42", text(screen, R.id.merchantBillNoEditText));
        assertEquals("Store 7", text(screen, R.id.merchantStoreLabelEditText));
        assertEquals("ZH", text(screen, R.id.merchantAlternateLanguageEditText));
        assertEquals("Kafei", text(screen, R.id.merchantAlternateMerchantNameEditText));
        assertEquals("Pali", text(screen, R.id.merchantAlternateMerchantCityEditText));

        // Identifier rows in tag order (02, 04, 16, 26); the template row shows its entries in sub-tag order.
        ViewGroup rows = screen.findViewById(R.id.merchanrIdentifiersLinearLayout);
        // There is one row per account entry, four in all, whatever order they were added in.
        assertEquals(4, rows.getChildCount());
        String[] identifiers = {"4111222233334444", "5555666677778888", "6200111122223333", "sr.bank.qr"};
        // These are the expected identifier spinner positions for tags 02, 04, 16 and 26, matched
        // by index to identifiers.
        int[] positions = {0, 2, 14, 15};
        for (int i = 0; i < 4; i++) {
            assertEquals(identifiers[i], text(rows.getChildAt(i), R.id.merchantIdentifierEditText));
            assertEquals(positions[i], selected(rows.getChildAt(i), R.id.merchantIdentifierSpinner));
        }
        // Only the tag 26 row has network entries, and they appear in sub-tag order, 1 then 2. The
        // tag 02 row has none, so its list must stay hidden.
        ViewGroup entries = rows.getChildAt(3).findViewById(R.id.paymentNetworkSpecifierLinearLayout);
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(2, entries.getChildCount());
        assertEquals("pay@bank.sr", text(entries.getChildAt(0), R.id.merchantPaymentNetworkSpecifierEditText));
        assertEquals("NET123", text(entries.getChildAt(1), R.id.merchantPaymentNetworkSpecifierEditText));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.paymentNetworkSpecifierLinearLayout).getVisibility());

        // The single unreserved template at tag 80 gives one row. Its context-specific entry
        // reuses the payment network specifier field id inside the nested list.
        ViewGroup unreserved = screen.findViewById(R.id.unreservedTemplateLinearLayout);
        assertEquals(1, unreserved.getChildCount());
        assertEquals("A000000677", text(unreserved.getChildAt(0), R.id.globalUniqueIdentifierEditText));
        ViewGroup context = unreserved.getChildAt(0).findViewById(R.id.contextSpecificDataLinearLayout);
        assertEquals("ctx-data", text(context.getChildAt(0), R.id.merchantPaymentNetworkSpecifierEditText));
    }

    @Test
    public void upiCodeFillsUpiPanelAndReferenceSelectsDynamic() {
        // The pn value holds %20, which must show as a space in the name field. The tr parameter
        // is what must select type position 1 and switch the amount hint to the mandatory text.
        View screen = open(activity, "upi://pay?pn=Coffee%20Shop&mc=5812&tr=REF1&tn=Thanks&am=10.5&cu=INR"
                + "&mode=02&orgid=000000&mid=M1&msid=S1&mtid=T9&pa=shop@bank");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.merchantUPIQRRelativeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.merchantEMVQRRelativeLayout).getVisibility());
        View upi = screen.findViewById(R.id.merchantUPIQRRelativeLayout);
        assertEquals("Coffee Shop", text(upi, R.id.nameEditText));
        assertEquals("shop@bank", text(upi, R.id.upiEditText));
        assertEquals("5812", text(upi, R.id.merchantCatagoryCodeEditText));
        assertEquals("REF1", text(upi, R.id.transactionReferenceIdEditText));
        assertEquals("Thanks", text(upi, R.id.transactionNoteEditText));
        assertEquals("10.5", text(upi, R.id.amountEditText));
        assertEquals("INR", text(upi, R.id.currencyCodeEditText));
        assertEquals("M1", text(upi, R.id.merchantIdEditText));
        assertEquals("S1", text(upi, R.id.merchantStoreIdEditText));
        assertEquals("T9", text(upi, R.id.merchantTerminalIdEditText));
        assertEquals(1, selected(upi, R.id.consmerUPITypeSpinner));
        assertEquals(activity.getString(R.string.amountMandatoryDesTextView),
                ((TextInputLayout) upi.findViewById(R.id.amountTextInputLayout)).getHint().toString());

        // Without a transaction reference the type stays Static.
        upi = open(activity, "upi://pay?pn=Shop&mode=02&orgid=000000&pa=shop@bank").findViewById(R.id.merchantUPIQRRelativeLayout);
        // This link has no tr, am or merchant ids. The name must still fill, the type spinner must
        // stay at 0, and the hint must go back to the plain transaction amount string.
        assertEquals("Shop", text(upi, R.id.nameEditText));
        assertEquals(0, selected(upi, R.id.consmerUPITypeSpinner));
        assertEquals(activity.getString(R.string.transactionAmount),
                ((TextInputLayout) upi.findViewById(R.id.amountTextInputLayout)).getHint().toString());
    }

    /** Opens the scan result screen for the scanned text, as the reader hands it on. */
    static View open(DashboardActivity activity, String scanned) {
        // The two numeric arguments are passed just as given; scanned is the text under test,
        // delivered the way the reader passes it on.
        activity.callFragment(16, 11, scanned);
        // Fragment transactions are queued on the main looper, and idling runs them so the result
        // fragment is attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The assertion message is the found fragment's string form, so a failure shows what the
        // container held instead.
        assertTrue(String.valueOf(shown), shown instanceof ScanQRResultFragment);
        // getView is non-null only once the fragment has built its view, which the idle call above
        // makes sure of.
        return ((ScanQRResultFragment) shown).getView();
    }

    static String text(View parent, int id) {
        // Casting to TextView lets this read EditText fields too. A missing id or a non-text view
        // throws, and the test fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int selected(View parent, int id) {
        // Returns the zero-based position of the selected spinner item.
        return ((Spinner) parent.findViewById(id)).getSelectedItemPosition();
    }
}
