/*
 * Feeds a spinner sixteen fixed merchant identifier options, each naming a tag or tag range, in
 * the shared single-text row layout.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import sr.ryap.qrpayments.R;

public class MerchantIdentifierSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Positions 0 to 14 name single tags in order, so position p stands for tag p+2. Position 0 is
     * "TAG 02" and position 13 is "UnionPay 1 (TAG 15)". Position 15 alone covers the range 26 to
     * 51. Callers that map the selected index to a tag depend on this order.
     */
    String[] labels = new String[]{"Visa 1 (TAG 02)", "Visa 2 (TAG 03)", "MasterCard 1 (TAG 04)", "MasterCard 2 (TAG 05)", "EMVCo 1 (TAG 06)", "EMVCo 2 (TAG 07)", "EMVCo 3 (TAG 08)", "Discover 1 (TAG 09)", "Discover 2 (TAG 10)", "Amex 1 (TAG 11)", "Amex 2 (TAG 12)", "JCB 1 (TAG 13)", "JCB 2 (TAG 14)", "UnionPay 1 (TAG 15)", "UnionPay 2 (TAG 16)", "Additional Account Information Template (TAG 26-51)"};

    private final Context context;

    public MerchantIdentifierSpinnerAdapter(Context context) {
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
        // A new row is inflated on each call, here and in getDropDownView, without reusing
        // convertView.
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
