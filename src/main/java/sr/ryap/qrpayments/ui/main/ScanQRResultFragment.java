/*
 * Classifies a scanned QR string and fills one of four panels with its decoded fields: a merchant
 * EMV payload, a consumer EMV payload, a UPI payment link, or, when none of those checks pass, the
 * raw text itself. onCreateView tests the string in that order. The chosen init method looks up
 * its panel's views and help listeners, then its update method decodes the string and writes
 * values straight into those views. Repeating parts, such as merchant account templates and
 * consumer card templates, are held in lists or decoded objects and drawn as inflated rows. A
 * shared field names the container that the next child rows go into, so that field must be set
 * just before each child builder runs.
 */
package sr.ryap.qrpayments.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import sr.ryap.library.emvqrcode.MerchantPayloadFunc;
import sr.ryap.library.emvqrcode.cpm.ApplicationSpecificTransparentTemplates;
import sr.ryap.library.emvqrcode.cpm.ApplicationTemplate;
import sr.ryap.library.emvqrcode.cpm.BERTLV;
import sr.ryap.library.emvqrcode.cpm.CommonDataTemplate;
import sr.ryap.library.emvqrcode.cpm.CommonDataTransparentTemplates;
import sr.ryap.library.emvqrcode.cpm.ConsumerQRCode;
import sr.ryap.library.emvqrcode.cpm.decode.ConsumerDecoder;
import sr.ryap.library.emvqrcode.decoding.PayloadDecoder;
import sr.ryap.library.emvqrcode.decoding.Tlv;
import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.model.Iso3166;
import sr.ryap.library.upipay.UpiPay;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.ConvenienceSpinnerAdapter;
import sr.ryap.qrpayments.adapter.CountryCodeAdapter;
import sr.ryap.qrpayments.adapter.CurrencyCodeAdapter;
import sr.ryap.qrpayments.adapter.MerchantIdentifierSpinnerAdapter;
import sr.ryap.qrpayments.adapter.QRTypeSpinnerAdapter;
import sr.ryap.qrpayments.adapter.accountSpinnerAdapter;
import sr.ryap.qrpayments.model.AdditionalMerchantAccountInfo;
import sr.ryap.qrpayments.model.MercAccountInfo;

/**
 * Most of the state lives in the views themselves. Besides those views, the only model kept is the
 * two MercAccountInfo lists and the ISO 3166 list, and decoded tags are written into fields with
 * setText as they are met.
 */
public class ScanQRResultFragment extends CommonFragment {

    /**
     * mTypeSpinner belongs to the merchant EMV panel and mUPITypeSpinner to the UPI panel. Both
     * use QRTypeSpinnerAdapter, but only the UPI spinner gets a listener, which swaps the hints of
     * two fields.
     */
    private Spinner mTypeSpinner, mUPITypeSpinner;
    /**
     * These views belong to the merchant EMV panel. They are looked up only in
     * initMerchantEMVQrData, so on the consumer, UPI and raw-text paths they stay null and no code
     * on those paths may touch them.
     */
    private TextInputEditText mMerchantNameEditText;
    private TextInputEditText mPostalCodeEditText;
    private TextInputEditText mMerchantCityEditText;
    private AutoCompleteTextView mMerchantCountryCodeEditText;
    private TextInputEditText mMerchantCatagoryCodeEditText;
    private TextInputEditText mMerchantAmountEditText;
    private AutoCompleteTextView mMerchantCurrencyCodeEditText;

    /**
     * The two fee fields receive tags 56 and 57. The next nine fields take children 1 to 9 of tag
     * 62, and the last three take children 0 to 2 of tag 64.
     */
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
     * These views belong to the UPI panel. They are looked up only in initMerchantUPI and filled
     * by key from the link's key=value pairs, so they are null on every other path.
     */
    private TextInputEditText mMerchantTerminalIdEditText;
    private TextInputEditText mMerchantStoreIdEditText;
    private TextInputEditText mMerchantIdEditText;
    private TextInputEditText mTransactionReferenceUrlEditText;
    private TextInputEditText mCurrencyCodeEditText;
    private TextInputEditText mMinAmountEditText;
    private TextInputEditText mAmountEditText;
    private TextInputEditText mTransactionNoteEditText;
    private TextInputEditText mTransactionReferenceIdEditText;
    private TextInputEditText mTransactionIdEditText;
    private TextInputEditText mMerchantCatagCodeEditText;
    private TextInputEditText mNameEditText;
    private TextInputEditText mUpiEditText;

    /**
     * The first field shows top-level tag 0 of a merchant EMV payload. The second shows the format
     * indicator that ConsumerDecoder returns for a consumer payload.
     */
    private EditText mPayloadFormatIndicatorTextViewEditText;
    private EditText mDataPayloadFormatIndicatorEditText;
    /**
     * This is the root of the inflated layout, and every lookup that is not made on a row view
     * goes through it. onCreateView assigns it before calling any init method, and the click
     * listeners and spinner callbacks read it later.
     */
    private View view;

    /**
     * Holds the merchant account entries from tags 2 to 16 and 26 to 51, in the order the decoder
     * returned them. Rows are drawn from a sorted copy, so this list keeps decoding order and its
     * entries are removed by identity rather than by row index.
     */
    private List<MercAccountInfo> MercAccountInfoList = new ArrayList<>();
    /**
     * Holds the entries from tags 80 to 99. They are drawn in list order without sorting, so a
     * row's index is also the entry's index here, which the cancel handler in
     * addUnreservedTemplates relies on.
     */
    private List<MercAccountInfo> unreservedTemplateList = new ArrayList<>();
    /**
     * Filled once in initMerchantEMVQrData from the iso_3166 asset. The same list instance backs
     * the adapters of the country code, alternate language and currency code fields.
     */
    private List<Iso3166> iso3166List;

    /**
     * Container for the merchant identifier rows. addMerchantIdentifiers clears it and refills it
     * on every call, including the calls made from row buttons.
     */
    private LinearLayout mMerchanrIdentifiersLinearLayout;
    /**
     * Tag 55 drives this spinner. Its listener shows the fixed fee field at position 2 and the
     * percentage field at position 3, and hides both at 0 or 1.
     */
    private Spinner mConveniencerSpinner;
    /**
     * Container for unreserved template rows. addUnreservedTemplates clears and redraws it, and
     * the heading above it appears only when the list has entries.
     */
    private LinearLayout mUnreservedTemplateLinearLayout;

    /**
     * Holds the context-specific container of the unreserved row currently being drawn.
     * addUnreservedTemplates reassigns it for each row, so addUnreservedTemplateChild always
     * writes into that row and never into an older one.
     */
    private LinearLayout mContextSpecificDataLinearLayout;
    /**
     * Holds the payment network container of the merchant identifier row that
     * addMerchantIdentifierChild should fill. The method writes into whatever this field holds at
     * call time, so callers point it at the right row first.
     */
    private LinearLayout mPaymentNetworkSpecifierLinearLayout;

    private int fragmentName;

    /**
     * The first two containers take top-level application and common data rows. The last two point
     * at the nested container of whichever parent row is being drawn, and they are reassigned for
     * each parent before its nested rows are built.
     */
    private LinearLayout mApplicationTemplateLinearLayout, mCommonDataTemplateLinearLayout, mConsumerSpecifictransparenttemplateLinearLayout,
            mSpecifictransparenttemplateLinearLayout;

    /**
     * Inflates the layout, then runs the format checks in a fixed order: merchant EMV, consumer
     * EMV, UPI. The first check that passes chooses the toolbar title, the visible panel and the
     * decoder, so a string that several checks would accept is shown in the earliest matching
     * format. getResultString is called again for each check and each call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The inflated view is not attached here (attachToRoot is false). The fragment framework
        // adds the returned view to the container.
        view = inflater.inflate(R.layout.fragment_scan_qr_result, group, false);

        // When the merchant check passes, the consumer and UPI checks are never evaluated and
        // their panels stay hidden through visibleView.
        if (MerchantPayloadFunc.isMerchantQRCode(getResultString())) {
            onBackPressInter.toolBarTitle(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.SELECTION_TYPE.MERCHANT_EMV_QR);
            visibleView(R.id.merchantEMVQRRelativeLayout);
            initMerchantEMVQrData(getResultString());
        } else if (ConsumerDecoder.isConsumerQRCOde(getResultString())) {
            onBackPressInter.toolBarTitle(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.SELECTION_TYPE.CONSUMER_EMV_QR);
            visibleView(R.id.consumerEMVQRRelativeLayout);
            initConsumerEMVQrData(getResultString());
        } else if (UpiPay.isMerchantUPICode(getResultString())) {
            onBackPressInter.toolBarTitle(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.SELECTION_TYPE.MERCHANT_UPI_QR);
            visibleView(R.id.merchantUPIQRRelativeLayout);
            initMerchantUPI(getResultString());
        } else {
            onBackPressInter.toolBarTitle(Const.QR_PAYMENT.SCAN_QR_RESULT, Const.SELECTION_TYPE.NO_IDEA_QR);
            // -1 matches none of the three panel ids, so visibleView takes its default branch and
            // shows only the raw-text view, which then receives the unparsed string.
            visibleView(-1);
            ((TextView) view.findViewById(R.id.noIdeaQrCode)).setText(getResultString());
        }
        return view;
    }

    /**
     * Looks up the consumer panel's views before decoding. The update method writes into the
     * format indicator field, and the two template builders need their containers to be non-null
     * before they run.
     */
    private void initConsumerEMVQrData(String qrCode) {

        mDataPayloadFormatIndicatorEditText = view.findViewById(R.id.dataPayloadFormatIndicatorEditText);
        mApplicationTemplateLinearLayout = view.findViewById(R.id.applicationTemplateLinearLayout);
        mCommonDataTemplateLinearLayout = view.findViewById(R.id.commonDataTemplateLinearLayout);

        view.findViewById(R.id.dataPayloadFormatIndicatorTextView).setOnClickListener(new ConsumerEmvClickListener());

        updateConsumerEMVQRDate(qrCode);
    }


    /**
     * Decodes the consumer payload and draws its template rows. The decoding and both row builders
     * run inside a single try, so an exception from any of them hides the payload format block and
     * shows one error dialog. Rows that were already added before the failure stay on screen.
     */
    private void updateConsumerEMVQRDate(String qrCode) {
        try {
            ConsumerDecoder consumerDecoder = new ConsumerDecoder(qrCode);
            // DecodeQr does all the parsing. The lists in the returned ConsumerQRCode decide which
            // template sections are drawn.
            ConsumerQRCode consumerQRCode = consumerDecoder.DecodeQr();
            mDataPayloadFormatIndicatorEditText.setText(consumerQRCode.getDataPayloadFormatIndicator());

            // Headings appear only for non-empty template lists. With an empty list the builder is
            // skipped, and the heading's visibility is left as it was.
            if (consumerQRCode.getApplicationTemplate().size() > 0) {
                view.findViewById(R.id.applicationTemplateTextView).setVisibility(View.VISIBLE);
                updateApplicationTemplate(consumerQRCode.getApplicationTemplate());
            }

            if (consumerQRCode.getCommonDataTemplate().size() > 0) {
                view.findViewById(R.id.commonDataTemplateTextView).setVisibility(View.VISIBLE);
                updateCommonDataTemplate(consumerQRCode.getCommonDataTemplate());
            }

        } catch (Exception ex) {
            view.findViewById(R.id.dataPayloadFormatIndicatorRelativeLayout).setVisibility(View.GONE);
            Utils.displayMessage(getContext(), "Error Message", "Not A Valid Consumer EMV QR Code.");
        }
    }

