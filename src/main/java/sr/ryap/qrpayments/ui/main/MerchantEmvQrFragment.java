/*
 * Collects merchant details for an EMV merchant-presented QR code, checks them, builds a
 * MerchantPayload from them and hands the encoded string on to a result screen. onCreateView binds
 * every input and fills the dropdowns from one ISO 3166 asset list. It then starts the form with
 * one blank merchant-identifier row and one blank unreserved-template row. Those dynamic rows are
 * rebuilt in full from two lists of MercAccountInfo after each add or remove, and text watchers
 * copy each edit back into the list items, so the lists, not the views, hold the state that
 * generation reads. The generate button runs attemptGenerator, which validates and then calls
 * genrateQR; genrateQR turns the form and both lists into tagged payload parts and encodes them,
 * and navigation goes through the inherited onBackPressInter callback.
 */
package sr.ryap.qrpayments.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import sr.ryap.library.emvqrcode.MerchantAccountInformation;
import sr.ryap.library.emvqrcode.MerchantAccountInformationMap;
import sr.ryap.library.emvqrcode.MerchantAdditionalData;
import sr.ryap.library.emvqrcode.MerchantInfoLanguageTemplate;
import sr.ryap.library.emvqrcode.MerchantPayload;
import sr.ryap.library.emvqrcode.MerchantPayloadFunc;
import sr.ryap.library.emvqrcode.MerchantUnreservedMap;
import sr.ryap.library.emvqrcode.MerchantUnreservedTemplate;
import sr.ryap.library.emvqrcode.encoding.PayloadEncoding;
import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.model.Iso3166;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.ConvenienceSpinnerAdapter;
import sr.ryap.qrpayments.adapter.CountryCodeAdapter;
import sr.ryap.qrpayments.adapter.CurrencyCodeAdapter;
import sr.ryap.qrpayments.adapter.MerchantIdentifierSpinnerAdapter;
import sr.ryap.qrpayments.adapter.QRTypeSpinnerAdapter;
import sr.ryap.qrpayments.model.AdditionalMerchantAccountInfo;
import sr.ryap.qrpayments.model.MercAccountInfo;

/**
 * Handles its own clicks through onClick, so every help label and action button registered with
 * this in onCreateView ends up in that one switch.
 */
