/*
 * Holds one merchant-info string and an optional tag ID string, both changeable after construction
 * through setters; MercAccountInfo keeps a list of these objects.
 */
package sr.ryap.qrpayments.model;

public class AdditionalMerchantAccountInfo{
    private String merchantInfo;
    private String tagID;

    /**
     * Leaves tagID null; use the two-argument constructor when a tag is needed.
     */
    public AdditionalMerchantAccountInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public AdditionalMerchantAccountInfo(String merchantInfo, String tagID) {
        this.merchantInfo = merchantInfo;
        this.tagID = tagID;
    }

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public String getTagID() {
        return tagID;
    }

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }
}
