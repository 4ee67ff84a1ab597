/*
 * Scans QR codes with the camera, records each scanned text at the front of a stored history and
 * passes the text on. onCreateView starts scanning only when camera permission is already held.
 * Otherwise it requests camera and storage permission, and the permission callback starts scanning
 * once the camera is granted. capture stays null until scanning starts, so the lifecycle overrides
 * forward to it only when it exists. Each result is handled on the capture manager's handler: the
 * history is loaded, the new entry is put first, the history is saved, and then the text is passed
 * to the result screen.
 */
package sr.ryap.qrpayments.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.zxing.ResultPoint;

import java.util.List;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.model.ScanResult;
import sr.ryap.library.model.Settings;
import sr.ryap.library.model.TransactionHistory;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.TimeUtil;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.barcodescanner.BarcodeCallback;
import sr.ryap.qrpayments.barcodescanner.BarcodeResult;
import sr.ryap.qrpayments.barcodescanner.CaptureManager;
import sr.ryap.qrpayments.barcodescanner.DecoratedBarcodeView;

public class ReaderFragment extends CommonFragment {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    public ReaderFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reader, container, false);
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.READER, Const.QR_PAYMENT.READER);
        barcodeScannerView = view.findViewById(R.id.zxing_barcode_scanner);

        if (checkPermissionForCamera(getActivity())) {
            initializeCameraForQRCodeScanning();
        } else {
            enableCameraPermission(getActivity());
        }
        return view;
    }

    private void initializeCameraForQRCodeScanning() {

        // Created from the activity and the scanner view found in onCreateView. From here on the
        // lifecycle overrides below forward to it.
        capture = new CaptureManager(getActivity(), barcodeScannerView);
        capture.decode(new BarcodeCallback() {

            @Override
            public void barcodeResult(final BarcodeResult result) {
                if (capture != null) {
                    // The result is handled in a task posted to the manager's handler, not inline
                    // in the callback.
                    capture.getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            if (result != null) {
                                String text = result.getText();

                                // When no settings load, the scan is not recorded, but the text is
                                // still passed on below.
                                Settings settings = Utils.loadPreference(getContext());
                                if (settings != null) {
                                    ScanResult scanResult = new ScanResult();

                                    // The new entry goes first and stored entries are added after
                                    // it, so the list is newest first: stored [A, B] plus scan C
                                    // gives [C, A, B].
                                    scanResult.getTransactionHistoryList().add(new TransactionHistory(text, new TimeUtil().timeFormat()));

                                    // Stored entries are read only when the saved history string
                                    // is non-empty.
                                    if (TextUtils.isEmpty(settings.transactionHistory) == false) {
                                        scanResult.getTransactionHistoryList().addAll(Utils.getSanResult(getContext()));
                                    }

                                    settings.transactionHistory = Utils.getTransactionHistory(scanResult);

                                    Utils.savePreference(getContext(), settings);
                                }

                                onBackPressInter.callFragment(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.QR_PAYMENT.READER, text);

                            }
                        }
                    });
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    private void enableCameraPermission(Activity activity) {
        // CAMERA is first in the array, which is why onRequestPermissionsResult looks at
        // grantResults[0].
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Const.QR_PAYMENT.CAMERA_PERMISSION);
    }

    private boolean checkPermissionForCamera(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    public void onBackPressed() {
        onBackPressInter.callFragment(Const.QR_PAYMENT.FINISH_ACTIVITY, Const.QR_PAYMENT.READER, null);
    }

    @Override
    public void onResume() {
        if (capture != null) {
            capture.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (capture != null)
            capture.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (capture != null)
            capture.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Const.QR_PAYMENT.CAMERA_PERMISSION) {
            // Index 0 is CAMERA. The storage result at index 1 is not checked, so scanning starts
            // even if storage was refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeCameraForQRCodeScanning();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                // A denial triggers the request again right away, unless the user chose not to be
                // asked again.
                enableCameraPermission(getActivity());
            }
        }
    }
}
