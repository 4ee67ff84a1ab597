/*
 * Shows a consumer UPI QR screen with no input handling: onCreateView inflates its layout and sets
 * the toolbar title through the host callback, and onBackPressed asks the host to finish the
 * activity, naming this screen as the source and passing no payload.
 */
package sr.ryap.qrpayments.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.util.Const;
import sr.ryap.qrpayments.R;

public class ConsumerUPIQRFragment extends CommonFragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generator_consumer_upi_qr, container, false);

        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.CONSUMER_UPI_QR, Const.QR_PAYMENT.CONSUMER_UPI_QR);
        return view;
    }

    public void onBackPressed() {
        onBackPressInter.callFragment(Const.QR_PAYMENT.FINISH_ACTIVITY, Const.QR_PAYMENT.CONSUMER_UPI_QR, null);
    }
}
