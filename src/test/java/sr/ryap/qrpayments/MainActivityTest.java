/*
 * UI tests for MainActivity, which pairs a tab bar (generator and reader) with a recycler menu of
 * generator forms. Each test clicks a menu row, tab or toolbar icon and then checks the fragment
 * in the container, the title text and which views are shown. The main looper is idled before each
 * read so that fragment transactions and recycler binding have run.
 */
package sr.ryap.qrpayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sr.ryap.qrpayments.ui.main.ConsumerEmvQRFragment;
import sr.ryap.qrpayments.ui.main.ConsumerUPIQRFragment;
import sr.ryap.qrpayments.ui.main.MerchantEmvQrFragment;
import sr.ryap.qrpayments.ui.main.MerchantUPIQRFragment;
import sr.ryap.qrpayments.ui.main.ReaderFragment;
import sr.ryap.qrpayments.ui.main.TransactionHistoryFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private RecyclerView menu;

    @Before
    public void start() {
        // The camera permission is held, so opening the reader asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The generator menu, which the tests scroll and click by position.
        menu = activity.findViewById(R.id.generatorMenuRecycleView);
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private TextView menuItem(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so the row is
        // scrolled into view and laid out first.
        menu.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return (TextView) menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleTextView);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void generatorMenuOpensEachGeneratorAndMovesTheHighlight() {
        assertTrue(shown() instanceof MerchantEmvQrFragment);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("QR Payments", title());

        menuItem(1).performClick();
        assertTrue(shown() instanceof ConsumerEmvQRFragment);
        // The chosen row turns white and the previous one goes back to colorPrimary.
        assertEquals(activity.getColor(R.color.white), menuItem(1).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.colorPrimary), menuItem(0).getCurrentTextColor());

        menuItem(2).performClick();
        assertTrue(shown() instanceof MerchantUPIQRFragment);
        menuItem(0).performClick();
        assertTrue(shown() instanceof MerchantEmvQrFragment);
    }

    @Test
    public void fourthMenuItemOpensConsumerUpiScreen() {
        // Position 3 is the fourth row, which opens the consumer UPI form.
        menuItem(3).performClick();
        assertTrue(shown() instanceof ConsumerUPIQRFragment);
    }

    @Test
    public void readerTabHidesTheMenuAndHistoryIconOpensHistory() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 1 is the reader, which hides the generator menu.
        tabs.getTabAt(1).select();
        assertTrue(shown() instanceof ReaderFragment);
        assertEquals(View.GONE, menu.getVisibility());

        activity.findViewById(R.id.transactionHistoryImageView).performClick();
        assertTrue(shown() instanceof TransactionHistoryFragment);
        assertEquals(activity.getString(R.string.title_transaction_history), title());
        // The history icon hides itself on the history screen and the title changes to the history
        // title.
        assertEquals(View.GONE, activity.findViewById(R.id.transactionHistoryImageView).getVisibility());

        // The toolbar icon is the back arrow here; it returns to the reader.
        activity.findViewById(R.id.iconImageView).performClick();
        assertTrue(shown() instanceof ReaderFragment);

        // Tab 0 brings back the merchant EMV form and the menu.
        tabs.getTabAt(0).select();
        assertTrue(shown() instanceof MerchantEmvQrFragment);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
