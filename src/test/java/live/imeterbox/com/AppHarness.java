package live.imeterbox.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import live.imeterbox.com.activities.LoginActivity;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;
import tracking.TrackingServer;

/** Runs the app against the stand-in tracking server: the host's and the user's part. */
public abstract class AppHarness {
    public static final String SERVER = "https://tracking.example";
    protected TrackingServer server;
    protected ActivityController<LoginActivity> login;
    protected ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        for (String name : new String[]{"mInstance"}) {
            for (Class<?> type : new Class<?>[]{TinyDB.class, Global.class}) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        server = new TrackingServer();
        pointUrls(SERVER, server.address());
    }

    @After
    public void stopServer() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        pointUrls(server.address(), SERVER);
        server.stop();
    }

    /** All_URL_List's fields are public and not final: each is pointed at the stand-in. */
    public static void pointUrls(String from, String to) throws IllegalAccessException {
        for (Field field : All_URL_List.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.set(null, ((String) field.get(null)).replace(from, to));
            }
        }
    }

    /** Lets the main looper run until the condition holds (background tasks are real threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        return text.getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the launcher activity and taps Sign in with the given account. */
    protected LoginActivity typeAndSignIn(String cid, String user, String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.et_company_id)).setText(cid);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    /** Signs in and starts the MainActivity that the sign-in opened, once its first fetches are back. */
    protected MainActivity signInToMain(String cid, String user, String password) throws InterruptedException {
        LoginActivity activity = typeAndSignIn(cid, user, password);
        waitFor("MainActivity to be started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor("the first fetches", () -> !Global.getCustomProgressBar().isShowing());
        return main.get();
    }

    protected MainActivity signInToMain() throws InterruptedException {
        return signInToMain("HF01", "dana", "tanker42");
    }

    /** The rows a list shows, each as "left | right". */
    public static java.util.List<String> rows(Activity activity, int listId) {
        android.widget.ListView list = activity.findViewById(listId);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_left)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_right)).getText());
        }
        return rows;
    }

    /** On a dense screen a text sized from the font size dimension keeps its pixels, not scaled again. */
    public static void assertPhoneFontSize(android.view.View view) {
        org.junit.Assert.assertEquals(view.getResources().getDimension(R.dimen.tv_phone_font_size), ((TextView) view).getTextSize(), 0.01f);
    }

    /** A view of row i of a list. */
    public static android.view.View rowView(Activity activity, int listId, int i, int id) {
        android.widget.ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** Taps a view and lets the fragment transaction it starts run. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps row i of a list. */
    public static void tapRow(Activity activity, int listId, int i) {
        android.widget.ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    public static String screen() {
        return Global.getInstance().getCurrent_fragment().getClass().getSimpleName();
    }

    protected static TinyDB store() {
        return TinyDB.getInstance(RuntimeEnvironment.getApplication());
    }
}