    /**
     * Draws one fragment_bertlv row for each common data template. Each optional field block is
     * shown, and given its help listener, only when its decoded value is non-empty. The row is
     * added to the panel at the end of its iteration, after its nested transparent-template rows
     * have been built into it.
     */
    private void updateCommonDataTemplate(List<CommonDataTemplate> commonDataTemplateList) {

        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy of them.
        mCommonDataTemplateLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (CommonDataTemplate commonDataTemplate : commonDataTemplateList) {

            // These hold the parse results for one row. Expiry and service code start as null, so
            // a Track 2 value that lacks them leaves those fields blank. Discretionary data starts
            // empty, so its block stays hidden unless enough characters follow the separator.
            String cardExpirationDate = null, serviceCode = null, discretionaryData = "";

            // Each template gets its own detached copy of the row layout, and it is attached with
            // addView only once all its fields are filled. Lookups go through v rather than the
            // fragment root, so the ids repeated across rows do not collide.
            View v = inflater.inflate(R.layout.fragment_bertlv, null, false);

            v.findViewById(R.id.cancelConsumertemplateTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // TextUtils.isEmpty treats null and the empty string alike, so a missing ADF name and
            // an empty one both leave the block hidden. The ADF name is shown without hex
            // conversion.
            BERTLV bertlv = commonDataTemplate.getBertlv();
            if (!TextUtils.isEmpty(bertlv.getDataApplicationDefinitionFileName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerADFEditText)).setText(bertlv.getDataApplicationDefinitionFileName());
                v.findViewById(R.id.adfRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.adfDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // Application label, cardholder name, issuer URL, language preference and payment
            // account reference are converted from hex to text with fromHexString. The remaining
            // fields are shown exactly as decoded.
            if (!TextUtils.isEmpty(bertlv.getDataApplicationLabel())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationLabelEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataApplicationLabel()));
                v.findViewById(R.id.applicationLabelRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationLabelDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // Each row gets its own adapter instance. The selection set below records which source
            // filled the PAN field: 0 for Track 2 data and 1 for a plain PAN value.
            Spinner consumerPANSpinner = v.findViewById(R.id.consumerPANSpinner);
            consumerPANSpinner.setAdapter(new accountSpinnerAdapter(getContext()));

            // Track 2 data takes precedence over the separate PAN value. When Track 2 data is
            // non-empty, the PAN getter is not read for this row at all.
            String TPAN = bertlv.getDataTrack2EquivalentData();
            if (!TextUtils.isEmpty(TPAN)) {
                v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.VISIBLE);
                consumerPANSpinner.setVisibility(View.VISIBLE);
                consumerPANSpinner.setSelection(0);

                // Only an uppercase D separates the account number from the rest of the Track 2
                // data; a lowercase d is not a separator. String.split drops trailing empty parts,
                // so a value that is only "D" yields an empty array, which is why both length
                // checks are needed. Without a D, strings[0] is the whole value, and expiry and
                // service code stay null, leaving those fields empty. The F that pads an odd
                // number of digits to whole bytes is dropped first.
                String[] strings = TPAN.replaceAll("F$", "").split("D");
                if (strings.length > 0) {
                    TPAN = strings[0];
                }
                if (strings.length > 1) {
                    int length = strings[1].length();

                    // The part after D is cut by position: four characters of expiry, three of
                    // service code, and the rest is discretionary data. For
                    // "1234567890123456D25121011234" the part after D is "25121011234" (11
                    // characters). That gives expiry "2512", service code "101" and discretionary
                    // data "1234". When the part has 4 characters or fewer, expiry takes all of
                    // it. When it has 7 or fewer, the service code takes what follows the expiry.
                    // Discretionary data is whatever follows the seventh character.
                    cardExpirationDate = length > 4 ? strings[1].substring(0, 4) : strings[1];
                    serviceCode = length > 7 ? strings[1].substring(4, 7) : length > 4 ? strings[1].substring(4) : serviceCode;
                    discretionaryData = length > 7 ? strings[1].substring(7, length) : discretionaryData;
                }

                ((TextInputEditText) v.findViewById(R.id.consumerPanExpirationDateEditText)).setText(cardExpirationDate);
                // Help listeners for expiry and service code are attached only on the Track 2
                // path, because that is the only path that makes those two blocks visible.
                v.findViewById(R.id.expirationdateDesTextView).setOnClickListener(new ConsumerEmvClickListener());

                ((TextInputEditText) v.findViewById(R.id.consumerPANServiceCodeEditText)).setText(serviceCode);

                v.findViewById(R.id.serviceCodeDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                // discretionaryData is non-empty only when at least 8 characters followed the D.
                // So for "1111D2512101", where 7 characters follow the D, this block stays hidden.
                if (!TextUtils.isEmpty(discretionaryData)) {
                    ((TextInputEditText) v.findViewById(R.id.discretionaryDataEditText)).setText(discretionaryData);
                    v.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.discretionaryDataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                }

            } else {

                // This branch runs when Track 2 data is null or empty. replaceAll removes a single
                // trailing F: "123F" becomes "123" and "12FF" becomes "12F". The getter's value
                // must be non-null here, and an exception is caught by updateConsumerEMVQRDate.
                TPAN = bertlv.getDataApplicationPAN().replaceAll("F$", "");
                if (!TextUtils.isEmpty(TPAN)) {
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                    // On this path only the PAN block is shown. Expiry and service code are hidden
                    // because no value for them was parsed.
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                    consumerPANSpinner.setVisibility(View.VISIBLE);
                    consumerPANSpinner.setSelection(1);
                } else {
                    // With neither Track 2 data nor a PAN value, the spinner and all three card
                    // blocks are hidden. The PAN field is still given TPAN, which is empty at this
                    // point.
                    consumerPANSpinner.setVisibility(View.GONE);
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                }
            }

            ((TextInputEditText) v.findViewById(R.id.consumerPanEditText)).setText(TPAN);
            // The PAN field just above is set on every path. It receives the part before the D,
            // the trimmed plain PAN, or an empty string when both sources were empty.
            v.findViewById(R.id.panDesTextView).setOnClickListener(new ConsumerEmvClickListener());

            if (!TextUtils.isEmpty(bertlv.getDataCardholderName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerCardHolderNameEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataCardholderName()));
                v.findViewById(R.id.cardHolderNameRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cardHolderNameDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerURL())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerURLEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataIssuerURL()));
                v.findViewById(R.id.issuerUrlRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issueUrlDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLanguagePreference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLanguagePreferenceEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataLanguagePreference()));
                v.findViewById(R.id.languagePreferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.languagePrefernceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // The numeric and hex fields from here to the end of the row use the same pattern. A
            // non-empty value fills its field, shows its block and attaches its help listener, and
            // an empty one leaves the block untouched.
            if (!TextUtils.isEmpty(bertlv.getDataApplicationVersionNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationVersionNumberEditText)).setText(
                        bertlv.getDataApplicationVersionNumber());
                v.findViewById(R.id.applicationVersionNoRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationVersionNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerApplicationData())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerApplicationDataEditText)).setText(
                        bertlv.getDataIssuerApplicationData());
                v.findViewById(R.id.issuerApplicationdataRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issuerApplicationdataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataTokenRequestorID())) {
                ((TextInputEditText) v.findViewById(R.id.consumerTokennumberEditText)).setText(
                        bertlv.getDataTokenRequestorID());
                v.findViewById(R.id.tokenRequestorIdRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tokenrequestorIdDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataPaymentAccountReference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerPaymentAccountReferenceNumberEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataPaymentAccountReference()));
                v.findViewById(R.id.paymentAccountReferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paymentAccountReferenceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLast4DigitsOfPAN())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLast4NumberEditText)).setText(
                        bertlv.getDataLast4DigitsOfPAN());
                v.findViewById(R.id.lastfourDigitOfPanRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lastfourDigitOfPanDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationCryptogram())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationCryptogramEditText)).setText(
                        bertlv.getDataApplicationCryptogram());
                v.findViewById(R.id.dataApplicationCryptogramRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationCryptogramDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationTransactionCounter())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationTransactionCounterEditText)).setText(
                        bertlv.getDataApplicationTransactionCounter());
                v.findViewById(R.id.dataApplicationTransactionCounterRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationTransactionCounterDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataUnpredictableNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerUnpredictableNumberEditText)).setText(
                        bertlv.getDataUnpredictableNumber());
                v.findViewById(R.id.dataUnpredictableNumberRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataUnpredictableNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // The nested container is read from this row and stored in the shared field before
            // updateCommonDataTransparentTemplateChild runs, because that method adds to whatever
            // the field holds. If the order were reversed, the children would land in an earlier
            // row's container, or hit a null field on the first row.
            mConsumerSpecifictransparenttemplateLinearLayout = v.findViewById(R.id.specifictransparenttemplateLinearLayout);
            List<CommonDataTransparentTemplates> commonDataTransparentTemplatesList = commonDataTemplate.getCommonDataTransparentTemplates();
            // An empty nested list skips the builder and leaves the nested section in its layout
            // state.
            if (commonDataTransparentTemplatesList.size() > 0) {
                v.findViewById(R.id.specifictransparenttemplateRelativeLayout).setVisibility(View.VISIBLE);
                updateCommonDataTransparentTemplateChild(commonDataTransparentTemplatesList);
            }

            // The row is added last, so it appears with all its nested rows already inside it.
            mCommonDataTemplateLinearLayout.addView(v);
        }
    }

    /**
     * Fills the nested container of the common data row being drawn with one row per transparent
     * template, using the same field rules as the parent rows. It clears that container first, so
     * calling it twice for the same parent leaves one set of rows.
     */
    private void updateCommonDataTransparentTemplateChild(List<CommonDataTransparentTemplates> commonDataTransparentTemplatesList) {

        mConsumerSpecifictransparenttemplateLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (CommonDataTransparentTemplates transparentTemplates : commonDataTransparentTemplatesList) {

            // These are fresh for every nested row, so values parsed for one template never carry
            // into the next.
            String cardExpirationDate = null, serviceCode = null, discretionaryData = "";

            View v = inflater.inflate(R.layout.fragment_bertlv, null, false);

            v.findViewById(R.id.cancelConsumertemplateTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Nested templates are read through the same BERTLV getters as their parent. The
            // hex-to-text conversion applies to the same fields as in the parent rows.
            BERTLV bertlv = transparentTemplates.getBertlv();
            if (!TextUtils.isEmpty(bertlv.getDataApplicationDefinitionFileName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerADFEditText)).setText(bertlv.getDataApplicationDefinitionFileName());
                v.findViewById(R.id.adfRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.adfDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationLabel())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationLabelEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataApplicationLabel()));
                v.findViewById(R.id.applicationLabelRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationLabelDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            Spinner consumerPANSpinner = v.findViewById(R.id.consumerPANSpinner);
            consumerPANSpinner.setAdapter(new accountSpinnerAdapter(getContext()));

            String TPAN = bertlv.getDataTrack2EquivalentData();
            // Track 2 data is checked first and the plain PAN second, as in the parent rows. The
            // spinner index again records which source was used.
            if (!TextUtils.isEmpty(TPAN)) {
                v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.VISIBLE);
                consumerPANSpinner.setVisibility(View.VISIBLE);
                consumerPANSpinner.setSelection(0);

                // Same Track 2 split as the parent rows: the text before the uppercase D is the
                // account number. After it come four characters of expiry, three of service code,
                // then discretionary data when more than 7 characters follow.
                String[] strings = TPAN.replaceAll("F$", "").split("D");
                if (strings.length > 0) {
                    TPAN = strings[0];
                }
                if (strings.length > 1) {
                    int length = strings[1].length();

                    cardExpirationDate = length > 4 ? strings[1].substring(0, 4) : strings[1];
                    serviceCode = length > 7 ? strings[1].substring(4, 7) : length > 4 ? strings[1].substring(4) : serviceCode;
                    discretionaryData = length > 7 ? strings[1].substring(7, length) : discretionaryData;
                }

                ((TextInputEditText) v.findViewById(R.id.consumerPanExpirationDateEditText)).setText(cardExpirationDate);
                v.findViewById(R.id.expirationdateDesTextView).setOnClickListener(new ConsumerEmvClickListener());

                ((TextInputEditText) v.findViewById(R.id.consumerPANServiceCodeEditText)).setText(serviceCode);

                v.findViewById(R.id.serviceCodeDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                if (!TextUtils.isEmpty(discretionaryData)) {
                    ((TextInputEditText) v.findViewById(R.id.discretionaryDataEditText)).setText(discretionaryData);
                    v.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.discretionaryDataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                }

            } else {

                // As in the parent rows, only one trailing F is stripped, and a PAN value with no
                // trailing F is left unchanged.
                TPAN = bertlv.getDataApplicationPAN().replaceAll("F$", "");
                if (!TextUtils.isEmpty(TPAN)) {
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                    consumerPANSpinner.setVisibility(View.VISIBLE);
                    consumerPANSpinner.setSelection(1);
                } else {
                    consumerPANSpinner.setVisibility(View.GONE);
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                }
            }

            ((TextInputEditText) v.findViewById(R.id.consumerPanEditText)).setText(TPAN);
            // The PAN help listener is attached on every path, even when the PAN block was hidden
            // above.
            v.findViewById(R.id.panDesTextView).setOnClickListener(new ConsumerEmvClickListener());

            if (!TextUtils.isEmpty(bertlv.getDataCardholderName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerCardHolderNameEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataCardholderName()));
                v.findViewById(R.id.cardHolderNameRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cardHolderNameDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLanguagePreference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLanguagePreferenceEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataLanguagePreference()));
                v.findViewById(R.id.languagePreferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.languagePrefernceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerURL())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerURLEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataIssuerURL()));
                v.findViewById(R.id.issuerUrlRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issueUrlDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationVersionNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationVersionNumberEditText)).setText(
                        bertlv.getDataApplicationVersionNumber());
                v.findViewById(R.id.applicationVersionNoRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationVersionNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerApplicationData())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerApplicationDataEditText)).setText(
                        bertlv.getDataIssuerApplicationData());
                v.findViewById(R.id.issuerApplicationdataRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issuerApplicationdataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataTokenRequestorID())) {
                ((TextInputEditText) v.findViewById(R.id.consumerTokennumberEditText)).setText(
                        bertlv.getDataTokenRequestorID());
                v.findViewById(R.id.tokenRequestorIdRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tokenrequestorIdDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataPaymentAccountReference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerPaymentAccountReferenceNumberEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataPaymentAccountReference()));
                v.findViewById(R.id.paymentAccountReferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paymentAccountReferenceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLast4DigitsOfPAN())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLast4NumberEditText)).setText(
                        bertlv.getDataLast4DigitsOfPAN());
                v.findViewById(R.id.lastfourDigitOfPanRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lastfourDigitOfPanDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationCryptogram())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationCryptogramEditText)).setText(
                        bertlv.getDataApplicationCryptogram());
                v.findViewById(R.id.dataApplicationCryptogramRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationCryptogramDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationTransactionCounter())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationTransactionCounterEditText)).setText(
                        bertlv.getDataApplicationTransactionCounter());
                v.findViewById(R.id.dataApplicationTransactionCounterRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationTransactionCounterDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataUnpredictableNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerUnpredictableNumberEditText)).setText(
                        bertlv.getDataUnpredictableNumber());
                v.findViewById(R.id.dataUnpredictableNumberRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataUnpredictableNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }
            // Each nested row hides its own nested section. The display is therefore limited to
            // two levels: a template and its transparent templates.
            v.findViewById(R.id.specifictransparenttemplateRelativeLayout).setVisibility(View.GONE);

            // Rows are appended in list order inside the parent's container, which the caller
            // attaches to the panel afterwards.
            mConsumerSpecifictransparenttemplateLinearLayout.addView(v);
        }
    }

    /**
     * Draws one row for each application template into the application container, following the
     * same rules as the common data builder. Its nested rows come from
     * getApplicationSpecificTransparentTemplatesList and go into
     * mSpecifictransparenttemplateLinearLayout, not into the consumer-specific field.
     */
    private void updateApplicationTemplate(List<ApplicationTemplate> applicationTemplateList) {

        // Clearing first keeps a second call from duplicating the application rows.
        mApplicationTemplateLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (ApplicationTemplate applicationTemplate : applicationTemplateList) {

            String cardExpirationDate = null, serviceCode = null, discretionaryData = "";

            // This row layout is the same one the common data and nested builders use. Only the
            // data source and the target containers differ.
            View v = inflater.inflate(R.layout.fragment_bertlv, null, false);

            v.findViewById(R.id.cancelConsumertemplateTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // All displayed values come from this template's BERTLV object. The nested list is
            // read separately from the template further down.
            BERTLV bertlv = applicationTemplate.getBertlv();
            if (!TextUtils.isEmpty(bertlv.getDataApplicationDefinitionFileName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerADFEditText)).setText(bertlv.getDataApplicationDefinitionFileName());
                v.findViewById(R.id.adfRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.adfDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationLabel())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationLabelEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataApplicationLabel()));
                v.findViewById(R.id.applicationLabelRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationLabelDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            Spinner consumerPANSpinner = v.findViewById(R.id.consumerPANSpinner);
            consumerPANSpinner.setAdapter(new accountSpinnerAdapter(getContext()));

            String TPAN = bertlv.getDataTrack2EquivalentData();
            // A non-empty Track 2 value selects the Track 2 layout: the PAN, expiry and service
            // code blocks all become visible before parsing starts.
            if (!TextUtils.isEmpty(TPAN)) {
                v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.VISIBLE);
                consumerPANSpinner.setVisibility(View.VISIBLE);
                consumerPANSpinner.setSelection(0);

                // Same Track 2 split: before D is the account number, then four characters of
                // expiry, three of service code and any remainder after the seventh character.
                String[] strings = TPAN.replaceAll("F$", "").split("D");
                if (strings.length > 0) {
                    TPAN = strings[0];
                }
                if (strings.length > 1) {
                    int length = strings[1].length();

                    // For a part after D of "251", length 3, expiry takes all of it ("251") and
                    // the service code stays null. For "2512101", length 7, the result is expiry
                    // "2512", service code "101" and no discretionary data.
                    cardExpirationDate = length > 4 ? strings[1].substring(0, 4) : strings[1];
                    serviceCode = length > 7 ? strings[1].substring(4, 7) : length > 4 ? strings[1].substring(4) : serviceCode;
                    discretionaryData = length > 7 ? strings[1].substring(7, length) : discretionaryData;
                }

                ((TextInputEditText) v.findViewById(R.id.consumerPanExpirationDateEditText)).setText(cardExpirationDate);
                v.findViewById(R.id.expirationdateDesTextView).setOnClickListener(new ConsumerEmvClickListener());

                ((TextInputEditText) v.findViewById(R.id.consumerPANServiceCodeEditText)).setText(serviceCode);

                v.findViewById(R.id.serviceCodeDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                if (!TextUtils.isEmpty(discretionaryData)) {
                    ((TextInputEditText) v.findViewById(R.id.discretionaryDataEditText)).setText(discretionaryData);
                    v.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.discretionaryDataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                }

            } else {

                // A value reaching this point must be non-null for replaceAll to run. The same
                // single trailing F is stripped as in the other builders.
                TPAN = bertlv.getDataApplicationPAN().replaceAll("F$", "");
                if (!TextUtils.isEmpty(TPAN)) {
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                    consumerPANSpinner.setVisibility(View.VISIBLE);
                    consumerPANSpinner.setSelection(1);
                } else {
                    consumerPANSpinner.setVisibility(View.GONE);
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                }
            }

            ((TextInputEditText) v.findViewById(R.id.consumerPanEditText)).setText(TPAN);
            // After the PAN branches, the remaining fields are filled the same way whichever
            // branch ran.
            v.findViewById(R.id.panDesTextView).setOnClickListener(new ConsumerEmvClickListener());

            // Cardholder name, language preference, issuer URL and payment account reference are
            // passed through fromHexString before display. Version number, issuer data, token ID,
            // last four digits, cryptogram, counter and unpredictable number are shown as decoded.
            if (!TextUtils.isEmpty(bertlv.getDataCardholderName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerCardHolderNameEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataCardholderName()));
                v.findViewById(R.id.cardHolderNameRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cardHolderNameDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLanguagePreference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLanguagePreferenceEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataLanguagePreference()));
                v.findViewById(R.id.languagePreferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.languagePrefernceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerURL())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerURLEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataIssuerURL()));
                v.findViewById(R.id.issuerUrlRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issueUrlDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationVersionNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationVersionNumberEditText)).setText(
                        bertlv.getDataApplicationVersionNumber());
                v.findViewById(R.id.applicationVersionNoRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationVersionNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerApplicationData())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerApplicationDataEditText)).setText(
                        bertlv.getDataIssuerApplicationData());
                v.findViewById(R.id.issuerApplicationdataRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issuerApplicationdataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataTokenRequestorID())) {
                ((TextInputEditText) v.findViewById(R.id.consumerTokennumberEditText)).setText(
                        bertlv.getDataTokenRequestorID());
                v.findViewById(R.id.tokenRequestorIdRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tokenrequestorIdDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataPaymentAccountReference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerPaymentAccountReferenceNumberEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataPaymentAccountReference()));
                v.findViewById(R.id.paymentAccountReferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paymentAccountReferenceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLast4DigitsOfPAN())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLast4NumberEditText)).setText(
                        bertlv.getDataLast4DigitsOfPAN());
                v.findViewById(R.id.lastfourDigitOfPanRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lastfourDigitOfPanDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationCryptogram())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationCryptogramEditText)).setText(
                        bertlv.getDataApplicationCryptogram());
                v.findViewById(R.id.dataApplicationCryptogramRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationCryptogramDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationTransactionCounter())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationTransactionCounterEditText)).setText(
                        bertlv.getDataApplicationTransactionCounter());
                v.findViewById(R.id.dataApplicationTransactionCounterRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationTransactionCounterDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataUnpredictableNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerUnpredictableNumberEditText)).setText(
                        bertlv.getDataUnpredictableNumber());
                v.findViewById(R.id.dataUnpredictableNumberRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataUnpredictableNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // The same ordering rule as in the common data rows applies. The shared field must
            // name this row's container before the nested builder runs, or the children go into
            // the previous parent row.
            mSpecifictransparenttemplateLinearLayout = v.findViewById(R.id.specifictransparenttemplateLinearLayout);
            List<ApplicationSpecificTransparentTemplates> applicationSpecificTransparentTemplatesList = applicationTemplate.getApplicationSpecificTransparentTemplatesList();
            if (applicationSpecificTransparentTemplatesList.size() > 0) {
                v.findViewById(R.id.specifictransparenttemplateRelativeLayout).setVisibility(View.VISIBLE);
                // Only a non-empty nested list reveals the section and triggers the nested
                // builder.
                updateApplicationSpecificTransparentTemplate(applicationSpecificTransparentTemplatesList);
            }
            // The parent row is added after its nested rows have been drawn into it.
            mApplicationTemplateLinearLayout.addView(v);
        }
    }

    /**
     * This nested builder for application templates adds to whatever
     * mSpecifictransparenttemplateLinearLayout holds. It therefore depends on
     * updateApplicationTemplate having just pointed that field at the current parent row.
     */
    private void updateApplicationSpecificTransparentTemplate(List<ApplicationSpecificTransparentTemplates> applicationTemplateList) {

        mSpecifictransparenttemplateLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (ApplicationSpecificTransparentTemplates transparentTemplates : applicationTemplateList) {

            // These are reset for each nested template, so a template without Track 2 data never
            // shows values parsed for an earlier one.
            String cardExpirationDate = null, serviceCode = null, discretionaryData = "";

            View v = inflater.inflate(R.layout.fragment_bertlv, null, false);

            v.findViewById(R.id.cancelConsumertemplateTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            BERTLV bertlv = transparentTemplates.getBertlv();
            if (!TextUtils.isEmpty(bertlv.getDataApplicationDefinitionFileName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerADFEditText)).setText(bertlv.getDataApplicationDefinitionFileName());
                v.findViewById(R.id.adfRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.adfDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationLabel())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationLabelEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataApplicationLabel()));
                v.findViewById(R.id.applicationLabelRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationLabelDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            Spinner consumerPANSpinner = v.findViewById(R.id.consumerPANSpinner);
            consumerPANSpinner.setAdapter(new accountSpinnerAdapter(getContext()));

            // Track 2 data is preferred over the plain PAN value, as in every other builder, and
            // the spinner index tells which one was used.
            String TPAN = bertlv.getDataTrack2EquivalentData();
            if (!TextUtils.isEmpty(TPAN)) {
                v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.VISIBLE);
                consumerPANSpinner.setVisibility(View.VISIBLE);
                consumerPANSpinner.setSelection(0);

                // For "1111D2512101" the account part is "1111" and the part after D is "2512101".
                // That gives expiry "2512" and service code "101", and leaves discretionary data
                // empty.
                String[] strings = TPAN.replaceAll("F$", "").split("D");
                if (strings.length > 0) {
                    TPAN = strings[0];
                }
                if (strings.length > 1) {
                    int length = strings[1].length();

                    // When the part after D has 4 characters or fewer, expiry takes all of it and
                    // the service code stays null. The service code field is then set to null,
                    // which leaves it blank.
                    cardExpirationDate = length > 4 ? strings[1].substring(0, 4) : strings[1];
                    serviceCode = length > 7 ? strings[1].substring(4, 7) : length > 4 ? strings[1].substring(4) : serviceCode;
                    discretionaryData = length > 7 ? strings[1].substring(7, length) : discretionaryData;
                }

                ((TextInputEditText) v.findViewById(R.id.consumerPanExpirationDateEditText)).setText(cardExpirationDate);
                v.findViewById(R.id.expirationdateDesTextView).setOnClickListener(new ConsumerEmvClickListener());

                ((TextInputEditText) v.findViewById(R.id.consumerPANServiceCodeEditText)).setText(serviceCode);

                v.findViewById(R.id.serviceCodeDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                if (!TextUtils.isEmpty(discretionaryData)) {
                    ((TextInputEditText) v.findViewById(R.id.discretionaryDataEditText)).setText(discretionaryData);
                    v.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.discretionaryDataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
                }

            } else {

                // The plain PAN path: one trailing F is removed, and an empty result hides the PAN
                // spinner and all three card blocks.
                TPAN = bertlv.getDataApplicationPAN().replaceAll("F$", "");
                if (!TextUtils.isEmpty(TPAN)) {
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                    consumerPANSpinner.setVisibility(View.VISIBLE);
                    consumerPANSpinner.setSelection(1);
                } else {
                    consumerPANSpinner.setVisibility(View.GONE);
                    v.findViewById(R.id.panRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                    v.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                }
            }

            ((TextInputEditText) v.findViewById(R.id.consumerPanEditText)).setText(TPAN);
            // The PAN field and its help listener are set on every path, even when the PAN block
            // is hidden.
            v.findViewById(R.id.panDesTextView).setOnClickListener(new ConsumerEmvClickListener());

            if (!TextUtils.isEmpty(bertlv.getDataCardholderName())) {
                ((TextInputEditText) v.findViewById(R.id.consumerCardHolderNameEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataCardholderName()));
                v.findViewById(R.id.cardHolderNameRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cardHolderNameDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLanguagePreference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLanguagePreferenceEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataLanguagePreference()));
                v.findViewById(R.id.languagePreferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.languagePrefernceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerURL())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerURLEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataIssuerURL()));
                v.findViewById(R.id.issuerUrlRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issueUrlDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationVersionNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationVersionNumberEditText)).setText(
                        bertlv.getDataApplicationVersionNumber());
                v.findViewById(R.id.applicationVersionNoRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.applicationVersionNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataIssuerApplicationData())) {
                ((TextInputEditText) v.findViewById(R.id.consumerIssuerApplicationDataEditText)).setText(
                        bertlv.getDataIssuerApplicationData());
                v.findViewById(R.id.issuerApplicationdataRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.issuerApplicationdataDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataTokenRequestorID())) {
                ((TextInputEditText) v.findViewById(R.id.consumerTokennumberEditText)).setText(
                        bertlv.getDataTokenRequestorID());
                v.findViewById(R.id.tokenRequestorIdRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tokenrequestorIdDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataPaymentAccountReference())) {
                ((TextInputEditText) v.findViewById(R.id.consumerPaymentAccountReferenceNumberEditText)).setText(
                        ConsumerDecoder.fromHexString(bertlv.getDataPaymentAccountReference()));
                v.findViewById(R.id.paymentAccountReferenceRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paymentAccountReferenceDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataLast4DigitsOfPAN())) {
                ((TextInputEditText) v.findViewById(R.id.consumerLast4NumberEditText)).setText(
                        bertlv.getDataLast4DigitsOfPAN());
                v.findViewById(R.id.lastfourDigitOfPanRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lastfourDigitOfPanDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationCryptogram())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationCryptogramEditText)).setText(
                        bertlv.getDataApplicationCryptogram());
                v.findViewById(R.id.dataApplicationCryptogramRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationCryptogramDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataApplicationTransactionCounter())) {
                ((TextInputEditText) v.findViewById(R.id.consumerApplicationTransactionCounterEditText)).setText(
                        bertlv.getDataApplicationTransactionCounter());
                v.findViewById(R.id.dataApplicationTransactionCounterRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataApplicationTransactionCounterDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            if (!TextUtils.isEmpty(bertlv.getDataUnpredictableNumber())) {
                ((TextInputEditText) v.findViewById(R.id.consumerUnpredictableNumberEditText)).setText(
                        bertlv.getDataUnpredictableNumber());
                v.findViewById(R.id.dataUnpredictableNumberRelativeLayout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.dataUnpredictableNumberDesTextView).setOnClickListener(new ConsumerEmvClickListener());
            }

            // Nested rows never show a further nested section, so the display stays at two levels.
            v.findViewById(R.id.specifictransparenttemplateRelativeLayout).setVisibility(View.GONE);

            // Added in list order to the container of the parent row currently being drawn.
            mSpecifictransparenttemplateLinearLayout.addView(v);
        }
    }

    /**
     * Shows exactly one of the four result areas and hides the other three. Any id other than the
     * three panel ids, such as the -1 from onCreateView, falls to the default branch and shows the
     * raw-text view.
     */
    private void visibleView(int layoutId) {
        switch (layoutId) {
            case R.id.merchantEMVQRRelativeLayout:
                view.findViewById(R.id.merchantEMVQRRelativeLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.consumerEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.merchantUPIQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.noIdeaQrCode).setVisibility(View.GONE);
                break;

            case R.id.consumerEMVQRRelativeLayout:
                view.findViewById(R.id.merchantEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerEMVQRRelativeLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.merchantUPIQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.noIdeaQrCode).setVisibility(View.GONE);
                break;

            case R.id.merchantUPIQRRelativeLayout:
                view.findViewById(R.id.merchantEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.merchantUPIQRRelativeLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.noIdeaQrCode).setVisibility(View.GONE);
                break;

            default:
                view.findViewById(R.id.merchantEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.consumerEMVQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.merchantUPIQRRelativeLayout).setVisibility(View.GONE);
                view.findViewById(R.id.noIdeaQrCode).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Looks up the UPI panel's fields, sets up the type spinner that swaps the hint texts, and
     * attaches the help listeners, then parses the link. The spinner listener must be in place
     * before updateMerchantUPIData runs, because a tr key selects position 1 and relies on this
     * listener to switch the hints.
     */
    private void initMerchantUPI(String qrCodeString) {

        mNameEditText = view.findViewById(R.id.nameEditText);
        mUpiEditText = view.findViewById(R.id.upiEditText);
        // This is the same view id as mMerchantCatagoryCodeEditText in the merchant EMV panel,
        // which comes first in the tree, so the search starts at the UPI panel.
        mMerchantCatagCodeEditText = view.findViewById(R.id.merchantUPIQRRelativeLayout).findViewById(R.id.merchantCatagoryCodeEditText);
        mTransactionIdEditText = view.findViewById(R.id.transactionIdEditText);
        mTransactionReferenceIdEditText = view.findViewById(R.id.transactionReferenceIdEditText);
        mTransactionNoteEditText = view.findViewById(R.id.transactionNoteEditText);
        mAmountEditText = view.findViewById(R.id.amountEditText);
        mMinAmountEditText = view.findViewById(R.id.minAmountEditText);
        mCurrencyCodeEditText = view.findViewById(R.id.currencyCodeEditText);
        mTransactionReferenceUrlEditText = view.findViewById(R.id.transactionReferenceUrlEditText);
        mMerchantIdEditText = view.findViewById(R.id.merchantIdEditText);
        mMerchantStoreIdEditText = view.findViewById(R.id.merchantStoreIdEditText);
        mMerchantTerminalIdEditText = view.findViewById(R.id.merchantTerminalIdEditText);

        // This spinner uses the same adapter as the EMV type spinner. Here, position 1 switches
        // the transaction reference and amount hints to their mandatory texts.
        mUPITypeSpinner = view.findViewById(R.id.consmerUPITypeSpinner);
        mUPITypeSpinner.setAdapter(new QRTypeSpinnerAdapter(getContext()));

        mUPITypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                // Every position other than 1, including 0, restores the plain hints, so moving
                // back to position 0 undoes the change.
                switch (position) {
                    case 1:
                        ((TextInputLayout) view.findViewById(R.id.transactionReferenceTextInputLayout)).setHint(
                                getString(R.string.transactionReferenceIdMandatoryDesTextView));
                        ((TextInputLayout) view.findViewById(R.id.amountTextInputLayout)).setHint(
                                getString(R.string.amountMandatoryDesTextView));
                        break;

                    default:
                        ((TextInputLayout) view.findViewById(R.id.transactionReferenceTextInputLayout)).setHint(
                                getString(R.string.transactionReferenceIdDesTextView));
                        ((TextInputLayout) view.findViewById(R.id.amountTextInputLayout)).setHint(
                                getString(R.string.transactionAmount));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each label gets a new listener object. MerchantUPIClickListener keeps no state and picks
        // its message from the id of the clicked view.
        view.findViewById(R.id.payeeNameDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.virtualIdDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.merchantCodeDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.transactionIdDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.transactionReferenceIdDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.transactionNoteDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.transactionAmountTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.minimumAmountDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.currencyCodeDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.transactionReferenceUrlDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.merchantIdDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.merchantStoreIdDesTextView).setOnClickListener(new MerchantUPIClickListener());
        view.findViewById(R.id.merchantTerminalIdDesTextView).setOnClickListener(new MerchantUPIClickListener());

        updateMerchantUPIData(qrCodeString);
    }

    /**
     * Turns the link into Tlv entries, one for each '&'-separated key=value pair, then writes each
     * known key's value into its field. The key becomes the Tlv's text tag, which getMtag reads
     * back, and the length is the value's character count.
     */
    private void updateMerchantUPIData(String qrCodeString) {
        // Only the text after the tenth character is parsed. For a string shorter than 10
        // characters, substring throws StringIndexOutOfBoundsException.
        qrCodeString = qrCodeString.substring(10, qrCodeString.length());
        // The link is only partly percent-decoded, in this order. "%20" and "%2d" become a space,
        // and then any other "%" becomes a space with the two following characters kept: "a%2Cb"
        // becomes "a 2Cb". The "%2d" match is case-sensitive, so "%2D" becomes " 2D".
        qrCodeString = qrCodeString.replace("%20", " ");
        qrCodeString = qrCodeString.replace("%2d", " ");
        qrCodeString = qrCodeString.replace("%", " ");
        // Splitting happens after the replacements, so an encoded '&' or '=' has already turned
        // into a space plus its two hex characters and does not split a pair. A literal '=' inside
        // a value cuts it short: "tn=a=b" gives key "tn" and value "a".
        String[] pairs = qrCodeString.split("&");

        List<Tlv> tlvList = new ArrayList<Tlv>();
        for (String pair : pairs) {
            String[] keyAndValue = pair.split("=");
            // A pair that is only "=" splits to an empty array and is skipped. A pair with no '=',
            // such as "abc", becomes key "abc" with an empty value and length 0.
            if (keyAndValue.length > 0) {
                String key = keyAndValue[0];
                int length = 0;

                if (keyAndValue.length > 1) {
                    length = keyAndValue[1].length();
                }

                tlvList.add(new Tlv(key, length, keyAndValue.length > 1 ? keyAndValue[1] : "", Const.TLV_INTENT.UPI_QR));
            }
        }

        // Keys are matched case-sensitively, and keys without a case are ignored. A repeated key
        // overwrites the earlier value in the same field. The sign, orgid and Query cases set
        // nothing.
        for (Tlv tlv : tlvList) {
            switch (tlv.getMtag()) {
                case "pa":
                    mUpiEditText.setText(tlv.getValue());
                    break;

                case "pn":
                    mNameEditText.setText(tlv.getValue());
                    break;

                case "mc":
                    mMerchantCatagCodeEditText.setText(tlv.getValue());
                    break;

                case "tid":
                    mTransactionIdEditText.setText(tlv.getValue());
                    break;

                case "tr":
                    mTransactionReferenceIdEditText.setText(tlv.getValue());
                    // Selecting 1 makes the spinner listener switch the reference and amount hints
                    // to their mandatory texts. The change shows only when the spinner reports the
                    // selection.
                    mUPITypeSpinner.setSelection(1);
                    break;

                case "tn":
                    mTransactionNoteEditText.setText(tlv.getValue());
                    break;

                case "am":
                    mAmountEditText.setText(tlv.getValue());
                    break;

                case "mam":
                    mMinAmountEditText.setText(tlv.getValue());
                    break;

                case "cu":
                    mCurrencyCodeEditText.setText(tlv.getValue());
                    break;

                case "url":
                    mTransactionReferenceUrlEditText.setText(tlv.getValue());
                    break;

                case "sign":
                    break;

                case "mode":
                    Integer.parseInt(tlv.getValue());
                    break;

                case "orgid":
                    break;

                case "mid":
                    mMerchantIdEditText.setText(tlv.getValue());
                    break;

                case "msid":
                    mMerchantStoreIdEditText.setText(tlv.getValue());
                    break;

                case "mtid":
                    mMerchantTerminalIdEditText.setText(tlv.getValue());
                    break;

                case "Query":

                    break;
            }
        }


    }

    /**
     * Looks up the merchant EMV panel, sets up the convenience and type spinners, the help
     * listeners and the country adapters, then decodes the payload. The convenience listener is
     * attached before decoding so that the selection made from tag 55 shows the matching fee
     * field.
     */
    private void initMerchantEMVQrData(String qrCodeString) {

        mPayloadFormatIndicatorTextViewEditText = view.findViewById(R.id.payloadFormatIndicatorTextViewEditText);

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
        // A new adapter is set before the listener is attached. The selection made later from tag
        // 55 therefore reaches a listener that is already registered.
        mConveniencerSpinner.setAdapter(new ConvenienceSpinnerAdapter(getContext()));

        mConveniencerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                // Positions 0 and 1 hide both fee fields, 2 shows only the fixed fee and 3 only
                // the percentage. Any other position matches no case and leaves both fields as
                // they were.
                switch (position) {
                    case 0:
                    case 1:
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;

                    case 2:
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.GONE);
                        break;

                    case 3:
                        view.findViewById(R.id.fixedfeeconveniceamountRelativeLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.percentagefeeconveniceValueRelativeLayout).setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This spinner has no listener. Tag 1 only sets its selection.
        mTypeSpinner = view.findViewById(R.id.typeSpinner);
        mTypeSpinner.setAdapter(new QRTypeSpinnerAdapter(getContext()));


        view.findViewById(R.id.nameDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.postalCodeDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.cityDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.countryCodeDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.mccCodeDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.addTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.merchantAmountDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.merchantCurrencyCodeDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.fixedfeeconveniceamountDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.percentagefeeconveniceValueDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.billNoDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.mobileNoDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.storeLabelDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.loyaltyNumberDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.referencelabelDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.customerLabelDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.terminalLabelDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.purposeOfTransactionDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.additionalConsumerDataRequestDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.alternateLanguageDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.alternateMerchantNameDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.alternateMerchantCityDesTextView).setOnClickListener(new MerchantEMVQRClickListener());
        // The expander row also uses MerchantEMVQRClickListener. Its tapLinearLayout case toggles
        // the additional data section instead of showing a dialog.
        view.findViewById(R.id.tapLinearLayout).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.addUnreserverTemplateTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.payloadFormatIndicatorTextView).setOnClickListener(new MerchantEMVQRClickListener());
        view.findViewById(R.id.pointOfInitiateMethodDesTextView).setOnClickListener(new MerchantEMVQRClickListener());

        // The asset is read once for each call of this method. The resulting list instance backs
        // all three auto-complete adapters below.
        iso3166List = Utils.getCode(Utils.readAssetsValue(getContext(), "iso_3166"));

        mMerchantCountryCodeEditText.setAdapter(new CountryCodeAdapter(
                getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));

        mMerchantAlternateLanguageEditText.setAdapter(new CountryCodeAdapter(
                getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));

        mMerchantCurrencyCodeEditText.setAdapter(new CurrencyCodeAdapter(
                getContext(), android.R.layout.simple_dropdown_item_1line, iso3166List));

        // Decoding runs last, after every view it writes into has been looked up and both spinners
        // have their adapters.
        updateMerchantEMVQrData(qrCodeString);
    }

    /**
     * Decodes the payload into top-level Tlv entries and acts on each numeric tag. Single values
     * go to their fields, account templates to MercAccountInfoList, unreserved templates to
     * unreservedTemplateList, and tags 62 and 64 to their child readers. Tags with no case, such
     * as 17 to 25 and 63, are ignored. The collected lists are drawn after the loop.
     */
    private void updateMerchantEMVQrData(String qrCodeString) {
        PayloadDecoder payloadDecoder = new PayloadDecoder();

        // The last four characters are taken as the CRC carried in the payload and compared,
        // uppercased, with the value the decoder computes. A payload shorter than four characters
        // makes substring throw. A mismatch writes a log line, and decoding continues.
        String expectedCrc = qrCodeString.substring(qrCodeString.length() - 4, qrCodeString.length());
        String computedCrc = payloadDecoder.ValidateCrc(qrCodeString);
        if (!computedCrc.equals(expectedCrc.toUpperCase())) {
            Log.e("Test", expectedCrc + " !!!SecurityException - BAD ALGO!!! " + computedCrc);
        }

        for (Tlv tlv : payloadDecoder.DecodeQR(qrCodeString)) {

            switch (tlv.getTag()) {
                case 0:
                    mPayloadFormatIndicatorTextViewEditText.setText(tlv.getValue());
                    break;

                case 1:
                    // Only the exact value "11" selects position 0. "12", and any other value
                    // including an empty one, selects position 1.
                    mTypeSpinner.setSelection(tlv.getValue().equals("11") ? 0 : 1);
                    break;

                // Each of tags 2 to 16 adds an entry built from a position equal to the tag minus
                // 2, the value and the tag. Tag 2 gives position 0 and tag 15 gives position 13.
                // The value is later shown as the row's identifier text.
                case 2:
                    MercAccountInfoList.add(new MercAccountInfo(0, tlv.getValue(), tlv.getTag()));
                    break;

                case 3:
                    MercAccountInfoList.add(new MercAccountInfo(1, tlv.getValue(), tlv.getTag()));
                    break;

                case 4:
                    MercAccountInfoList.add(new MercAccountInfo(2, tlv.getValue(), tlv.getTag()));
                    break;

                case 5:
                    MercAccountInfoList.add(new MercAccountInfo(3, tlv.getValue(), tlv.getTag()));
                    break;

                case 6:
                    MercAccountInfoList.add(new MercAccountInfo(4, tlv.getValue(), tlv.getTag()));
                    break;

                case 7:
                    MercAccountInfoList.add(new MercAccountInfo(5, tlv.getValue(), tlv.getTag()));
                    break;

                case 8:
                    MercAccountInfoList.add(new MercAccountInfo(6, tlv.getValue(), tlv.getTag()));
                    break;

                case 9:
                    MercAccountInfoList.add(new MercAccountInfo(7, tlv.getValue(), tlv.getTag()));
                    break;

                case 10:
                    MercAccountInfoList.add(new MercAccountInfo(8, tlv.getValue(), tlv.getTag()));
                    break;

                case 11:
                    MercAccountInfoList.add(new MercAccountInfo(9, tlv.getValue(), tlv.getTag()));
                    break;

                case 12:
                    MercAccountInfoList.add(new MercAccountInfo(10, tlv.getValue(), tlv.getTag()));
                    break;

                case 13:
                    MercAccountInfoList.add(new MercAccountInfo(11, tlv.getValue(), tlv.getTag()));
                    break;

                case 14:
                    MercAccountInfoList.add(new MercAccountInfo(12, tlv.getValue(), tlv.getTag()));
                    break;

                case 15:
                    MercAccountInfoList.add(new MercAccountInfo(13, tlv.getValue(), tlv.getTag()));
                    break;

                case 16:
                    // Tag 16 uses position 14.
                    MercAccountInfoList.add(new MercAccountInfo(14, tlv.getValue(), tlv.getTag()));
                    break;

                // Tags 26 to 51 hold nested templates. Children are sorted by tag: the
                // lowest-tagged child becomes the global unique identifier, and the rest become
                // additional entries labelled with their tag as a decimal string. Children tagged
                // 0, 1 and 2 give the tag-0 value as the identifier and extras labelled "1" and
                // "2". An entry is added even when there are no children.
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                    MercAccountInfo merchantAccountInfo = new MercAccountInfo();
                    merchantAccountInfo.setTagID(tlv.getTag());
                    int position = 0;
                    for (Tlv childNode : sortValue(tlv.getChildNodes())) {
                        if (position == 0) {
                            // Position 15 is the spinner item whose case in addMerchantIdentifiers
                            // shows the payment network section and draws these extra entries.
                            merchantAccountInfo.setSelectedPos(15);
                            merchantAccountInfo.setGlobalUniqueIdentifier(childNode.getValue());
                        } else {
                            merchantAccountInfo.getMerchantAccountInfo()
                                    .add(new AdditionalMerchantAccountInfo(childNode.getValue(), childNode.getTag() + ""));
                        }
                        position++;
                    }
                    // The entry is added after its children are read, so the list holds complete
                    // entries by the time addMerchantIdentifiers runs.
                    MercAccountInfoList.add(merchantAccountInfo);
                    break;

                case 52:
                    mMerchantCatagoryCodeEditText.setText(tlv.getValue());
                    break;

                case 53:
                    mMerchantCurrencyCodeEditText.setText(tlv.getValue());
                    break;

                case 54:
                    mMerchantAmountEditText.setText(tlv.getValue());
                    break;

                case 55:
                    // The value is parsed as a decimal index into the convenience spinner: "02"
                    // selects 2 and shows the fixed fee field. A non-numeric value throws
                    // NumberFormatException, and nothing on this path catches it.
                    mConveniencerSpinner.setSelection(Integer.parseInt(tlv.getValue()));
                    break;

                case 56:
                    mMerchantFixedFeeConvenienceAmountEditText.setText(tlv.getValue());
                    break;

                case 57:
                    mMerchantPercentageFeeConvienceValueEditText.setText(tlv.getValue());
                    break;

                case 58:
                    mMerchantCountryCodeEditText.setText(tlv.getValue());
                    break;

                case 59:
                    mMerchantNameEditText.setText(tlv.getValue());
                    break;

                case 60:
                    mMerchantCityEditText.setText(tlv.getValue());
                    break;

                case 61:
                    mPostalCodeEditText.setText(tlv.getValue());
                    break;

                case 62:
                    // Tag 62's children fill the bill, mobile, store, loyalty, reference,
                    // customer, terminal, purpose and consumer data request fields.
                    displayAdditionalDataFieldTemplate(tlv.getTag(), tlv.getChildNodes());
                    break;

                case 64:
                    // Tag 64's children fill the alternate language, the alternate merchant name
                    // and the alternate merchant city.
                    displayMerchantInformation(tlv.getTag(), tlv.getChildNodes());
                    break;

                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 96:
                case 97:
                case 98:
                case 99:
                    // Child handling is the same as for tags 26 to 51, but the entry goes into the
                    // unreserved list and is drawn by addUnreservedTemplates.
                    MercAccountInfo merchantUnreservedAccountInfo = new MercAccountInfo();
                    merchantUnreservedAccountInfo.setTagID(tlv.getTag());
                    int unreservedAccountInfopos = 0;
                    for (Tlv childNode : sortValue(tlv.getChildNodes())) {
                        if (unreservedAccountInfopos == 0) {
                            merchantUnreservedAccountInfo.setSelectedPos(15);
                            merchantUnreservedAccountInfo.setGlobalUniqueIdentifier(childNode.getValue());
                        } else {
                            merchantUnreservedAccountInfo.getMerchantAccountInfo()
                                    .add(new AdditionalMerchantAccountInfo(childNode.getValue(), childNode.getTag() + ""));
                        }
                        unreservedAccountInfopos++;
                    }
                    unreservedTemplateList.add(merchantUnreservedAccountInfo);
                    break;

                default:
                    break;
            }
        }

        // Drawing happens once, after every tag has been read, so the rows include every template
        // wherever it appeared in the payload. The additional data section starts collapsed.
        addMerchantIdentifiers();
        addionalDataView(true);

        // The unreserved heading and rows appear only if at least one tag from 80 to 99 was
        // present.
        if (unreservedTemplateList.size() > 0) {
            view.findViewById(R.id.unreservedTemplateTextView).setVisibility(View.VISIBLE);
            addUnreservedTemplates();
        }
    }

    /**
     * Returns the children as a list in ascending tag order. The sort fixes which child counts as
     * first for the identifier rule, whatever order the incoming Set iterates in.
     */
    private List<Tlv> sortValue(Set<Tlv> childNodes) {
        return childNodes.stream()
                .sorted(Comparator.comparing(tlv -> tlv.getTag()))
                .collect(Collectors.toList());
    }

    /**
     * Returns a new list ordered by tag ID and leaves MercAccountInfoList in decoding order.
     * Entries with equal tags keep their relative order, because sorting an ordered stream is
     * stable.
     */
    private List<MercAccountInfo> sortList(List<MercAccountInfo> list) {
        return list.stream()
                .sorted(Comparator.comparingInt(MercAccountInfo::getTagID))
                .collect(Collectors.toList());
    }

    /**
     * Writes the additional data children, tags 1 to 9, into their fields. Other child tags are
     * skipped, and an empty set changes nothing. Children are visited in the set's iteration
     * order, so if two children share a tag, the one visited last wins.
     */
    private void displayAdditionalDataFieldTemplate(int tag, Set<Tlv> tlvSet) {
        if (tlvSet.size() > 0) {
            for (Tlv tlv : tlvSet) {

                switch (tlv.getTag()) {
                    case 1:
                        mMerchantBillNoEditText.setText(tlv.getValue());
                        break;

                    case 2:
                        mMerchantMobileNoEditText.setText(tlv.getValue());
                        break;

                    case 3:
                        mMerchantStoreLabelEditText.setText(tlv.getValue());
                        break;

                    case 4:
                        mMerchantLoyalityNumberEditText.setText(tlv.getValue());
                        break;

                    case 5:
                        mMerchantReferenceLabelEditText.setText(tlv.getValue());
                        break;

                    case 6:
                        mMerchantCustomerLabelEditText.setText(tlv.getValue());
                        break;

                    case 7:
                        mMercantTerminalLabelEditText.setText(tlv.getValue());
                        break;

                    case 8:
                        mMerchantPurposeOfTransactionEditText.setText(tlv.getValue());
                        break;

                    case 9:
                        mMerchantAdditionalConsumerDataRequestEditText.setText(tlv.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Reads the alternate language template: child 0 goes to the language field, 1 to the
     * alternate name and 2 to the alternate city. Other child tags are ignored.
     */
    private void displayMerchantInformation(int tag, Set<Tlv> childNodes) {
        if (childNodes.size() > 0) {

            for (Tlv tlv : childNodes) {
                switch (tlv.getTag()) {
                    case 0:
                        mMerchantAlternateLanguageEditText.setText(tlv.getValue());
                        break;

                    case 1:
                        mMerchantAlternateMerchantNameEditText.setText(tlv.getValue());
                        break;

                    case 2:
                        mMerchantAlternateMerchantCityEditText.setText(tlv.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds every unreserved template row from unreservedTemplateList. It also serves as the
     * refresh after any row or child is added or removed. For each row it points
     * mContextSpecificDataLinearLayout at that row's container before drawing children, and it
     * captures the row's index for the cancel handler.
     */
    private void addUnreservedTemplates() {

        // Clearing first lets the row and child handlers call this method to redraw without
        // leaving duplicates.
        mUnreservedTemplateLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int pos = 0;
        for (MercAccountInfo mercAccountInfo : unreservedTemplateList) {
            View v = inflater.inflate(R.layout.unreserved_templates_item, null, false);
            ((TextInputEditText) v.findViewById(R.id.globalUniqueIdentifierEditText)).setText(mercAccountInfo.getGlobalUniqueIdentifier());
            // This must be set before addUnreservedTemplateChild below, which draws into whatever
            // this field holds.
            mContextSpecificDataLinearLayout = v.findViewById(R.id.contextSpecificDataLinearLayout);

            Button addContextSpecificButton = v.findViewById(R.id.addContextSpecificButton);
            // The add button is hidden here. Its listener below would still append an empty child
            // and redraw if it were clicked.
            addContextSpecificButton.setVisibility(View.GONE);

            v.findViewById(R.id.globalUniqueIdentifierDesTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.displayMessage(getContext(), "Global Unique Identifier", "Global Unique Identifie must be between 1 and 32 characters. Field is mandatory");
                }
            });

            // The index is captured for each row. It matches the list position because rows are
            // drawn in list order and the whole list is redrawn after each removal. With a list of
            // [A, B], cancelling row 1 removes B.
            int position = pos;
            v.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Cancel does nothing when only one template is left.
                    if (unreservedTemplateList.size() > 1) {
                        unreservedTemplateList.remove(position);
                        addUnreservedTemplates();
                    }
                }
            });

            addContextSpecificButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Appends an empty child entry, then redraws every template so that the new
                    // child row appears in the right place.
                    mercAccountInfo.getMerchantAccountInfo().add(new AdditionalMerchantAccountInfo(""));
                    ScanQRResultFragment.this.addUnreservedTemplates();
                }
            });

            // Child rows are drawn only for templates that have extra entries, and they go into
            // this row's own container.
            if (mercAccountInfo.getMerchantAccountInfo().size() > 0) {
                addUnreservedTemplateChild(mercAccountInfo);
            }

            mUnreservedTemplateLinearLayout.addView(v);
            pos++;
        }
    }

    /**
     * Draws the child entries of one unreserved template into the container last stored in
     * mContextSpecificDataLinearLayout. When that field is null, nothing is drawn.
     */
    private void addUnreservedTemplateChild(MercAccountInfo mercAccountInfo) {
        if (mContextSpecificDataLinearLayout != null) {
            mContextSpecificDataLinearLayout.removeAllViews();

            List<AdditionalMerchantAccountInfo> merchantAccountInfoList = mercAccountInfo.getMerchantAccountInfo();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            int pos = 0;
            for (AdditionalMerchantAccountInfo additionalMerchantAccountInfo : merchantAccountInfoList) {

                View v = inflater.inflate(R.layout.unreserved_template_child_identifier_item, null, false);

                ((TextInputEditText) v.findViewById(R.id.merchantPaymentNetworkSpecifierEditText))
                        .setText(additionalMerchantAccountInfo.getMerchantInfo());

                v.findViewById(R.id.paymentNetworkSpecifierDesTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.displayMessage(getContext(), "Context Specific Data",
                                "Context Specific Data must be between 1 and 32 characters. Field is optional");
                    }
                });

                // The child index is captured for the delete handler. Since the whole set of
                // templates is redrawn after each delete, the index stays in step with the
                // template's list.
                int position = pos;
                v.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {

                        // Removes the child at the captured index from its template, then redraws
                        // every template row.
                        if (merchantAccountInfoList.size() > 0) {
                            mercAccountInfo.getMerchantAccountInfo().remove(position);
                            ScanQRResultFragment.this.addUnreservedTemplates();
                        }
                    }
                });

                mContextSpecificDataLinearLayout.addView(v);
                pos++;
            }
        }
    }

    private void getCountryCode() {
        String countryString = mMerchantCountryCodeEditText.getText().toString();

        Set<Iso3166> iso3166s = iso3166List.stream()
                .filter(iso3166 -> countryString.contains(iso3166.getAlpha_2()))
                .collect(Collectors.toSet());

        for (Iso3166 country : iso3166s) {
            mMerchantCurrencyCodeEditText.setText(country.getCountry_code());
        }
    }

    /**
     * Rebuilds all merchant identifier rows from a tag-sorted copy of MercAccountInfoList. Each
     * row's spinner starts at the entry's stored position. Its listener shows or hides the payment
     * network section and writes any new choice back into the entry, so a later rebuild restores
     * it.
     */
    private void addMerchantIdentifiers() {

        mMerchanrIdentifiersLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int pos = 0;
        for (MercAccountInfo mercAccountInfo : sortList(MercAccountInfoList)) {
            View v = inflater.inflate(R.layout.merchant_identifier_item, null, false);

            Spinner merchantIdentifiedSpinner = v.findViewById(R.id.merchantIdentifierSpinner);
            merchantIdentifiedSpinner.setAdapter(new MerchantIdentifierSpinnerAdapter(getContext()));
            // The selection is set before the listener is attached. The Spinner reports the
            // selection to the listener later, when it lays out, so the position 15 case may draw
            // the child rows a second time then.
            merchantIdentifiedSpinner.setSelection(mercAccountInfo.getSelectedPos());

            ((TextInputEditText) v.findViewById(R.id.merchantIdentifierEditText)).setText(mercAccountInfo.getGlobalUniqueIdentifier());

            RelativeLayout merchantIdentifierReLativeLayout = v.findViewById(R.id.merchantIdentifierRelativeLayout);
            LinearLayout paymentNetworkSpecifierLinearLayout = v.findViewById(R.id.paymentNetworkSpecifierLinearLayout);
            // Points the shared field at this row's container, so the addMerchantIdentifierChild
            // call at the end of this iteration fills this row. The next iteration moves the field
            // on to the next row.
            mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;

            Button addButton = v.findViewById(R.id.addButton);
            // The add button starts hidden, and both listener branches keep it hidden.
            addButton.setVisibility(View.GONE);

            merchantIdentifiedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                    switch (position) {
                        case 15:
                            merchantIdentifierReLativeLayout.setVisibility(View.VISIBLE);
                            // Child rows are added to the layout of this item
                            mPaymentNetworkSpecifierLinearLayout = paymentNetworkSpecifierLinearLayout;
                            mPaymentNetworkSpecifierLinearLayout.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.GONE);
                            addMerchantIdentifierChild(mercAccountInfo);
                            break;

                        default:
                            // Other positions hide only the payment network section. The
                            // identifier field stays as it is.
                            paymentNetworkSpecifierLinearLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.GONE);
                            break;
                    }
                    // Recording the position keeps the entry in step with its spinner, so a
                    // rebuild triggered by a removal or an addition shows the same choice.
                    mercAccountInfo.setSelectedPos(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            v.findViewById(R.id.merchantIdentifierDesTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Utils.displayMessage(getContext(), "Merchant Identifier", "Merchant Identifier must be between 1 and 32 characters. " +
                            "Field is mandatory");
                }
            });

            v.findViewById(R.id.cancelTextView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // As with unreserved templates, at least one identifier always remains. The
                    // rows are drawn sorted, so the entry itself is removed, not its position.
                    if (MercAccountInfoList.size() > 1) {
                        MercAccountInfoList.remove(mercAccountInfo);
                        addMerchantIdentifiers();
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Appends an empty additional entry to this identifier, then rebuilds all
                    // identifier rows so the new child row appears.
                    mercAccountInfo.getMerchantAccountInfo().add(new AdditionalMerchantAccountInfo(""));
                    ScanQRResultFragment.this.addMerchantIdentifiers();
                }
            });

            // Children are drawn here whenever the entry has any. For a position 15 entry the
            // spinner listener may draw them again into the same container; because the child
            // builder clears the container first, they are not doubled.
            if (mercAccountInfo.getMerchantAccountInfo().size() > 0) {
                addMerchantIdentifierChild(mercAccountInfo);
            }
            mMerchanrIdentifiersLinearLayout.addView(v);
            pos++;
        }
    }

    /**
     * Clears the container held in mPaymentNetworkSpecifierLinearLayout, then fills it with one
     * row for each additional entry of the given identifier. The caller must point that field at
     * the identifier's row first. A null field draws nothing.
     */
    private void addMerchantIdentifierChild(MercAccountInfo mercAccountInfo) {
        if (mPaymentNetworkSpecifierLinearLayout != null) {
            mPaymentNetworkSpecifierLinearLayout.removeAllViews();

            List<AdditionalMerchantAccountInfo> merchantAccountInfoList = mercAccountInfo.getMerchantAccountInfo();
            LayoutInflater inflater = LayoutInflater.from(getContext());

            int pos = 0;
            for (AdditionalMerchantAccountInfo additionalMerchantAccountInfo : merchantAccountInfoList) {

                // Each additional entry gets its own row, and its text is the entry's stored info
                // string, which is empty for entries added through the add button.
                View v = inflater.inflate(R.layout.additional_merchant_identifier_item, null, false);

                ((TextInputEditText) v.findViewById(R.id.merchantPaymentNetworkSpecifierEditText))
                        .setText(additionalMerchantAccountInfo.getMerchantInfo());

                v.findViewById(R.id.paymentNetworkSpecifierDesTextView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.displayMessage(getContext(), "Additional Merchant Identifier",
                                "Additional Merchant Identifier must be between 1 and 32 characters. Field is optional");
                    }
                });

                int position = pos;
                v.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {

                        Log.e("Test", position + " :pos==Size: " + merchantAccountInfoList.size());
                    }
                });

                mPaymentNetworkSpecifierLinearLayout.addView(v);
                pos++;
            }
        }
    }

    /**
     * Passing true collapses the additional data section and false expands it; the label, the icon
     * and the visibility change together. The label text set here is what the tapLinearLayout
     * handler reads back to choose the next state.
     */
    private void addionalDataView(boolean collapsed) {
        ((TextView) view.findViewById(R.id.tabTextView)).setText(
                collapsed ? R.string.tap_to_expand : R.string.tap_to_collapse);
        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(
                collapsed ? R.mipmap.ic_expand : R.mipmap.ic_collapse);
        view.findViewById(R.id.additionaalDataLinearLayout).setVisibility(
                collapsed ? View.GONE : View.VISIBLE);
    }

    public void setFragmentName(int fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Returns to the reader screen unless this result was opened from transaction history, in
     * which case it returns there. On that path, the stored comingFrom preference is parsed as an
     * int, and a non-numeric value throws NumberFormatException.
     */
    public void onBackPressed() {
        if (getComingFrom() != Const.QR_PAYMENT.TRANSACTION_HITORY) {
            onBackPressInter.callFragment(Const.QR_PAYMENT.READER, Const.QR_PAYMENT.SCAN_QR_RESULT, null);
        } else {
            onBackPressInter.callFragment(Const.QR_PAYMENT.TRANSACTION_HITORY, Integer.parseInt(Utils.loadPreference(getContext()).comingFrom), null);
        }
    }

    /**
     * Keeps no state. Each click shows the help dialog for the clicked label's field, chosen by
     * view id, and ids without a case show nothing.
     */
    public class MerchantUPIClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The ids here are the UPI panel's label ids that initMerchantUPI registers.
            switch (v.getId()) {
                case R.id.currencyCodeDesTextView:

                    Utils.displayMessage(getContext(), "Currency Code", "Currency Code must be exactly 3 digits. Field is mandatory");
                    break;

                case R.id.merchantCodeDesTextView:

                    Utils.displayMessage(getContext(), "Merchant Code", "Merchant Code must be exactly 4 digits. Field is Optional");
                    break;

                case R.id.merchantIdDesTextView:

                    Utils.displayMessage(getContext(), "Merchant ID", "Merchant ID must be between 1 and 20 characters. Field is optional");
                    break;

                case R.id.merchantStoreIdDesTextView:

                    Utils.displayMessage(getContext(), "Store ID", "Store Label must be between 1 and 20 characters. Field is optional");
                    break;

                case R.id.merchantTerminalIdDesTextView:

                    Utils.displayMessage(getContext(), "Terminal ID", "Terminal ID must be between 1 and 20 characters. Field is optional");
                    break;

                case R.id.minimumAmountDesTextView:

                    Utils.displayMessage(getContext(), "Minimum Amount", "Minimum Amount can be up to 13" +
                            " characters. It must be only digits and a maximum of one dot(.). Field is optional");
                    break;

                case R.id.payeeNameDesTextView:

                    Utils.displayMessage(getContext(), "Name", "Name must be between 1 and 25 characters. Field is mandatory");
                    break;

                case R.id.transactionAmountTextView:

                    Utils.displayMessage(getContext(), "Amount", "Amount can be up to 13" +
                            " characters. It must be only digits and a maximum of one dot(.). Field is optional");
                    break;

                case R.id.transactionIdDesTextView:

                    Utils.displayMessage(getContext(), "Transaction ID", "Transaction ID must be between 1 and 25 characters. Field is optional");
                    break;

                case R.id.transactionNoteDesTextView:

                    Utils.displayMessage(getContext(), "Transaction Note", "Transaction Note must be between 1 and 100 characters. Field is optional");
                    break;

                case R.id.transactionReferenceIdDesTextView:

                    Utils.displayMessage(getContext(), "Transaction Reference ID", "Reference Label must be between 1 and 25 characters. Field is optional");
                    break;

                case R.id.transactionReferenceUrlDesTextView:

                    Utils.displayMessage(getContext(), "Transaction Reference URL", "Transaction Reference URL must be between 1 and 32 characters. Field is optional");
                    break;

                case R.id.virtualIdDesTextView:

                    Utils.displayMessage(getContext(), "Virtual ID (UPI)", "Name must be between 1 and 32 characters. Field is mandatory");
                    break;

            }
        }
    }

    /**
     * Shows help dialogs for the merchant EMV labels and also toggles the additional data section.
     * It keeps no state of its own, and ids without a case show nothing.
     */
    public class MerchantEMVQRClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.additionalConsumerDataRequestDesTextView:

                    Utils.displayMessage(getContext(), "Additional Consumer Data Request", "Additional Consumer" +
                            " Data Request can only contain a combination of 'A', 'M' and/or 'E'. Each character should appear only once. Field is optional");
                    break;

                case R.id.alternateLanguageDesTextView:

                    Utils.displayMessage(getContext(), "Language Preference - Alternate", "Alternate Language" +
                            " Preference must be exactly 2 characters. Field is optional");
                    break;

                case R.id.alternateMerchantCityDesTextView:

                    Utils.displayMessage(getContext(), "Merchant City - Alternate", "Alternate Merchant " +
                            "City must be between 1 and 15 characters. Field is optional");
                    break;

                case R.id.alternateMerchantNameDesTextView:

                    Utils.displayMessage(getContext(), "Merchant Name - Alternate", "Alternate Merchant " +
                            "Name must be between 1 and 25 characters. Field is mandatory if Language Preference is specified");
                    break;

                case R.id.billNoDesTextView:

                    Utils.displayMessage(getContext(), "Bill Number", "Bill Number must be between 1 and" +
                            " 25 characters. Field is optional");
                    break;

                case R.id.cityDesTextView:

                    Utils.displayMessage(getContext(), "Merchant City", "Merchant City must be between 1 and 15 characters. Field is mandatory");
                    break;

                case R.id.countryCodeDesTextView:

                    Utils.displayMessage(getContext(), "Country Code", "Country Code must be exactly 2 characters. Field is mandatory");
                    break;

                case R.id.customerLabelDesTextView:

                    Utils.displayMessage(getContext(), "Customer Label", "Customer Label must be between 1 and 25 characters. Field is optional");
                    break;

                case R.id.fixedfeeconveniceamountDesTextView:

                    Utils.displayMessage(getContext(), "Fixed Value of Tip", "Fixed Value of Tip can be up to 13" +
                            " characters. It must be only digits and a maximum of one dot(.). Field is mandatory");
                    break;

                case R.id.loyaltyNumberDesTextView:

                    Utils.displayMessage(getContext(), "Loyalty Number", "Loyalty Number must be between 1 and" +
                            " 25 characters. Field is optional");
                    break;

                case R.id.mccCodeDesTextView:

                    Utils.displayMessage(getContext(), "Merchant Category Code", "Merchant Category Code must be exactly" +
                            " 4 digits. Field is mandatory");
                    break;

                case R.id.merchantAmountDesTextView:

                    Utils.displayMessage(getContext(), "Amount", "Amount can be up to 13" +
                            " characters. It must be only digits and a maximum of one dot(.). Field is optional");
                    break;

                case R.id.merchantCurrencyCodeDesTextView:

                    Utils.displayMessage(getContext(), "Currency Code", "Currency Code must be exactly" +
                            " 3 digits. Field is mandatory");
                    break;

                case R.id.mobileNoDesTextView:

                    Utils.displayMessage(getContext(), "Mobile Number", "Mobile Number must be between 1 and" +
                            " 25 characters. Field is optional");
                    break;

                case R.id.nameDesTextView:

                    Utils.displayMessage(getContext(), "Merchant Name", "Merchant Name must be between 1 and 25 characters. Field is mandatory");
                    break;

                case R.id.payloadFormatIndicatorTextView:

                    Utils.displayMessage(getContext(), "Payload Format Indicator (ID \"00\")", "Payload Format Indicator must be between 1 and" +
                            " 2 characters. Field is mandatory");
                    break;

                case R.id.percentagefeeconveniceValueDesTextView:

                    Utils.displayMessage(getContext(), "Percentage Value of Tip", "Percentage Value of Tip can be up to 5" +
                            " characters. It must be only digits and a maximum of one dot(.). Value must be" +
                            " between 00.00 and 99.99. Field is mandatory");
                    break;

                case R.id.pointOfInitiateMethodDesTextView:

                    Utils.displayMessage(getContext(), "Point of Initiation Method (ID \"01\")", "Point of Initiation" +
                            " Method shall contain a value of \"11\" or \"12\". The value of \"11\" should be used " +
                            "when the same QR Code is shown for more than one transaction and the value of \u201c12\u201d should " +
                            "be used when a new QR Code is shown for each transaction. Field is optional");
                    break;

                case R.id.postalCodeDesTextView:

                    Utils.displayMessage(getContext(), "Postal Code", "Postal Code must be between 1 and 10 characters. Field is optional");
                    break;

                case R.id.purposeOfTransactionDesTextView:

                    Utils.displayMessage(getContext(), "Purpose Of Transaction", "Purpose Of Transaction must" +
                            " be between 1 and 25 characters. Field is optional");
                    break;

                case R.id.referencelabelDesTextView:

                    Utils.displayMessage(getContext(), "Reference Label", "Reference Label must be between 1" +
                            " and 25 characters. Field is optional");
                    break;

                case R.id.storeLabelDesTextView:

                    Utils.displayMessage(getContext(), "Store Label", "Store Label must be between 1" +
                            " and 25 characters. Field is optional");
                    break;

                // isExpanded is true when the label no longer reads tap_to_expand, that is, when
                // the section is open. Passing it as the collapsed flag closes an open section and
                // opens a closed one. For example, a label of tap_to_collapse gives true, and
                // addionalDataView(true) collapses the section.
                case R.id.tapLinearLayout:

                    boolean isExpanded = !((TextView) view.findViewById(R.id.tabTextView)).getText().toString().
                            equals(getString(R.string.tap_to_expand));
                    addionalDataView(isExpanded);
                    break;

                case R.id.terminalLabelDesTextView:

                    Utils.displayMessage(getContext(), "Terminal Label", "Terminal Label must be between 1" +
                            " and 25 characters. Field is optional");
                    break;
            }
        }
    }

    /**
     * Shows help dialogs for the consumer template rows. A new instance is created for each label
     * in each row, but all of them switch on the same ids, so matching labels in different rows
     * show the same text.
     */
    public class ConsumerEmvClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The ids here are the per-field label ids inside each fragment_bertlv row, so the
            // help text does not depend on which template row was clicked.
            switch (v.getId()) {
                case R.id.adfDesTextView:

                    Utils.displayMessage(getContext(), "Application Defination File Name (Application Identifier)",
                            "AID must be between 5 and 16 hexadecimal characters. Field is mandatory");
                    break;

                case R.id.applicationLabelDesTextView:

                    Utils.displayMessage(getContext(), "Application Label",
                            "Application Label must be between 1 and 16 characters. Field is optional");
                    break;

                case R.id.applicationVersionNumberDesTextView:

                    Utils.displayMessage(getContext(), "Application Version Number",
                            "Application Version Number must be 4 hexadecimal Characters. Field is optional");
                    break;

                case R.id.cardHolderNameDesTextView:

                    Utils.displayMessage(getContext(), "Cardholder Name",
                            "Cardholder Name must be between 2 and 26 characters. Field is optional");
                    break;

                case R.id.dataApplicationCryptogramDesTextView:

                    Utils.displayMessage(getContext(), "Application Cryptogram",
                            "Application Cryptogram Counter must be 8 hexadecimal Characters. Field is optional");
                    break;

                case R.id.dataApplicationTransactionCounterDesTextView:

                    Utils.displayMessage(getContext(), "Application Transaction Counter",
                            "Application Transaction Counter must be 2 hexadecimal Characters. Field is optional");
                    break;

                case R.id.dataUnpredictableNumberDesTextView:

                    Utils.displayMessage(getContext(), "Unpredictable Number",
                            "Unpredictable Number must be 4 hexadecimal Characters. Field is optional");
                    break;

                case R.id.discretionaryDataDesTextView:

                    Utils.displayMessage(getContext(), "Discretionary Data",
                            "Discretionary Data must be between 1 and 10 digits. Field is optional");
                    break;

                case R.id.expirationdateDesTextView:

                    Utils.displayMessage(getContext(), "Expiration date",
                            "Expiration date must be 4 digit. Field is mandatory");
                    break;

                case R.id.issueUrlDesTextView:

                    Utils.displayMessage(getContext(), "Issuer URL",
                            "Issuer URL must be between 1 and 128 characters. Field is optional");
                    break;

                case R.id.issuerApplicationdataDesTextView:

                    Utils.displayMessage(getContext(), "Issuer Application Data",
                            "Issuer Application Data must be between 1 and 32 hexadecimal characters. Field is optional");
                    break;

                case R.id.languagePrefernceDesTextView:

                    Utils.displayMessage(getContext(), "Language Preference",
                            "Language Preference must be between 1 and 4 pairs of characters (2 to 8 characters). Field is optional");

                    break;

                case R.id.lastfourDigitOfPanDesTextView:

                    Utils.displayMessage(getContext(), "Last 4 Digits Of PAN",
                            "Last 4 Digits Of PAN must be exactly 4 digits. Field is optional");
                    break;

                case R.id.panDesTextView:

                    Utils.displayMessage(getContext(), "Primary Account Number",
                            "Primary Account Number must be between 1 and 19 digits. Field is mandatory");
                    break;

                case R.id.paymentAccountReferenceDesTextView:

                    Utils.displayMessage(getContext(), "Payment Account Reference",
                            "Payment Account Reference must be exactly 29 characters (numeric and alphabetic uppercase only). Field is optional");
                    break;

                case R.id.serviceCodeDesTextView:

                    Utils.displayMessage(getContext(), "Service Code",
                            "Service Code must be 3 digit. Field is mandatory");
                    break;

                case R.id.tokenrequestorIdDesTextView:

                    Utils.displayMessage(getContext(), "Token Requestor ID",
                            "Token Requestor ID must be exactly 12 digits. Field is optional");
                    break;


            }
        }
    }
}
