/*
 * Opens the dashboard's scanner and shows it a generated QR code through Robolectric's shadow
 * camera. setUp registers one back-facing camera for the scanner to open. openScanner builds a new
 * activity on each call, so a test that calls it twice works on a fresh activity.
 * answerPermissionRequest replays the system's answer to a permission request into the activity.
 * scan hands the preview surface to the scanner, waits for the preview, and pushes frames until
 * the result screen shows. Utils.getSanResult reads the stored history back to check that the
 * newest scan comes first.
 */
package sr.ryap.qrpayments.ui.main;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import sr.ryap.library.model.ScanResult;
import sr.ryap.library.model.Settings;
import sr.ryap.library.model.TransactionHistory;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.barcodescanner.BarcodeEncoder;
import sr.ryap.qrpayments.barcodescanner.DecoratedBarcodeView;

/**
 * A7: Dashboard → Scanner asks for the camera, then Robolectric's camera shows the scanner a QR
 * code as preview frames; the decoded text is stored first in the history and its result opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFragmentTest {

    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void setUp() {
        // Registers camera 0 as back-facing and mounted at 90 degrees, so the scanner finds a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void afterTheGrantAScannedCodeIsStoredFirstAndItsResultOpens() throws Exception {
        // Stored before the activity starts, so the check below can show the new scan placed ahead
        // of it.
        storeHistory("older scan");
        openScanner();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The scanner uses request code 17 and asks for the camera and storage permissions
        // together.
        assertEquals(17, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // No camera is open before the grant.
        assertNull(barcodeView().getCameraInstance());

        // The permission dialog pauses the activity; the grant comes back through the activity.
        controller.pause();
        // The grant makes permission checks pass, and the replayed answer delivers the result
        // callback, as the system would after the dialog.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        answerPermissionRequest(PERMISSION_GRANTED, PERMISSION_GRANTED);
        controller.resume();

        scan("https://example.com/pay?id=42");

        List<TransactionHistory> history = Utils.getSanResult(activity);
        assertEquals(2, history.size());
        assertEquals("https://example.com/pay?id=42", history.get(0).getQrResult());
        // The stored scan date is 14 digits.
        assertTrue(history.get(0).getScanDate().matches("\\d{14}"));
        assertEquals("older scan", history.get(1).getQrResult());
        ScanQRResultFragment result = (ScanQRResultFragment) shown();
        assertEquals("https://example.com/pay?id=42", result.getResultString());
        // The result screen shows the decoded text in this view.
        assertEquals("https://example.com/pay?id=42", ((TextView) activity.findViewById(R.id.noIdeaQrCode)).getText().toString());
    }

    @Test
    public void cameraPermissionPaths() {
        // Denied while the system may still ask: the reader asks again and the camera stays closed.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Rationale true stands for a first denial, after which the system may still ask again.
        packages.setShouldShowRequestPermissionRationale(CAMERA, true);
        openScanner();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Camera denied, storage granted, in the order the request listed them.
        answerPermissionRequest(PERMISSION_DENIED, PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(17, again.requestCode);
        // The denial leaves the camera closed.
        assertNull(barcodeView().getCameraInstance());
        // Denied for good: no further request.
        packages.setShouldShowRequestPermissionRationale(CAMERA, false);
        // A second denial with no rationale must not bring a new request.
        answerPermissionRequest(PERMISSION_DENIED, PERMISSION_GRANTED);
        assertSame(again, shadowOf(activity).getLastRequestedPermission());

        // Already held: no request, the camera opens at once; Back from the reader closes the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // A new activity, with the camera permission already held.
        openScanner();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(barcodeView().getCameraInstance());
        activity.onBackPressed();
        // Back from the reader finishes the activity instead of going back within it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachScanIsSavedBeforeTheEarlierOnes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        openScanner();
        scan("first code");
        // The first scan is the only stored entry.
        assertEquals(1, Utils.getSanResult(activity).size());

        // Back from the scan result opens the reader again.
        activity.onBackPressed();
        // Idling lets the back navigation's fragment transaction run.
        idle();
        assertTrue(shown() instanceof ReaderFragment);
        scan("second code");

        List<TransactionHistory> history = Utils.getSanResult(activity);
        assertEquals(2, history.size());
        assertEquals("second code", history.get(0).getQrResult());
        assertEquals("first code", history.get(1).getQrResult());
    }

    /** The system's answer to the last permission request, delivered as the dialog's result. */
    private void answerPermissionRequest(int... results) {
        // The last permission request is taken from the activities started for result, and its
        // intent carries the requested names; each call takes one such request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Echoes the requested names and supplies the results in the same order; for example,
        // (DENIED, GRANTED) denies the camera and grants storage.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private void storeHistory(String scan) {
        ScanResult scanResult = new ScanResult();
        // One history entry with a fixed scan date.
        scanResult.getTransactionHistoryList().add(new TransactionHistory(scan, "20240101120000"));
        Settings settings = new Settings();
        settings.transactionHistory = Utils.getTransactionHistory(scanResult);
        // Saved into the preferences that the app reads its history from.
        Utils.savePreference(RuntimeEnvironment.getApplication(), settings);
    }

    private void openScanner() {
        // setup runs create, start and resume; the controller is kept so tests can pause and
        // resume the activity.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.scannerLinearLayout).performClick();
        idle();
        assertTrue(shown() instanceof ReaderFragment);
    }

    /**
     * Shows the QR code of text to the scanner's camera: the preview surface becomes available
     * (Robolectric draws no window, so the test hands it over), the camera and decoder threads
     * start, and the code arrives as NV21 preview frames until the scan result opens.
     */
    private void scan(String text) throws Exception {
        BarcodeView view = barcodeView();
        // The scanner draws its preview on its first child, a TextureView.
        TextureView texture = (TextureView) view.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // Calls the listener directly, as the framework would when the surface became available.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        // The preview becomes active only after the camera thread has opened the camera and
        // started it.
        waitUntil(view::isPreviewActive);

        // getCameraManager is invoked by name through ReflectionHelpers to reach the Camera, whose
        // shadow accepts preview frames.
        Camera camera = ((CameraManager) ReflectionHelpers.callInstanceMethod(view.getCameraInstance(), "getCameraManager")).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code's side is half the preview height, so it fits centred with margins; a 640x480
        // preview, for example, gives a 240x240 code at left 200, top 120.
        Bitmap qr = new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // An NV21 frame is width*height luma bytes followed by width*height/2 interleaved chroma
        // bytes, so 640x480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma of 128 means no colour; the luma plane is then set to white for the background.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // The low byte of an ARGB pixel is its blue channel, which in a black-and-white
                // code equals the luma, 0 or 255.
                frame[(top + y) * size.width + left + x] = (byte) (qr.getPixel(x, y) & 0xFF);
            }
        }
        // Each check pushes one more frame, because the decoder thread may need several before it
        // reports a result.
        waitUntil(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return shown() instanceof ScanQRResultFragment;
        });
    }

    /** Runs the main looper while the camera and decoder threads work, for up to 10 seconds. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give about 10 seconds; the final assert fails the test if done never
        // became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private BarcodeView barcodeView() {
        // The scanner's inner BarcodeView, which holds the camera instance and the preview state.
        return ((DecoratedBarcodeView) activity.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
