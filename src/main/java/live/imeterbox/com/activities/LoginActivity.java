/*
 * Signs a user in: onCreate builds the form and sizes its fonts for tablet or phone, and onStart
 * refills the fields from TinyDB when the "passwordstatus" flag reads "saved" and attaches the
 * button handler. A click shows the shared progress bar from Global, checks connectivity and empty
 * fields, marks the flag "saved", then runs Background_Worker_Login. Its doInBackground posts the
 * company id, username and password as form data and returns the body only for a 2xx status, which
 * onPostExecute parses as JSON on the main thread. Accepted users of any type but "6" get their
 * units set in Global and their details and session id written to TinyDB before MainActivity
 * starts, while a rejection resets the flag to "notsaved". Each outcome dismisses the progress
 * bar.
 */
package live.imeterbox.com.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.Stetho;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import live.imeterbox.com.R;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    /**
     * Held as an Activity so the async task can still hand it to Global's progress-bar and toast
     * helpers after the request returns.
     */
    private Activity mContext;
    /**
     * Key-value store read again on later starts; the keys used here are passwordstatus,
     * company_id, user_name, user_password, USER_INFO and SESSION_ID.
     */
    private TinyDB tinyDB;

    private Button bt_login;

    private TextInputEditText et_company_id;
    private TextInputEditText et_username;
    private TextInputEditText et_password;
    private TextView tv_version_code;

    private Typeface typeface;
    private Typeface typefaceBold;
    public static RelativeLayout ll_top;

    double screenInches;

    private final String TAG = "Login Activity";

    /**
     * Set from the server's authentication flag in onPostExecute and false until a response has
     * been parsed.
     */
    private Boolean authentication = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");


        // The progress bar lives in Global rather than in this activity, so one still showing from
        // an earlier screen is closed before the form appears.
        if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
            Global.getCustomProgressBar().dismiss();
        }

        setContentView(R.layout.activity_login);

        mContext = this;

        tinyDB = TinyDB.getInstance(LoginActivity.this);

        Stetho.initializeWithDefaults(LoginActivity.this);

        ll_top = findViewById(R.id.ll_top);
        et_company_id = findViewById(R.id.et_company_id);
        et_username = findViewById(R.id.et_user_name);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);
        tv_version_code = findViewById(R.id.tv_vesioncode);


        typeface = Global.customFont(mContext);
        typefaceBold = Global.customFontBold(mContext);

        et_company_id.setTypeface(typefaceBold);
        et_username.setTypeface(typefaceBold);
        et_password.setTypeface(typefaceBold);
        bt_login.setTypeface(typefaceBold);
        tv_version_code.setTypeface(typefaceBold);

        tv_version_code.setText(Global.getVersionString(getApplicationContext()));


        if (Global.isTablet(mContext)) {

            // getDimension returns pixels, and COMPLEX_UNIT_PX makes setTextSize use that value as
            // given rather than scaling it a second time.
            et_company_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            et_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            et_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            bt_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));



        } else {

            et_company_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            et_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            et_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            bt_login.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");

        // Only the exact value "saved" restores the stored credentials; any other value, including
        // the "notsaved" written after a rejected login, empties all three fields.
        if (tinyDB.getString("passwordstatus").equals("saved")) {

            et_company_id.setText(tinyDB.getString("company_id"));
            et_username.setText(tinyDB.getString("user_name"));
            et_password.setText(tinyDB.getString("user_password"));


        } else {

            et_company_id.setText("");
            et_username.setText("");
            et_password.setText("");


        }


        // Attached in onStart, so the listener is set again each time the activity comes back to
        // the foreground, and each call replaces the earlier listener.
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The bar is shown before any check, so each branch below either dismisses it
                // before returning or leaves that to the task's onPostExecute.
                Global.setCustomProgressBar(mContext);

                //Check for internet connectivity
                if (isNetworkAvailable()) {

                    // CHECKING IF ANY FIELD IS EMPTY
                    if (et_company_id.getText().toString().isEmpty() || et_username.getText().toString().isEmpty() || et_password.getText().toString().isEmpty()) {

                        if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                            Global.getCustomProgressBar().dismiss();
                        }

                        Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.warningColor, "", "Please fill All the required fields!");

                        return;
                    }


                    // Both branches start the same request; the only difference is that the flag
                    // is first set to "saved" when it held anything else, so the next onStart
                    // reads the stored credentials back into the form.
                    if (tinyDB.getString("passwordstatus").equals("saved")) {


                        new Background_Worker_Login(et_company_id.getText().toString(), et_username.getText().toString(),
                                et_password.getText().toString()).execute();

                    } else {

                        tinyDB.putString("passwordstatus", "saved");

                        new Background_Worker_Login(et_company_id.getText().toString(), et_username.getText().toString(),
                                et_password.getText().toString()).execute();
                    }


                } else {

                    if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                        Global.getCustomProgressBar().dismiss();
                    }


                    Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Please check your Internet connection!");


                    return;
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");


    }

    /**
     * super is not called, so pressing back only logs and the login screen stays open.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed called: ");

    }

    /**
     * Determine if activity was started by the launcher
     */
    public boolean isStartedByLauncher() {

        Log.d(TAG, "isStartedByLauncher");
        if (getIntent() == null) {
            return false;
        }

        // Both conditions must hold: ACTION_MAIN with no categories, or with a category set that
        // lacks CATEGORY_LAUNCHER, returns false.
        boolean actionStart = Intent.ACTION_MAIN.equals(getIntent().getAction());
        Set<String> categories = getIntent().getCategories();
        boolean categoryLauncher = categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
        if (actionStart && categoryLauncher) {
            return true;
        } else {
            return false;
        }
    }

    // Login background task

    private class Background_Worker_Login extends AsyncTask<Object, Object, String> {

        /**
         * Captured at construction on the main thread, so the background thread never reads the
         * edit-text views.
         */
        private String company_id;
        private String username;
        private String password;

        public Background_Worker_Login(String cid, String u, String p) {

            Log.d(TAG, "Background_Worker_Login");

            company_id = cid;
            username = u;
            password = p;

        }

        @Override
        protected String doInBackground(Object... objects) {

            Log.d(TAG, "Background_Worker_Login: doInBackground");

            String responseString = null;

            try {
                URL url;

                url = new URL(All_URL_List.login_URL);

                HttpURLConnection UrlConn = (HttpURLConnection) url.openConnection();
                UrlConn.setRequestMethod("POST");
                // The cookie value comes from Global's builder for the pair appRequest and
                // mob_Android and is sent with the request.
                UrlConn.setRequestProperty("Cookie", Global.getInstance().create_cookie("appRequest", "mob_Android"));
                UrlConn.setDoInput(true);
                UrlConn.setDoOutput(true);
                UrlConn.connect();


                // The form fields are cid, u, p and setLogIn=1, and Global's helper turns the map
                // into the request body written below.
                HashMap<String, String> postdatahashmap = new HashMap<String, String>();
                postdatahashmap.put("cid", company_id);
                postdatahashmap.put("u", username);
                postdatahashmap.put("p", password);
                postdatahashmap.put("setLogIn", "1");


                OutputStream outputStream = new BufferedOutputStream(UrlConn.getOutputStream());
                outputStream.write(Global.getInstance().getPostDataString(postdatahashmap).getBytes());
                outputStream.flush();
                outputStream.close();


                // Reading the response code waits for the server's reply to the body written
                // above.
                int status = UrlConn.getResponseCode();

                String status_code = String.valueOf(status);
                // Only the first character of the decimal code is compared, so 200 and 204 give
                // "2" and are read, while 302 or 401 leave responseString null.
                String firstDigit = status_code.substring(0, 1);

                if (firstDigit.equalsIgnoreCase("2")) {


                    InputStream in = new BufferedInputStream(UrlConn.getInputStream());

                    responseString = Global.getInstance().convertStreamToString(in);

                    in.close();

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null here covers both a non-2xx status and any exception caught above, and
            // onPostExecute treats both as a connection problem.
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG, "Background_Worker_Login: onPostExecute");

            try {

                // TextUtils.isEmpty is true for null and for an empty body, and both lead to the
                // connection-error toast.
                if (!TextUtils.isEmpty(s)) {

                    Log.d(TAG, "doInBackground: Raw Data from server received");

                    JSONObject response = new JSONObject(s);
                    Log.d(TAG, "onPostExecute: response parsed");

                    JSONObject user;

                    // getBoolean throws if the key is missing or is not a boolean, which lands in
                    // the catch below and shows the generic failure toast.
                    authentication = response.getBoolean("authentication");

                    if (authentication) {

                        user = response.getJSONObject("user");

                        // The type is compared as text: an account of type "6" authenticates but
                        // is stopped here, with nothing stored and no move to MainActivity.
                        if (user.getString("type").equalsIgnoreCase("6")) {


                            if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                                Global.getCustomProgressBar().dismiss();
                            }


                            Global.showCustomToast(mContext, Gravity.CENTER, R.color.infoColor, "Not high enough privileges!", "Please beware that your account type does not allow you to view the data in this app.");


                        } else {


                            Log.d(TAG, "doInBackground: login accepted");

                            JSONObject user_info = response.getJSONObject("user");

                            Log.d(TAG, "onPostExecute: " + user_info.toString(2));

                            // Units arrive as strings and are parsed with Integer.valueOf; a
                            // non-numeric value throws NumberFormatException before anything is
                            // written to TinyDB, and the catch below reports the failure.
                            Global.getInstance().setDistance_type(Integer.valueOf(user_info.getString("distance_unit")));
                            Global.getInstance().setQuantity_type(Integer.valueOf(user_info.getString("qty_unit")));


                            //Store all this in the SharedPref
                            tinyDB.putString("USER_INFO", user_info.toString());
                            // PHPSESSID must be present in the top-level response; if it is
                            // missing, getString throws after USER_INFO has already been written.
                            tinyDB.putString("SESSION_ID", response.getString("PHPSESSID"));
                            tinyDB.putString("company_id", company_id);
                            tinyDB.putString("user_name", username);
                            tinyDB.putString("user_password", password);

                            if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                                Global.getCustomProgressBar().dismiss();
                            }

                            // The login screen is not finished here, so it stays in the back stack
                            // behind MainActivity.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);

                        }

                    } else if (!authentication) {

                        if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                            Global.getCustomProgressBar().dismiss();
                        }

                        Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Sign in Details you entered is incorrect!");

                        // A separate instance obtained through the application context; resetting
                        // the flag to "notsaved" makes the next onStart clear the form.
                        TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());

                        tinyDB.putString("passwordstatus", "notsaved");


                    }

                } else {

                    // No answer: the request failed or the server did not answer with 2xx.
                    if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                        Global.getCustomProgressBar().dismiss();
                    }

                    Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Please check your Internet connection!");
                }

            } catch (Exception e) {
                // Reached for malformed JSON, missing keys or bad unit values; the bar is still
                // dismissed so the screen does not stay blocked.
                e.printStackTrace();

                if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                    Global.getCustomProgressBar().dismiss();
                }

                Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Sign in failed, please try again!");
            }

        }
    }

    //Check for network connectivity.
    private boolean isNetworkAvailable() {

        Log.d(TAG, "isNetworkAvailable");

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
