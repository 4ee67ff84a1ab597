/*
 * Holds two lists that Gson fills from JSON text: currency entries and country entries.
 * Utils.getCode reads only the country list.
 */
package sr.ryap.library.model;

import java.util.ArrayList;
import java.util.List;

public class CurrencyCodes {

    private List<CurrencyCode> currencyCode = new ArrayList<CurrencyCode>();
    /**
     * Gson matches fields by their exact names, so this field reads the JSON key spelled with a
     * capital C.
     */
    private List<Iso3166> CountryCode = new ArrayList<Iso3166>();

    public List<CurrencyCode> getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(List<CurrencyCode> currencyCode) {
        this.currencyCode = currencyCode;
    }

    public List<Iso3166> getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(List<Iso3166> countryCode) {
        CountryCode = countryCode;
    }

}
