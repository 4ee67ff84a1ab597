package sr.ryap.library.emvqrcode;

import java.util.HashMap;

import sr.ryap.library.emvqrcode.validation.EmvSpecification;

/**
 * One merchant account. Under IDs 02 to 25 only the identifier is encoded; under 26 to 51 it is a
 * template with the identifier as sub-tag 00 and the payment-network entries under their sub-tags.
 */
public class MerchantAccountInformation {

    @EmvSpecification(Id = 0, MaxLength = 32)
    public String globalUniqueIdentifier;

    private final HashMap<Integer, String> paymentNetworkSpecifics = new HashMap<>();

    public MerchantAccountInformation setGlobalUniqueIdentifier(String value) {
        this.globalUniqueIdentifier = value;
        return this;
    }

    public HashMap<Integer, String> getPaymentNetworkSpecifics() {
        return paymentNetworkSpecifics;
    }

    /**
     * Reusing a sub-tag overwrites its value.
     */
    public void addPaymentNetworkSpecifics(int tag, String value) {
        paymentNetworkSpecifics.put(tag, value);
    }
}