public class MerchantEmvQrFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Plain text inputs that attemptGenerator, genrateQR and the payload helpers read on demand;
     * none of their values is cached as a string.
     */
    private TextInputEditText mMerchantNameEditText, mPostalCodeEditText, mMerchantCityEditText, mMerchantCatagoryCodeEditText,
            mMerchantAmountEditText, mMerchantFixedFeeConvenienceAmountEditText, mMerchantPercentageFeeConvienceValueEditText,
            mMerchantBillNoEditText, mMerchantMobileNoEditText, mMerchantStoreLabelEditText, mMerchantLoyalityNumberEditText,
            mMerchantReferenceLabelEditText, mMerchantCustomerLabelEditText, mMercantTerminalLabelEditText, mMerchantPurposeOfTransactionEditText,
            mMerchantAdditionalConsumerDataRequestEditText, mMerchantAlternateMerchantNameEditText, mMerchantAlternateMerchantCityEditText;
    /**
     * Inputs with dropdown suggestions: the country and alternate-language fields use
     * CountryCodeAdapter and the currency field uses CurrencyCodeAdapter, all backed by
     * iso3166List. Typing in the country field also overwrites the currency field through
     * getCountryCode.
     */
    private AutoCompleteTextView mMerchantCountryCodeEditText, mMerchantCurrencyCodeEditText, mMerchantAlternateLanguageEditText;
    /**
     * Root of the inflated layout, kept so that buttonVisibility, addionalDataView and the
     * convenience spinner listener can look views up after onCreateView returns.
     */
    private View view;
    private Spinner mConveniencerSpinner, mTypeSpinner;
    /**
     * Parsed once from the iso_3166 asset in onCreateView, before the country text watcher is
     * attached, which getCountryCode relies on.
     */
    private List<Iso3166> iso3166List;
    /**
     * Containers for the dynamic rows. The two specifier fields point at the child container of
     * the row built or selected most recently, and the child-row builders fill whatever they point
     * to at call time.
     */
    private LinearLayout mMerchanrIdentifiersLinearLayout, mContextSpecificDataLinearLayout, mPaymentNetworkSpecifierLinearLayout, mUnreservedTemplateLinearLayout;
    /**
     * Backing models for the two kinds of dynamic rows; the views are redrawn from them. The
     * capitalised list holds merchant-identifier rows and the other holds unreserved-template
     * rows. Each list starts with one entry, and a row's remove control never takes the last one.
     */
    private List<MercAccountInfo> unreservedTemplateList = new ArrayList<>(), MercAccountInfoList = new ArrayList<>();

    /**
     * Inflates the form, binds every field and listener, then sets the starting state: one blank
     * identifier row, the additional data collapsed, the generate button shown and one blank
     * unreserved-template row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_generator_merchant_emv_qr_code, container, false);
        // Sets the toolbar title through the host callback before any view work.
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.MERCHANT_EMV_QR, Const.QR_PAYMENT.MERCHANT_EMV_QR);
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
        mUnreservedTemplateLinearLayout = view.findViewById(R.id.unreservedTemplateLinearLayout);

        mConveniencerSpinner = view.findViewById(R.id.conveniencerSpinner);
        mConveniencerSpinner.setAdapter(new ConvenienceSpinnerAdapter(getContext()));
        // Positions 0 and 1 hide both fee inputs, 2 shows only the fixed-fee input and 3 only the
        // percentage input. attemptGenerator and genrateQR switch on the same position numbers, so
        // reordering the adapter items means changing all three switches.
        mConveniencerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                switch (position) {
                    case 0:
                    case 1:
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;
                    case 2: //Fixed convenience tip
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;
                    case 3: //Percentage convenience tip
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // attemptGenerator reads position 0 as static and position 1 as dynamic.
        mTypeSpinner = view.findViewById(R.id.typeSpinner);
        mTypeSpinner.setAdapter(new QRTypeSpinnerAdapter(getContext()));

        // Each description label shows a help dialog through onClick. The action views registered
        // after them (add, expand, generate, cancel, static, dynamic, add template) go through the
        // same handler.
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
        view.findViewById(R.id.genertorButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.staticButton).setOnClickListener(this);
        view.findViewById(R.id.dynamicButton).setOnClickListener(this);
        view.findViewById(R.id.addUnreserverTemplateTextView).setOnClickListener(this);

        // Loads and parses the ISO 3166 asset once. The same list backs all three dropdown
        // adapters and the country-to-currency lookup.
        iso3166List = Utils.getCode(Utils.readAssetsValue(getContext(), "iso_3166"));
        mMerchantCountryCodeEditText.setAdapter(new CountryCodeAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));
        mMerchantCountryCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the currency field is refilled whenever the typed
                // country text contains a listed two-letter code.
                getCountryCode();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The alternate-language field reuses the country adapter, so its suggestions come from
        // the same list as the country field.
        mMerchantAlternateLanguageEditText.setAdapter(new CountryCodeAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));
        mMerchantCurrencyCodeEditText.setAdapter(new CurrencyCodeAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));
        // Each of these calls needs the views bound above. clearList and clearUnreservedList each
        // leave exactly one blank row and draw it.
        clearList();
        // Passing true starts the additional-data section collapsed.
        addionalDataView(true);
        // Shows the generate button and hides the bottom bar with cancel, static and dynamic.
        buttonVisibility(true);
        clearUnreservedList();
        return view;
    }

    /**
     * Dispatches every click registered with this. Help labels show a fixed title and rule text,
     * and the rest call the matching action. The rule texts are informational only; the checks
     * that block generation are the ones in attemptGenerator.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nameDesTextView:
                Utils.displayMessage(getContext(), "Merchant Name", "Merchant Name must be between 1 and 25 characters. Field is mandatory");
                break;
            case R.id.postalCodeDesTextView:
                Utils.displayMessage(getContext(), "Postal Code", "Postal Code must be between 1 and 10 characters. Field is optional");
                break;
            case R.id.cityDesTextView:
                Utils.displayMessage(getContext(), "Merchant City", "Merchant City must be between 1 and 15 characters. Field is mandatory");
                break;
            case R.id.countryCodeDesTextView:
                Utils.displayMessage(getContext(), "Country Code", "Country Code must be exactly 2 characters. Field is mandatory");
                break;
            case R.id.mccCodeDesTextView:
                Utils.displayMessage(getContext(), "Merchant Category Code", "Merchant Category Code must be exactly 4 digits. Field is mandatory");
                break;
            case R.id.merchantAmountDesTextView:
                Utils.displayMessage(getContext(), "Amount", "Amount can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is optional");
                break;
            case R.id.merchantCurrencyCodeDesTextView:
                Utils.displayMessage(getContext(), "Currency Code", "Currency Code must be exactly 3 digits. Field is mandatory");
                break;
            case R.id.fixedfeeconveniceamountDesTextView:
                Utils.displayMessage(getContext(), "Fixed Value of Tip", "Fixed Value of Tip can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is mandatory");
                break;
            case R.id.percentagefeeconveniceValueDesTextView:
                Utils.displayMessage(getContext(), "Percentage Value of Tip", "Percentage Value of Tip can be up to 5 characters. It must be only digits and a maximum of one dot(.). Value must be between 00.00 and 99.99. Field is mandatory");
                break;
            case R.id.billNoDesTextView:
                Utils.displayMessage(getContext(), "Bill Number", "Bill Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.mobileNoDesTextView:
                Utils.displayMessage(getContext(), "Mobile Number", "Mobile Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.storeLabelDesTextView:
                Utils.displayMessage(getContext(), "Store Label", "Store Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.loyaltyNumberDesTextView:
                Utils.displayMessage(getContext(), "Loyalty Number", "Loyalty Number must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.referencelabelDesTextView:
                Utils.displayMessage(getContext(), "Reference Label", "Reference Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.customerLabelDesTextView:
                Utils.displayMessage(getContext(), "Customer Label", "Customer Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.terminalLabelDesTextView:
                Utils.displayMessage(getContext(), "Terminal Label", "Terminal Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.purposeOfTransactionDesTextView:
                Utils.displayMessage(getContext(), "Purpose Of Transaction", "Purpose Of Transaction must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.additionalConsumerDataRequestDesTextView:
                Utils.displayMessage(getContext(), "Additional Consumer Data Request", "Additional Consumer Data Request can only contain a combination of 'A', 'M' and/or 'E'. Each character should appear only once. Field is optional");
                break;
            case R.id.alternateLanguageDesTextView:
                Utils.displayMessage(getContext(), "Language Preference - Alternate", "Alternate Language Preference must be exactly 2 characters. Field is optional");
                break;
            case R.id.alternateMerchantNameDesTextView:
                Utils.displayMessage(getContext(), "Merchant Name - Alternate", "Alternate Merchant Name must be between 1 and 25 characters. Field is mandatory if Language Preference is specified");
                break;
            case R.id.alternateMerchantCityDesTextView:
                Utils.displayMessage(getContext(), "Merchant City - Alternate", "Alternate Merchant City must be between 1 and 15 characters. Field is optional");
                break;
            case R.id.addTextView:
                addMerchantInformation();
                break;
            case R.id.tapLinearLayout:
                // While the section is collapsed the label reads tap_to_expand, so the comparison
                // passes false and expands it; any other text passes true and collapses it. The
                // label is looked up through v, the clicked tap layout, so it must sit inside that
                // layout.
                addionalDataView(!((TextView) v.findViewById(R.id.tabTextView)).getText().toString().equals(getString(R.string.tap_to_expand)));
                break;
            case R.id.genertorButton:
                attemptGenerator();
                break;
            // Goes back to the state where only the generate button is visible.
            case R.id.cancelButton:
                buttonVisibility(true);
                break;
            // The static and dynamic buttons skip attemptGenerator and build the payload from the
            // fields as they stand.
            case R.id.dynamicButton:
                genrateQR(v.getId());
                break;
            case R.id.staticButton:
                genrateQR(v.getId());
                break;
            case R.id.addUnreserverTemplateTextView:
                addUnreservedTemplate();
                break;
        }
    }

    /**
     * Resets the unreserved-template list to one blank row and redraws it.
     */
    private void clearUnreservedList() {
        unreservedTemplateList.clear();
        addUnreservedTemplate();
    }

    /**
     * Appends a blank template model and redraws all rows from the list.
     */
    private void addUnreservedTemplate() {
        unreservedTemplateList.add(new MercAccountInfo(0, ""));
        addUnreservedTemplates();
    }

    /**
     * Redraws every unreserved-template row from unreservedTemplateList and wires each row's
     * listeners to its own model item. Every add or remove redraws everything, so the row views
     * hold no state of their own: the text lives in the model through the watcher. The saved text
     * is set before the watcher is attached, so restoring it does not write back into the model.
     */
    private void addUnreservedTemplates() {
        mUnreservedTemplateLinearLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int pos = 0;
        for (MercAccountInfo mercAccountInfo : unreservedTemplateList) {
            View rowView = layoutInflater.inflate(R.layout.unreserved_templates_item, null, false);
            TextInputEditText mGlobalUniqueIdentifierEditText = rowView.findViewById(R.id.globalUniqueIdentifierEditText);
            mGlobalUniqueIdentifierEditText.setText(mercAccountInfo.getGlobalUniqueIdentifier());
            mGlobalUniqueIdentifierEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the full text into the model on each change; addUnreservedTemplateMap
                    // reads this value, not the view.
                    mercAccountInfo.setGlobalUniqueIdentifier(mGlobalUniqueIdentifierEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Points the shared field at this row's child container. addUnreservedTemplateChild
            // below fills whatever the field points to, so that call must stay in this same loop
            // pass.
            mContextSpecificDataLinearLayout = rowView.findViewById(R.id.contextSpecificDataLinearLayout);
            Button mAddButton = rowView.findViewById(R.id.addContextSpecificButton);
            rowView.findViewById(R.id.globalUniqueIdentifierDesTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.displayMessage(getContext(), "Global Unique Identifier", "Global Unique Identifie must be between 1 and 32 characters. Field is mandatory");
                }
            });
            // Captures the row index for the remove handler. It stays correct because every
            // removal redraws all rows with fresh indices.
            int finalPos = pos;
            rowView.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining row cannot be removed, so the list never becomes empty.
                    if (unreservedTemplateList.size() > 1) {
                        unreservedTemplateList.remove(finalPos);
                        addUnreservedTemplates();
                    }
                }
            });
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a blank context-specific entry to this template and redraws, which
                    // creates its input row.
                    mercAccountInfo.getMerchantAccountInfo().add(new AdditionalMerchantAccountInfo(""));
                    addUnreservedTemplates();
                }
            });
            // Child rows are drawn only when the template has at least one entry.
            if (mercAccountInfo.getMerchantAccountInfo().size() > 0)
                addUnreservedTemplateChild(mercAccountInfo);
            mUnreservedTemplateLinearLayout.addView(rowView);
            pos++;
        }
    }

    /**
     * Draws one input row per context-specific entry of the given template into
     * mContextSpecificDataLinearLayout, clearing it first. It does nothing while that field is
     * null.
     */
    private void addUnreservedTemplateChild(MercAccountInfo mercAccountInfo) {
        if (mContextSpecificDataLinearLayout != null) {
            mContextSpecificDataLinearLayout.removeAllViews();
            List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo = mercAccountInfo.getMerchantAccountInfo();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            int pos = 0;
            for (AdditionalMerchantAccountInfo additionalInfo : additionalMerchantAccountInfo) {
                View childRowView = layoutInflater.inflate(R.layout.unreserved_template_child_identifier_item, null, false);
                TextInputEditText mMerchantPaymentNetworkSpecifierEditText = childRowView.findViewById(R.id.merchantPaymentNetworkSpecifierEditText);
                mMerchantPaymentNetworkSpecifierEditText.setText(additionalInfo.getMerchantInfo());
                mMerchantPaymentNetworkSpecifierEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stores each edit in the entry, where updateUnreserverdTemplaetChildInfo
                        // later reads it.
                        additionalInfo.setMerchantInfo(mMerchantPaymentNetworkSpecifierEditText.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                childRowView.findViewById(R.id.paymentNetworkSpecifierDesTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.displayMessage(getContext(), "Context Specific Data", "Context Specific Data must be between 1 and 32 characters. Field is optional");
                    }
                });
                // Index of this entry in the template's list, correct until the next redraw.
                int finalPos = pos;
                childRowView.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike template rows, entries can be removed down to zero. The redraw
                        // goes through addUnreservedTemplates, so all rows and their indices are
                        // rebuilt.
                        if (additionalMerchantAccountInfo.size() > 0) {
                            mercAccountInfo.getMerchantAccountInfo().remove(finalPos);
                            addUnreservedTemplates();
                        }
                    }
                });

                mContextSpecificDataLinearLayout.addView(childRowView);
                pos++;
            }
        }
    }

    /**
     * Fills the currency field from the typed country text. Every list entry whose two-letter code
     * appears anywhere in the text matches, and each match overwrites the field in turn. The set
     * has no defined order, so with several matches the value left at the end is not fixed; for
     * example, a text 'ABC' would match both 'AB' and 'BC' if both are listed. With no match the
     * field keeps its current text.
     */
    private void getCountryCode() {
        String countryCode = mMerchantCountryCodeEditText.getText().toString();
        Set<Iso3166> iso3166Set = iso3166List.stream()
                .filter(iso3166 -> countryCode.contains(iso3166.getAlpha_2()))
                .collect(Collectors.toSet());
        for (Iso3166 iso3166 : iso3166Set) {
            mMerchantCurrencyCodeEditText.setText(iso3166.getCountry_code());
        }
    }

    /**
     * Validates the form, marks every failing field with an error, and only when all checks pass
     * moves on to generation. Each failing check overwrites focusView, and the checks run from the
     * bottom of the form up to the merchant name, so focus lands on the highest failing field.
     * Example: with city and currency both empty, currency is flagged first, then city, and city
     * gets focus.
     */
    private void attemptGenerator() {
        // Reset errors.
        mMerchantNameEditText.setError(null);
        mMerchantCityEditText.setError(null);
        mMerchantCountryCodeEditText.setError(null);
        mMerchantCatagoryCodeEditText.setError(null);
        mMerchantCurrencyCodeEditText.setError(null);
        mMerchantFixedFeeConvenienceAmountEditText.setError(null);
        mMerchantPercentageFeeConvienceValueEditText.setError(null);
        mMerchantAlternateLanguageEditText.setError(null);
        mMerchantAlternateMerchantNameEditText.setError(null);
        mMerchantAmountEditText.setError(null);

        // Decides which fee field must be filled; the positions follow the spinner switch in
        // onCreateView.
        int conveniencerSpinnerPos = mConveniencerSpinner.getSelectedItemPosition();
        String merchantName = mMerchantNameEditText.getText().toString();
        String merchantCity = mMerchantCityEditText.getText().toString();
        String merchantCountryCode = mMerchantCountryCodeEditText.getText().toString();
        String merchantCatagoryCode = mMerchantCatagoryCodeEditText.getText().toString();
        String merchantCurrencyCode = mMerchantCurrencyCodeEditText.getText().toString();
        String merchantFixedFeeConvenienceAmount = mMerchantFixedFeeConvenienceAmountEditText.getText().toString();
        String merchantPercentageFeeConvienceValue = mMerchantPercentageFeeConvienceValueEditText.getText().toString();
        String merchantAlternateLanguage = mMerchantAlternateLanguageEditText.getText().toString();
        String merchantAlternateMerchantName = mMerchantAlternateMerchantNameEditText.getText().toString();
        String merchantAmount = mMerchantAmountEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The alternate name is required only when a language preference is typed; the language
        // itself stays optional.
        if (!TextUtils.isEmpty(merchantAlternateLanguage) && TextUtils.isEmpty(merchantAlternateMerchantName)) {
            mMerchantAlternateMerchantNameEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantAlternateMerchantNameEditText;
            cancel = true;
        }

        // Fee values are checked only for positions 2 (fixed) and 3 (percentage); other positions
        // ignore both fee fields even if they hold text.
        switch (conveniencerSpinnerPos) {
            case 2:
                if (TextUtils.isEmpty(merchantFixedFeeConvenienceAmount)) {
                    mMerchantFixedFeeConvenienceAmountEditText.setError(getString(R.string.error_field_required));
                    focusView = mMerchantFixedFeeConvenienceAmountEditText;
                    cancel = true;
                } else if (!TextUtils.isEmpty(merchantFixedFeeConvenienceAmount) && !(Utils.parseAmount(merchantFixedFeeConvenienceAmount) > 0)) {
                    mMerchantFixedFeeConvenienceAmountEditText.setError(getString(R.string.error_field_amount_should_be_greater_than_zero));
                    focusView = mMerchantFixedFeeConvenienceAmountEditText;
                    cancel = true;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(merchantPercentageFeeConvienceValue)) {
                    mMerchantPercentageFeeConvienceValueEditText.setError(getString(R.string.error_field_required));
                    focusView = mMerchantPercentageFeeConvienceValueEditText;
                    cancel = true;
                } else if (!TextUtils.isEmpty(merchantPercentageFeeConvienceValue) && !(Utils.parseAmount(merchantPercentageFeeConvienceValue) > 0)) {
                    mMerchantPercentageFeeConvienceValueEditText.setError(getString(R.string.error_field_convenience_percentage_should_be_greater_than_zero));
                    focusView = mMerchantPercentageFeeConvienceValueEditText;
                    cancel = true;
                }
                break;
        }

        // The currency is required, and it may already hold a value written by getCountryCode.
        if (TextUtils.isEmpty(merchantCurrencyCode)) {
            mMerchantCurrencyCodeEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantCurrencyCodeEditText;
            cancel = true;
        }

        // The amount is optional: a blank field passes, but any typed value must parse above zero.
        if (!TextUtils.isEmpty(merchantAmount) && !(Utils.parseAmount(merchantAmount) > 0)) {
            mMerchantAmountEditText.setError(getString(R.string.error_field_amount_should_be_greater_than_zero));
            focusView = mMerchantAmountEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(merchantCatagoryCode)) {
            mMerchantCatagoryCodeEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantCatagoryCodeEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(merchantCountryCode)) {
            mMerchantCountryCodeEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantCountryCodeEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(merchantCity)) {
            mMerchantCityEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantCityEditText;
            cancel = true;
        }

        // Checked last, so when it fails the name field takes focus over every other error.
        if (TextUtils.isEmpty(merchantName)) {
            mMerchantNameEditText.setError(getString(R.string.error_field_required));
            focusView = mMerchantNameEditText;
            cancel = true;
        }

        // focusView is never null here, because each branch that sets cancel also assigns it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Utils.hideKeyboards(getContext());
            // At least one identifier row must hold non-empty text, whatever tag its spinner
            // shows.
            if (isMerchantIdentifiersAvailable()) {
                // Only positions 0 and 1 generate; any other position does nothing.
                switch (mTypeSpinner.getSelectedItemPosition()) {
                    case 0: //Static QR Code
                        genrateQR(R.id.staticButton);
                        break;
                    case 1: //Dynamic QR Code
                        genrateQR(R.id.dynamicButton);
                        break;
                }
            } else {
                Utils.displayMessage(getContext(), "Message", "Please add one Merchant Identifier information.");
            }
        }
    }

    /**
     * Builds a MerchantPayload from the form and both row lists, then encodes it and opens the
     * result screen. id chooses the static or dynamic constructor and is staticButton or
     * dynamicButton at every call shown. The category and currency codes go through
     * Integer.parseInt and the amount through Double.parseDouble outside the try block, so those
     * values must already be numeric when this runs.
     */
    private void genrateQR(int id) {
        int conveniencerSpinnerPos = mConveniencerSpinner.getSelectedItemPosition();
        String merchantName = mMerchantNameEditText.getText().toString();
        String merchantCity = mMerchantCityEditText.getText().toString();
        String merchantCountryCode = mMerchantCountryCodeEditText.getText().toString();
        String merchantCatagoryCode = mMerchantCatagoryCodeEditText.getText().toString();
        String merchantCurrencyCode = mMerchantCurrencyCodeEditText.getText().toString();
        String merchantFixedFeeConvenienceAmount = mMerchantFixedFeeConvenienceAmountEditText.getText().toString();
        String merchantPercentageFeeConvienceValue = mMerchantPercentageFeeConvienceValueEditText.getText().toString();
        String merchantAmount = mMerchantAmountEditText.getText().toString();

        // The helpers read the current field and list contents at this moment.
        MerchantAdditionalData merchantAdditionalData = addMerchantAdditioalData();
        MerchantInfoLanguageTemplate merchantInfoLanguageTemplate = addMerchantInfoLanguageTemplate();
        MerchantAccountInformationMap merchantAccountInformationsMap = addMerchantAccountInformationsMap();
        MerchantUnreservedMap unreservedTemplateMap = addUnreservedTemplateMap();

        MerchantPayload merchantPayload = null;
        switch (id) {
            case R.id.staticButton:
                // Mandatory fields go into the constructor; optional ones are set on the result
                // afterwards.
                merchantPayload = MerchantPayloadFunc.CreateStatic(merchantAccountInformationsMap,
                        Integer.parseInt(merchantCatagoryCode),
                        Integer.parseInt(merchantCurrencyCode),
                        merchantCountryCode,
                        merchantName,
                        merchantCity);
                break;
            case R.id.dynamicButton:
                merchantPayload = MerchantPayloadFunc.CreateDynamic(merchantAccountInformationsMap,
                        Integer.parseInt(merchantCatagoryCode),
                        Integer.parseInt(merchantCurrencyCode),
                        merchantCountryCode,
                        merchantName,
                        merchantCity);
                break;
        }
        // The amount is set only when typed; for example, '12.50' becomes 12.5.
        if (!TextUtils.isEmpty(merchantAmount))
            merchantPayload.setTransactionAmount(Double.parseDouble(merchantAmount));
        String postalCode = mPostalCodeEditText.getText().toString();
        if (!TextUtils.isEmpty(postalCode))
            merchantPayload.setPostalCode(postalCode);
        // The currency already went into the constructor; it is set again here from the same
        // field.
        merchantPayload.setTransactionCurrency(Integer.parseInt(merchantCurrencyCode));
        // The convenience spinner position, 0 to 3, is passed unchanged as the indicator value.
        merchantPayload.setTipOrConvenienceIndicator(conveniencerSpinnerPos);
        // Fee values are passed as the typed strings, and only for the matching indicator.
        switch (conveniencerSpinnerPos) {
            case 2:
                if (!TextUtils.isEmpty(merchantFixedFeeConvenienceAmount))
                    merchantPayload.setValueOfConvenienceFeeFixed(merchantFixedFeeConvenienceAmount);
                break;
            case 3:
                if (!TextUtils.isEmpty(merchantPercentageFeeConvienceValue))
                    merchantPayload.setValueOfConvenienceFeePercentage(merchantPercentageFeeConvienceValue);
                break;
        }
        // All three helpers shown return a new object in every case, so these checks pass and an
        // object is attached even when all of its fields are blank.
        if (merchantAdditionalData != null)
            merchantPayload.setAdditionalData(merchantAdditionalData);
        if (merchantInfoLanguageTemplate != null)
            merchantPayload.setMerchantLanguageInformation(merchantInfoLanguageTemplate);
        if (unreservedTemplateMap != null)
            merchantPayload.setUnreservedTemplate(unreservedTemplateMap);

        String payload = null;
        // Navigation happens only when encoding succeeds. Any exception is printed and shown, and
        // the user stays on this screen.
        try {
            PayloadEncoding encoding = new PayloadEncoding();
            payload = encoding.GeneratePayload(merchantPayload);
            // Writes the encoded payload to the log at error level under the tag Test.
            Log.e("Test","Genrator: "+payload);
            // Hands the encoded string to the result screen and names this screen as the source.
            onBackPressInter.callFragment(Const.QR_PAYMENT.GENERATE_QR_RESULT, Const.QR_PAYMENT.MERCHANT_EMV_QR, payload);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToastAlert(getContext(), e.getMessage());
        }
    }

    /**
     * Collects the additional-data fields into one object and sets only the fields that have text;
     * blank fields stay unset on it.
     */
    private MerchantAdditionalData addMerchantAdditioalData() {
        String merchantBillNo = mMerchantBillNoEditText.getText().toString();
        String merchantMobileNo = mMerchantMobileNoEditText.getText().toString();
        String merchantStoreLabel = mMerchantStoreLabelEditText.getText().toString();
        String merchantLoyalityNumber = mMerchantLoyalityNumberEditText.getText().toString();
        String merchantReferenceLabel = mMerchantReferenceLabelEditText.getText().toString();
        String merchantCustomerLabel = mMerchantCustomerLabelEditText.getText().toString();
        String mercantTerminalLabel = mMercantTerminalLabelEditText.getText().toString();
        String merchantPurposeOfTransaction = mMerchantPurposeOfTransactionEditText.getText().toString();
        String merchantAdditionalConsumerDataRequest = mMerchantAdditionalConsumerDataRequestEditText.getText().toString();

        MerchantAdditionalData merchantAdditionalData = new MerchantAdditionalData();
        if (!TextUtils.isEmpty(merchantBillNo))
            merchantAdditionalData.setBillNumber(merchantBillNo);
        if (!TextUtils.isEmpty(merchantMobileNo))
            merchantAdditionalData.setMobileNumber(merchantMobileNo);
        if (!TextUtils.isEmpty(merchantStoreLabel))
            merchantAdditionalData.setStoreLabel(merchantStoreLabel);
        if (!TextUtils.isEmpty(merchantLoyalityNumber))
            merchantAdditionalData.setLoyaltyNumber(merchantLoyalityNumber);
        if (!TextUtils.isEmpty(merchantReferenceLabel))
            merchantAdditionalData.setReferenceLabel(merchantReferenceLabel);
        if (!TextUtils.isEmpty(merchantCustomerLabel))
            merchantAdditionalData.setCustomerLabel(merchantCustomerLabel);
        if (!TextUtils.isEmpty(mercantTerminalLabel))
            merchantAdditionalData.setTerminalLabel(mercantTerminalLabel);
        if (!TextUtils.isEmpty(merchantPurposeOfTransaction))
            merchantAdditionalData.setPurposeOfTransaction(merchantPurposeOfTransaction);
        if (!TextUtils.isEmpty(merchantAdditionalConsumerDataRequest))
            merchantAdditionalData.setAdditionalConsumerDataRequest(merchantAdditionalConsumerDataRequest);
        return merchantAdditionalData;
    }

    /**
     * Follows the same pattern for the alternate-language fields. When reached through
     * attemptGenerator, a name is present whenever a language is.
     */
    private MerchantInfoLanguageTemplate addMerchantInfoLanguageTemplate() {
        String merchantAlternateLanguage = mMerchantAlternateLanguageEditText.getText().toString();
        String merchantAlternateMerchantName = mMerchantAlternateMerchantNameEditText.getText().toString();
        String merchantAlternateMerchantCity = mMerchantAlternateMerchantCityEditText.getText().toString();

        MerchantInfoLanguageTemplate merchantInfoLanguageTemplate = new MerchantInfoLanguageTemplate();
        if (!TextUtils.isEmpty(merchantAlternateLanguage))
            merchantInfoLanguageTemplate.setLanguagePreference(merchantAlternateLanguage);
        if (!TextUtils.isEmpty(merchantAlternateMerchantName))
            merchantInfoLanguageTemplate.setMerchantNameAlternateLanguage(merchantAlternateMerchantName);
        if (!TextUtils.isEmpty(merchantAlternateMerchantCity))
            merchantInfoLanguageTemplate.setMerchantCityAlternateLanguage(merchantAlternateMerchantCity);
        return merchantInfoLanguageTemplate;
    }

    /**
     * Returns true at the first row whose identifier text is non-empty; an empty list or rows that
     * are all blank give false.
     */
    private boolean isMerchantIdentifiersAvailable() {
        boolean isAvail = false;
        for (MercAccountInfo merchantAccountInfo : MercAccountInfoList) {
            if (!TextUtils.isEmpty(merchantAccountInfo.getGlobalUniqueIdentifier())) {
                isAvail = true;
                break;
            }
        }
        return isAvail;
    }

    /**
     * Turns the identifier rows into a tag-keyed map, taking each row's tag from getTagInfo on its
     * spinner position. A tag-26 row takes 26 plus the count of tag-26 rows already added, so
     * those rows fill 26, 27, 28 in order, and a blank row uses no number. Example: rows at
     * positions 15, 3 and 15, all with identifiers, give tags 26, 5 and 27. Rows with other tags
     * are added only when their identifier is non-empty.
     */
    private MerchantAccountInformationMap addMerchantAccountInformationsMap() {
        MerchantAccountInformationMap merchantAccountInformationsMap = new MerchantAccountInformationMap();
        int pos = 0;
        for (MercAccountInfo merchantAccountInfo : MercAccountInfoList) {
            String globalUniqueIdentifier = merchantAccountInfo.getGlobalUniqueIdentifier();
            int tag = getTagInfo(merchantAccountInfo.getSelectedPos());
            if (tag == 26) {
                MerchantAccountInformation merchantAccountInformation = new MerchantAccountInformation();
                List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo = merchantAccountInfo.getMerchantAccountInfo();
                // Child values are collected before the identifier check, so a tag-26 row with a
                // blank identifier still runs updateChildInfo, but its object is then dropped.
                if (additionalMerchantAccountInfo.size() > 0)
                    updateChildInfo(merchantAccountInformation, additionalMerchantAccountInfo);
                if (!TextUtils.isEmpty(globalUniqueIdentifier)) {
                    merchantAccountInformation.setGlobalUniqueIdentifier(globalUniqueIdentifier);
                    merchantAccountInformationsMap.add(tag + pos, merchantAccountInformation);
                    pos++;
                }
            } else if (!TextUtils.isEmpty(globalUniqueIdentifier)) {
                merchantAccountInformationsMap.add(tag, new MerchantAccountInformation().setGlobalUniqueIdentifier(globalUniqueIdentifier));
            }
        }
        return merchantAccountInformationsMap;
    }

    /**
     * Turns each unreserved-template row with a non-empty identifier into an entry keyed from 80
     * upward, and blank rows take no number. Example: rows 'A', '' and 'B' give keys 80 and 81.
     */
    private MerchantUnreservedMap addUnreservedTemplateMap() {
        MerchantUnreservedMap merchantUnreservedMap = new MerchantUnreservedMap();
        int i = 80;
        for (MercAccountInfo merchantAccountInfo : unreservedTemplateList) {
            String globalUniqueIdentifier = merchantAccountInfo.getGlobalUniqueIdentifier();
            if (!TextUtils.isEmpty(globalUniqueIdentifier)) {
                MerchantUnreservedTemplate merchantUnreservedTemplate = new MerchantUnreservedTemplate();
                List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo = merchantAccountInfo.getMerchantAccountInfo();
                if (additionalMerchantAccountInfo.size() > 0)
                    updateUnreserverdTemplaetChildInfo(merchantUnreservedTemplate, additionalMerchantAccountInfo);
                merchantUnreservedTemplate.setGlobalUniqueIdentifier(globalUniqueIdentifier);
                merchantUnreservedMap.add(i, merchantUnreservedTemplate);
                i++;
            }
        }
        return merchantUnreservedMap;
    }

    /**
     * Writes non-empty context-specific entries into consecutive slots from 1 and skips blanks
     * without leaving a gap. Example: entries 'x', '' and 'y' give slot 1 'x' and slot 2 'y'.
     */
    private void updateUnreserverdTemplaetChildInfo(MerchantUnreservedTemplate merchantUnreservedTemplate, List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo) {
        int pos = 1;
        for (AdditionalMerchantAccountInfo additionalInfo : additionalMerchantAccountInfo) {
            String merchantInfo = additionalInfo.getMerchantInfo();
            if (!TextUtils.isEmpty(merchantInfo)) {
                merchantUnreservedTemplate.setContextSpecificData(pos, merchantInfo);
                pos++;
            }
        }
    }

    /**
     * Places non-empty child values into payment-network slots from 2 upward, except that the
     * first value containing '@' goes to slot 1 while slot 1 is still empty. Example: 'abc', 'u@b'
     * and 'v@b' give slot 2 'abc', slot 1 'u@b' and slot 3 'v@b'. Blank values take no slot.
     */
    private void updateChildInfo(MerchantAccountInformation merchantAccountInformation, List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo) {
        int pos = 2;
        for (AdditionalMerchantAccountInfo additionalInfo : additionalMerchantAccountInfo) {
            String value = additionalInfo.getMerchantInfo();
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("@")) {
                    // Reads slot 1 so that a second '@' value does not replace the first.
                    String slot1Value = merchantAccountInformation.getPaymentNetworkSpecifics().get(1);
                    // The first value containing '@' takes slot 1 without advancing the position
                    if (slot1Value == null || TextUtils.isEmpty(slot1Value)) {
                        merchantAccountInformation.addPaymentNetworkSpecifics(1, value);
                        continue;
                    }
                    // Once slot 1 is taken, a later '@' value is handled like any other value.
                    merchantAccountInformation.addPaymentNetworkSpecifics(pos, value);
                } else {
                    merchantAccountInformation.addPaymentNetworkSpecifics(pos, value);
                }
                pos++;
            }
        }
    }

    /**
     * Maps a spinner position to its merchant-account tag: positions 0 to 14 give the position
     * plus 2 (tags 2 to 16), 15 gives 26, and any other position falls back to 2. Example:
     * position 7 gives 9. The 15 here must match the check in the identifier spinner listener.
     */
    private int getTagInfo(int position) {
        switch (position) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
            case 12:
                return 14;
            case 13:
                return 15;
            case 14:
                return 16;
            case 15:
                return 26;
        }
        return 2;
    }

    /**
     * Resets the identifier rows to a single blank one and redraws them.
     */
    private void clearList() {
        MercAccountInfoList.clear();
        addMerchantInformation();
    }

    /**
     * Appends a blank identifier model and redraws every row; the add label in onClick calls this.
     */
    private void addMerchantInformation() {
        MercAccountInfoList.add(new MercAccountInfo(0, ""));
        addMerchantIdentifiers();
    }

    /**
     * Redraws all merchant-identifier rows from MercAccountInfoList. Each row's spinner position
     * and text are restored from its model item, and its listeners are bound to that item. Any add
     * or remove calls back here, so the list is the only state that lasts.
     */
    private void addMerchantIdentifiers() {
        mMerchanrIdentifiersLinearLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        int pos = 0;
        for (MercAccountInfo mercAccountInfo : MercAccountInfoList) {
            View rowView = layoutInflater.inflate(R.layout.merchant_identifier_item, null, false);
            Spinner spinner = rowView.findViewById(R.id.merchantIdentifierSpinner);
            spinner.setAdapter(new MerchantIdentifierSpinnerAdapter(getContext()));
            // Restores the saved position. The listener attached below stores each new choice back
            // into the model.
            spinner.setSelection(mercAccountInfo.getSelectedPos());
            TextInputEditText mMerchantIdentifierEditText = rowView.findViewById(R.id.merchantIdentifierEditText);
            mMerchantIdentifierEditText.setText(mercAccountInfo.getGlobalUniqueIdentifier());
            mMerchantIdentifierEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the model in step with the text, because
                    // isMerchantIdentifiersAvailable and the map builder read only the model.
                    mercAccountInfo.setGlobalUniqueIdentifier(mMerchantIdentifierEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            RelativeLayout mMerchantIdentifierRelativeLayout = rowView.findViewById(R.id.merchantIdentifierRelativeLayout);
            // This field holds the layout of the row built most recently.
            // addMerchantIdentifierChild fills whatever it points to at call time, so the call
            // below must run inside the same loop pass, and the spinner listener points it back
            // at this row first.
            LinearLayout paymentNetworkSpecifierLinearLayout = rowView.findViewById(R.id.paymentNetworkSpecifierLinearLayout);
            mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
            Button mAddButton = rowView.findViewById(R.id.addButton);
            // Position 15 (tag 26) shows the child container and add button and redraws the child
            // rows. Any other position hides them, but the child entries already stored stay in
            // the model.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
                    if (position == 15) {//tag: 26
                        mMerchantIdentifierRelativeLayout.setVisibility(View.VISIBLE);
                        mPaymentNetworkSpecifierLinearLayout.setVisibility(View.VISIBLE);
                        mAddButton.setVisibility(View.VISIBLE);
                        addMerchantIdentifierChild(mercAccountInfo);
                    } else {
                        mPaymentNetworkSpecifierLinearLayout.setVisibility(View.GONE);
                        mAddButton.setVisibility(View.GONE);
                    }
                    // Saved last; getTagInfo reads it at generation time.
                    mercAccountInfo.setSelectedPos(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            rowView.findViewById(R.id.merchantIdentifierDesTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.displayMessage(getContext(), "Merchant Identifier", "Merchant Identifier must be between 1 and 32 characters. Field is mandatory");
                }
            });
            // Row index for removal, correct until the next redraw.
            int finalPos = pos;
            rowView.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one identifier row always remains.
                    if (MercAccountInfoList.size() > 1) {
                        MercAccountInfoList.remove(finalPos);
                        addMerchantIdentifiers();
                    }
                }
            });
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a blank additional identifier to this row and redraws so that its input
                    // appears.
                    mercAccountInfo.getMerchantAccountInfo().add(new AdditionalMerchantAccountInfo(""));
                    addMerchantIdentifiers();
                }
            });
            // Draws the existing child entries in this pass, while
            // mPaymentNetworkSpecifierLinearLayout still points at this row.
            if (mercAccountInfo.getMerchantAccountInfo().size() > 0)
                addMerchantIdentifierChild(mercAccountInfo);

            mMerchanrIdentifiersLinearLayout.addView(rowView);
            pos++;
        }
    }

    /**
     * Draws one input row per additional identifier of the given model into
     * mPaymentNetworkSpecifierLinearLayout, clearing it first. It does nothing while that field is
     * null.
     */
    private void addMerchantIdentifierChild(MercAccountInfo mercAccountInfo) {
        if (mPaymentNetworkSpecifierLinearLayout != null) {
            mPaymentNetworkSpecifierLinearLayout.removeAllViews();
            List<AdditionalMerchantAccountInfo> additionalMerchantAccountInfo = mercAccountInfo.getMerchantAccountInfo();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            int pos = 0;
            for (AdditionalMerchantAccountInfo additionalInfo : additionalMerchantAccountInfo) {
                View childRowView = layoutInflater.inflate(R.layout.additional_merchant_identifier_item, null, false);
                TextInputEditText mMerchantPaymentNetworkSpecifierEditText = childRowView.findViewById(R.id.merchantPaymentNetworkSpecifierEditText);
                mMerchantPaymentNetworkSpecifierEditText.setText(additionalInfo.getMerchantInfo());
                mMerchantPaymentNetworkSpecifierEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each edit goes into the model entry, where updateChildInfo later reads
                        // it.
                        additionalInfo.setMerchantInfo(mMerchantPaymentNetworkSpecifierEditText.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                childRowView.findViewById(R.id.paymentNetworkSpecifierDesTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.displayMessage(getContext(), "Additional Merchant Identifier", "Additional Merchant Identifier must be between 1 and 32 characters. Field is optional");
                    }
                });
                int finalPos = pos;
                childRowView.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the index and the list size before removal.
                        Log.e("Test", finalPos + " :pos==Size: " + additionalMerchantAccountInfo.size());
                        // Allows removal down to zero entries; the full redraw that follows
                        // rebuilds all indices.
                        if (additionalMerchantAccountInfo.size() > 0) {
                            mercAccountInfo.getMerchantAccountInfo().remove(finalPos);
                            addMerchantIdentifiers();
                        }
                    }
                });

                mPaymentNetworkSpecifierLinearLayout.addView(childRowView);
                pos++;
            }
        }
    }

    /**
     * true shows only the generate button, and false hides it and shows the bottom bar with
     * cancel, static and dynamic. The two are never visible at the same time.
     */
    private void buttonVisibility(boolean isShowGenrateButton) {
        view.findViewById(R.id.genertorButton).setVisibility(isShowGenrateButton ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bottomLinearLayout).setVisibility(isShowGenrateButton ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles the additional-data section. true collapses it and shows the expand label and icon.
     */
    private void addionalDataView(boolean collapsed) {
        ((TextView) view.findViewById(R.id.tabTextView)).setText(collapsed ? R.string.tap_to_expand : R.string.tap_to_collapse);
        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(collapsed ? R.mipmap.ic_expand : R.mipmap.ic_collapse);
        view.findViewById(R.id.additionaalDataLinearLayout).setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the host, through the same callback, to finish the activity; no payload is passed.
     */
    public void onBackPressed() {
        onBackPressInter.callFragment(Const.QR_PAYMENT.FINISH_ACTIVITY, Const.QR_PAYMENT.MERCHANT_EMV_QR, null);
    }
}
