/*
 * Keeps one lazily created, process-wide profile holding an Android Context and an
 * SSLSocketFactory; getInstance is synchronized, so concurrent first calls still yield a single
 * instance.
 */
package sr.ryap.library;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

public class AppProfile {

    /**
     * Static, so setContext writes a value shared through the class rather than through the
     * instance.
     */
    private static Context mContext;

    private static AppProfile instance = null;

    private SSLSocketFactory SSLLContext;

    public static synchronized AppProfile getInstance() {
        if (instance == null) {
            instance = new AppProfile();
        }
        return instance;
    }

    private AppProfile() {
        // Exists only to defeat instantiation.
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        AppProfile.mContext = mContext;
    }

    public SSLSocketFactory getSSLLContext() {
        return SSLLContext;
    }

    public void setSSLLContext(SSLSocketFactory SSLLContext) {
        this.SSLLContext = SSLLContext;
    }
}
