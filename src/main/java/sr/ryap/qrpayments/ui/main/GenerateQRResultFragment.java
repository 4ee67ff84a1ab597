/*
 * Shows the string from getResultString() as a 400 by 400 QR code image and lets the user store
 * that image in the device gallery. onCreateView encodes the string with BarcodeEncoder and puts
 * the bitmap in the ImageView. The save handler later reads the bitmap back from that ImageView,
 * so saving relies on the encode step having set it. Both buttons first check the
 * write-external-storage permission through the two private helpers and request it when it is
 * missing.
 */
package sr.ryap.qrpayments.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.util.CapturePhotoUtils;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.TimeUtil;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.barcodescanner.BarcodeEncoder;

public class GenerateQRResultFragment extends CommonFragment {

    public GenerateQRResultFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_generator_qr_code_image, container, false);
        final ImageView img_qrcode = mainView.findViewById(R.id.qrImageView);
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.GENERATE_QR_RESULT, getComingFrom());
        Bitmap bitmap = null;
        try {
            // Width and height are in pixels. On WriterException the stack trace is printed and
            // the ImageView is left without this bitmap.
            bitmap = new BarcodeEncoder().encodeBitmap(getResultString(), BarcodeFormat.QR_CODE, 400, 400);
            img_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        mainView.findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isGrante = checkWriteExternalStoragePermission(getActivity());

                // Without the permission, this tap only starts the system permission request.
                if (isGrante == false) {
                    enableWriteExternalStoragePermission(getActivity());
                }
            }
        });

        mainView.findViewById(R.id.saveInGalleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isGrante = checkWriteExternalStoragePermission(getActivity());
                if (isGrante) {
                    // The bitmap is read from the ImageView's drawable because the local bitmap is
                    // assigned twice, so it is not effectively final and cannot be used inside
                    // this listener. The title is GenratedQR_ followed by the current time from
                    // TimeUtil.
                    CapturePhotoUtils.insertImage(getActivity().getContentResolver(), ((BitmapDrawable) img_qrcode.getDrawable()).getBitmap(), "GenratedQR_"+new TimeUtil().timeFormat(),  getResources().getString(R.string.app_name));
                } else {
                    // When the permission is missing, this tap requests it and saves nothing, so
                    // saving needs another tap once it is granted.
                    enableWriteExternalStoragePermission(getActivity());
                }
            }
        });

        return mainView;
    }

    public void onBackPressed() {
        // Passes getComingFrom() first, with GENERATE_QR_RESULT and no payload.
        onBackPressInter.callFragment(getComingFrom(), Const.QR_PAYMENT.GENERATE_QR_RESULT, null);
    }


    private void enableWriteExternalStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Const.QR_PAYMENT.WRITE_EXTERNAL_STORAGE_PERMISSION);
    }

    private boolean checkWriteExternalStoragePermission(Activity activity) {
        // Any result other than PERMISSION_GRANTED, including a denial, counts as not granted.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Const.QR_PAYMENT.WRITE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {

            }
        }
    }
}
