/*
 * Holds the merchant's name, city and language preference in an alternate language.
 * PayloadEncoding writes the non-null fields as sub-tags 00 to 02 inside tag 64. PayloadDecoder
 * rebuilds the object with its no-argument constructor and fills each field whose Id matches a
 * sub-tag.
 */
package sr.ryap.library.emvqrcode;

import sr.ryap.library.emvqrcode.validation.EmvSpecification;

/**
 * Merchant information in an alternate language, encoded under tag 64 with sub-tags 00 to 02.
 */
public class MerchantInfoLanguageTemplate {

    /**
     * MaxLength is compared with the String's character count; a longer value makes
     * GeneratePayload throw with this field's name in the message.
     */
    @EmvSpecification(Id = 0, MaxLength = 2)
    public String languagePreference;

    @EmvSpecification(Id = 1, MaxLength = 25)
    public String merchantNameAlternateLanguage;

    @EmvSpecification(Id = 2, MaxLength = 15)
    public String merchantCityAlternateLanguage;

    public MerchantInfoLanguageTemplate setLanguagePreference(String value) {
        this.languagePreference = value;
        return this;
    }

    public MerchantInfoLanguageTemplate setMerchantNameAlternateLanguage(String value) {
        this.merchantNameAlternateLanguage = value;
        return this;
    }

    public MerchantInfoLanguageTemplate setMerchantCityAlternateLanguage(String value) {
        this.merchantCityAlternateLanguage = value;
        return this;
    }
}
