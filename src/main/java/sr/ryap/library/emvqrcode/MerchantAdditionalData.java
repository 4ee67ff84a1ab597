/*
 * Holds the additional-data fields of a merchant QR payload as public strings, each tagged by
 * EmvSpecification with an Id from 1 to 9 and a MaxLength of 25. Every setter stores its value as
 * given and returns this, so a caller can fill several fields in one chained expression. Length
 * rules live only in the annotations and take effect only where those annotations are read.
 */
package sr.ryap.library.emvqrcode;

import javax.validation.constraints.Size;

import sr.ryap.library.emvqrcode.validation.EmvSpecification;

public class MerchantAdditionalData {

    @EmvSpecification(Id = 1, MaxLength = 25, message = "")
    public String billNumber;

    @EmvSpecification(Id = 2, MaxLength = 25)
    public String mobileNumber;

    @EmvSpecification(Id = 3, MaxLength = 25)
    public String storeLabel;

    @EmvSpecification(Id = 4, MaxLength = 25)
    public String loyaltyNumber;

    @EmvSpecification(Id = 5, MaxLength = 25)
    public String referenceLabel;

    @EmvSpecification(Id = 6, MaxLength = 25)
    public String customerLabel;

    @EmvSpecification(Id = 7, MaxLength = 25)
    public String terminalLabel;

    @EmvSpecification(Id = 8, MaxLength = 25)
    public String purposeOfTransaction;

    /**
     * This field carries two limits: the bean-validation Size caps it at 3 characters, while
     * EmvSpecification allows 25, so which one applies depends on which validator runs.
     */
    @Size(max = 3, message = "additionalConsumerDataRequest exceeds max length")
    @EmvSpecification(Id = 9, MaxLength = 25)
    public String additionalConsumerDataRequest;

    /**
     * Null is stored like any other value; no setter trims or checks length.
     */
    public MerchantAdditionalData setBillNumber(String value) {
        this.billNumber = value;
        return this;
    }

    public MerchantAdditionalData setMobileNumber(String value) {
        this.mobileNumber = value;
        return this;
    }

    public MerchantAdditionalData setStoreLabel(String value) {
        this.storeLabel = value;
        return this;
    }

    public MerchantAdditionalData setLoyaltyNumber(String value) {
        this.loyaltyNumber = value;
        return this;
    }

    public MerchantAdditionalData setReferenceLabel(String value) {
        this.referenceLabel = value;
        return this;
    }

    public MerchantAdditionalData setCustomerLabel(String value) {
        this.customerLabel = value;
        return this;
    }

    public MerchantAdditionalData setTerminalLabel(String value) {
        this.terminalLabel = value;
        return this;
    }

    public MerchantAdditionalData setPurposeOfTransaction(String value) {
        this.purposeOfTransaction = value;
        return this;
    }

    public MerchantAdditionalData setAdditionalConsumerDataRequest(String value) {
        this.additionalConsumerDataRequest = value;
        return this;
    }


}
