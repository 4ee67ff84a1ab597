/*
 * Drives the scan history screen from end to end. openHistory writes scans into the saved
 * preferences before building DashboardActivity, then opens History from the options menu. rowText
 * forces a layout of the RecyclerView so row views exist. The tests click those views to copy,
 * open or delete scans, then check the clipboard, toasts, the stored list and the fragment in the
 * container. Back presses check the way back from the result, to the history, to the generator
 * screen.
 */
package sr.ryap.qrpayments.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sr.ryap.library.model.ScanResult;
import sr.ryap.library.model.Settings;
import sr.ryap.library.model.TransactionHistory;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A9: the scan history opened from the options menu lists the stored scans newest first, opens,
 * copies and deletes them, and shows the no-record text when empty.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryFragmentTest {

    /**
     * Assigned in openHistory only after the preferences are written, so the activity starts with
     * the history each test needs.
     */
    private DashboardActivity activity;

    @Test
    public void listsScansNewestFirstOpensAndCopiesThemAndGoesBack() {
        // The scans are stored in the order given, so index 0 is the newer scan and must be the
        // first row.
        RecyclerView list = openHistory("newer scan", "older scan");
        assertEquals(View.GONE, activity.findViewById(R.id.noRecordTextView).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer scan", rowText(list, 0, R.id.titleTextView).getText().toString());
        assertEquals("older scan", rowText(list, 1, R.id.titleTextView).getText().toString());

        // Copying must put the row's full scan text on the clipboard and show a toast with the
        // fixed copy message.
        rowText(list, 1, R.id.clickToCopyTextView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("older scan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy to clipboard", ShadowToast.getTextOfLatestToast());

        // Tapping the title must open the scan result screen with the stored text, and the result
        // fragment must record 10 as the coming-from value for this route.
        rowText(list, 1, R.id.titleTextView).performClick();
        idle();
        ScanQRResultFragment result = (ScanQRResultFragment) shown();
        assertEquals("older scan", result.getResultString());
        assertEquals(10, result.getComingFrom());

        // Back from the scan result returns to the history, and from there to the generator.
        activity.onBackPressed();
        // The two back presses must unwind the result screen first, then the history, ending on
        // the merchant generator.
        idle();
        assertTrue(shown() instanceof TransactionHistoryFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof MerchantEmvQrFragment);
    }

    @Test
    public void deleteAsksAndYesRemovesOnlyThatScan() {
        RecyclerView list = openHistory("first", "second", "third");

        rowText(list, 1, R.id.deleteTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In this dialog the positive button is the "No" choice, so pressing it must leave all
        // three stored scans in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        idle();
        assertEquals(3, Utils.getSanResult(activity).size());

        rowText(list, 1, R.id.deleteTextView).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button carries "Yes" and must remove only the scan at row 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Reading the list back from the preferences proves the deletion was saved, not only
        // dropped from the adapter.
        List<TransactionHistory> saved = Utils.getSanResult(activity);
        assertEquals(2, saved.size());
        assertEquals("first", saved.get(0).getQrResult());
        assertEquals("third", saved.get(1).getQrResult());
        assertEquals(2, list.getAdapter().getItemCount());
        // After the deletion the adapter has shifted, so the former third row must now sit at
        // position 1.
        assertEquals("third", rowText(list, 1, R.id.titleTextView).getText().toString());
    }

    @Test
    public void emptyHistoryShowsTheNoRecordText() {
        RecyclerView list = openHistory();
        // With nothing stored, the list must be hidden and the no-record text shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        TextView noRecord = activity.findViewById(R.id.noRecordTextView);
        assertEquals(View.VISIBLE, noRecord.getVisibility());
        assertEquals(activity.getString(R.string.scanner_no_record), noRecord.getText().toString());
    }

    /** Stores the scans in this order (newest first, as the reader saves them) and opens History. */
    private RecyclerView openHistory(String... scans) {
        ScanResult scanResult = new ScanResult();
        for (String scan : scans) {
            // Every entry shares one timestamp, so the order seen on screen can come only from
            // list position.
            scanResult.getTransactionHistoryList().add(new TransactionHistory(scan, "20240101120000"));
        }
        Settings settings = new Settings();
        // An empty string stands for no history, so with no scans the list is not serialised at
        // all.
        settings.transactionHistory = scans.length > 0 ? Utils.getTransactionHistory(scanResult) : "";
        Utils.savePreference(RuntimeEnvironment.getApplication(), settings);

        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_history);
        idle();
        assertTrue(shown() instanceof TransactionHistoryFragment);
        return activity.findViewById(R.id.transactionHistoryRecycleView);
    }

    /** A view of a row, laid out as the screen shows it now. */
    private static TextView rowText(RecyclerView list, int row, int id) {
        // A RecyclerView makes no view holders until it is measured and laid out, and without them
        // findViewHolderForAdapterPosition returns null. The 480 by 800 size leaves room for every
        // row used here. Laying out again on each call picks up adapter changes, such as a
        // deletion.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // Runs the queued main-looper work, including fragment transactions and adapter updates
        // started by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
