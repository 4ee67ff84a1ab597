/*
 * Wraps a single BERTLV value with a plain getter and setter.
 */
package sr.ryap.library.emvqrcode.cpm;

public class ApplicationSpecificTransparentTemplates {

    private BERTLV bertlv;

    public BERTLV getBertlv() {
        return bertlv;
    }

    public void setBertlv(BERTLV value) {
        this.bertlv = value;
    }

}
