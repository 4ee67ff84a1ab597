/*
 * Application class built on MultiDexApplication that starts a Mint session when the app process
 * is created.
 */
package sr.ryap.qrpayments;

import androidx.multidex.MultiDexApplication;

import com.splunk.mint.Mint;

public class MyAplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Mint.initAndStartSession(MyAplication.this, "YOUR_MINT_API_KEY");
    }
}
