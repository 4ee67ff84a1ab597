package sr.ryap.qrpayments.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import sr.ryap.library.model.CommonFragment;
import sr.ryap.library.util.Const;
import sr.ryap.library.util.Utils;
import sr.ryap.qrpayments.R;
import sr.ryap.qrpayments.adapter.QRTypeSpinnerAdapter;

public class MerchantUPIQRFragment extends CommonFragment implements View.OnClickListener {

    /**
     * Bound in onCreateView. Only name, UPI, reference ID and amount are validated; the other
     * fields are copied into the URI whenever they are non-empty.
     */
    private TextInputEditText mMerchantCatagoryCodeEditText, mMinAmountEditText, mTransactionIdEditText, mTransactionNoteEditText, mMerchantIdEditText, mMerchantStoreIdEditText, mMerchantTerminalIdEditText, mCurrencyCodeEditText, mTransactionReferenceUrlEditText, mAmountEditText, mTransactionReferenceIdEditText, mNameEditText, mUpiEditText;
    private Spinner mTypeSpinner;

    public MerchantUPIQRFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_generator_merchant_upi_code, container, false);
        onBackPressInter.toolBarTitle(Const.QR_PAYMENT.MERCHANT_UPI_QR, Const.QR_PAYMENT.MERCHANT_UPI_QR);
        mNameEditText = mainView.findViewById(R.id.nameEditText);
        mUpiEditText = mainView.findViewById(R.id.upiEditText);
        mMerchantCatagoryCodeEditText = mainView.findViewById(R.id.merchantCatagoryCodeEditText);
        mTransactionIdEditText = mainView.findViewById(R.id.transactionIdEditText);
        mTransactionReferenceIdEditText = mainView.findViewById(R.id.transactionReferenceIdEditText);
        mTransactionNoteEditText = mainView.findViewById(R.id.transactionNoteEditText);
        mAmountEditText = mainView.findViewById(R.id.amountEditText);
        mMinAmountEditText = mainView.findViewById(R.id.minAmountEditText);
        mCurrencyCodeEditText = mainView.findViewById(R.id.currencyCodeEditText);
        mTransactionReferenceUrlEditText = mainView.findViewById(R.id.transactionReferenceUrlEditText);
        mMerchantIdEditText = mainView.findViewById(R.id.merchantIdEditText);
        mMerchantStoreIdEditText = mainView.findViewById(R.id.merchantStoreIdEditText);
        mMerchantTerminalIdEditText = mainView.findViewById(R.id.merchantTerminalIdEditText);
        mTypeSpinner = mainView.findViewById(R.id.consmerTypeSpinner);

        mTypeSpinner.setAdapter(new QRTypeSpinnerAdapter(getContext()));
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int position, long id) {

                // Position 1 switches the reference ID and amount hints to their mandatory
                // wording, and every other position, including 0, shows the plain wording.
                // attemptGenrateUPI uses the same position 1 split for its checks, so the two must
                // be changed together.
                if (position != 1) {
                    TextInputLayout transactionReferenceTextInputLayout = mainView.findViewById(R.id.transactionReferenceTextInputLayout);
                    transactionReferenceTextInputLayout.setHint(getString(R.string.transactionReferenceIdDesTextView));
                    TextInputLayout amountTextInputLayout = mainView.findViewById(R.id.amountTextInputLayout);
                    amountTextInputLayout.setHint(getString(R.string.transactionAmount));
                } else {
                    TextInputLayout transactionReferenceTextInputLayout = mainView.findViewById(R.id.transactionReferenceTextInputLayout);
                    transactionReferenceTextInputLayout.setHint(getString(R.string.transactionReferenceIdMandatoryDesTextView));
                    TextInputLayout amountTextInputLayout = mainView.findViewById(R.id.amountTextInputLayout);
                    amountTextInputLayout.setHint(getString(R.string.amountMandatoryDesTextView));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each description label uses this fragment as its listener, so onClick tells them apart
        // by view id.
        mainView.findViewById(R.id.payeeNameDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.virtualIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.merchantCodeDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.transactionIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.transactionReferenceIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.transactionNoteDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.transactionAmountTextView).setOnClickListener(this);
        mainView.findViewById(R.id.minimumAmountDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.currencyCodeDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.transactionReferenceUrlDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.merchantIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.merchantStoreIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.merchantTerminalIdDesTextView).setOnClickListener(this);
        mainView.findViewById(R.id.GenertorButton).setOnClickListener(this);

        return mainView;
    }

    @Override
    public void onClick(View view) {

        // The limits in these texts are shown to the user only. attemptGenrateUPI checks that
        // fields are non-empty and, for type 1, that the amount is greater than zero.
        switch (view.getId()) {

            case R.id.payeeNameDesTextView:
                Utils.displayMessage(getContext(), "Name", "Name must be between 1 and 25 characters. Field is mandatory");
                break;
            case R.id.virtualIdDesTextView:
                Utils.displayMessage(getContext(), "Virtual ID (UPI)", "Name must be between 1 and 32 characters. Field is mandatory");
                break;
            case R.id.merchantCodeDesTextView:
                Utils.displayMessage(getContext(), "Merchant Code", "Merchant Code must be exactly 4 digits. Field is Optional");
                break;
            case R.id.transactionIdDesTextView:
                Utils.displayMessage(getContext(), "Transaction ID", "Transaction ID must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.transactionReferenceIdDesTextView:
                Utils.displayMessage(getContext(), "Transaction Reference ID", "Reference Label must be between 1 and 25 characters. Field is optional");
                break;
            case R.id.transactionNoteDesTextView:
                Utils.displayMessage(getContext(), "Transaction Note", "Transaction Note must be between 1 and 100 characters. Field is optional");
                break;
            case R.id.transactionAmountTextView:
                Utils.displayMessage(getContext(), "Amount", "Amount can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is optional");
                break;
            case R.id.minimumAmountDesTextView:
                Utils.displayMessage(getContext(), "Minimum Amount", "Minimum Amount can be up to 13 characters. It must be only digits and a maximum of one dot(.). Field is optional");
                break;
            case R.id.currencyCodeDesTextView:
                Utils.displayMessage(getContext(), "Currency Code", "Currency Code must be exactly 3 digits. Field is mandatory");
                break;
            case R.id.transactionReferenceUrlDesTextView:
                Utils.displayMessage(getContext(), "Transaction Reference URL", "Transaction Reference URL must be between 1 and 32 characters. Field is optional");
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
            case R.id.GenertorButton:
                attemptGenrateUPI();
                break;
        }
    }

    private void attemptGenrateUPI() {
        // Earlier errors are cleared first, so a field that has been fixed since the last attempt
        // no longer shows its message.
        mNameEditText.setError(null);
        mUpiEditText.setError(null);
        mTransactionReferenceIdEditText.setError(null);
        mAmountEditText.setError(null);

        // Read at click time rather than kept from the spinner listener, so the checks follow the
        // current selection.
        int selectedType = mTypeSpinner.getSelectedItemPosition();
        String name = mNameEditText.getText().toString();
        String upi = mUpiEditText.getText().toString();

        String transactionReferenceId= mTransactionReferenceIdEditText.getText().toString();
        String amount = mAmountEditText.getText().toString();

        // Every check runs instead of stopping at the first failure, so all bad fields get an
        // error at once. focusView keeps the last failing field that was set.
        boolean cancel = false;
        View focusView = null;


        // For type 1 an empty amount gets the required error. A non-empty amount that
        // Utils.parseAmount does not turn into a value above 0 gets the greater-than-zero error
        // instead. The reference ID is checked after the amount, so it wins focus if both fail.
        if (selectedType == 1) {
            if (TextUtils.isEmpty(amount)) {
                mAmountEditText.setError(getString(R.string.error_field_required));
                focusView = mAmountEditText;
                cancel = true;
            } else if (!TextUtils.isEmpty(amount) && !(Utils.parseAmount(amount) > 0)) {
                mAmountEditText.setError(getString(R.string.error_field_amount_should_be_greater_than_zero));
                focusView = mAmountEditText;
                cancel = true;
            }
            if (TextUtils.isEmpty(transactionReferenceId)) {
                mTransactionReferenceIdEditText.setError(getString(R.string.error_field_required));
                focusView = mTransactionReferenceIdEditText;
                cancel = true;
            }
        }

        // The check order sets focus priority: name is checked last, so it wins over UPI, which
        // wins over reference ID, which wins over amount. For example, if UPI and amount both
        // fail, focus goes to UPI.
        if (TextUtils.isEmpty(upi)) {
            mUpiEditText.setError(getString(R.string.error_field_required));
            focusView = mUpiEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(name)) {
            mNameEditText.setError(getString(R.string.error_field_required));
            focusView = mNameEditText;
            cancel = true;
        }
        if (cancel) {
            // Never null here, because every branch that sets cancel also sets focusView.
            focusView.requestFocus();
        } else {
            Utils.hideKeyboards(getContext());
            String merchantCategoryCode = mMerchantCatagoryCodeEditText.getText().toString();
            String transactionId = mTransactionIdEditText.getText().toString();
            String transactionNote = mTransactionNoteEditText.getText().toString();
            String minAmount = mMinAmountEditText.getText().toString();
            String currencyCode = mCurrencyCodeEditText.getText().toString();
            String transactionReferenceUrl = mTransactionReferenceUrlEditText.getText().toString();
            String merchantId = mMerchantIdEditText.getText().toString();
            String merchantStoreId = mMerchantStoreIdEditText.getText().toString();
            String merchantTerminalId = mMerchantTerminalIdEditText.getText().toString();

            Uri.Builder upiPayment = new Uri.Builder();
            // Uri.Builder percent-encodes each appended value, so a name such as Shop A becomes
            // pn=Shop%20A.
            upiPayment.scheme("upi").authority("pay").appendQueryParameter("pn", name);

            // Optional fields are added only when they are non-empty, so the URI carries no empty
            // key=value pairs.
            if (TextUtils.isEmpty(merchantCategoryCode) == false) {
                upiPayment.appendQueryParameter("mc", merchantCategoryCode);
            }
            if (TextUtils.isEmpty(transactionId) == false) {
                upiPayment.appendQueryParameter("tid", transactionId);
            }
            if (TextUtils.isEmpty(transactionReferenceId) == false) {
                upiPayment.appendQueryParameter("tr", transactionReferenceId);
            }
            if (TextUtils.isEmpty(transactionNote) == false) {
                upiPayment.appendQueryParameter("tn", transactionNote);
            }
            // For types other than 1 the amount may be empty, and it is then left out.
            if (TextUtils.isEmpty(amount) == false) {
                upiPayment.appendQueryParameter("am", amount);
            }
            if (TextUtils.isEmpty(minAmount) == false) {
                upiPayment.appendQueryParameter("mam", minAmount);
            }
            if (TextUtils.isEmpty(currencyCode) == false) {
                upiPayment.appendQueryParameter("cu", currencyCode);
            }
            if (TextUtils.isEmpty(transactionReferenceUrl) == false) {
                upiPayment.appendQueryParameter("url", transactionReferenceUrl);
            }
            // These two pairs are added to every generated URI with fixed values, between the
            // optional transaction fields and the merchant fields.
            upiPayment.appendQueryParameter("mode", "02");
            upiPayment.appendQueryParameter("orgid", "000000");

            if (TextUtils.isEmpty(merchantId) == false) {
                upiPayment.appendQueryParameter("mid", merchantId);
            }
            if (TextUtils.isEmpty(merchantStoreId) == false) {
                upiPayment.appendQueryParameter("msid", merchantStoreId);
            }
            if (TextUtils.isEmpty(merchantTerminalId) == false) {
                upiPayment.appendQueryParameter("mtid", merchantTerminalId);
            }

            String qrResult = new StringBuilder().append(upiPayment.build().toString()).append("&pa=").append(upi).toString();
            Log.e("Test", qrResult);
            // The finished string goes to callFragment along with GENERATE_QR_RESULT and this
            // screen's MERCHANT_UPI_QR constant.
            onBackPressInter.callFragment(Const.QR_PAYMENT.GENERATE_QR_RESULT, Const.QR_PAYMENT.MERCHANT_UPI_QR, qrResult);
        }
    }

    public void onBackPressed() {
        // Passes FINISH_ACTIVITY with no payload.
        onBackPressInter.callFragment(Const.QR_PAYMENT.FINISH_ACTIVITY, Const.QR_PAYMENT.MERCHANT_UPI_QR, null);
    }

    private void getMode(int mode) {
    }
}
