package sr.ryap.qrpayments.ui.main;

import static android.Manifest.permission.CAMERA;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.DashboardActivity;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.barcodescanner.BarcodeEncoder;
import sr.ryap.qrpayments.barcodescanner.DecoratedBarcodeView;

@RunWith(RobolectricTestRunner.class)
public class ReaderFragmentTest {

    @Test
    public void explore() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.findViewById(R.id.scannerLinearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DecoratedBarcodeView view = activity.findViewById(R.id.zxing_barcode_scanner);
        View bv = view.getBarcodeView();
        System.out.println("EXP bv size " + bv.getWidth() + "x" + bv.getHeight() + " children " + ((ViewGroup) bv).getChildCount());
        android.view.TextureView tv = (android.view.TextureView) ((ViewGroup) bv).getChildAt(0);
        android.graphics.SurfaceTexture st = new android.graphics.SurfaceTexture(0);
        tv.setSurfaceTexture(st);
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(st, bv.getWidth(), bv.getHeight());
        Object cm = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Object ci = ReflectionHelpers.getField(bv, "cameraInstance");
            cm = ci == null ? null : ReflectionHelpers.getField(ci, "cameraManager");
            Object cam = cm == null ? null : ReflectionHelpers.getField(cm, "camera");
            if (i % 10 == 0) System.out.println("EXP i=" + i + " cam=" + cam + " previewing=" + (cam == null ? null : shadowOf((Camera) cam).isPreviewing()) + " decoder=" + ReflectionHelpers.getField(bv, "decoderThread"));
        }
        Object previewSize = ReflectionHelpers.getField(cm, "previewSize");
        System.out.println("EXP previewSize " + previewSize + " framing " + ReflectionHelpers.getField(bv, "framingRect") + " previewFraming " + ReflectionHelpers.getField(bv, "previewFramingRect"));
        int w = ReflectionHelpers.getField(previewSize, "width");
        int h = ReflectionHelpers.getField(previewSize, "height");
        Bitmap qr = new BarcodeEncoder().encodeBitmap("scanned text", BarcodeFormat.QR_CODE, Math.min(w, h) / 2, Math.min(w, h) / 2);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        int q = qr.getWidth();
        for (int y = 0; y < q; y++) for (int x = 0; x < q; x++) {
            nv21[(y + (h - q) / 2) * w + x + (w - q) / 2] = (byte) ((qr.getPixel(x, y) & 0xFF));
        }
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        Camera cam = ReflectionHelpers.getField(cm, "camera");
        shadowOf(cam).invokePreviewCallback(nv21);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("EXP history " + Utils.getSanResult(activity).size() + " shown " + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
