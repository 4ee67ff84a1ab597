/*
 * Feeds a spinner two fixed account data options, "Track2 Equivalent Data" and "Application PAN",
 * in one single-text row layout for both the closed view and the drop-down.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import sr.ryap.qrpayments.R;

public class accountSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Position 0 is "Track2 Equivalent Data" and 1 is "Application PAN". Callers reading the
     * selected index rely on this order.
     */
    String[] labels = new String[]{"Track2 Equivalent Data", "Application PAN"};

    private final Context context;

    public accountSpinnerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, as getDropDownView does too.
        View gridView = View.inflate(context, R.layout.cutomer_type_spinner_item,null);
        TextView textView = gridView.findViewById(R.id.nameTextView);
        textView.setText(labels[position]);
        return gridView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        View gridView = View.inflate(context, R.layout.cutomer_type_spinner_item,null);
        TextView textView = gridView.findViewById(R.id.nameTextView);
        textView.setText(labels[position]);
        return gridView;
    }
}
