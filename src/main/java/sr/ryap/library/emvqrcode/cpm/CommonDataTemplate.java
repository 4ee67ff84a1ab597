/*
 * Pairs common BERTLV data with a list of common-data transparent templates, in the same shape as
 * ApplicationTemplate.
 */
package sr.ryap.library.emvqrcode.cpm;

import java.util.ArrayList;
import java.util.List;

public class CommonDataTemplate {

    private BERTLV bertlv;

    /**
     * Starts empty and is handed out by reference, so a caller may add templates through the
     * getter; the setter may replace it, null included.
     */
    private List<CommonDataTransparentTemplates> commonDataTransparentTemplates = new ArrayList<>();

    public BERTLV getBertlv() {
        return bertlv;
    }

    public void setBertlv(BERTLV value) {
        this.bertlv = value;
    }

    public List<CommonDataTransparentTemplates> getCommonDataTransparentTemplates() {
        return commonDataTransparentTemplates;
    }

    public void setCommonDataTransparentTemplates(List<CommonDataTransparentTemplates> commonDataTransparentTemplates) {
        this.commonDataTransparentTemplates = commonDataTransparentTemplates;
    }
}
