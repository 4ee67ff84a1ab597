/*
 * Drives a RecyclerView menu of four fixed generator choices, one flagged as selected and drawn
 * with inverted colours. A tap moves the flag to the tapped item and reports its position through
 * OnMenuBackPressInterface.clickMenuItem, and the caller decides what to show. The selection lives
 * in the GeneratorMenuItem objects, so row colours follow whatever flags are set when a row is
 * bound.
 */
package sr.ryap.qrpayments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sr.ryap.library.model.OnMenuBackPressInterface;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.model.GeneratorMenuItem;

public class GeneratorMenuAdapter extends RecyclerView.Adapter<GeneratorMenuAdapter.ViewHolder> {

    private List<GeneratorMenuItem> generatorMenuItems = new ArrayList<>();
    private Context context;
    private OnMenuBackPressInterface onMenuBackPressInterface;

    public GeneratorMenuAdapter(Context context, OnMenuBackPressInterface onMenuBackPressInterface) {
        this.context = context;
        this.onMenuBackPressInterface = onMenuBackPressInterface;
        // Filled during construction, so the first item, "Merchant EMVCo QR", starts selected
        // before any tap.
        addGeneratorMenuItem();
    }

    private void addGeneratorMenuItem() {
        // Clearing first keeps the list at exactly four entries if this is called again.
        generatorMenuItems.clear();
        generatorMenuItems.add(new GeneratorMenuItem("Merchant EMVCo QR", true));
        generatorMenuItems.add(new GeneratorMenuItem("Consumer EMVCo QR", false));
        generatorMenuItems.add(new GeneratorMenuItem("Merchant UPI QR", false));
        generatorMenuItems.add(new GeneratorMenuItem("Consumer UPI QR", false));
    }

    /**
     * Resets every flag so the tap handler can then mark a single item.
     */
    private void falseSelectedMenuItem() {
        for (GeneratorMenuItem menuItem : generatorMenuItems) {
            menuItem.setSelected(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_generator_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GeneratorMenuItem menuItem = generatorMenuItems.get(position);

        holder.mTitleTextView.setText(menuItem.getMenuTitle());

        // A selected item gets the primary-colour background with white text, and every other item
        // the reverse. The colours reflect the flag at the moment of binding.
        if (menuItem.isSelected()) {
            holder.mTitleTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.mTitleTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            holder.mTitleTextView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            holder.mTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        holder.mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags before setting this one leaves exactly one item selected. The
                // reported position is the value captured when the row was bound.
                falseSelectedMenuItem();
                menuItem.setSelected(true);
                onMenuBackPressInterface.clickMenuItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return generatorMenuItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTextView;

        public ViewHolder(View view) {
            super(view);
            mTitleTextView = view.findViewById(R.id.titleTextView);
        }
    }
}
