/*
 * Maps integer tags to merchant unreserved templates; add wraps put and returns the map for
 * chaining, and a repeated tag replaces its entry.
 */
package sr.ryap.library.emvqrcode;

import java.util.HashMap;

public class MerchantUnreservedMap  extends HashMap<Integer, MerchantUnreservedTemplate>
{
    private static final long serialVersionUID = 6010371694360260658L;

    public MerchantUnreservedMap add(Integer tag, MerchantUnreservedTemplate value) {
        super.put(tag, value);
        return this;
    }
}
