/*
 * Maps integer tags to merchant account information; add wraps put and returns the map for
 * chaining, and a repeated tag replaces its entry.
 */
package sr.ryap.library.emvqrcode;

import java.util.HashMap;

public class MerchantAccountInformationMap extends HashMap<Integer, MerchantAccountInformation>
{
    private static final long serialVersionUID = -5759959864360899403L;

    public MerchantAccountInformationMap add(Integer tag, MerchantAccountInformation value) {
        super.put(tag, value);
        return this;
    }
}
