package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A4: DashboardActivity's UPI sub-menu opens the merchant UPI form, which generates a upi://pay string.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantUPIQRFragmentTest {

    private DashboardActivity activity;
    private View form;

    @Before
    public void openUpiForm() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.findViewById(R.id.upiLinearLayout).performClick();
        idle();
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof MerchantUPIQRFragment);
        form = ((MerchantUPIQRFragment) shown).getView();
    }

    @Test
    public void filledFormGeneratesUpiString() {
        type(R.id.nameEditText, "Coffee Shop");
        type(R.id.upiEditText, "shop@bank");
        type(R.id.merchantCatagoryCodeEditText, "5812");
        type(R.id.transactionIdEditText, "T1");
        type(R.id.transactionReferenceIdEditText, "REF1");
        type(R.id.transactionNoteEditText, "Thanks");
        type(R.id.amountEditText, "10.5");
        type(R.id.minAmountEditText, "5");
        type(R.id.currencyCodeEditText, "INR");
        type(R.id.transactionReferenceUrlEditText, "https://x.sr");
        type(R.id.merchantIdEditText, "M1");
        type(R.id.merchantStoreIdEditText, "S1");
        type(R.id.merchantTerminalIdEditText, "T9");
        // The space in the name becomes %20 and the reference URL is percent-encoded, while the
        // amount and the '@' in the id stay as typed; mode and orgid appear though no field sets
        // them, and pa comes last.
        assertEquals("upi://pay?pn=Coffee%20Shop&mc=5812&tid=T1&tr=REF1&tn=Thanks&am=10.5&mam=5&cu=INR"
                + "&url=https%3A%2F%2Fx.sr&mode=02&orgid=000000&mid=M1&msid=S1&mtid=T9&pa=shop@bank", generate());
    }

    @Test
    public void onlyNameAndIdGiveMinimalString() {
        type(R.id.nameEditText, "Shop");
        type(R.id.upiEditText, "shop@bank");
        // Empty fields add no parameters; only the name, the fixed mode and orgid, and the id
        // remain.
        assertEquals("upi://pay?pn=Shop&mode=02&orgid=000000&pa=shop@bank", generate());
    }

    @Test
    public void missingFieldsShowTheirErrors() {
        String required = activity.getString(R.string.error_field_required);
        type(R.id.upiEditText, "shop@bank");
        // The id alone is not enough; the empty name gets the required-field error.
        click(R.id.GenertorButton);
        assertEquals(required, error(R.id.nameEditText));

        // Dynamic needs a transaction reference and an amount above zero.
        type(R.id.nameEditText, "Shop");
        ((Spinner) form.findViewById(R.id.consmerTypeSpinner)).setSelection(1);
        // Position 1 selects the dynamic type; idling delivers the selection to the form's
        // listener.
        idle();
        click(R.id.GenertorButton);
        // The name is now set, so its error is cleared on this pass.
        assertNull(error(R.id.nameEditText));
        assertEquals(required, error(R.id.amountEditText));
        assertEquals(required, error(R.id.transactionReferenceIdEditText));
        type(R.id.transactionReferenceIdEditText, "REF1");
        // "0" and "." both give the greater-than-zero error, not the required-field error.
        for (String notAboveZero : new String[]{"0", "."}) {
            type(R.id.amountEditText, notAboveZero);
            click(R.id.GenertorButton);
            assertEquals(activity.getString(R.string.error_field_amount_should_be_greater_than_zero), error(R.id.amountEditText));
        }
        // The reference error is cleared because REF1 was typed before these clicks.
        assertNull(error(R.id.transactionReferenceIdEditText));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MerchantUPIQRFragment);

        type(R.id.amountEditText, "2");
        // In dynamic mode, tr and am join the string between pn and mode.
        assertEquals("upi://pay?pn=Shop&tr=REF1&am=2&mode=02&orgid=000000&pa=shop@bank", generate());
    }

    /** Clicks Generate and returns the string the result screen shows. */
    private String generate() {
        click(R.id.GenertorButton);
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof GenerateQRResultFragment);
        return ((GenerateQRResultFragment) shown).getResultString();
    }

    private String error(int id) {
        CharSequence error = ((TextView) form.findViewById(id)).getError();
        // Passes null through so that assertNull can check that a field has no error.
        return error == null ? null : error.toString();
    }

    private void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Asserts that a listener handled the click, then idles so the handler's posted work runs.
        assertTrue(form.findViewById(id).performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
