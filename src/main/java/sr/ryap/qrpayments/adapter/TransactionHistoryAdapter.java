/*
 * Lists stored QR results, one per row, each with three tap targets that forward to
 * OnMenuBackPressInterface. Tapping the title reports the row position through clickMenuItem.
 * Tapping the delete label reports it through clickDeleteButton. Tapping the copy label hands over
 * the row's QR text through clickToCopy. The adapter keeps the caller's list by reference, so the
 * caller makes any additions or removals and notifies the adapter.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sr.ryap.library.model.OnMenuBackPressInterface;
import sr.ryap.library.model.TransactionHistory;
import sr.ryap.qrpayments.R;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder> {

    private OnMenuBackPressInterface onMenuBackPressInterface;
    private List<TransactionHistory> transactionHistoryList;

    public TransactionHistoryAdapter(OnMenuBackPressInterface onMenuBackPressInterface, Context context, List<TransactionHistory> transactionHistoryList) {
        this.onMenuBackPressInterface = onMenuBackPressInterface;
        this.transactionHistoryList = transactionHistoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_transaction_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        TransactionHistory transactionHistory = transactionHistoryList.get(position);
        final String qrCode = transactionHistory.getQrResult();

        holder.mTitleTextView.setText(qrCode);
        // The entry's isDisplay flag decides whether mDeleteButton is shown. The delete callback
        // itself is wired to mDeleteTextView, not to this button.
        holder.mDeleteButton.setVisibility(transactionHistory.isDisplay() ? View.VISIBLE : View.GONE);
        holder.mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position fixed when the row was bound; the caller maps it back into
                // its own list.
                onMenuBackPressInterface.clickDeleteButton(position);
            }
        });
        holder.mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuBackPressInterface.clickMenuItem(position);
            }
        });
        holder.mClickToCopyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the QR text captured at bind time rather than reading the list again on
                // tap.
                onMenuBackPressInterface.clickToCopy(qrCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return transactionHistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleTextView;
        private final Button mDeleteButton;
        private final TextView mClickToCopyTextView;
        private final TextView mDeleteTextView;

        public ViewHolder(View view) {
            super(view);
            mTitleTextView = view.findViewById(R.id.titleTextView);
            mDeleteButton = view.findViewById(R.id.deleteButton);
            mClickToCopyTextView = view.findViewById(R.id.clickToCopyTextView);
            mDeleteTextView = view.findViewById(R.id.deleteTextView);
        }
    }
}
