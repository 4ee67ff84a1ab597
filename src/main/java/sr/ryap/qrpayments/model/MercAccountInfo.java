/*
 * Groups a global unique identifier, an integer tag ID and a selected position with a list of
 * AdditionalMerchantAccountInfo entries. Every constructor starts that list empty, and
 * getMerchantAccountInfo hands back the same list object, so callers add entries through the
 * getter rather than through a separate add method.
 */
package sr.ryap.qrpayments.model;

import java.util.ArrayList;
import java.util.List;

public class MercAccountInfo {
    private int selectedPos;
    /**
     * Stays 0 unless the three-argument constructor or setTagID sets it.
     */
    private int tagID;
    private String globalUniqueIdentifier;
    private List<AdditionalMerchantAccountInfo> merchantAccountInfo;

    public String getGlobalUniqueIdentifier() {
        return globalUniqueIdentifier;
    }

    public void setGlobalUniqueIdentifier(String globalUniqueIdentifier) {
        this.globalUniqueIdentifier = globalUniqueIdentifier;
    }


    public MercAccountInfo() {
        // Starting the list empty means the getter returns a list, not null, until
        // setMerchantAccountInfo replaces it.
        merchantAccountInfo=new ArrayList<>();
    }

    public MercAccountInfo(int selectedPos, String globalUniqueIdentifier) {
        this.selectedPos = selectedPos;
        this.globalUniqueIdentifier = globalUniqueIdentifier;
        merchantAccountInfo=new ArrayList<>();

    }

    public MercAccountInfo(int selectedPos, String globalUniqueIdentifier,int tagID) {
        this.selectedPos = selectedPos;
        this.globalUniqueIdentifier = globalUniqueIdentifier;
        this.tagID=tagID;
        merchantAccountInfo=new ArrayList<>();

    }
    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public List<AdditionalMerchantAccountInfo> getMerchantAccountInfo() {
        // Returns the stored list itself, so entries added through it show up here; a null passed
        // to setMerchantAccountInfo comes back as null.
        return merchantAccountInfo;
    }

    public void setMerchantAccountInfo(List<AdditionalMerchantAccountInfo> merchantAccountInfo) {
        this.merchantAccountInfo = merchantAccountInfo;
    }

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }
}
