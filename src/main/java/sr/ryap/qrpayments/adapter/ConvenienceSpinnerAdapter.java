/*
 * Feeds a spinner four fixed text options about tip and convenience charging. The closed spinner
 * and its drop-down list use the same single-text row layout. The position the spinner reports is
 * simply the index into labels.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import sr.ryap.qrpayments.R;

public class ConvenienceSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Positions 0 to 3 map to these entries in this order. Inserting or reordering a label changes
     * what each selected index means to callers.
     */
    String[] labels = new String[]{"No Tip or Convenience", "Prompt Consumer for Tip", "Charge Mandatory Flat Convenience", "Charge Percentage Convenience"};

    private final Context context;

    public ConvenienceSpinnerAdapter(Context context) {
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
        // A fresh row is inflated on every call and convertView is never reused. The drop-down
        // view below builds its row the same way.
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
