/*
 * A JUnit entry point that starts one activity under Robolectric and prints what a user would see.
 * It picks the app's launcher activity when the app.activity property is empty, or else the class
 * named there, prefixing a bare name with the app package. It then walks the window's view tree
 * and prints visible texts and hints.
 */
package sr.ryap.qrpayments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The start command (start.sh), not a test: opens the launcher activity, or the one named by
 * -Dapp.activity, under Robolectric and prints its toolbar title and the labels and hints shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // An empty default means the launcher activity is used.
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first activity that answers MAIN/LAUNCHER within the app's package is taken, and
            // get(0) throws if the manifest declares none.
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        } else if (!name.contains(".")) {
            // A name without a dot, such as DashboardActivity, becomes
            // sr.ryap.qrpayments.DashboardActivity.
            name = "sr.ryap.qrpayments." + name;
        }
        intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and making it visible before it
        // is printed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks posted to the main looper, such as fragment transactions, so the printed tree
        // is settled.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + name);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children, and the toolbar is skipped
        // because its title is printed separately.
        if (view.getVisibility() != View.VISIBLE || view instanceof Toolbar) {
            return;
        }
        // A hint from a TextInputLayout is printed in brackets.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println(indent + "[" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println(indent + textView.getText());
            } else if (textView.getHint() != null && !(textView instanceof TextInputEditText)) {
                System.out.println(indent + "[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is one flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
