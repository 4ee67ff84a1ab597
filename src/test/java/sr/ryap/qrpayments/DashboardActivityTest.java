/*
 * UI tests for DashboardActivity, started as the launcher would start it. Each test drives the
 * activity through clicks on its menu layouts, options-menu items, Back and the toolbar arrow. It
 * then reads which fragment sits in the fragment container, along with the toolbar title and the
 * visibility of the menu rows. The helpers idle the main looper before reading, because fragment
 * transactions and menu preparation run as posted tasks.
 */
package sr.ryap.qrpayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import sr.ryap.qrpayments.ui.main.ConsumerEmvQRFragment;
import sr.ryap.qrpayments.ui.main.GenerateQRResultFragment;
import sr.ryap.qrpayments.ui.main.InfoFragment;
import sr.ryap.qrpayments.ui.main.MerchantEmvQrFragment;
import sr.ryap.qrpayments.ui.main.MerchantUPIQRFragment;
import sr.ryap.qrpayments.ui.main.ReaderFragment;
import sr.ryap.qrpayments.ui.main.TransactionHistoryFragment;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Kept so that a test can apply a configuration change or recreate the activity.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;
    /**
     * The activity's toolbar; the tests read its title, menu and back arrow from it.
     */
    private Toolbar toolbar;

    @Before
    public void start() {
        // As the launcher starts it: the manifest's MAIN/LAUNCHER entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("sr.ryap.qrpayments", "sr.ryap.qrpayments.DashboardActivity");
        controller = Robolectric.buildActivity(DashboardActivity.class, intent);
        activity = controller.setup().get();
        // Lets the first fragment transaction commit before any test reads the screen.
        ShadowLooper.idleMainLooper();
        toolbar = activity.findViewById(R.id.toolbar);
    }

    /**
     * Idles first, so a transaction started by the last click is committed before the container is
     * read.
     */
    private Fragment shown() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Invalidation only schedules menu preparation, so the looper must run before the item
     * visibility reflects the current screen.
     */
    private Menu preparedMenu() {
        activity.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return toolbar.getMenu();
    }

    @Test
    public void startShowsToolbarMenusAndMerchantForm() {
        // The Dashboard opens on the generator with both menu rows shown and the merchant EMV form
        // loaded.
        assertEquals("QR Payments", toolbar.getTitle().toString());
        assertTrue(visible(R.id.menuLinearLayout));
        assertTrue(visible(R.id.subMenuLinearLayout));
        assertTrue(shown() instanceof MerchantEmvQrFragment);
        assertTrue(visible(R.id.merchantNameEditText));
    }

    @Test
    public void menusRouteToEveryScreen() {
        // The sub-menu switches between the three generator forms.
        click(R.id.upiLinearLayout);
        assertTrue(shown() instanceof MerchantUPIQRFragment);
        click(R.id.consumerEMVLinearLayout);
        assertTrue(shown() instanceof ConsumerEmvQRFragment);
        click(R.id.merchantEMVLinearLayout);
        assertTrue(shown() instanceof MerchantEmvQrFragment);

        // The reader hides the generator sub-menu and underlines the scanner entry.
        click(R.id.scannerLinearLayout);
        assertTrue(shown() instanceof ReaderFragment);
        assertFalse(visible(R.id.subMenuLinearLayout));
        assertTrue(visible(R.id.scannerUnderLineTextView));

        // Returning to the generator opens the merchant EMV form again, not the last form used.
        click(R.id.generatorLinearLayout);
        assertTrue(shown() instanceof MerchantEmvQrFragment);
        assertTrue(visible(R.id.subMenuLinearLayout));
    }

    @Test
    public void optionsMenuShowsHistoryAndInfoOnlyOnGeneratorsAndReader() {
        // On the merchant generator, history and info are offered and delete is not.
        Menu menu = preparedMenu();
        assertTrue(menu.findItem(R.id.action_history).isVisible());
        assertTrue(menu.findItem(R.id.action_info).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        // On the history screen neither history nor info is offered.
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertTrue(shown() instanceof TransactionHistoryFragment);
        menu = preparedMenu();
        assertFalse(menu.findItem(R.id.action_history).isVisible());
        assertFalse(menu.findItem(R.id.action_info).isVisible());
    }

    @Test
    public void infoOpensWithTitleAndBackReturnsWhereItCameFrom() {
        click(R.id.upiLinearLayout);
        // Commits the UPI form so that Back has a screen to return to.
        shown();
        shadowOf(activity).clickMenuItem(R.id.action_info);
        assertTrue(shown() instanceof InfoFragment);
        // Info sets its own title and hides the menu rows, and it does not offer itself again.
        assertEquals("Info", toolbar.getTitle().toString());
        assertFalse(visible(R.id.menuLinearLayout));
        assertFalse(preparedMenu().findItem(R.id.action_info).isVisible());

        // Back restores the UPI form that info was opened from, along with the menu rows.
        activity.onBackPressed();
        assertTrue(shown() instanceof MerchantUPIQRFragment);
        assertTrue(visible(R.id.menuLinearLayout));
    }

    @Test
    public void backArrowOnResultDoesWhatBackDoes() {
        // Opens the result screen directly with a payload, without going through the form.
        activity.callFragment(15, 12, "000201");
        assertTrue(shown() instanceof GenerateQRResultFragment);
        assertEquals(activity.getString(R.string.genrate_merchant_emv_qr), toolbar.getTitle().toString());

        // The toolbar's navigation button is its back arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The arrow returns to the merchant form, just as Back does.
        assertTrue(shown() instanceof MerchantEmvQrFragment);
    }

    @Test
    public void backOnGeneratorOrReaderClosesTheActivity() {
        // Back on the first screen finishes the activity instead of emptying the container.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Builds a fresh activity and replaces the fields, so the reader case starts from launch.
        start();
        click(R.id.scannerLinearLayout);
        shown();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheScreenAndARecreatedActivityStartsOnce() {
        activity.callFragment(15, 12, "000201");
        Fragment result = shown();
        // Swaps width and height so the change reads as a real turn to landscape.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // assertSame requires the very same fragment object after the turn, not a restored copy.
        assertSame(result, shown());

        // Recreated for any other cause, it opens its first screen once, and Back closes it.
        activity = controller.recreate().get();
        assertTrue(shown() instanceof MerchantEmvQrFragment);
        // One back stack entry, so the first screen is not added a second time on recreation.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
