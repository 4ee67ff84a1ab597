/*
 * Holds the string data objects that ApplicationTemplate, CommonDataTemplate and the transparent
 * templates each carry, one private field per object, from application identifiers and labels to
 * track-2 data, PAN, cryptogram and counters. Setters store values unchanged, while every getter
 * returns Utils.pasrseNull applied to its field, so what a caller reads is whatever that helper
 * yields for the stored value.
 */
package sr.ryap.library.emvqrcode.cpm;

import sr.ryap.library.util.Utils;

public class BERTLV {

    /**
     * Fields start null, as no constructor sets them, and none of them is derived from another.
     */
    private String DataApplicationDefinitionFileName;
    private String DataApplicationLabel;
    private String DataTrack2EquivalentData;
    private String DataApplicationPAN;
    private String DataCardholderName;
    private String DataLanguagePreference;
    private String DataIssuerURL;
    private String DataApplicationVersionNumber;
    private String DataIssuerApplicationData;
    private String DataTokenRequestorID;
    private String DataPaymentAccountReference;
    /**
     * The last four digits are kept apart from DataApplicationPAN; nothing here derives one from
     * the other, so setting the PAN leaves this field unchanged.
     */
    private String DataLast4DigitsOfPAN;
    private String DataApplicationCryptogram;
    private String DataApplicationTransactionCounter;
    private String DataUnpredictableNumber;

    /**
     * Like every getter below, passes the raw field through Utils.pasrseNull rather than returning
     * it, so null handling is decided by that helper and stays the same for all fifteen fields.
     */
    public String getDataApplicationDefinitionFileName() {
        return Utils.pasrseNull(DataApplicationDefinitionFileName);
    }

    /**
     * Like every setter below, stores the value as given, with no length, format or null check,
     * and returns nothing, so calls cannot be chained.
     */
    public void setDataApplicationDefinitionFileName(String value) {
        this.DataApplicationDefinitionFileName = value;
    }

    public String getDataApplicationLabel() {
        return Utils.pasrseNull(DataApplicationLabel);
    }

    public void setDataApplicationLabel(String value) {
        this.DataApplicationLabel = value;
    }

    public String getDataTrack2EquivalentData() {
        return Utils.pasrseNull(DataTrack2EquivalentData);
    }

    public void setDataTrack2EquivalentData(String value) {
        this.DataTrack2EquivalentData = value;
    }

    public String getDataApplicationPAN() {
        return Utils.pasrseNull(DataApplicationPAN);
    }

    public void setDataApplicationPAN(String value) {
        this.DataApplicationPAN = value;
    }

    public String getDataCardholderName() {
        return Utils.pasrseNull(DataCardholderName);
    }

    public void setDataCardholderName(String value) {
        this.DataCardholderName = value;
    }

    public String getDataLanguagePreference() {
        return Utils.pasrseNull(DataLanguagePreference);
    }

    public void setDataLanguagePreference(String value) {
        this.DataLanguagePreference = value;
    }

    public String getDataIssuerURL() {
        return Utils.pasrseNull(DataIssuerURL);
    }

    public void setDataIssuerURL(String value) {
        this.DataIssuerURL = value;
    }

    public String getDataApplicationVersionNumber() {
        return Utils.pasrseNull(DataApplicationVersionNumber);
    }

    public void setDataApplicationVersionNumber(String value) {
        this.DataApplicationVersionNumber = value;
    }

    public String getDataIssuerApplicationData() {
        return Utils.pasrseNull(DataIssuerApplicationData);
    }

    public void setDataIssuerApplicationData(String value) {
        this.DataIssuerApplicationData = value;
    }

    public String getDataTokenRequestorID() {
        return Utils.pasrseNull(DataTokenRequestorID);
    }

    public void setDataTokenRequestorID(String value) {
        this.DataTokenRequestorID = value;
    }

    public String getDataPaymentAccountReference() {
        return Utils.pasrseNull(DataPaymentAccountReference);
    }

    public void setDataPaymentAccountReference(String value) {
        this.DataPaymentAccountReference = value;
    }

    public String getDataLast4DigitsOfPAN() {
        return Utils.pasrseNull(DataLast4DigitsOfPAN);
    }

    public void setDataLast4DigitsOfPAN(String value) {
        this.DataLast4DigitsOfPAN = value;
    }

    public String getDataApplicationCryptogram() {
        return Utils.pasrseNull(DataApplicationCryptogram);
    }

    public void setDataApplicationCryptogram(String value) {
        this.DataApplicationCryptogram = value;
    }

    public String getDataApplicationTransactionCounter() {
        return Utils.pasrseNull(DataApplicationTransactionCounter);
    }

    public void setDataApplicationTransactionCounter(String value) {
        this.DataApplicationTransactionCounter = value;
    }

    /**
     * Last accessor pair; adding a data object means a new field, a getter through
     * Utils.pasrseNull and a setter in the same pattern.
     */
    public String getDataUnpredictableNumber() {
        return Utils.pasrseNull(DataUnpredictableNumber);
    }

    public void setDataUnpredictableNumber(String value) {
        this.DataUnpredictableNumber = value;
    }


}
