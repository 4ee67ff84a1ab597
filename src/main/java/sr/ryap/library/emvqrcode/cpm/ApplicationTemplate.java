/*
 * Pairs an application's BERTLV data with a list of application-specific transparent templates
 * nested inside it.
 */
package sr.ryap.library.emvqrcode.cpm;

import java.util.ArrayList;
import java.util.List;

public class ApplicationTemplate {

    private BERTLV bertlv;
    /**
     * Starts as an empty list, and the getter returns this same list, so callers can append to it
     * directly; the setter replaces it, null included.
     */
    private List<ApplicationSpecificTransparentTemplates> applicationSpecificTransparentTemplatesList = new ArrayList<>();

    public BERTLV getBertlv() {
        return bertlv;
    }

    public void setBertlv(BERTLV value) {
        this.bertlv = value;
    }

    public List<ApplicationSpecificTransparentTemplates> getApplicationSpecificTransparentTemplatesList() {
        return applicationSpecificTransparentTemplatesList;
    }

    public void setApplicationSpecificTransparentTemplatesList(List<ApplicationSpecificTransparentTemplates> applicationSpecificTransparentTemplatesList) {
        this.applicationSpecificTransparentTemplatesList = applicationSpecificTransparentTemplatesList;
    }
}
