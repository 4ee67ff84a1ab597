package sr.ryap.qrpayments.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Receives what CaptureManager decodes from the camera.
 */
public interface BarcodeCallback {

    /**
     * Called once with the decoded barcode.
     */
    void barcodeResult(BarcodeResult result);

    /**
     * Called with the points found in a frame that did not decode yet.
     */
    void possibleResultPoints(List<ResultPoint> resultPoints);
}
