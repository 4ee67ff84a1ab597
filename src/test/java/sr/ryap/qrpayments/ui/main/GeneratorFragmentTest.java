/*
 * Tests GeneratorFragment on its own by committing it into MainActivity's fragment_container and
 * working from the fragment's root view. clickMenu scrolls the RecyclerView so the item's holder
 * exists before clicking it. shownPanel reports which of the four PANELS is visible. rows and
 * rowText reach the merchant identifier rows afresh on each call, because adding or removing a row
 * rebuilds them. The tests cover panel switching, identifier rows that keep their text, the
 * payment-network section tied to a spinner position, the additional-data toggle, the convenience
 * fee inputs and the help dialogs.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sr.ryap.qrpayments.MainActivity;
import sr.ryap.qrpayments.R;

/**
 * Nothing in the app opens GeneratorFragment, so it is placed in the app's own MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratorFragmentTest {

    /**
     * Listed in menu order: the tests compare shownPanel() with the position passed to clickMenu,
     * so this order must match the menu adapter's order.
     */
    private static final int[] PANELS = {R.id.merchantLinearLayout, R.id.consumerLinearLayout,
            R.id.upiLinearLayout, R.id.consumerUpiLinearLayout};

    /**
     * The fragment's view, set in open; every lookup in the tests starts here.
     */
    private View root;

    @Before
    public void open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GeneratorFragment fragment = new GeneratorFragment();
        // commitNow runs the transaction synchronously, so getView() is already non-null right
        // after it.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commitNow();
        // Lets work the fragment posted while being created run before the tests inspect the view.
        ShadowLooper.idleMainLooper();
        root = fragment.getView();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The panel index the menu shows, -1 unless exactly one panel is visible. */
    private int shownPanel() {
        // For example, only the UPI panel visible gives 2; the merchant and UPI panels both
        // visible hit the early return on the second match and give -1, as does no visible panel.
        int shown = -1;
        for (int i = 0; i < PANELS.length; i++) {
            if (root.findViewById(PANELS[i]).getVisibility() == View.VISIBLE) {
                if (shown != -1) return -1;
                shown = i;
            }
        }
        return shown;
    }

    private void clickMenu(int position) {
        RecyclerView menu = root.findViewById(R.id.generatorMenuRecycleView);
        // A RecyclerView binds holders only for laid-out positions; scrolling and then idling
        // makes sure findViewHolderForAdapterPosition finds one for this position.
        menu.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private LinearLayout rows() {
        return root.findViewById(R.id.merchanrIdentifiersLinearLayout);
    }

    private TextView rowText(int row) {
        // Takes the row's child view first, so the lookup cannot match an edit text in a different
        // row.
        return rows().getChildAt(row).findViewById(R.id.merchantIdentifierEditText);
    }

    private Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is not showing, before its text is read.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String message(Dialog dialog) {
        // android.R.id.message is the platform id under which an AlertDialog's message text sits.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void opensWithMerchantPanelThenMenuSwitchesPanelsRowsAddAndRemoveAndHelpShows() {
        assertEquals(0, shownPanel());
        // Four menu entries, one for each panel in PANELS.
        assertEquals(4, ((RecyclerView) root.findViewById(R.id.generatorMenuRecycleView)).getAdapter().getItemCount());
        assertEquals(1, rows().getChildCount());

        clickMenu(1);
        assertEquals(1, shownPanel());
        clickMenu(2);
        assertEquals(2, shownPanel());
        clickMenu(3);
        assertEquals(3, shownPanel());
        clickMenu(0);
        assertEquals(0, shownPanel());

        click(root, R.id.addTextView);
        click(root, R.id.addTextView);
        // One starting row plus two adds gives three.
        assertEquals(3, rows().getChildCount());
        // Removes the last row using that row's own cancel button.
        click(rows().getChildAt(2), R.id.cancelTextView);
        assertEquals(2, rows().getChildCount());

        click(root, R.id.nameDesTextView);
        assertEquals("Merchant Name must be between 1 and 25 characters. Field is mandatory", message(latestDialog()));
    }

    @Test
    public void identifierRowsKeepTheirTextAcrossRebuildsAndTheLastRowStays() {
        rowText(0).setText("A0000000031010");
        click(root, R.id.addTextView);
        assertEquals("A0000000031010", rowText(0).getText().toString());
        rowText(1).setText("4111111111111111");

        // Removing the first row leaves the second, renumbered; the only row is never removed.
        click(rows().getChildAt(0), R.id.cancelTextView);
        // The text moves with its row: the former second row is now row 0 and keeps the value
        // typed into it.
        assertEquals(1, rows().getChildCount());
        assertEquals("4111111111111111", rowText(0).getText().toString());
        // Cancelling the only remaining row leaves the count at one.
        click(rows().getChildAt(0), R.id.cancelTextView);
        assertEquals(1, rows().getChildCount());

        // Choosing the merchant entry again resets the list to one blank row.
        click(root, R.id.addTextView);
        // Choosing the merchant entry while its panel is already shown still resets the rows,
        // dropping the added one.
        clickMenu(0);
        assertEquals(1, rows().getChildCount());
        assertEquals("", rowText(0).getText().toString());

        // Only the template entry (tags 26-51) shows the payment-network section, in its own row,
        // and that row's add button draws the entries there, also when a later row exists.
        click(root, R.id.addTextView);
        Spinner network = rows().getChildAt(0).findViewById(R.id.merchantIdentifierSpinner);
        // Position 15 is the spinner entry that shows the payment-network section; position 12,
        // used below, hides it.
        network.setSelection(15);
        // The spinner's selection listener is delivered through the main looper, so it must be
        // idled before visibility is checked.
        ShadowLooper.idleMainLooper();
        LinearLayout own = rows().getChildAt(0).findViewById(R.id.paymentNetworkSpecifierLinearLayout);
        LinearLayout later = rows().getChildAt(1).findViewById(R.id.paymentNetworkSpecifierLinearLayout);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(View.GONE, later.getVisibility());
        // The add button of row 0 adds to row 0's section and leaves the later row's section
        // empty.
        click(rows().getChildAt(0), R.id.addButton);
        assertEquals(1, own.getChildCount());
        assertEquals(0, later.getChildCount());
        // Switching row 0 to another entry hides its section again.
        network.setSelection(12);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, own.getVisibility());

        // A row's own label opens its help.
        click(rows().getChildAt(0), R.id.merchantIdentifierDesTextView);
        assertEquals("Merchant Identifier must be between 1 and 48 characters. Field is mandatory", message(latestDialog()));
    }

    @Test
    public void additionalDataToggleFeeInputsAndHelpDialogClosesOnlyWithOk() {
        TextView tab = root.findViewById(R.id.tabTextView);
        View additional = root.findViewById(R.id.additionaalDataLinearLayout);
        // The additional data starts collapsed, with the label inviting a tap.
        assertEquals("Tap to expand", tab.getText().toString());
        assertEquals(View.GONE, additional.getVisibility());
        click(root, R.id.tapLinearLayout);
        assertEquals("Tap to collapse", tab.getText().toString());
        assertEquals(View.VISIBLE, additional.getVisibility());
        click(root, R.id.tapLinearLayout);
        assertEquals(View.GONE, additional.getVisibility());

        // Convenience indicator: 2 shows the fixed fee only, 1 neither, 3 the percentage only.
        Spinner convenience = root.findViewById(R.id.conveniencerSpinner);
        View fixed = root.findViewById(R.id.fixedfeeconveniceamountRelativeLayout);
        View percentage = root.findViewById(R.id.percentagefeeconveniceValueRelativeLayout);
        // Each case is {spinner position, expected fixed-fee visibility, expected percentage
        // visibility}; the message names the position when an assert fails.
        int[][] cases = {{2, View.VISIBLE, View.GONE}, {1, View.GONE, View.GONE}, {3, View.GONE, View.VISIBLE}};
        for (int[] c : cases) {
            convenience.setSelection(c[0]);
            // The selection change reaches the listener only after the looper runs.
            ShadowLooper.idleMainLooper();
            assertEquals("position " + c[0], c[1], fixed.getVisibility());
            assertEquals("position " + c[0], c[2], percentage.getVisibility());
        }

        click(root, R.id.percentagefeeconveniceValueDesTextView);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(message(dialog).startsWith("Percentage Value of Tip can be up to 5 characters."));
        // Back does not dismiss this dialog, so it cannot be cancelled that way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is processed once the looper has run.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
