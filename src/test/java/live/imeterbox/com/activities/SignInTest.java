/*
 * Signs in from LoginActivity against the TrackingServer that AppHarness starts, then checks each
 * outcome. A good account opens MainActivity and saves a session. A wrong password, a low account
 * type, a failing server and no network each keep the user on the form.
 */
package live.imeterbox.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import live.imeterbox.com.AppHarness;
import live.imeterbox.com.R;
import live.imeterbox.com.java_classes.Global;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHarness {

    @Test
    public void goodAccountOpensMainAndStoresSessionThenFillsFormOnNextStart() throws Exception {
        LoginActivity activity = typeAndSignIn("HF01", "dana", "tanker42");
        waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Harbourline Fuels", new JSONObject(store().getString("USER_INFO")).getString("cfname"));
        // The stored session id is expected to be exactly 32 characters long.
        assertEquals(32, store().getString("SESSION_ID").length());
        assertEquals(1, server.sessionCount());

        // A fresh LoginActivity fills its form from what the successful sign-in stored.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("HF01", text(next, R.id.et_company_id));
        assertEquals("dana", text(next, R.id.et_user_name));
        assertEquals("tanker42", text(next, R.id.et_password));
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotten() throws Exception {
        LoginActivity activity = typeAndSignIn("HF01", "dana", "wrong");
        // Waiting for this exact text makes sure the refusal answer has arrived before the store
        // is checked.
        waitFor("the refusal", () -> "Sign in Details you entered is incorrect!".equals(toastText()));

        assertNull(shadowOf(activity).peekNextStartedActivity());
        android.graphics.drawable.ColorDrawable background = (android.graphics.drawable.ColorDrawable) ShadowToast.getLatestToast().getView().getBackground();
        // The toast's background colour, not only its text, marks the refusal as an error.
        assertEquals(activity.getColor(R.color.errorColor), background.getColor());
        assertEquals("notsaved", store().getString("passwordstatus"));
        // An empty SESSION_ID shows the refused sign-in saved no session.
        assertEquals("", store().getString("SESSION_ID"));
    }

    @Test
    public void accountTypeSixMayNotView() throws Exception {
        LoginActivity activity = typeAndSignIn("HF01", "viewer", "look1");
        waitFor("the privileges toast", () -> ShadowToast.getLatestToast() != null);

        TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.title);
        // For this account the message is in the toast's title view rather than its text view.
        assertEquals("Not high enough privileges!", title.getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // An empty USER_INFO shows the refused account's details were never saved.
        assertEquals("", store().getString("USER_INFO"));
    }

    @Test
    public void serverErrorClosesTheSpinnerAndSaysSo() throws Exception {
        // Dropping the users list makes the server fail the sign-in request. The app then shows
        // the same message as when there is no network.
        server.data.remove("users");
        LoginActivity activity = typeAndSignIn("HF01", "dana", "tanker42");
        waitFor("the message", () -> "Please check your Internet connection!".equals(toastText()));

        assertFalse(Global.getCustomProgressBar().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void noNetworkSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app stops before any request, so the toast is already there
        // when the click returns and no wait is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        typeAndSignIn("HF01", "dana", "tanker42");

        assertEquals("Please check your Internet connection!", toastText());
        // Zero sessions on the server confirms that no request was sent.
        assertEquals(0, server.sessionCount());
        assertTrue(store().getString("USER_INFO").isEmpty());
    }
}
