package sr.ryap.qrpayments.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera preview with its viewfinder and status text, zxing-android-embedded's
 * DecoratedBarcodeView used from the reader's layout.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
