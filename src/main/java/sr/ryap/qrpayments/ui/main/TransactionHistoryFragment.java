/*
 * Shows the saved scan history in a vertical list, lets the user open an entry's QR result, copy
 * text to the clipboard, or delete an entry after confirming. onCreateView records where the
 * screen was opened from in the saved settings, and onBackPressed reads that value back to return
 * there. The list loaded at creation is the same object the adapter, its click callbacks and the
 * delete dialog all read and change, so positions from the adapter index directly into it.
 */
package sr.ryap.qrpayments.ui.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.model.OnMenuBackPressInterface;
import sr.ryap.library.model.ScanResult;
import sr.ryap.library.model.Settings;
import sr.ryap.library.model.TransactionHistory;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.TransactionHistoryAdapter;

public class TransactionHistoryFragment extends CommonFragment {

    private RecyclerView mTransactionHistoryRecycleView;
    private List<TransactionHistory> transactionHistoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.TRANSACTION_HITORY, getComingFrom());
        storeComingFromSettings(getComingFrom()+"");
        // Empties the old list before the field is pointed at the freshly loaded one.
        transactionHistoryList.clear();
        transactionHistoryList = Utils.getSanResult(getContext());
        mTransactionHistoryRecycleView = view.findViewById(R.id.transactionHistoryRecycleView);
        mTransactionHistoryRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // An empty history hides the list and shows the no-record text instead, and no adapter is
        // attached.
        if(transactionHistoryList.size() > 0) {
            view.findViewById(R.id.noRecordTextView).setVisibility(View.GONE);
            mTransactionHistoryRecycleView.setVisibility(View.VISIBLE);

            updateAdapter(transactionHistoryList);
        } else {
            view.findViewById(R.id.noRecordTextView).setVisibility(View.VISIBLE);
            mTransactionHistoryRecycleView.setVisibility(View.GONE);
        }
        return view;
    }

    private void updateAdapter(List<TransactionHistory> transactionHistoryList) {
        // A new adapter is built on each call, so after a delete the whole list is redrawn from
        // the changed list.
        mTransactionHistoryRecycleView.setAdapter(new TransactionHistoryAdapter(new OnMenuBackPressInterface() {

            @Override
            public void clickMenuItem(int position) {
                // Opens the scan result screen for the tapped entry, passing this screen as the
                // origin.
                onBackPressInter.callFragment(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.QR_PAYMENT.TRANSACTION_HITORY, transactionHistoryList.get(position).getQrResult());
            }

            @Override
            public void clickToCopy(String res) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", res));
                Utils.showToastAlert(getContext(), "Copy to clipboard");
            }

            @Override
            public void clickDeleteButton(int position) {
                showDeleteAlert(transactionHistoryList, position);
            }

        }, getContext(), transactionHistoryList));
    }

    /**
     * Loads the settings, replaces only comingFrom and saves them back, keeping the other stored
     * fields.
     */
    private void storeComingFromSettings(String comFrom) {
        Settings settings = Utils.loadPreference(getContext());
        settings.comingFrom = comFrom;
        Utils.savePreference(getContext(), settings);
    }

    public void onBackPressed() {
        // parseInt needs the stored comingFrom to be a number, as written by onCreateView; a value
        // that is not a number throws NumberFormatException.
        onBackPressInter.callFragment(Integer.parseInt(Utils.loadPreference(getContext()).comingFrom), Const.QR_PAYMENT.TRANSACTION_HITORY, null);
    }

    protected void showDeleteAlert(final List<TransactionHistory> transactionHistoryList, final int position) {
        new AlertDialog.Builder(getContext())
                .setTitle("Message")
                .setMessage("Are you sure, you want to delete Scan QR Code?")
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry from the in-memory list first; if settings load as
                        // null, the entry is gone from the screen but the saved history is not
                        // rewritten.
                        transactionHistoryList.remove(position);
                        Settings settings = Utils.loadPreference(getContext());
                        if(settings != null) {
                            ScanResult scanResult = new ScanResult();
                            // Rebuilds the stored history from the remaining entries: with three
                            // entries and position 1 deleted, the two entries left are wrapped in
                            // a new ScanResult and saved.
                            scanResult.getTransactionHistoryList().addAll(transactionHistoryList);
                            settings.transactionHistory = Utils.getTransactionHistory(scanResult);
                            Utils.savePreference(getContext(), settings);
                        }
                        updateAdapter(transactionHistoryList);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

}
