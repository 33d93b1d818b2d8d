/*
 * Drives MainActivity after a real sign-in against the TrackingServer that AppHarness starts. It
 * covers the header and stored fetches after start, a silent new sign-in once the server has ended
 * every session, and sign-out both when confirmed and when the server refuses it. Session counts
 * are read from the server, so those checks show what the app sent rather than what it displayed.
 */
package live.imeterbox.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import live.imeterbox.com.AppHarness;
import live.imeterbox.com.R;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    @Test
    public void startShowsHeaderAndStoresFirstFetches() throws Exception {
        MainActivity activity = signInToMain();

        assertEquals("Harbourline Fuels  ", text(activity, R.id.tv_company_name));
        assertEquals("Signed in:\nDana Whitlock", text(activity, R.id.tv_header));
        assertTrue(text(activity, R.id.tv_time_updated).startsWith("   Last updated: "));
        assertEquals("android v 1.5.4   ", text(activity, R.id.tv_app_version));
        // The three store keys are filled by the first fetches; each is matched on a field its
        // JSON text is expected to contain.
        assertTrue(store().getString("TOTAL_JSON").contains("locationsTotals"));
        assertTrue(store().getString("Total_Stracture").contains("cVe"));
        assertTrue(store().getString("Vehicle_GeoLocations").contains("obPositions"));
        assertFalse(Global.getCustomProgressBar().isShowing());
    }

    @Test
    public void expiredSessionSignsInAgainSilently() throws Exception {
        MainActivity activity = signInToMain();
        String first = store().getString("SESSION_ID");

        // Ending every session on the server makes the next fetch fail as expired.
        server.endSessions();
        long start = System.currentTimeMillis();
        // Calls the refetch on the test thread, which here stands for the UI thread, so any
        // blocking sign-in would show in the elapsed time.
        activity.start_Main_Json_Thread();
        // A count of exactly 1 means the old session is gone and only the new one exists.
        waitFor("a new session", () -> !store().getString("SESSION_ID").equals(first) && server.sessionCount() == 1);
        assertTrue("the UI thread waits for nothing", System.currentTimeMillis() - start < 3000);
        // Clearing this key first means it can only fill again from a fetch made with the new
        // session.
        store().remove("Total_Stracture");
        // Advancing the looper clock by 3 s runs delayed posts scheduled after the new sign-in.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("fetches with the new session", () -> !store().getString("Total_Stracture").isEmpty());

        assertNotEquals(first, store().getString("SESSION_ID"));
    }

    @Test
    public void signOutAsksThenEndsSessionAndClearsStore() throws Exception {
        MainActivity activity = signInToMain();

        activity.findViewById(R.id.ll_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No only closes the dialog, so the server still holds the one session.
        confirm.findViewById(R.id.tv_no).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, server.sessionCount());

        activity.findViewById(R.id.ll_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor("LoginActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.sessionCount());
        assertEquals("notsaved", store().getString("passwordstatus"));
        assertEquals("", store().getString("user_password"));
        assertEquals("", store().getString("TOTAL_JSON"));
    }

    @Test
    public void signOutRefusedByTheServerClosesTheSpinner() throws Exception {
        MainActivity activity = signInToMain();
        String logout = All_URL_List.logout_URL;
        // The server answers this path with 404, so the sign-out request fails. The finally block
        // restores the static URL so later tests in the same run reach the real logout path.
        All_URL_List.logout_URL = server.address() + "/im_live/main/?gr=0";
        try {
            activity.findViewById(R.id.ll_logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            // The 404 answer closes the spinner; the refresh 15 s on would close it anyway.
            long end = System.currentTimeMillis() + 5000;
            // The 5 s limit is below the 15 s refresh, so a spinner closed within it was closed by
            // the failure handling.
            while (Global.getCustomProgressBar().isShowing() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } finally {
            All_URL_List.logout_URL = logout;
        }
        assertFalse(Global.getCustomProgressBar().isShowing());
        // No activity started and one session left show the refused sign-out kept the user signed
        // in.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(1, server.sessionCount());
    }
}
