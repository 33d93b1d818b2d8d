/*
 * Checks that the manifest declares exactly one launcher activity. Started as the launcher would
 * start it, that activity must show the version line and refuse a sign-in with empty fields. The
 * activity class is found by resolving the launcher intent, not by name, so the test follows
 * whichever activity the manifest marks.
 */
package live.imeterbox.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import live.imeterbox.com.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityLaunchTest {

    @Test
    public void launcherShowsSignInFormAndRejectsEmptyFields() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // More than one launcher entry, or none, fails here before any class is loaded.
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        TextView version = activity.findViewById(R.id.tv_vesioncode);
        assertTrue(version.getText().toString(), version.getText().toString().endsWith("android v 1.5.4  "));

        activity.findViewById(R.id.bt_login).performClick();
        // Running the main looper lets the toast posted by the click appear before its text is
        // read.
        ShadowLooper.idleMainLooper();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Please fill All the required fields!", message.getText().toString());
    }
}
