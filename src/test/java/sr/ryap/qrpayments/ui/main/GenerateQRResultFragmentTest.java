/*
 * Drives the app end to end under Robolectric. setUp goes through the dashboard's UPI sub-menu,
 * fills the name and UPI id, and presses Generate, so each test starts on the result screen. The
 * first test reads the shown bitmap back through ZXing to check that it carries PAYLOAD, then
 * saves with permission granted and checks the media store. The second test checks that save and
 * share request storage permission while it is missing. Clicks that change the shown fragment are
 * followed by idle(), because fragment transactions and posted work run only when the main looper
 * drains.
 */
package sr.ryap.qrpayments.ui.main;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;

/**
 * A6: the UPI generator's result screen shows a QR image of the payload and saves it to the
 * image store, asking for storage permission first when it is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateQRResultFragmentTest {

    /**
     * The exact string the generator builds from the name and id typed in setUp. Empty form fields
     * add no parameters, so any change to the generator's parameter order or fixed parameters must
     * be mirrored here.
     */
    private static final String PAYLOAD = "upi://pay?pn=Shop&mode=02&orgid=000000&pa=shop@upi";

    private DashboardActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Dashboard → UPI sub-menu, fill name and UPI id, Generate.
        activity.findViewById(R.id.upiLinearLayout).performClick();
        // The UPI form must be attached before its fields can be found by id in the activity.
        idle();
        ((TextView) activity.findViewById(R.id.nameEditText)).setText("Shop");
        ((TextView) activity.findViewById(R.id.upiEditText)).setText("shop@upi");
        activity.findViewById(R.id.GenertorButton).performClick();
        idle();
    }

    @Test
    public void showsDecodableQrSavesItAndGoesBack() throws Exception {
        assertTrue(shown() instanceof GenerateQRResultFragment);
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast and so
        // the test.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrImageView)).getDrawable()).getBitmap();
        assertEquals(400, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // If no code can be read, decode throws rather than returning text, so an unreadable image
        // fails here too.
        assertEquals(PAYLOAD, decode(bitmap));

        // Granting before the click sends the save down its write path instead of the permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.saveInGalleryButton).performClick();

        Cursor images = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, images.getCount());
        images.moveToFirst();
        String title = images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
        // The title must be the fixed prefix plus 14 digits; passing the title as the message puts
        // the actual value in the failure report.
        assertTrue(title, title.matches("GenratedQR_\\d{14}"));
        assertEquals("QR Payments", images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DESCRIPTION)));
        images.close();
        // Null means no permission request was made at any point, which proves the granted path
        // never asked.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Back pops the result screen and returns to the UPI form that produced it.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof MerchantUPIQRFragment);
    }

    @Test
    public void withoutStoragePermissionSaveAndShareAskForItAndStoreNothing() {
        activity.findViewById(R.id.saveInGalleryButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The save path uses request code 18 and asks for the write permission alone.
        assertEquals(18, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // No insert reached the content resolver, so nothing was stored without permission.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        activity.findViewById(R.id.shareButton).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A different request object proves that the share click made its own request, rather than
        // the save's request simply still being the last one.
        assertNotSame(request, again);
        assertEquals(18, again.requestCode);

        // Share asks only while the permission is missing.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareButton).performClick();
        // The same object as before means the click after the grant made no new request.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    private androidx.fragment.app.Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride w) into one array, turns them into
     * luminance, binarizes with HybridBinarizer and lets MultiFormatReader try its supported
     * formats; returns the decoded text or throws when nothing is found.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
