/*
 * Builds a screen for entering payment QR data. A horizontal menu that snaps page by page picks
 * one of four input layouts. The merchant layout gets help dialogs, a convenience-fee spinner, a
 * collapsible additional-data section and a growing list of merchant identifier rows. onCreateView
 * inflates the root view that every later lookup goes through, then selects the merchant layout,
 * which runs initMerchant. The identifier rows are drawn from MercAccountInfoList, and each row
 * may hold child payment-network entries; text watchers copy typed text back into those model
 * objects, so the views can be discarded and rebuilt from the list whenever a row or child is
 * added or removed.
 */
package sr.ryap.qrpayments.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.model.OnMenuBackPressInterface;
import sr.ryap.library.util.Const;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.ConvenienceSpinnerAdapter;
import sr.ryap.qrpayments.adapter.GeneratorMenuAdapter;
import sr.ryap.qrpayments.adapter.MerchantIdentifierSpinnerAdapter;
import sr.ryap.qrpayments.model.AdditionalMerchantAccountInfo;
import sr.ryap.qrpayments.model.MercAccountInfo;


/**
 * Acts as its own click listener: the help labels and the collapse tab in the merchant layout all
 * route to onClick, which tells them apart by view id.
 */
public class GeneratorFragment extends CommonFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, set in onCreateView; every other method finds its views through
     * it, so none of them may run before onCreateView has returned a view.
     */
    private View view;

    private RecyclerView mGeneratorMenuRecycleView;
    /**
     * Feeds the horizontal menu; its click callback redraws the menu items and then switches the
     * visible input layout.
     */
    private GeneratorMenuAdapter mGeneratorMenuAdapter;
    /**
     * These three tab labels are assigned only in callMenuButton, and displayViewVisibility reads
     * them, so displayViewVisibility needs callMenuButton to have run first.
     */
    private TextView mMerchantQRTextView;
    private TextView mUpiQrTextView;
    private TextView mConsumerQRTextView;
    //Merchant
    private TextInputEditText mMerchantNameEditText;
    private TextInputEditText mPostalCodeEditText;
    private TextInputEditText mMerchantCityEditText;
    private AutoCompleteTextView mMerchantCountryCodeEditText;
    private TextInputEditText mMerchantCatagoryCodeEditText;
    private TextInputEditText mMerchantAmountEditText;
    private AutoCompleteTextView mMerchantCurrencyCodeEditText;
    private TextInputEditText mMerchantFixedFeeConvenienceAmountEditText;
    private TextInputEditText mMerchantPercentageFeeConvienceValueEditText;
    private TextInputEditText mMerchantBillNoEditText;
    private TextInputEditText mMerchantMobileNoEditText;
    private TextInputEditText mMerchantStoreLabelEditText;
    private TextInputEditText mMerchantLoyalityNumberEditText;
    private TextInputEditText mMerchantReferenceLabelEditText;
    private TextInputEditText mMerchantCustomerLabelEditText;
    private TextInputEditText mMercantTerminalLabelEditText;
    private TextInputEditText mMerchantPurposeOfTransactionEditText;
    private TextInputEditText mMerchantAdditionalConsumerDataRequestEditText;
    private AutoCompleteTextView mMerchantAlternateLanguageEditText;
    private TextInputEditText mMerchantAlternateMerchantNameEditText;
    private TextInputEditText mMerchantAlternateMerchantCityEditText;
    /**
     * Holds one inflated row per entry of MercAccountInfoList; addMerchantIdentifiers empties and
     * refills it on every change.
     */
    private LinearLayout mMerchanrIdentifiersLinearLayout;
    /**
     * The container that addMerchantIdentifierChild draws child entries into; it points at one
     * row's own container and is reassigned as rows are drawn or used.
     */
    private LinearLayout mPaymentNetworkSpecifierLinearLayout;
    /**
     * Chooses how a convenience fee is entered; its selected position decides which of the two fee
     * fields is visible.
     */
    private Spinner mConveniencerSpinner;

    /**
     * Model behind the identifier rows: entry i is drawn as row i. clearList resets it to a single
     * blank entry, and the cancel button never removes the last one.
     */
    private List<MercAccountInfo> MercAccountInfoList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_generator, container, false);
        mGeneratorMenuRecycleView = view.findViewById(R.id.generatorMenuRecycleView);
        mGeneratorMenuRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mGeneratorMenuAdapter = new GeneratorMenuAdapter(getContext(), new OnMenuBackPressInterface() {
            @Override
            public void clickMenuItem(int slectedItem) {
                // Every menu item is redrawn before the layout switch.
                mGeneratorMenuAdapter.notifyDataSetChanged();
                slectedPos(slectedItem);
            }

            // Deleting and copying are not used by this menu, so both callbacks are left empty.
            @Override
            public void clickDeleteButton(int position) {

            }

            @Override
            public void clickToCopy(String text) {

            }
        });
        mGeneratorMenuRecycleView.setAdapter(mGeneratorMenuAdapter);
        // PagerSnapHelper makes a scroll or fling settle with one menu item snapped into place,
        // like a pager.
        new PagerSnapHelper().attachToRecyclerView(mGeneratorMenuRecycleView);
        // Start on the merchant layout, which also runs initMerchant to wire its fields.
        slectedPos(Const.SELECTION_TYPE.MERCHANT_EMV_QR);
        return view;
    }

    /**
     * Shows exactly one of the four input layouts and hides the other three; a value that matches
     * no case leaves visibility unchanged. Only the merchant case sets anything up, and it does so
     * every time it is chosen, so picking the merchant item again resets the identifier rows to
     * one blank row and collapses the additional data.
     */
    private void slectedPos(int slectedItem) {
        switch (slectedItem) {
            case Const.SELECTION_TYPE.MERCHANT_EMV_QR:
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerUpiLinearLayout).setVisibility(View.GONE);
                initMerchant();
                break;
            case Const.SELECTION_TYPE.CONSUMER_EMV_QR:
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.consumerUpiLinearLayout).setVisibility(View.GONE);
                break;
            case Const.SELECTION_TYPE.MERCHANT_UPI_QR:
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerUpiLinearLayout).setVisibility(View.GONE);
                break;
            case Const.SELECTION_TYPE.CONSUMER_UPI_QR:
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerUpiLinearLayout).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Wires the merchant layout. Every help label and the collapse tab go to onClick, the field
     * references are looked up, and the fee spinner gets its adapter and listener. The identifier
     * list and the additional-data section are then reset. Running it again replaces the earlier
     * click listeners rather than adding to them, because setOnClickListener keeps only one
     * listener.
     */
    private void initMerchant() {
        view.findViewById(R.id.nameDesTextView).setOnClickListener(this);
        view.findViewById(R.id.postalCodeDesTextView).setOnClickListener(this);
        view.findViewById(R.id.cityDesTextView).setOnClickListener(this);
        view.findViewById(R.id.countryCodeDesTextView).setOnClickListener(this);
        view.findViewById(R.id.mccCodeDesTextView).setOnClickListener(this);
        view.findViewById(R.id.addTextView).setOnClickListener(this);
        view.findViewById(R.id.merchantAmountDesTextView).setOnClickListener(this);
        view.findViewById(R.id.merchantCurrencyCodeDesTextView).setOnClickListener(this);
        view.findViewById(R.id.fixedfeeconveniceamountDesTextView).setOnClickListener(this);
        view.findViewById(R.id.percentagefeeconveniceValueDesTextView).setOnClickListener(this);
        view.findViewById(R.id.billNoDesTextView).setOnClickListener(this);
        view.findViewById(R.id.mobileNoDesTextView).setOnClickListener(this);
        view.findViewById(R.id.storeLabelDesTextView).setOnClickListener(this);
        view.findViewById(R.id.loyaltyNumberDesTextView).setOnClickListener(this);
        view.findViewById(R.id.referencelabelDesTextView).setOnClickListener(this);
        view.findViewById(R.id.customerLabelDesTextView).setOnClickListener(this);
        view.findViewById(R.id.terminalLabelDesTextView).setOnClickListener(this);
        view.findViewById(R.id.purposeOfTransactionDesTextView).setOnClickListener(this);
        view.findViewById(R.id.additionalConsumerDataRequestDesTextView).setOnClickListener(this);
        view.findViewById(R.id.alternateLanguageDesTextView).setOnClickListener(this);
        view.findViewById(R.id.alternateMerchantNameDesTextView).setOnClickListener(this);
        view.findViewById(R.id.alternateMerchantCityDesTextView).setOnClickListener(this);
        view.findViewById(R.id.tapLinearLayout).setOnClickListener(this);


        // These references are looked up here, not in onCreateView, so they stay null until the
        // merchant layout has been shown once.
        mMerchantNameEditText = view.findViewById(R.id.merchantNameEditText);
        mPostalCodeEditText = view.findViewById(R.id.postalCodeEditText);
        mMerchantCityEditText = view.findViewById(R.id.merchantCityEditText);
        mMerchantCountryCodeEditText = view.findViewById(R.id.merchantCountryCodeEditText);
        mMerchantCatagoryCodeEditText = view.findViewById(R.id.merchantCatagoryCodeEditText);
        mMerchantAmountEditText = view.findViewById(R.id.merchantAmountEditText);
        mMerchantCurrencyCodeEditText = view.findViewById(R.id.merchantCurrencyCodeEditText);
        mMerchantFixedFeeConvenienceAmountEditText = view.findViewById(R.id.merchantFixedFeeConvenienceAmountEditText);
        mMerchantPercentageFeeConvienceValueEditText = view.findViewById(R.id.merchantPercentageFeeConvienceValueEditText);
        mMerchantBillNoEditText = view.findViewById(R.id.merchantBillNoEditText);
        mMerchantMobileNoEditText = view.findViewById(R.id.merchantMobileNoEditText);
        mMerchantStoreLabelEditText = view.findViewById(R.id.merchantStoreLabelEditText);
        mMerchantLoyalityNumberEditText = view.findViewById(R.id.merchantLoyalityNumberEditText);
        mMerchantReferenceLabelEditText = view.findViewById(R.id.merchantReferenceLabelEditText);
        mMerchantCustomerLabelEditText = view.findViewById(R.id.merchantCustomerLabelEditText);
        mMercantTerminalLabelEditText = view.findViewById(R.id.mercantTerminalLabelEditText);
        mMerchantPurposeOfTransactionEditText = view.findViewById(R.id.merchantPurposeOfTransactionEditText);
        mMerchantAdditionalConsumerDataRequestEditText = view.findViewById(R.id.merchantAdditionalConsumerDataRequestEditText);
        mMerchantAlternateLanguageEditText = view.findViewById(R.id.merchantAlternateLanguageEditText);
        mMerchantAlternateMerchantNameEditText = view.findViewById(R.id.merchantAlternateMerchantNameEditText);
        mMerchantAlternateMerchantCityEditText = view.findViewById(R.id.merchantAlternateMerchantCityEditText);
        mMerchanrIdentifiersLinearLayout = view.findViewById(R.id.merchanrIdentifiersLinearLayout);

        mConveniencerSpinner = view.findViewById(R.id.conveniencerSpinner);
        mConveniencerSpinner.setAdapter(new ConvenienceSpinnerAdapter(getContext()));
        mConveniencerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 hide both fee fields, 2 shows only the fixed amount and 3
                // shows only the percentage; any other position changes nothing. The parameter
                // named view hides the fragment field, so the body reaches the root through
                // GeneratorFragment.this.view.
                switch (position) {
                    case 0:
                    case 1:
                        GeneratorFragment.this.view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        GeneratorFragment.this.view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;
                    case 2:
                        GeneratorFragment.this.view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.VISIBLE);
                        GeneratorFragment.this.view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;
                    case 3:
                        GeneratorFragment.this.view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        GeneratorFragment.this.view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This must come after the lookups above, because clearList redraws the rows at once into
        // mMerchanrIdentifiersLinearLayout.
        clearList();
        // The additional-data section starts collapsed each time the merchant layout is set up.
        addionalDataView(true);
    }

    @Override
    public void onClick(View view) {
        // Here the parameter view is the clicked view, not the fragment root. Each help label
        // opens a dialog stating that field's input rules, addTextView appends a blank identifier
        // row, and the tab toggles the additional data; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.addTextView:
                addMerchantInformation();
                break;
            case R.id.additionalConsumerDataRequestDesTextView:
                displayMessage("Additional Consumer Data Request", "Additional Consumer Data Request can only contain a combination of 'A', 'M' and/or 'E'. Each character should appear only once. Field is optional");
                break;
            case R.id.alternateLanguageDesTextView:
                displayMessage("Language Preference", "Language Preference must be exactly 2 characters. Field is optional");
                break;
            case R.id.alternateMerchantCityDesTextView:
                displayMessage("Merchant City - Alternate", "Merchant City must be between 1 and 15 characters. Field is optional");
                break;
            case R.id.alternateMerchantNameDesTextView:
                displayMessage("Merchant Name - Alternate Language", "Merchant Name must be between 1 and 25 characters. Field is mandatory if Language Preference is specified");
                break;
            case R.id.billNoDesTextView:
                displayMessage("Bill Number", "Bill Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.cityDesTextView:
                displayMessage("Merchant City", "Merchant City must be between 1 and 15 characters. Field is mandatory");
                break;
            case R.id.countryCodeDesTextView:
                displayMessage("Country Code", "Country Code must be exactly 2 characters. Field is mandatory");
                break;
            case R.id.customerLabelDesTextView:
                displayMessage("Customer Label", "Customer Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.fixedfeeconveniceamountDesTextView:
                displayMessage("Fixed Value of Tip", "Fixed Value of Tip can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is mandatory");
                break;
            case R.id.loyaltyNumberDesTextView:
                displayMessage("Loyalty Number", "Loyalty Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.mccCodeDesTextView:
                displayMessage("Merchant Category Code", "Merchant Category Code must be exactly 4 digits. Field is mandatory");
                break;
            case R.id.merchantAmountDesTextView:
                displayMessage("Amount", "Amount can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is optional");
                break;
            case R.id.merchantCurrencyCodeDesTextView:
                displayMessage("Currency Code", "Currency Code must be exactly 3 digits. Field is mandatory");
                break;
            case R.id.mobileNoDesTextView:
                displayMessage("Mobile Number", "Mobile Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.nameDesTextView:
                displayMessage("Merchant Name", "Merchant Name must be between 1 and 25 characters. Field is mandatory");
                break;
            case R.id.percentagefeeconveniceValueDesTextView:
                displayMessage("Percentage Value of Tip", "Percentage Value of Tip can be up to 5 characters. It must be only digits and a maximum of one dot(.). Value must be between 00.00 and 99.99. Field is mandatory");
                break;
            case R.id.postalCodeDesTextView:
                displayMessage("Postal Code", "Postal Code must be between 1 and 10 characters. Field is optional");
                break;

            case R.id.purposeOfTransactionDesTextView:
                displayMessage("Purpose Of Transaction", "Purpose Of Transaction must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.referencelabelDesTextView:
                displayMessage("Reference Label", "Reference Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.storeLabelDesTextView:
                displayMessage("Store Label", "Store Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.tapLinearLayout:
                // Looked up inside the clicked tapLinearLayout rather than the root, so
                // tabTextView must be a descendant of it.
                TextView tabTextView = view.findViewById(R.id.tabTextView);
                // The label shows "tap to expand" while the section is collapsed. In that case
                // collapse becomes false, which opens the section. Any other label text collapses
                // it.
                boolean collapse = !tabTextView.getText().toString().equals(getString(R.string.tap_to_expand));
                addionalDataView(collapse);
                break;
            case R.id.terminalLabelDesTextView:
                displayMessage("Terminal Label", "Terminal Label must be between 1 and 25 characters. Field is optional");
                break;
        }
    }

    /**
     * Leaves exactly one blank identifier entry and redraws, so the list never starts with zero
     * rows.
     */
    private void clearList() {
        MercAccountInfoList.clear();
        addMerchantInformation();
    }

    /**
     * New entries start at spinner position 0 with an empty identifier. The whole row list is then
     * redrawn rather than one row being appended.
     */
    private void addMerchantInformation() {
        MercAccountInfoList.add(new MercAccountInfo(0, ""));
        addMerchantIdentifiers();
    }

    /**
     * Rebuilds every identifier row from MercAccountInfoList. Each row's spinner and text are
     * restored from its model entry, and its listeners capture that entry, so edits, the add
     * button and child entries all act on the right model object. For example, with three entries,
     * pressing cancel on the second removes index 1 and redraws, leaving two rows at indices 0 and
     * 1.
     */
    private void addMerchantIdentifiers() {
        mMerchanrIdentifiersLinearLayout.removeAllViews();
        int pos = 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (MercAccountInfo mercAccountInfo : MercAccountInfoList) {
            // Inflated without a parent; the row is attached later by the addView call at the end
            // of the loop.
            View view = inflater.inflate(R.layout.merchant_identifier_item, null, false);
            Spinner merchantIdentifierSpinner = view.findViewById(R.id.merchantIdentifierSpinner);
            merchantIdentifierSpinner.setAdapter(new MerchantIdentifierSpinnerAdapter(getContext()));
            // The stored position is restored before the selection listener is attached below.
            merchantIdentifierSpinner.setSelection(mercAccountInfo.getSelectedPos());
            TextInputEditText mMerchantIdentifierEditText = view.findViewById(R.id.merchantIdentifierEditText);
            // The text is set before the watcher is added, so restoring it does not write back
            // into the model.
            mMerchantIdentifierEditText.setText(mercAccountInfo.getGlobalUniqueIdentifier());
            mMerchantIdentifierEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Copies the whole text into the entry on every change, so the model always
                    // holds what is on screen and the value survives a rebuild.
                    mercAccountInfo.setGlobalUniqueIdentifier(mMerchantIdentifierEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // This section is made visible by the template position in the listener below.
            RelativeLayout mMerchantIdentifierRelativeLayout = view.findViewById(R.id.merchantIdentifierRelativeLayout);
            // This field is reassigned for each inflated row. After the loop it holds the last
            // row's container, and addMerchantIdentifierChild draws into whatever it holds at the
            // time of the call, so this row's listeners point it back at this row first.
            LinearLayout paymentNetworkSpecifierLinearLayout = view.findViewById(R.id.paymentNetworkSpecifierLinearLayout);
            mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
            Button mAddButton = view.findViewById(R.id.addButton);

            merchantIdentifierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {
                    mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
                    // Only spinner position 15, the template (tags 26-51), shows the
                    // payment-network section and its add button, and draws the child entries.
                    // Other positions hide them.
                    if (position == 15) {
                        mMerchantIdentifierRelativeLayout.setVisibility(View.VISIBLE);
                        mPaymentNetworkSpecifierLinearLayout.setVisibility(View.VISIBLE);
                        mAddButton.setVisibility(View.VISIBLE);
                        addMerchantIdentifierChild(mercAccountInfo);
                    } else {
                        mPaymentNetworkSpecifierLinearLayout.setVisibility(View.GONE);
                        mAddButton.setVisibility(View.GONE);
                    }
                    // Stored so the next rebuild restores this choice through setSelection.
                    mercAccountInfo.setSelectedPos(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            view.findViewById(R.id.merchantIdentifierDesTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayMessage("Merchant Identifier", "Merchant Identifier must be between 1 and 48 characters. Field is mandatory");
                }
            });


            // Index of this row in the list at the time it was drawn; every rebuild gives the rows
            // fresh indices.
            final int currentpos = pos;
            view.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last remaining row cannot be removed; cancel does nothing when only one
                    // entry is left.
                    if (MercAccountInfoList.size() > 1) {
                        MercAccountInfoList.remove(currentpos);
                        addMerchantIdentifiers();
                    }
                }
            });


            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
                    // Adds a blank child to this row's model, then redraws only this row's child
                    // entries.
                    mercAccountInfo.getMerchantAccountInfo().add(new AdditionalMerchantAccountInfo(""));
                    addMerchantIdentifierChild(mercAccountInfo);
                }
            });


            // Children already in the model are drawn during the rebuild into the container
            // assigned to this row just above, so child entries survive a full redraw, such as
            // after another row is removed.
            if (mercAccountInfo.getMerchantAccountInfo().size() > 0) {
                addMerchantIdentifierChild(mercAccountInfo);
            }

            // Rows are added in list order, matching the indices captured in currentpos.
            mMerchanrIdentifiersLinearLayout.addView(view);

            pos = pos + 1;
        }
    }

    /**
     * Redraws every child entry of one identifier into the current
     * mPaymentNetworkSpecifierLinearLayout, so callers must point that field at the matching row
     * first; when it is null nothing is drawn. Each child's text watcher and delete button are
     * bound to its own model object and index.
     */
    private void addMerchantIdentifierChild(MercAccountInfo mercAccountInfo) {
        if (mPaymentNetworkSpecifierLinearLayout != null) {
            mPaymentNetworkSpecifierLinearLayout.removeAllViews();
            List<AdditionalMerchantAccountInfo> merchantAccountInfoList = mercAccountInfo.getMerchantAccountInfo();
            int pos = 0;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (AdditionalMerchantAccountInfo additionalMerchantAccountInfo : merchantAccountInfoList) {

                View additionalMerchantIdentifierItemView = inflater.inflate(R.layout.additional_merchant_identifier_item, null, false);
                final int currentpos = pos;

                TextInputEditText mMerchantPaymentNetworkSpecifierEditText = additionalMerchantIdentifierItemView.findViewById(R.id.merchantPaymentNetworkSpecifierEditText);
                // The text is restored before the watcher is attached, as in the parent rows, so
                // redrawing does not touch the model.
                mMerchantPaymentNetworkSpecifierEditText.setText(additionalMerchantAccountInfo.getMerchantInfo());
                mMerchantPaymentNetworkSpecifierEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Keeps the child's model value equal to the field text after each change.
                        additionalMerchantAccountInfo.setMerchantInfo(mMerchantPaymentNetworkSpecifierEditText.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                additionalMerchantIdentifierItemView.findViewById(R.id.paymentNetworkSpecifierDesTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayMessage("Merchant Identifier", "Merchant Identifier must be between 1 and 48 characters. Field is optional");
                    }
                });

                additionalMerchantIdentifierItemView.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("Test", currentpos + " :pos==Size: " + merchantAccountInfoList.size());
                        // Unlike identifier rows, a row may lose all of its children; the check
                        // only requires the list to be non-empty.
                        if (merchantAccountInfoList.size() > 0) {
                            // Removes this child by index, then rebuilds all identifier rows, not
                            // just this row's children. The rebuild redraws children through the
                            // size check in addMerchantIdentifiers. For example, children [a, b,
                            // c] with delete pressed on index 0 leave [b, c], redrawn at indices 0
                            // and 1.
                            mercAccountInfo.getMerchantAccountInfo().remove(currentpos);
                            addMerchantIdentifiers();
                        }
                    }
                });


                // Children are added in list order, so each view's captured currentpos matches its
                // index in the model list.
                mPaymentNetworkSpecifierLinearLayout.addView(additionalMerchantIdentifierItemView);
                pos = pos + 1;
            }
        }
    }

    /**
     * true means collapsed: the label asks to expand, the expand icon is shown and the
     * section is hidden. false shows the opposite state.
     */
    private void addionalDataView(boolean collapsed) {
        TextView tabTextView = view.findViewById(R.id.tabTextView);
        tabTextView.setText(collapsed ? R.string.tap_to_expand : R.string.tap_to_collapse);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageView.setImageResource(collapsed ? R.mipmap.ic_expand : R.mipmap.ic_collapse);
        // Only the section's visibility changes; the contents of its fields are kept.
        view.findViewById(R.id.additionaalDataLinearLayout).setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Wires three tab labels to displayViewVisibility and starts on the merchant tab. These tabs
     * switch among three layouts, whereas the horizontal menu in onCreateView switches among four.
     */
    private void callMenuButton() {
        mMerchantQRTextView = view.findViewById(R.id.merchantQRTextView);
        mUpiQrTextView = view.findViewById(R.id.upiQrTextView);
        mConsumerQRTextView = view.findViewById(R.id.consumerQRTextView);
        mMerchantQRTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayViewVisibility(R.id.merchantQRTextView);
            }
        });

        mUpiQrTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayViewVisibility(R.id.upiQrTextView);
            }
        });

        mConsumerQRTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayViewVisibility(R.id.consumerQRTextView);
            }
        });


        displayViewVisibility(R.id.merchantQRTextView);
    }

    /**
     * Marks the chosen tab with a white background and primary-colour text, gives the other two
     * the inverse colours, and shows the matching one of three layouts. consumerUpiLinearLayout is
     * not touched here, and an id with no case changes nothing.
     */
    private void displayViewVisibility(int id) {
        switch (id) {
            case R.id.merchantQRTextView:
                mMerchantQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mUpiQrTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mConsumerQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mMerchantQRTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mUpiQrTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mConsumerQRTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.GONE);
                break;
            case R.id.upiQrTextView:
                mMerchantQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mUpiQrTextView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mConsumerQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mMerchantQRTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mUpiQrTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mConsumerQRTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.GONE);
                break;
            case R.id.consumerQRTextView:
                mMerchantQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mUpiQrTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                mConsumerQRTextView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mMerchantQRTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mUpiQrTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                mConsumerQRTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                view.findViewById(R.id.merchantLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.upiLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerLinearLayout).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows a help dialog with a single OK button. Back presses and outside touches are disabled,
     * so OK is the only way to close it. The builder uses the host activity as its context, so the
     * fragment must be attached when this is called.
     */
    private void displayMessage(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
