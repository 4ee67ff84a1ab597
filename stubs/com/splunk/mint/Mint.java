package com.splunk.mint;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Splunk MINT crash-reporting service, which no registry serves: it only notes
 * that the session would start, and reports nothing anywhere.
 */
public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "crash reporting stand-in: no session started");
    }
}
