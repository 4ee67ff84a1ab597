/*
 * Groups app-wide constants in nested classes. These cover menu and selection-type ids, request
 * and result codes for the QR payment flow, and TLV intent kinds. They also cover web-service base
 * URLs with ports, certificate file names and cipher transformation strings.
 */
package sr.ryap.library.util;

public class Const {

    /**
     * A compile-time constant, so any code that tests it is compiled with only its true branch in
     * effect.
     */
    public static final boolean DEBUG = true;

    /*-------------------------------------Menu-------------*/
    public class MENU {

        public static final int GENRATE = 0;
        public static final int READER = 1;

    }

    /*-------------------------------------Selection Type-------------*/
    public class SELECTION_TYPE {

        /**
         * Five distinct ids from 0 to 4 for the kind of QR code.
         */
        public static final int MERCHANT_EMV_QR = 0;
        public static final int CONSUMER_EMV_QR = 1;
        public static final int MERCHANT_UPI_QR = 2;
        public static final int CONSUMER_UPI_QR = 3;
        public static final int NO_IDEA_QR = 4;
    }



    public class QR_PAYMENT {

        /**
         * Ids 10 to 21 are distinct within this class but not declared in order. They do not match
         * SELECTION_TYPE: MERCHANT_EMV_QR is 0 there and 12 here, so ids from the two classes must
         * not be mixed.
         */
        public static final int READER = 11;
        public static final int CONSUMER_EMV_QR = 13;
        public static final int MERCHANT_EMV_QR = 12;
        public static final int TRANSACTION_HITORY = 10;
        public static final int MERCHANT_UPI_QR = 14;
        public static final int GENERATE_QR_RESULT = 15;
        public static final int SCAN_QR_RESULT = 16;
        public static final int CAMERA_PERMISSION = 17;
        public static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 18;
        public static final int CONSUMER_UPI_QR = 19;
        public static final int FINISH_ACTIVITY = 20;

        public static final int INFO_FRAGMENT = 21;

    }



    /*-------------------------------------TLV Intent-------------*/
    public class TLV_INTENT {

        /**
         * These values overlap ids in MENU and SELECTION_TYPE, so they only mean something where a
         * TLV intent kind is expected.
         */
        public static final int UPI_QR = 1;
        public static final int CONSUMER_QR = 2;

    }

    public class WEB_SERVICE {

        /**
         * A full base URL with its own port; the entries below append a port to HTTPS_PORT
         * instead.
         */
        public static final String HTTPS = "https://203.0.113.10:1855";
        public static final String HTTPS_PORT = "https://203.0.113.10:";

        /**
         * Each entry joins two constants, so it is itself a compile-time constant string made of
         * the base plus the port digits.
         */
        public static final String HTTPS_LOGON = HTTPS_PORT+ "12011";
        public static final String HTTPS_BILL_PAY = HTTPS_PORT+ "12012";
        public static final String HTTPS_BALANCE_ENQUIRY = HTTPS_PORT+ "12013";
        public static final String HTTPS_CHANGE_PASSWORS = HTTPS_PORT+ "12014";
        public static final String HTTPS_REGISTERATION = HTTPS_PORT+ "12014";

        /**
         * These are file names only. Utils.readAssetsValue can load such a file from the assets by
         * name.
         */
        public static final String CERTIFICATE_NAME = "rootcert.pem";
        public static final String OMNI_API_CERTIFICATE_NAME = "rootcert_omni_api.pem";


    }

    public class ENCRYPTION {

        public static final String CERTIFICATE_NAME = "ssl_cert.crt";
        public static final String OMNI_API_CERTIFICATE_NAME = "ssl_cert_omni_api.crt";

        /**
         * Transformation strings in the algorithm/mode/padding form that
         * javax.crypto.Cipher.getInstance accepts.
         */
        public static final String CIPHER_VALUE_ALGO = "RSA/ECB/PKCS1Padding";

        public static final String CUSTOM_PASSWORD_ALGO = "AES/ECB/PKCS5Padding";
        public static final String CUSTOM_PASSWORD_OMNI_API_ALGO = "AES/CBC/PKCS5Padding";
        /**
         * Algorithm name of the kind javax.crypto.spec.SecretKeySpec takes for the AES
         * transformations above.
         */
        public static final String SECRET_KEY_ALGO = "AES";

    }
}
