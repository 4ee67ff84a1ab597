package sr.ryap.library.model;

/**
 * One country of assets/iso_3166: country_code is the numeric ISO 4217 code of its currency.
 */
public class Iso3166 {

    private String name;
    private String alpha_2;
    private String country_code;

    public String getName() {
        return name;
    }

    public String getAlpha_2() {
        return alpha_2;
    }

    public String getCountry_code() {
        return country_code;
    }
}
