/*
 * Static helpers shared by the library. They show dialogs, toasts and the keyboard, read streams
 * and assets into strings, and convert between JSON and model classes with Gson. They also persist
 * a Settings object in the "qr_settings" shared preferences. The transaction history is kept there
 * as one JSON string: savePreference writes it, loadPreference reads both keys back with empty
 * defaults, and getSanResult turns that text into a TransactionHistory list. pasrseNull is the
 * null-to-empty rule the UpiPay getters use. responseCodeString maps numeric server result codes
 * to messages.
 */
package sr.ryap.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sr.ryap.library.R;
import sr.ryap.library.model.CurrencyCodes;
import sr.ryap.library.model.Iso3166;
import sr.ryap.library.model.ScanResult;
import sr.ryap.library.model.Settings;
import sr.ryap.library.model.TransactionHistory;

public class Utils {

    /**
     * Shows a modal dialog with a single OK button. Neither the back key nor an outside touch
     * closes it, so OK is the only way out. The context must be able to host an AppCompat dialog.
     */
    public static void displayMessage(Context context, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title).setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }



    /**
     * Casts the context to Activity. A non-Activity context throws ClassCastException, which is
     * caught and only printed.
     */
    public static void hideKeyboards(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The window token comes from the focused view. With nothing focused, only the
            // soft-input mode change takes effect.
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null)
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles rather than shows, so calling it while the keyboard is already up hides it.
     */
    public static void showKeyboards(Context context){
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }



    public static void showToastAlert(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads the whole stream as characters in the platform default charset, 1024 at a time, and
     * closes the reader at the end. On an IOException it returns the text read so far.
     */
    public static String generateString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        StringBuffer sBuffer = new StringBuffer();
        try {
            char[] chars = new char[1024];
            while (true) {
                int length = inputStreamReader.read(chars);
                // read returns -1 at end of stream; a return of 0 is also treated as the end.
                if (length <= 0) {
                    break;
                }

                sBuffer.append(chars, 0, length);
            }
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sBuffer.toString();
    }

    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;

        // Requires a length of 8 to 15, at least one lowercase letter, one digit, and one
        // character that is neither a digit nor an ASCII letter. Uppercase is not required.
        // Example: abcdef1! matches, and Abcdefgh1 does not.
        String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*\\d)(?=.*[^\\da-zA-Z]).{8,15}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        Log.e("isValidPassword", "match: "+matcher.matches());
        // A null password throws NullPointerException when the matcher is built.
        return matcher.matches();
    }

    /** The number in the text, or 0 when it is no number, such as a lone dot. */
    public static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Left-pads a one-character string with 0, so 7 becomes 07. Other lengths, including empty,
     * are returned unchanged. A null string throws.
     */
    public static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }


    /**
     * Returns null, not an empty string, when the asset cannot be opened.
     */
    public static String readAssetsValue(Context context, String filename) {
        String assetsValue = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(filename);
            assetsValue = generateString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetsValue;
    }




    /**
     * Reads only the country list. Gson returns null for empty JSON, and getCountryCode then
     * throws NullPointerException.
     */
    public static List<Iso3166> getCode(String json) {
        Gson gson = new Gson();
        CurrencyCodes codes = gson.fromJson(json, CurrencyCodes.class);
        List<Iso3166> codeList = codes.getCountryCode();
        return codeList;
    }


    /**
     * Parses JSON in the form the ScanResult overload below writes and returns the history list
     * that it wraps.
     */
    public static List<TransactionHistory> getTransactionHistory(String json) {

        Gson gson = new Gson();
        ScanResult scanResult = gson.fromJson(json, ScanResult.class);
        List<TransactionHistory> transactionHistoryList = scanResult.getTransactionHistoryList();
        return transactionHistoryList;
    }


    /**
     * Serialises the whole ScanResult to JSON, the inverse of the String overload above.
     */
    public static String getTransactionHistory(ScanResult scanResult) {

        Gson gson = new Gson();
        String scanResultString = gson.toJson(scanResult);
        return scanResultString;
    }



    /**
     * Starts with an empty list and replaces it only when a non-empty history string is stored.
     */
    public static List<TransactionHistory> getSanResult(Context context){

        List<TransactionHistory> transactionHistory = new ArrayList<>();
        Settings settings = loadPreference(context);

        if(settings!=null && !TextUtils.isEmpty(settings.transactionHistory)){
            transactionHistory = Utils.getTransactionHistory(settings.transactionHistory);
        }

        return transactionHistory;
    }

    public static Settings loadPreference(Context context) {

        Settings settings = new Settings();
        // Missing keys read as empty strings, so a first run gives a Settings with two empty
        // fields.
        SharedPreferences prefs = context.getSharedPreferences("qr_settings", Context.MODE_PRIVATE);
        settings.transactionHistory = prefs.getString("transactionHistory", "");
        settings.comingFrom = prefs.getString("comingFrom", "");
        return settings;
    }


    public static void savePreference(Context context, Settings settings) {

        SharedPreferences prefs = context.getSharedPreferences("qr_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("transactionHistory", settings.transactionHistory);
        editor.putString("comingFrom", settings.comingFrom);
        // commit writes synchronously and blocks the calling thread until the values are stored. A
        // null field passed to putString removes that key, so it later loads as an empty string.
        editor.commit();
    }


    /**
     * Maps null to an empty string and returns any other value, including whitespace, unchanged.
     */
    public static String pasrseNull(String nullData) {
        String converted = (nullData == null) ? "" : nullData;
        return converted;
    }


    /**
     * Codes not listed here, 0 among them, give null, so callers must handle a null message.
     */
    public static String responseCodeString(int response) {

        String responseString = null;

        switch (response) {


            case 1:
                responseString = "Json message parsing failed.";
                break;
            case 1500:
                responseString = "Internal timeout";
                break;

            case 1600:
                responseString = "Internal processing / DB error Bill Pay";
                break;

            case 1601:
                responseString = "Insufficient balance (req amount is greater than balance)";
                break;

            case 1602:
                responseString = "Invalid amount in input received";
                break;

            case 1603:
                responseString = "Same EmpId and Merchant Id";
                break;

            case 1650:
                responseString = "Decryption failed.";
                break;

            case 1651:
                responseString = "Encryption fail: empty decrypted password.";
                break;

            case 1700:
                responseString = "Wrong value for reqType tag received in request";
                break;

            case 1701:
                responseString = "Session verification failed. (session may be expired or input fields are\n" +
                        "wrong)";
                break;

            case 1740:
                responseString = "Error during Signon call using Login + Password";
                break;

            case 1800:
                responseString = "Customer not registered yet (Customer not loaded in database)";
                break;

            case 1801:
                responseString = "Wrong initial password received";
                break;
            case 1802:
                responseString = "Customer already registered";
                break;
            case 1803:
                responseString = "Customer status neither active nor inactive";
                break;

            case 1805:
                responseString = "Format error /  empty Mandatory filed ";
                break;

        }

        return responseString;
    }

}
