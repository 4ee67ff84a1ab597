package sr.ryap.qrpayments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.ryap.qrpayments.ui.main.ConsumerUPIQRFragment;

/**
 * A5: MainActivity's generator menu, fourth item, opens the consumer UPI screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConsumerUpiTest {

    @Test
    public void fourthMenuItemOpensConsumerUpiScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.generatorMenuRecycleView);
        menu.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();

        menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.titleTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ConsumerUPIQRFragment);
    }
}
