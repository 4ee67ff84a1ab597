/*
 * Carries every merchant-presented data object as a public field tagged with its EMV ID.
 * PayloadEncoding reads these fields by reflection, walking up through superclasses, and writes
 * them in ascending ID order. PayloadDecoder fills them back by matching each tag to a field Id,
 * building the instance as a MerchantPayloadFunc. The setters return the payload, so a whole
 * payload can be built in one chained expression.
 */
package sr.ryap.library.emvqrcode;

import javax.validation.Valid;

import sr.ryap.library.emvqrcode.validation.EmvSpecification;

/**
 * The merchant-presented payload. Each field is written under its EmvSpecification Id; int fields
 * left at 0 and null fields are left out. The account map holds IDs 02 to 51 and the unreserved
 * map IDs 80 to 99 as their keys.
 */
public class MerchantPayload {

    /**
     * Written zero-padded to two digits, so 1 becomes "01" and the object reads "000201"; the
     * decoder turns it back with Integer.parseInt.
     */
    @EmvSpecification(Id = 0, MaxLength = 2)
    public int payloadFormatIndicator;

    /**
     * The test's static payload writes "010211", and its dynamic one reads back 12.
     */
    @EmvSpecification(Id = 1, MaxLength = 2)
    public int pointOfInitializationMethod;

    /**
     * The encoder writes each map entry under its own key, so Id 2 is not used there; MaxLength 99
     * is the limit each entry's text is checked against.
     */
    @EmvSpecification(Id = 2, MaxLength = 99)
    public MerchantAccountInformationMap merchantAccountInformation;

    /**
     * Zero-padded to four digits: 742 becomes "0742". A five-digit code such as 12345 formats to
     * five characters and is rejected.
     */
    @EmvSpecification(Id = 52, MaxLength = 4)
    public int merchantCategoryCode;

    /**
     * Padded to three digits: 36 becomes "036".
     */
    @EmvSpecification(Id = 53, MaxLength = 3)
    public int transactionCurrency;

    /**
     * A Double, so null can leave the amount out. It is written through BigDecimal with trailing
     * zeros stripped, so 100.0 becomes "100" and 10.5 becomes "10.5".
     */
    @EmvSpecification(Id = 54, MaxLength = 13)
    public Double transactionAmount;

    /**
     * 1 prompts for a tip, 2 a fixed fee (tag 56), 3 a percentage fee (tag 57); 0 leaves tags 55
     * to 57 out.
     */
    @EmvSpecification(Id = 55, MaxLength = 2)
    public int tipOrConvenienceIndicator;

    /**
     * Kept as the caller's text, so "5.00" is written as given.
     */
    @EmvSpecification(Id = 56, MaxLength = 13)
    public String valueOfConvenienceFeeFixed;

    @EmvSpecification(Id = 57, MaxLength = 5)
    public String valueOfConvenienceFeePercentage;

    @EmvSpecification(Id = 58, MaxLength = 2)
    public String countyCode;

    @EmvSpecification(Id = 59, MaxLength = 25)
    public String merchantName;

    @EmvSpecification(Id = 60, MaxLength = 15)
    public String merchantCity;

    @EmvSpecification(Id = 61, MaxLength = 10)
    public String postalCode;

    @Valid
    @EmvSpecification(Id = 62, MaxLength = 99)
    public MerchantAdditionalData additionalData;

    @EmvSpecification(Id = 64, MaxLength = 99)
    public MerchantInfoLanguageTemplate merchantLanguageInformation;

    @Valid
    @EmvSpecification(Id = 80, MaxLength = 99)
    public MerchantUnreservedMap unreservedTemplate;

    /**
     * Tag 63 is computed by the encoder, so this field is not annotated; FromQR sets it to the
     * ValidateCrc result.
     */
    public String crc;

    public MerchantPayload setPayloadFormatIndicator(int value) {
        this.payloadFormatIndicator = value;
        return this;
    }

    public MerchantPayload setPointOfInitializationMethod(int value) {
        this.pointOfInitializationMethod = value;
        return this;
    }

    public MerchantPayload setMerchantAccountInformation(MerchantAccountInformationMap value) {
        this.merchantAccountInformation = value;
        return this;
    }

    public MerchantPayload setMerchantCategoryCode(int value) {
        this.merchantCategoryCode = value;
        return this;
    }

    public MerchantPayload setTransactionCurrency(int value) {
        this.transactionCurrency = value;
        return this;
    }

    /**
     * Takes a primitive, so this setter can set an amount but cannot clear it back to null.
     */
    public MerchantPayload setTransactionAmount(double value) {
        this.transactionAmount = value;
        return this;
    }

    public MerchantPayload setTipOrConvenienceIndicator(int value) {
        this.tipOrConvenienceIndicator = value;
        return this;
    }

    public MerchantPayload setValueOfConvenienceFeeFixed(String value) {
        this.valueOfConvenienceFeeFixed = value;
        return this;
    }

    public MerchantPayload setValueOfConvenienceFeePercentage(String value) {
        this.valueOfConvenienceFeePercentage = value;
        return this;
    }

    public MerchantPayload setCountyCode(String value) {
        this.countyCode = value;
        return this;
    }

    public MerchantPayload setMerchantName(String value) {
        this.merchantName = value;
        return this;
    }

    public MerchantPayload setMerchantCity(String value) {
        this.merchantCity = value;
        return this;
    }

    public MerchantPayload setPostalCode(String value) {
        this.postalCode = value;
        return this;
    }

    public MerchantPayload setAdditionalData(MerchantAdditionalData value) {
        this.additionalData = value;
        return this;
    }

    public MerchantPayload setMerchantLanguageInformation(MerchantInfoLanguageTemplate value) {
        this.merchantLanguageInformation = value;
        return this;
    }

    public MerchantPayload setUnreservedTemplate(MerchantUnreservedMap value) {
        this.unreservedTemplate = value;
        return this;
    }
}
