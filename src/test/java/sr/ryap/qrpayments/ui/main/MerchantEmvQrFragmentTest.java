/*
 * Drives the merchant EMV form that DashboardActivity shows first, filling it as a user would and
 * pressing Generate. The success test parses the result screen's string with
 * MerchantPayloadFunc.FromQR and checks that each value comes back under the expected tag,
 * including two payment-network entries, an unreserved template, and the additional and language
 * data. The failure test checks field errors and the missing-identifier dialog while the form
 * stays on screen. Rows are looked up afresh through row() after each add, because the form
 * rebuilds them, and click() idles so that listeners and fragment transactions complete.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import sr.ryap.library.emvqrcode.MerchantAccountInformation;
import sr.ryap.library.emvqrcode.MerchantPayload;
import sr.ryap.library.emvqrcode.MerchantPayloadFunc;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A2: the merchant EMV form that DashboardActivity shows first, filled and generated as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantEmvQrFragmentTest {

    private DashboardActivity activity;
    /**
     * The fragment's root view, captured once in startDashboard; rows inside it are never cached.
     */
    private View form;

    @Before
    public void startDashboard() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // On failure the message names the fragment that was actually shown.
        assertTrue(String.valueOf(shown), shown instanceof MerchantEmvQrFragment);
        form = ((MerchantEmvQrFragment) shown).getView();
    }

    @Test
    public void filledFormGeneratesPayloadThatReadsBack() {
        fillRequired("Coffee Shop");
        // Row 0 keeps its default identifier kind; the checks at the end find its text under key
        // 2.
        type(row(R.id.merchanrIdentifiersLinearLayout, 0), R.id.merchantIdentifierEditText, "4111222233334444");

        // A second identifier row on tag 26 with two payment-network entries, one holding '@',
        // ahead of a third, blank row: the entries show in the tag 26 row alone.
        click(form, R.id.addTextView);
        // Two adds give three rows in total: row 1 becomes the template row, and row 2 stays
        // blank.
        click(form, R.id.addTextView);
        ((Spinner) row(R.id.merchanrIdentifiersLinearLayout, 1).findViewById(R.id.merchantIdentifierSpinner)).setSelection(15);
        // Position 15 selects the entry whose section holds payment-network entries; the payload
        // later carries this row under key 26.
        idle();
        click(row(R.id.merchanrIdentifiersLinearLayout, 1), R.id.addButton);
        // Two adds on row 1 create two entries in its own section.
        click(row(R.id.merchanrIdentifiersLinearLayout, 1), R.id.addButton);
        View template = row(R.id.merchanrIdentifiersLinearLayout, 1);
        assertEquals(View.VISIBLE, template.findViewById(R.id.paymentNetworkSpecifierLinearLayout).getVisibility());
        // The blank row after it keeps its section hidden.
        assertEquals(View.GONE, row(R.id.merchanrIdentifiersLinearLayout, 2)
                .findViewById(R.id.paymentNetworkSpecifierLinearLayout).getVisibility());
        type(template, R.id.merchantIdentifierEditText, "sr.bank.qr");
        ViewGroup entries = template.findViewById(R.id.paymentNetworkSpecifierLinearLayout);
        assertEquals(2, entries.getChildCount());
        type(entries.getChildAt(0), R.id.merchantPaymentNetworkSpecifierEditText, "NET123");
        // The checks below expect this second entry under key 1 and the first entry, NET123, under
        // key 2.
        type(entries.getChildAt(1), R.id.merchantPaymentNetworkSpecifierEditText, "pay@bank.sr");

        // An unreserved template with one context-specific entry.
        type(row(R.id.unreservedTemplateLinearLayout, 0), R.id.globalUniqueIdentifierEditText, "A000000677");
        // Adds one context-specific entry, which reads back under key 1 of unreserved template 80.
        click(row(R.id.unreservedTemplateLinearLayout, 0), R.id.addContextSpecificButton);
        ViewGroup context = row(R.id.unreservedTemplateLinearLayout, 0).findViewById(R.id.contextSpecificDataLinearLayout);
        type(context.getChildAt(0), R.id.merchantPaymentNetworkSpecifierEditText, "ctx-data");

        // The additional-data fields are hidden until the tap row expands them.
        click(form, R.id.tapLinearLayout);
        assertEquals(View.VISIBLE, form.findViewById(R.id.additionaalDataLinearLayout).getVisibility());
        type(form, R.id.merchantBillNoEditText, "INV-42");
        type(form, R.id.merchantAlternateLanguageEditText, "ZH");
        type(form, R.id.merchantAlternateMerchantNameEditText, "Kafei");

        ((Spinner) form.findViewById(R.id.typeSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.conveniencerSpinner)).setSelection(3);
        // Type position 1 and convenience position 3 read back as point of initiation 12 and tip
        // indicator 3; idling runs the spinner listeners, which show the percentage field.
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).getVisibility());
        type(form, R.id.merchantPercentageFeeConvienceValueEditText, "5.5");

        // Generate replaces the form with the result screen in the same container.
        click(form, R.id.genertorButton);
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof GenerateQRResultFragment);

        // Parsing the generated string back makes the checks a full round trip from the typed
        // fields to the payload.
        MerchantPayload p = MerchantPayloadFunc.FromQR(((GenerateQRResultFragment) shown).getResultString());
        assertEquals("Coffee Shop", p.merchantName);
        assertEquals("Paramaribo", p.merchantCity);
        assertEquals("SR", p.countyCode);
        assertEquals(5812, p.merchantCategoryCode);
        // 968 was not typed; it is the currency filled in from the country, as fillRequired
        // checks.
        assertEquals(968, p.transactionCurrency);
        assertEquals(12, p.pointOfInitializationMethod);
        assertEquals(3, p.tipOrConvenienceIndicator);
        assertEquals("5.5", p.valueOfConvenienceFeePercentage);
        assertEquals("4111222233334444", p.merchantAccountInformation.get(2).globalUniqueIdentifier);
        MerchantAccountInformation tag26 = p.merchantAccountInformation.get(26);
        assertEquals("sr.bank.qr", tag26.globalUniqueIdentifier);
        Map<Integer, String> network = new HashMap<>();
        network.put(1, "pay@bank.sr");
        network.put(2, "NET123");
        // Map equality requires exactly these two keys and values, with no extra entries.
        assertEquals(network, tag26.getPaymentNetworkSpecifics());
        assertEquals("INV-42", p.additionalData.billNumber);
        assertEquals("ZH", p.merchantLanguageInformation.languagePreference);
        assertEquals("Kafei", p.merchantLanguageInformation.merchantNameAlternateLanguage);
        assertEquals("A000000677", p.unreservedTemplate.get(80).globalUniqueIdentifier);
        assertEquals("ctx-data", p.unreservedTemplate.get(80).contextSpecificData.get(1));
    }

    @Test
    public void missingNameOrIdentifierOrAnAmountThatIsNoNumberGeneratesNothing() {
        // Every required field except the name is given, so the name error comes from the empty
        // name alone.
        fillRequired("");
        type(row(R.id.merchanrIdentifiersLinearLayout, 0), R.id.merchantIdentifierEditText, "4111222233334444");
        // A lone "." is rejected with the greater-than-zero error rather than being read as zero.
        type(form, R.id.merchantAmountEditText, ".");
        click(form, R.id.genertorButton);
        assertEquals(activity.getString(R.string.error_field_required),
                ((TextView) form.findViewById(R.id.merchantNameEditText)).getError().toString());
        assertEquals(activity.getString(R.string.error_field_amount_should_be_greater_than_zero),
                ((TextView) form.findViewById(R.id.merchantAmountEditText)).getError().toString());
        // Clearing the amount stops its error from blocking the next stage.
        type(form, R.id.merchantAmountEditText, "");
        // Neither error opened the result screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MerchantEmvQrFragment);

        // With the name given but no identifier text, a message asks for one.
        type(form, R.id.merchantNameEditText, "Coffee Shop");
        // With the identifier text empty, validation reaches the identifier check.
        type(row(R.id.merchanrIdentifiersLinearLayout, 0), R.id.merchantIdentifierEditText, "");
        click(form, R.id.genertorButton);
        // This second pass clears the name error left by the first.
        assertNull(((TextView) form.findViewById(R.id.merchantNameEditText)).getError());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Please add one Merchant Identifier information.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MerchantEmvQrFragment);
    }

    /** Name, city, country (which fills the currency) and MCC. */
    private void fillRequired(String name) {
        // Sets name, city, country and category code on the form; the country text also fills in
        // the currency.
        type(form, R.id.merchantNameEditText, name);
        type(form, R.id.merchantCityEditText, "Paramaribo");
        type(form, R.id.merchantCountryCodeEditText, "SR");
        // The currency is filled in as soon as the country text is set, with no click or idle
        // needed.
        assertEquals("968", ((TextView) form.findViewById(R.id.merchantCurrencyCodeEditText)).getText().toString());
        type(form, R.id.merchantCatagoryCodeEditText, "5812");
    }

    /** The current view of a row: every add or remove rebuilds the rows. */
    private View row(int container, int index) {
        // The child at index in the given container, read afresh so that it is the row's current
        // view.
        return ((ViewGroup) form.findViewById(container)).getChildAt(index);
    }

    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    private static void click(View parent, int id) {
        // performClick returns true only when a click listener is attached, so an id wired to no
        // action fails here.
        assertTrue(parent.findViewById(id).performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
