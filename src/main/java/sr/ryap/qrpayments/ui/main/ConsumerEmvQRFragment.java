/*
 * Collects consumer card fields from a form, validates them, and builds a hex string of tag,
 * length and value fields that it Base64-encodes and passes to the QR result screen through the
 * host callback. onCreateView binds every input, the account-type spinner and the description
 * labels, and onClick sends label taps to help dialogs and the generate button to
 * attemptConsumerQRCode. The spinner position is the state both paths share: position 0 shows and
 * requires the expiration date, service code and discretionary data and encodes them with the PAN
 * as track 2 data, while any other position encodes the PAN alone. The views must be bound by
 * onCreateView before a click can reach attemptConsumerQRCode.
 */
package sr.ryap.qrpayments.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;

import sr.ryap.library.emvqrcode.cpm.decode.ConsumerDecoder;
import sr.ryap.library.encryption.Base64Coder;
import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.accountSpinnerAdapter;

/**
 * Implements OnClickListener itself so one switch in onClick serves every description label and
 * the generate button registered in onCreateView.
 */
public class ConsumerEmvQRFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Inputs read and checked by attemptConsumerQRCode; each one's error is cleared at the start
     * of every attempt.
     */
    private TextInputEditText mConsumerADFEditText, mConsumerApplicationLabelEditText,
            mConsumerPanEditText, mConsumerPanExpirationDateEditText,
            mConsumerPANServiceCodeEditText, mDiscretionaryDataEditText,
            mConsumerCardHolderNameEditText, mConsumerLanguagePreferenceEditText,
            mConsumerIssuerURLEditText, mConsumerApplicationVersionNumberEditText,
            mConsumerIssuerApplicationDataEditText, mConsumerTokennumberEditText,
            mConsumerPaymentAccountReferenceNumberEditText, mConsumerLast4NumberEditText,
            mConsumerApplicationCryptogramEditText, mConsumerApplicationTransactionCounterEditText,
            mConsumerUnpredictableNumberEditText;

    /**
     * Chooses the account form: position 0 means track 2 data with expiry, service code and
     * discretionary data, and any other position means a bare PAN.
     */
    private Spinner mConsumerPANSpinner;

    /**
     * Binds every field into the members above, wires the spinner and the click targets, and
     * returns the view; attemptConsumerQRCode relies on these bindings being in place.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment framework
        // attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_generator_consumer_emv_qr_code, container, false);
        // Asks the host to set the toolbar title each time the view is created.
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.CONSUMER_EMV_QR, Const.QR_PAYMENT.CONSUMER_EMV_QR);
        mConsumerADFEditText = rootView.findViewById(R.id.consumerADFEditText);
        mConsumerApplicationLabelEditText = rootView.findViewById(R.id.consumerApplicationLabelEditText);
        mConsumerPanEditText = rootView.findViewById(R.id.consumerPanEditText);
        mConsumerPanExpirationDateEditText = rootView.findViewById(R.id.consumerPanExpirationDateEditText);
        mConsumerPANServiceCodeEditText = rootView.findViewById(R.id.consumerPANServiceCodeEditText);
        mDiscretionaryDataEditText = rootView.findViewById(R.id.discretionaryDataEditText);
        mConsumerCardHolderNameEditText = rootView.findViewById(R.id.consumerCardHolderNameEditText);
        mConsumerLanguagePreferenceEditText = rootView.findViewById(R.id.consumerLanguagePreferenceEditText);
        mConsumerIssuerURLEditText = rootView.findViewById(R.id.consumerIssuerURLEditText);
        mConsumerApplicationVersionNumberEditText = rootView.findViewById(R.id.consumerApplicationVersionNumberEditText);
        mConsumerIssuerApplicationDataEditText = rootView.findViewById(R.id.consumerIssuerApplicationDataEditText);
        mConsumerTokennumberEditText = rootView.findViewById(R.id.consumerTokennumberEditText);
        mConsumerPaymentAccountReferenceNumberEditText = rootView.findViewById(R.id.consumerPaymentAccountReferenceNumberEditText);
        mConsumerLast4NumberEditText = rootView.findViewById(R.id.consumerLast4NumberEditText);
        mConsumerApplicationCryptogramEditText = rootView.findViewById(R.id.consumerApplicationCryptogramEditText);
        mConsumerApplicationTransactionCounterEditText = rootView.findViewById(R.id.consumerApplicationTransactionCounterEditText);
        mConsumerUnpredictableNumberEditText = rootView.findViewById(R.id.consumerUnpredictableNumberEditText);

        mConsumerPANSpinner = rootView.findViewById(R.id.consumerPANSpinner);
        // The adapter's item order decides the branch taken later, since position 0 selects the
        // track 2 form.
        mConsumerPANSpinner.setAdapter(new accountSpinnerAdapter(getContext()));
        mConsumerPANSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions 0 and 1 change the layout; hiding the three rows keeps their
                // text, but attemptConsumerQRCode uses them only when the position is 0.
                switch (i) {
                    case 0:
                        rootView.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rootView.findViewById(R.id.discretionaryDataRelativeLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.expirationdateRelativeLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.serviceCodeRelativeLayout).setVisibility(View.GONE);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each description label shows its help text through onClick; the generate button at the
        // end starts validation and encoding.
        rootView.findViewById(R.id.adfDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.applicationLabelDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.expirationdateDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.serviceCodeDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.discretionaryDataDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.panDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.cardHolderNameDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.languagePrefernceDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.issueUrlDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.applicationVersionNumberDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.issuerApplicationdataDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.tokenrequestorIdDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.paymentAccountReferenceDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.lastfourDigitOfPanDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.dataApplicationCryptogramDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.dataApplicationTransactionCounterDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.dataUnpredictableNumberDesTextView).setOnClickListener(this);
        rootView.findViewById(R.id.genertorButton).setOnClickListener(this);

        return rootView;
    }

    /**
     * Asks the host to finish the activity, naming this screen as the source and passing no
     * payload.
     */
    public void onBackPressed() {
        onBackPressInter.callFragment(Const.QR_PAYMENT.FINISH_ACTIVITY, Const.QR_PAYMENT.CONSUMER_EMV_QR, null);
    }

    public void onClick(View v) {
        // Each label shows a dialog of the field's rules; these rules are only displayed, as
        // attemptConsumerQRCode checks just the required fields and the exact 29 and 12 character
        // lengths. Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.adfDesTextView:
                Utils.displayMessage(getContext(), "Application Defination File Name (Application Identifier)", "AID must be between 5 and 16 hexadecimal characters. Field is mandatory");
                return;
            case R.id.applicationLabelDesTextView:
                Utils.displayMessage(getContext(), "Application Label", "Application Label must be between 1 and 16 characters. Field is optional");
                return;
            case R.id.applicationVersionNumberDesTextView:
                Utils.displayMessage(getContext(), "Application Version Number", "Application Version Number must be 4 hexadecimal Characters. Field is optional");
                return;
            case R.id.cardHolderNameDesTextView:
                Utils.displayMessage(getContext(), "Cardholder Name", "Cardholder Name must be between 2 and 26 characters. Field is optional");
                return;
            case R.id.dataApplicationCryptogramDesTextView:
                Utils.displayMessage(getContext(), "Application Cryptogram", "Application Cryptogram Counter must be 8 hexadecimal Characters. Field is optional");
                return;
            case R.id.dataApplicationTransactionCounterDesTextView:
                Utils.displayMessage(getContext(), "Application Transaction Counter", "Application Transaction Counter must be 2 hexadecimal Characters. Field is optional");
                return;
            case R.id.dataUnpredictableNumberDesTextView:
                Utils.displayMessage(getContext(), "Unpredictable Number", "Unpredictable Number must be 4 hexadecimal Characters. Field is optional");
                return;
            case R.id.discretionaryDataDesTextView:
                Utils.displayMessage(getContext(), "Discretionary Data", "Discretionary Data must be between 1 and 10 digits. Field is optional");
                return;
            case R.id.expirationdateDesTextView:
                Utils.displayMessage(getContext(), "Expiration date", "Expiration date must be 4 digit. Field is mandatory");
                return;
            // The only case that builds a QR code.
            case R.id.genertorButton:
                attemptConsumerQRCode();
                return;
            case R.id.issueUrlDesTextView:
                Utils.displayMessage(getContext(), "Issuer URL", "Issuer URL must be between 1 and 128 characters. Field is optional");
                return;
            case R.id.issuerApplicationdataDesTextView:
                Utils.displayMessage(getContext(), "Issuer Application Data", "Issuer Application Data must be between 1 and 32 hexadecimal characters. Field is optional");
                return;
            case R.id.languagePrefernceDesTextView:
                Utils.displayMessage(getContext(), "Language Preference", "Language Preference must be between 1 and 4 pairs of characters (2 to 8 characters). Field is optional");
                return;
            case R.id.lastfourDigitOfPanDesTextView:
                Utils.displayMessage(getContext(), "Last 4 Digits Of PAN", "Last 4 Digits Of PAN must be exactly 4 digits. Field is optional");
                return;
            case R.id.panDesTextView:
                Utils.displayMessage(getContext(), "Primary Account Number", "Primary Account Number must be between 1 and 19 digits. Field is mandatory");
                return;
            case R.id.paymentAccountReferenceDesTextView:
                Utils.displayMessage(getContext(), "Payment Account Reference", "Payment Account Reference must be exactly 29 characters (numeric and alphabetic uppercase only). Field is optional");
                return;
            case R.id.serviceCodeDesTextView:
                Utils.displayMessage(getContext(), "Service Code", "Service Code must be 3 digit. Field is mandatory");
                return;
            case R.id.tokenrequestorIdDesTextView:
                Utils.displayMessage(getContext(), "Token Requestor ID", "Token Requestor ID must be exactly 12 digits. Field is optional");
                return;
            default:
                return;
        }
    }
    /**
     * Validates the form and, when every check passes, builds the tags in a fixed order, wraps
     * them in the outer header and length, Base64-encodes the result and hands it to the result
     * screen. Errors go on every failing field at once, and focus goes to the last failing field
     * in check order.
     */
    private void attemptConsumerQRCode() {
        // Clears errors left by a previous attempt so only the current attempt's failures show.
        mConsumerADFEditText.setError(null);
        mConsumerApplicationLabelEditText.setError(null);
        mConsumerPanEditText.setError(null);
        mConsumerPanExpirationDateEditText.setError(null);
        mConsumerPANServiceCodeEditText.setError(null);
        mDiscretionaryDataEditText.setError(null);
        mConsumerCardHolderNameEditText.setError(null);
        mConsumerLanguagePreferenceEditText.setError(null);
        mConsumerIssuerURLEditText.setError(null);
        mConsumerApplicationVersionNumberEditText.setError(null);
        mConsumerIssuerApplicationDataEditText.setError(null);
        mConsumerTokennumberEditText.setError(null);
        mConsumerPaymentAccountReferenceNumberEditText.setError(null);
        mConsumerLast4NumberEditText.setError(null);
        mConsumerApplicationCryptogramEditText.setError(null);
        mConsumerApplicationTransactionCounterEditText.setError(null);
        mConsumerUnpredictableNumberEditText.setError(null);

        // The position is compared as a string later, with "0" selecting the track 2 form.
        String mSelectAccount=String.valueOf(mConsumerPANSpinner.getSelectedItemPosition());
        // No field is trimmed, so spaces count toward the lengths and are encoded as typed.
        String adf = mConsumerADFEditText.getText().toString();
        String mConsumerApplicationLabel = mConsumerApplicationLabelEditText.getText().toString();
        String pan = mConsumerPanEditText.getText().toString();
        String panexpirationdate = mConsumerPanExpirationDateEditText.getText().toString();
        String pANServiceCode = mConsumerPANServiceCodeEditText.getText().toString();
        String discretionaryData = mDiscretionaryDataEditText.getText().toString();
        String cardHolderName = mConsumerCardHolderNameEditText.getText().toString();
        String mConsumerLanguagePreference = mConsumerLanguagePreferenceEditText.getText().toString();
        String mConsumerIssuerURL = mConsumerIssuerURLEditText.getText().toString();
        String mConsumerApplicationVersionNumber = mConsumerApplicationVersionNumberEditText.getText().toString();
        String mConsumerIssuerApplicationData = mConsumerIssuerApplicationDataEditText.getText().toString();
        String mConsumerTokenNumber = mConsumerTokennumberEditText.getText().toString();
        String mConsumerLast4Number = mConsumerLast4NumberEditText.getText().toString();
        String mConsumerPaymentAccountReferenceNumber = mConsumerPaymentAccountReferenceNumberEditText.getText().toString();
        String mConsumerApplicationCryptogram = mConsumerApplicationCryptogramEditText.getText().toString();
        String mapplicationTransactionCounter = mConsumerApplicationTransactionCounterEditText.getText().toString();
        String munpredictableNumber = mConsumerUnpredictableNumberEditText.getText().toString();
        // cancel and focusView get their first values from the payment account reference check
        // below; later checks only set them, so a later failing field takes focus. For example, a
        // 3-character token ID and an empty PAN mark both fields and focus the PAN.
        boolean cancel;
        View focusView;
//            Checking ------------------------
        if (!TextUtils.isEmpty(mConsumerPaymentAccountReferenceNumber) && mConsumerPaymentAccountReferenceNumber.length() !=29){
            // The optional payment account reference fails only when present and not exactly 29
            // characters.
            mConsumerPaymentAccountReferenceNumberEditText.setError(getString(R.string.error_field_length_is_short));
            cancel = true;
            focusView = mConsumerPaymentAccountReferenceNumberEditText;
        } else {
            cancel=false;
            focusView =null;
        }
        if (!TextUtils.isEmpty(mConsumerTokenNumber) && mConsumerTokenNumber.length()!=12) {
            // The optional token requestor ID passes only when empty or exactly 12 characters.
            mConsumerTokennumberEditText.setError(getString(R.string.error_field_length_is_short));
            focusView = mConsumerTokennumberEditText;
            cancel = true;
        }
        // The expiration date, service code and discretionary data are required only on the track
        // 2 form, since only that branch encodes them.
        if (mSelectAccount.equals("0")){
            if (TextUtils.isEmpty(discretionaryData)) {
                mDiscretionaryDataEditText.setError(getString(R.string.error_field_required));
                cancel = true;
                focusView = mDiscretionaryDataEditText;
            }
            if (TextUtils.isEmpty(pANServiceCode)) {
                mConsumerPANServiceCodeEditText.setError(getString(R.string.error_field_required));
                cancel = true;
                focusView = mConsumerPANServiceCodeEditText;
            }
            if (TextUtils.isEmpty(panexpirationdate)) {
                mConsumerPanExpirationDateEditText.setError(getString(R.string.error_field_required));
                cancel = true;
                focusView = mConsumerPanExpirationDateEditText;
            }
        }
        // PAN and AID are required on both forms; the AID is checked last, so an empty AID always
        // takes focus.
        if (TextUtils.isEmpty(pan)) {
            mConsumerPanEditText.setError(getString(R.string.error_field_required));
            cancel = true;
            focusView = mConsumerPanEditText;
        }

        if (TextUtils.isEmpty(adf)) {
            mConsumerADFEditText.setError(getString(R.string.error_field_required));
            cancel = true;
            focusView = mConsumerADFEditText;
        }

        if (cancel) {
            // focusView is set whenever cancel is true, because each failing check sets both.
            focusView.requestFocus();
        } else {
            // Hides the keyboard before building the result.
            Utils.hideKeyboards(getContext());
            // Collects tag, length and value triples in a fixed order; each optional tag is
            // skipped when its field is empty.
            StringBuilder sb = new StringBuilder();
            // Application identifier (AID)
            sb.append("4F");
            // The AID is typed as hex and appended as is, so its byte count is characters / 2; for
            // example, 14 hex characters give a length of 7.
            sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(adf.length() / 2))));
            sb.append(adf);

            if (!TextUtils.isEmpty(mConsumerApplicationLabel)) {
                // Free text is hex-encoded first, so the length comes from the encoded string, not
                // the typed text. The name, language, URL and payment account reference tags below
                // do the same.
                String hexValue = ConsumerDecoder.StringToHexadecimal(mConsumerApplicationLabel);
                sb.append("50");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(hexValue.length() / 2))));
                sb.append(hexValue);
            }

            // Uses the same spinner position as validation, so the fields encoded here are the
            // ones checked above.
            if (mSelectAccount.equals("0")){
                // Track 2 data: PAN, separator, expiration date, service code, discretionary data,
                // and an F only when the count is odd, to pad it to whole bytes
                String track2Data = pan + "D" + panexpirationdate + pANServiceCode + discretionaryData;
                track2Data = track2Data.length() % 2 == 0 ? track2Data : track2Data + "F";
                // The length covers the whole string, including the D separator and any F. For
                // example, 16 PAN digits, 4 expiry digits, 3 service code digits and 1
                // discretionary digit make 25 characters, padded to 26 and counted as 13.
                sb.append("57");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(track2Data.length() / 2))));
                sb.append(track2Data);
            }else {
                // The PAN goes alone into tag 5A, with an F after an odd digit count, and length
                // digits / 2. For example, 16 digits give "8" and 19 digits give "A".
                pan = pan.length() % 2 == 0 ? pan : pan + "F";
                sb.append("5A");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(pan.length()/2))));
                sb.append(pan);
            }

            if (!TextUtils.isEmpty(cardHolderName)) {
                String hexValue = ConsumerDecoder.StringToHexadecimal(cardHolderName);
                sb.append("5F20");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(hexValue.length() / 2))));
                sb.append(hexValue);
            }

            if (!TextUtils.isEmpty(mConsumerLanguagePreference)) {
                String hexValue = ConsumerDecoder.StringToHexadecimal(mConsumerLanguagePreference);
                sb.append("5F2D");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(hexValue.length() / 2))));
                sb.append(hexValue);
            }

            if (!TextUtils.isEmpty(mConsumerIssuerURL)) {
                String hexValue = ConsumerDecoder.StringToHexadecimal(mConsumerIssuerURL);
                sb.append("5F50");
                // A URL has no set length: above 127 bytes its length takes the long form, 81 first
                sb.append(hexValue.length() / 2 > 127 ? "81" : "");
                // For example, an encoded URL of 200 bytes is written as 81 and then its length
                // byte, while one of 127 bytes or fewer gets only the length byte.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(hexValue.length() / 2))));
                sb.append(hexValue);
            }

            // The version number, issuer application data, token requestor ID, last 4 digits,
            // cryptogram, transaction counter and unpredictable number are typed as hex or digits
            // and appended unchanged, so their lengths are characters / 2.
            if (!TextUtils.isEmpty(mConsumerApplicationVersionNumber)) {
                sb.append("9F08");
                // For example, a 4-character version number gives a length of 2.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mConsumerApplicationVersionNumber.length() / 2))));
                sb.append(mConsumerApplicationVersionNumber);
            }

            if (!TextUtils.isEmpty(mConsumerIssuerApplicationData)) {
                // Issuer application data goes in as typed hex; for example, 32 characters give a
                // length of 16.
                sb.append("9F10");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mConsumerIssuerApplicationData.length() / 2))));
                sb.append(mConsumerIssuerApplicationData);
            }

            if (!TextUtils.isEmpty(mConsumerTokenNumber)) {
                sb.append("9F19");
                // Validation lets only an empty or 12-character token ID reach this point, so this
                // length is always 6 here.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mConsumerTokenNumber.length() / 2))));
                sb.append(mConsumerTokenNumber);
            }

            if (!TextUtils.isEmpty(mConsumerPaymentAccountReferenceNumber)) {
                // Validation guarantees 29 typed characters here; the length still comes from the
                // encoded string.
                String hexValue = ConsumerDecoder.StringToHexadecimal(mConsumerPaymentAccountReferenceNumber);
                sb.append("9F24");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(hexValue.length() / 2))));
                sb.append(hexValue);
            }

            if (!TextUtils.isEmpty(mConsumerLast4Number)) {
                sb.append("9F25");
                // For example, four digits give a length of 2.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mConsumerLast4Number.length() / 2))));
                sb.append(mConsumerLast4Number);
            }

            if (!TextUtils.isEmpty(mConsumerApplicationCryptogram)) {
                sb.append("9F26");
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mConsumerApplicationCryptogram.length() / 2))));
                sb.append(mConsumerApplicationCryptogram);
            }

            if (!TextUtils.isEmpty(mapplicationTransactionCounter)) {
                sb.append("9F36");
                // For example, a 2-character counter gives a length of 1.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(mapplicationTransactionCounter.length()/2))));
                sb.append(mapplicationTransactionCounter);
            }

            if (!TextUtils.isEmpty(munpredictableNumber)) {
                sb.append("9F37");
                // For example, a 4-character unpredictable number gives a length of 2.
                sb.append(Utils.pad(ConsumerDecoder.toHexString(String.valueOf(munpredictableNumber.length()/2))));
                sb.append(munpredictableNumber);
            }
            // data holds only the inner tags; its byte count decides the outer length written
            // next.
            final String data=sb.toString();
            // Payload format indicator and application template header, followed by the template
            // length, in long form (81 and one byte) above 127 bytes
            String qrData = "8505435056303161"+ (data.length() / 2 > 127 ? "81" : "") +
                    Utils.pad(ConsumerDecoder.toHexString(String.valueOf(data.length()/2)))+data;
            // Converts the hex string to Base64 and asks the host to open the result screen with
            // it, naming this screen as the source. For example, 100 bytes of inner data get a
            // single length byte, while 150 bytes get 81 first.
            onBackPressInter.callFragment(Const.QR_PAYMENT.GENERATE_QR_RESULT, Const.QR_PAYMENT.CONSUMER_EMV_QR,Base64Coder.hexToBase64String(qrData));
        }

    }
}
