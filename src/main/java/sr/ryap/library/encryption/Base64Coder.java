package sr.ryap.library.encryption;

import android.util.Base64;

/**
 * Base64 and hex conversions for consumer-presented EMV QR codes. android.util.Base64 is used
 * because it exists on every supported API level (java.util.Base64 needs API 26).
 */
public class Base64Coder {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Decodes Base64 text to bytes.
     */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    /**
     * Writes each byte as two uppercase hex digits, so tags compare as "5A", "9F24" and so on.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reads hex text (two digits per byte, either case) and returns its bytes as Base64 text on
     * one line, with no line breaks, ready for a QR code.
     */
    public static String hexToBase64String(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
