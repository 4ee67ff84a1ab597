package sr.ryap.qrpayments.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.util.Const;
import sr.ryap.qrpayments.R;

/**
 * Shows the app's name and what it does; Back returns to the screen it was opened from.
 */
public class InfoFragment extends CommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.INFO_FRAGMENT, getComingFrom());
        return view;
    }

    public void onBackPressed() {
        onBackPressInter.callFragment(getComingFrom(), Const.QR_PAYMENT.INFO_FRAGMENT, null);
    }
}
