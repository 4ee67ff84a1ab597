/*
 * Describes one merchant unreserved template: a required identifier, capped at 32 characters by
 * EmvSpecification, and optional tagged context-specific strings; both setters return this for
 * chaining.
 */
package sr.ryap.library.emvqrcode;

import java.util.HashMap;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import sr.ryap.library.emvqrcode.validation.EmvSpecification;

public class MerchantUnreservedTemplate {

    @NotNull(message = "globalUniqueIdentifier is null")
    @Valid
    @EmvSpecification(Id = 0, MaxLength = 32)
    public String globalUniqueIdentifier;

    public class ContextSpecificData extends HashMap<Integer, String> {
        private static final long serialVersionUID = 69517450821999782L;
    }

    public ContextSpecificData contextSpecificData;

    public MerchantUnreservedTemplate setGlobalUniqueIdentifier(String value) {
        this.globalUniqueIdentifier = value;
        return this;
    }

    /**
     * Creates the map lazily on first use, so contextSpecificData stays null until a tag is set; a
     * repeated tag overwrites its earlier value.
     */
    public MerchantUnreservedTemplate setContextSpecificData(int tag, String value) {
        if (this.contextSpecificData == null) {
            this.contextSpecificData = new ContextSpecificData();
        }
        this.contextSpecificData.put(tag, value);
        return this;
    }

}
