/*
 * Carries the fields of a UPI payment request as strings. Most getters pass the stored value
 * through Utils.pasrseNull, so callers get an empty string rather than null. The currency code,
 * reference URL, initiation mode, sign and query getters return the raw value instead. Setting an
 * empty or null amount turns on the editable-amount flag. isMinimumAmountAvailable derives its
 * flag from the amount and the minimum. The static isMerchantUPICode tests scanned text for the
 * UPI pay prefix.
 */
package sr.ryap.library.upipay;

import android.text.TextUtils;

import sr.ryap.library.util.Utils;

public class UpiPay {

    private String payeeVPA;

    private String payeeName;

    private String payeeMerchantCode;

    private String transactionId;

    private String transactionReferenceID;

    private String transactionNote;

    private String transactionAmount;

    private String minimumAmount;

    private String transactionRefURL;

    private String currencyCode;

    private String transactionInitiationMode;

    private String sign;

    private String orgID;

    private String merchantID;

    private String storeID;

    private String terminalID;

    private String query;

    /**
     * setTransactionAmount sets this to true on an empty amount but never sets it back to false. A
     * later non-empty amount therefore leaves it true unless setAmountEditable(false) is called.
     */
    private boolean isAmountEditable = false;

    /**
     * Holds the cached result of isMinimumAmountAvailable. That method only ever sets it to true,
     * so once true it stays true across later calls.
     */
    private boolean isMinimumAmountAvailable = false;



    public String getPayeeVPA() {
        // Null becomes an empty string, so callers can test the value with TextUtils.isEmpty or
        // concatenate it without a null check.
        return Utils.pasrseNull(payeeVPA);
    }

    public void setPayeeVPA(String payeeVPA) {
        this.payeeVPA = payeeVPA;
    }

    public String getPayeeName() {
        return Utils.pasrseNull(payeeName);
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeMerchantCode() {
        return Utils.pasrseNull(payeeMerchantCode);
    }

    public void setPayeeMerchantCode(String payeeMerchantCode) {
        this.payeeMerchantCode = payeeMerchantCode;
    }

    public String getTransactionId() {
        return Utils.pasrseNull(transactionId);
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionReferenceID() {
        return Utils.pasrseNull(transactionReferenceID);
    }

    public void setTransactionReferenceID(String transactionReferenceID) {
        this.transactionReferenceID = transactionReferenceID;
    }

    public String getTransactionNote() {
        return Utils.pasrseNull(transactionNote);
    }

    public void setTransactionNote(String transactionNote) {
        this.transactionNote = transactionNote;
    }

    public String getTransactionAmount() {
        return Utils.pasrseNull(transactionAmount);
    }

    public void setTransactionAmount(String transactionAmount) {
        // Null is stored as an empty string, so the getter and the editable check see the same
        // value. Example: null or "" stores "" and makes the amount editable. "150.00" is stored
        // as is and leaves the flag unchanged.
        String amount = Utils.pasrseNull(transactionAmount);

        if (TextUtils.isEmpty(amount)) {
            setAmountEditable(true);
        }

        this.transactionAmount = amount;
    }

    public String getMinimumAmount() {
        return Utils.pasrseNull(minimumAmount);
    }

    public void setMinimumAmount(String minimumAmount) {
        // Stored already normalised, so a null minimum reads back as "".
        this.minimumAmount = Utils.pasrseNull(minimumAmount);
    }

    public String getCurrencyCode() {
        // Unlike most getters here, this returns the raw value, which is null if it was never set.
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTransactionRefURL() {
        return transactionRefURL;
    }

    public void setTransactionRefURL(String transactionRefURL) {
        this.transactionRefURL = transactionRefURL;
    }

    public String getTransactionInitiationMode() {
        return transactionInitiationMode;
    }

    public void setTransactionInitiationMode(String transactionInitiationMode) {
        this.transactionInitiationMode = transactionInitiationMode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrgID() {
        return Utils.pasrseNull(orgID);
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getMerchantID() {
        return Utils.pasrseNull(merchantID);
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getStoreID() {
        return Utils.pasrseNull(storeID);
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getTerminalID() {
        return Utils.pasrseNull(terminalID);
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    public boolean isAmountEditable() {
        return isAmountEditable;
    }

    public void setAmountEditable(boolean amountEditable) {
        isAmountEditable = amountEditable;
    }


    /**
     * Reports whether the minimum differs from the transaction amount. Both must be non-empty and
     * parse as floats. Example: amount "100" and minimum "50" give true. "100" and "100.0" compare
     * equal and leave the flag as it was.
     */
    public boolean isMinimumAmountAvailable() {

        if (!TextUtils.isEmpty(getTransactionAmount()) && !TextUtils.isEmpty(getMinimumAmount())) {

            try {
                float tAmount = Float.parseFloat(getTransactionAmount());
                float mAmount = Float.parseFloat(getMinimumAmount());

                // Compared as floats, so different text forms of one number, such as "10" and
                // "10.00", count as equal.
                if (tAmount !=mAmount) {
                    isMinimumAmountAvailable = true;
                }
            } catch (NumberFormatException e) {
                // An amount that is not a number gives no minimum amount
            }

        }
        return isMinimumAmountAvailable;
    }

    public void setMinimumAmountAvailable(boolean minimumAmountAvailable) {
        isMinimumAmountAvailable = minimumAmountAvailable;
    }

    /**
     * Prefix test only; the rest of the text is not checked, and a null code throws
     * NullPointerException.
     */
    public static boolean isMerchantUPICode(String code) {
        return code.startsWith("upi://pay?");
    }

}
