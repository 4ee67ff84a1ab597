package sr.ryap.qrpayments.barcodescanner;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Runs the camera of a DecoratedBarcodeView with the screen's lifecycle and hands the first
 * decoded barcode to the app's BarcodeCallback.
 */
public class CaptureManager {

    private final DecoratedBarcodeView barcodeView;
    private final Handler handler;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.barcodeView = barcodeView;
        this.handler = new Handler(activity.getMainLooper());
    }

    /**
     * Decodes a single barcode: once one is found, later frames are not decoded.
     */
    public void decode(final BarcodeCallback callback) {
        barcodeView.decodeSingle(new com.journeyapps.barcodescanner.BarcodeCallback() {
            @Override
            public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
                callback.barcodeResult(new BarcodeResult(result));
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                callback.possibleResultPoints(resultPoints);
            }
        });
    }

    /**
     * The main thread handler that results can be posted to. Posts still pending are dropped by
     * onDestroy().
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Opens the camera and starts the preview.
     */
    public void onResume() {
        barcodeView.resume();
    }

    /**
     * Closes the camera.
     */
    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
