/*
 * Top-level model of a consumer QR code: a payload format indicator string plus lists of
 * application templates and common data templates.
 */
package sr.ryap.library.emvqrcode.cpm;

import java.util.ArrayList;
import java.util.List;

public class ConsumerQRCode {

    private String DataPayloadFormatIndicator;

    /**
     * Both lists start empty and the getters return them directly, so callers add entries in
     * place; setters swap in a new list, null included.
     */
    private List<ApplicationTemplate> applicationTemplate = new ArrayList<>();

    private List<CommonDataTemplate> commonDataTemplate = new ArrayList<>();

    public String getDataPayloadFormatIndicator() {
        return DataPayloadFormatIndicator;
    }

    public void setDataPayloadFormatIndicator(String value) {
        DataPayloadFormatIndicator = value;
    }

    public List<ApplicationTemplate> getApplicationTemplate() {
        return applicationTemplate;
    }

    public void setApplicationTemplate(List<ApplicationTemplate> applicationTemplate) {
        this.applicationTemplate = applicationTemplate;
    }

    public List<CommonDataTemplate> getCommonDataTemplate() {
        return commonDataTemplate;
    }

    public void setCommonDataTemplate(List<CommonDataTemplate> commonDataTemplate) {
        this.commonDataTemplate = commonDataTemplate;
    }

}
