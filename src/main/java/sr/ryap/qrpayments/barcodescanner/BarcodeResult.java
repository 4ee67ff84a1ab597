package sr.ryap.qrpayments.barcodescanner;

/**
 * A decoded barcode, wrapping zxing-android-embedded's result.
 */
public class BarcodeResult {

    private final com.journeyapps.barcodescanner.BarcodeResult result;

    public BarcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
        this.result = result;
    }

    /**
     * The text the barcode holds.
     */
    public String getText() {
        return result.getText();
    }
}
