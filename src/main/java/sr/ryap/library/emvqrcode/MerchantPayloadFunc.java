/*
 * Builds and reads merchant-presented QR payloads. CreateStatic and CreateDynamic both go through
 * createPureQR, which fills the account map, format indicator, category code, currency, country
 * code, name and city; they differ only in the point-of-initialization value, 11 or 12. FromQR
 * takes the reverse path through PayloadDecoder: CRC check, tag decoding, then payload building.
 * isMerchantQRCode is a cheap shape test on the raw string.
 */
package sr.ryap.library.emvqrcode;

import android.util.Log;

import sr.ryap.library.emvqrcode.decoding.PayloadDecoder;

public class MerchantPayloadFunc extends MerchantPayload {

    public static MerchantPayload CreateStatic(
            MerchantAccountInformationMap merchantAccountInformation,
            int merchantCategoryCode,
            int transactionCurrency,
            String countyCode,
            String merchantName,
            String merchantCity) {
        return createPureQR(
                merchantAccountInformation,
                merchantCategoryCode,
                transactionCurrency,
                countyCode,
                merchantName,
                merchantCity
        )
                .setPointOfInitializationMethod(11);
    }

    public static MerchantPayload CreateDynamic(
            MerchantAccountInformationMap merchantAccountInformation,
            int merchantCategoryCode,
            int transactionCurrency,
            String countyCode,
            String merchantName,
            String merchantCity) {
        return createPureQR(
                merchantAccountInformation,
                merchantCategoryCode,
                transactionCurrency,
                countyCode,
                merchantName,
                merchantCity)
                .setPointOfInitializationMethod(12);
    }

    private static MerchantPayload createPureQR(
            MerchantAccountInformationMap merchantAccountInformation,
            int merchantCategoryCode,
            int transactionCurrency,
            String countyCode,
            String merchantName,
            String merchantCity) {
        // The payload format indicator is fixed at 1 for every payload these factories create.
        return new MerchantPayloadFunc().setMerchantAccountInformation(merchantAccountInformation)
                .setPayloadFormatIndicator(1)
                .setMerchantCategoryCode(merchantCategoryCode)
                .setTransactionCurrency(transactionCurrency)
                .setCountyCode(countyCode)
                .setMerchantName(merchantName)
                .setMerchantCity(merchantCity);
    }

    public static MerchantPayload FromQR(
            String qrCode
    ) {
        PayloadDecoder decoder = new PayloadDecoder();
        // The CRC is validated on the raw string before decoding, and its returned value is
        // attached to the built payload afterwards.
        String crc = decoder.ValidateCrc(qrCode);
        Log.e("MerchantPayload", "CRC " + crc);
        MerchantPayload merchantPayload = decoder.BuildPayload(decoder.DecodeQR(qrCode));
        merchantPayload.crc = crc;
        return merchantPayload;
    }

    public static boolean isMerchantQRCode(String qrCode) {
        // Strings shorter than 8 characters are rejected first so the substring indices below
        // cannot go negative; a null argument throws.
        if (qrCode.length() < 8)
            return false;

        // Takes the four characters just before the last four: for a code ending in 6304ABCD this
        // yields 6304, which must match ignoring case; the trailing four characters are not
        // checked here.
        String crcIndicator = qrCode.substring(qrCode.length() - 8,
                qrCode.length() - 4);
        return crcIndicator.equalsIgnoreCase("6304") && qrCode.startsWith("000201");
    }
}
