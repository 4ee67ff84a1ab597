/*
 * Backs an autocomplete field of currency entries, showing the name on one line and "Currency
 * Code: <country code> (<alpha-2>)" on the next. Typing narrows the rows to entries whose
 * getCountry_code value contains the typed text. Searches always run over tempItems, a copy of the
 * starting list, and the results replace the contents of the list the adapter was built with.
 * Choosing a suggestion writes its getCountry_code value into the field.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sr.ryap.library.model.Iso3166;
import sr.ryap.qrpayments.R;

public class CurrencyCodeAdapter extends ArrayAdapter implements Filterable {

    private final Context context;
    private final List<Iso3166> iso3166List;
    /**
     * Copy of the initial entries, untouched by clear and add. Because of this, narrowing the
     * shown list never shrinks the set later searches look through.
     */
    private List<Iso3166> tempItems;
    private List<Iso3166> suggestions;

    public CurrencyCodeAdapter(Context context, int iResourceId, List<Iso3166> iso3166) {
        super(context, iResourceId, iso3166);
        this.context = context;
        this.iso3166List = iso3166;
        tempItems = new ArrayList<>(iso3166);
        suggestions = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Reads the same list that publishResults clears and refills, so it reflects the last
        // search that had matches.
        return iso3166List.size();
    }

    @Override
    public Object getItem(int position) {
        return iso3166List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The row layout is fixed here regardless of the resource id given to the constructor.
        View gridView = View.inflate(context, R.layout.currency_dropdown_item,null);
        Iso3166 iso3166 = iso3166List.get(position);
        TextView countryNameTextView = gridView.findViewById(R.id.countryNameTextView);
        countryNameTextView.setText(iso3166.getName());
        TextView countryCodeTextView = gridView.findViewById(R.id.countryCodeTextView);
        countryCodeTextView.setText("Currency Code: " + iso3166.getCountry_code() + " (" + iso3166.getAlpha_2() + ")");
        return gridView;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Returns the text placed in the input when a suggestion is chosen. It is the same
            // field that performFiltering matches on.
            String str = ((Iso3166) (resultValue)).getCountry_code();
            return str;
        }

        // Runs off the UI thread. Typing "sr" or "SR" keeps any entry whose getCountry_code value
        // contains "sr" in lower case. A null constraint yields an empty result with count 0.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new list each pass, as the one handed to publishResults may still be read
                suggestions = new ArrayList<>();
                for (Iso3166 iso3166 : tempItems) {
                    if (iso3166.getCountry_code().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(iso3166);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Iso3166> filterList = (ArrayList<Iso3166>) results.values;
            // A search with no matches, or a null constraint, keeps the previously shown entries
            // instead of clearing them.
            if (results != null && results.count > 0) {
                // clear and add modify the list given to the ArrayAdapter constructor, which
                // iso3166List also refers to.
                CurrencyCodeAdapter.this.clear();
                for (Iso3166 iso3166 : filterList) {
                    CurrencyCodeAdapter.this.add(iso3166);
                    CurrencyCodeAdapter.this.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
