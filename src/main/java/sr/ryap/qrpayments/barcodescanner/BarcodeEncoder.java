package sr.ryap.qrpayments.barcodescanner;

/**
 * Draws a barcode as a Bitmap. encodeBitmap(String, BarcodeFormat, int, int) comes from
 * zxing-android-embedded's encoder: black modules on white, the size asked for.
 */
public class BarcodeEncoder extends com.journeyapps.barcodescanner.BarcodeEncoder {
}
