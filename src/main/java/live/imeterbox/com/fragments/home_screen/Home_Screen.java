/*
 * Shows the app's home dashboard: five tiles that each open another screen, a sign-out tile, and
 * summary counters for deliveries, quantity, distance and online vehicles. Stored JSON in TinyDB
 * fills the counters, and the user's name in the shared MainActivity header comes from the same
 * store. onCreateView sets up the shared Global and header state and inflates the layout.
 * onViewCreated then binds the views, styles them, wires the tile clicks and calls
 * updateStatistics. Signing out sends a POST through an AsyncTask; when the JSON reply has
 * authentication false, cached data and saved login fields are cleared and LoginActivity is
 * opened.
 */
package live.imeterbox.com.fragments.home_screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.LoginActivity;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.deliveries_fragment.Deliveries_Depots_List;
import live.imeterbox.com.fragments.distance_fragment.Distance_Depots_List;
import live.imeterbox.com.fragments.mapping_fragments.Map_Fragment;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_Summary;
import live.imeterbox.com.fragments.vehicles_fragment.Vehicles_Depots_List;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity: its static header views are touched here, and every
 * navigation tile casts getActivity() to it.
 */
public class Home_Screen extends Fragment {

    private static final String TAG = "Home_Screen";

    /**
     * Set in onCreateView and used later as the context for the font, the dialogs, the toasts and
     * the progress bar, so it is null until onCreateView has run.
     */
    private Activity mContext;

    private TinyDB tinyDB;

    private Typeface typeface;

    private LinearLayout ll_deliveries, ll_quantity, ll_distance, ll_vehicles, ll_map, ll_logout;
    /**
     * These views are static, so every instance shares them, and they always point at the views
     * bound by the most recent onViewCreated call of any instance.
     */
    public static TextView tv_header_deliveries, tv_header_quantity, tv_header_distance, tv_header_vehicles, tv_header_map, tv_header_signOut, tv_deliveries, tv_quantity, tv_distance, tv_vehicles;
    public static ImageView iv_deliveries, iv_quantity, iv_distance, iv_vehicles, iv_map, iv_logOut;
    double screenInches;

    /**
     * Must run before onViewCreated, which uses the typeface and tinyDB set here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        tinyDB = TinyDB.getInstance(getContext());

        // The shared Global state records this instance as the previous fragment and a fresh
        // Home_Screen instance as the current one.
        Global.getInstance().setPrevious_fragment(Home_Screen.this);
        Global.getInstance().setCurrent_fragment(new Home_Screen());

        // The home screen shows the logo, company name, update time and version in MainActivity's
        // header, and hides the home button because the user is already here.
        MainActivity.iv_dreamtec_logo.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.VISIBLE);
        MainActivity.tv_time_updated.setVisibility(View.VISIBLE);
        MainActivity.tv_app_version.setVisibility(View.VISIBLE);
        MainActivity.iv_home.setVisibility(View.INVISIBLE);

        mContext = getActivity();

        typeface = Global.customFontBold(mContext);

        // USER_INFO must hold a JSON object with an admin_fullname field; if it doesn't parse or
        // the field is absent, the exception is caught and the header text is left as it was.
        try {
            JSONObject jsonObject = new JSONObject(tinyDB.getString("USER_INFO"));
            MainActivity.tv_header.setText("Signed in:\n" + jsonObject.getString("admin_fullname"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing false leaves attaching the inflated view to the fragment framework, which adds
        // it to the container itself.
        return inflater.inflate(R.layout.fragment_homescreen, container, false);
    }

    /**
     * All views are looked up here, so the listeners and updateStatistics below depend on this
     * running first.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ll_deliveries = view.findViewById(R.id.ll_deliveries);
        ll_quantity = view.findViewById(R.id.ll_quantity);
        ll_distance = view.findViewById(R.id.ll_distance);
        ll_vehicles = view.findViewById(R.id.ll_vehicles);
        ll_map = view.findViewById(R.id.ll_map);
        ll_logout = view.findViewById(R.id.ll_logout);

        tv_header_deliveries = view.findViewById(R.id.tv_header_deliveries);
        tv_header_quantity = view.findViewById(R.id.tv_header_quantity);
        tv_header_distance = view.findViewById(R.id.tv_header_distance);
        tv_header_vehicles = view.findViewById(R.id.tv_header_vehicles);
        tv_header_map = view.findViewById(R.id.tv_header_map);
        tv_header_signOut = view.findViewById(R.id.tv_header_signOut);

        tv_deliveries = view.findViewById(R.id.tv_deliveries);
        tv_quantity = view.findViewById(R.id.tv_quantity);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_vehicles = view.findViewById(R.id.tv_vehicles);

        iv_deliveries = view.findViewById(R.id.iv_deliveries);
        iv_quantity = view.findViewById(R.id.iv_quantity);
        iv_distance = view.findViewById(R.id.iv_distance);
        iv_vehicles = view.findViewById(R.id.iv_vehicles);
        iv_map = view.findViewById(R.id.iv_map);
        iv_logOut = view.findViewById(R.id.iv_logOut);

        /** image set*/
        iv_deliveries.setImageResource(R.drawable.deliveries_new2);
        iv_quantity.setImageResource(R.drawable.quantity_new1);
        iv_distance.setImageResource(R.drawable.distance_new1);
        iv_vehicles.setImageResource(R.drawable.vehicles_new1);
        iv_map.setImageResource(R.drawable.maps_new1);
        iv_logOut.setImageResource(R.drawable.logout_new1);


        tv_header_deliveries.setTypeface(typeface);
        tv_header_quantity.setTypeface(typeface);
        tv_header_distance.setTypeface(typeface);
        tv_header_vehicles.setTypeface(typeface);
        tv_header_map.setTypeface(typeface);
        tv_header_signOut.setTypeface(typeface);
        tv_deliveries.setTypeface(typeface);
        tv_quantity.setTypeface(typeface);
        tv_distance.setTypeface(typeface);
        tv_vehicles.setTypeface(typeface);

        // getDimension returns a value already converted to pixels, so COMPLEX_UNIT_PX applies it
        // unscaled; all ten text views get the same tablet or phone size.
        if (Global.isTablet(mContext)) {
            tv_header_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_header_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_header_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_header_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_header_map.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_header_signOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));

            tv_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));

        } else {
            tv_header_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_header_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_header_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_header_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_header_map.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_header_signOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));

            tv_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        // Each tile hands a new fragment and its tag to MainActivity.replaceFragment, using
        // R.id.activity_main as the container.
        ll_deliveries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Deliveries_Depots_List(), "Deliveries_Depots_List");
            }
        });
        ll_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Quantity_Summary(), "Quantity_Summary");
            }
        });
        ll_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Distance_Depots_List(), "Distance_Depots_List");
            }
        });
        ll_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Vehicles_Depots_List(), "Vehicles_Depots_List");
            }
        });
        ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Map_Fragment(), "Map_Fragment");
            }
        });
        // Sign-out asks for confirmation in a custom dialog first; only the yes button starts the
        // network request.
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                View customDialog = LayoutInflater.from(mContext).inflate(R.layout.myalertdialog, null);

                TextView tv_message = customDialog.findViewById(R.id.tv_message);
                tv_message.setTypeface(typeface);

                tv_message.setText("Are you sure you want to sign out?");

                TextView tv_yes = customDialog.findViewById(R.id.tv_yes);
                TextView tv_no = customDialog.findViewById(R.id.tv_no);

                dialogBuilder.setView(customDialog);
                // show() returns the built AlertDialog, and both button handlers keep that
                // reference so they can dismiss it.
                AlertDialog alertDialog = dialogBuilder.show();

                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // With no network the request is never sent, and the user only sees an
                        // error toast.
                        if (Global.isNetworkAvailable(getContext())) {
                            // The progress bar is shown before the task runs; onPostExecute
                            // dismisses it whatever the answer is.
                            Global.setCustomProgressBar(mContext);
                            new Background_Worker_Logout().execute();
                        } else {
                            Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Please check your Internet connection!");
                        }
                    }
                });
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }

        });

        /** fill in the summary counters*/
        updateStatistics();
    }

    /**
     * Adds up totals from the two cached JSON strings, then writes the results into the static
     * counter views. Any parse failure is caught, and whatever has been summed so far is still
     * shown.
     */
    public void updateStatistics() {

        int numOfOnlineVehicles = 0, totalOfVehicles = 0, totalTransactions = 0;

        Double overAllTotalDistance = 0.0, overAllTotalQuantity = 0.0;

        try {
            // Total_Stracture is parsed first, so if it is missing or invalid, the per-location
            // totals are skipped too and every counter shows zero.
            JSONObject structure_json = new JSONObject(tinyDB.getString("Total_Stracture"));

            String totalJson = tinyDB.getString("TOTAL_JSON");
            JSONObject totalJsonObject = new JSONObject(totalJson);
            JSONArray jsonArray = totalJsonObject.getJSONArray("locationsTotals");


            // locationsTotals is an array of arrays, and only the first object of each inner array
            // is read; its fields are numeric strings. For example, entries with
            // total_transactions "3" and "5" give 8, and distances "12.4" and "7.3" give 19.7.
            for (int i = 0; i < jsonArray.length(); i++) {
                totalTransactions = totalTransactions + Integer.valueOf(jsonArray.getJSONArray(i).getJSONObject(0).getString("total_transactions"));
                overAllTotalDistance += Double.valueOf(jsonArray.getJSONArray(i).getJSONObject(0).getString("total_distance"));
                overAllTotalQuantity += Double.valueOf(jsonArray.getJSONArray(i).getJSONObject(0).getString("total_quantity"));
            }

            JSONArray cVeArray = structure_json.getJSONArray("cVe");
            JSONArray onLineDvArray = structure_json.getJSONArray("onLineDv");

            // The first element of each cVe entry is taken as the vehicle id. A vehicle counts as
            // online when the status looked up in onLineDv is either "Is Online" or "Was Online".
            for (int i = 0; i < cVeArray.length(); i++) {
                String vehicleId = cVeArray.getJSONArray(i).get(0).toString();
                String onlineStatus = Global.getOnlineStatusOfVehiclesForNewOnLineDv(onLineDvArray, vehicleId);
                if (onlineStatus.equals("Is Online") || onlineStatus.equals("Was Online")) {
                    numOfOnlineVehicles++;
                }
            }
            // totalOfVehicles is set only after the loop finishes, so an exception inside the loop
            // leaves it at 0, while numOfOnlineVehicles keeps its partial count.
            totalOfVehicles = cVeArray.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** set total transaction*/
        tv_deliveries.setText(String.valueOf(totalTransactions));

        // Math.round returns a long, which is cast to int before formatting, so 19.7 becomes 20
        // and 19.4 becomes 19.
        String total_quantity = Global.set_number_format(String.valueOf((int) Math.round(overAllTotalQuantity)));

        String total_distance = Global.set_number_format(String.valueOf((int) Math.round(overAllTotalDistance)));

        // Quantity type 1 shows litres, and any other value shows gallons; in the same way,
        // distance type 1 shows Km and anything else shows M.
        if (Global.getInstance().getQuantity_type() == 1) {
            tv_quantity.setText(total_quantity + " L");
        } else {
            tv_quantity.setText(total_quantity + " gal");
        }
        if (Global.getInstance().getDistance_type() == 1) {
            tv_distance.setText(total_distance + " Km");
        } else {
            tv_distance.setText(total_distance + " M");
        }
        /** set online vehicles out of total vehicles*/
        tv_vehicles.setText(numOfOnlineVehicles + " of " + totalOfVehicles);
    }

    /**
     * It is an inner class, so it uses the fragment's getContext, getActivity and startActivity,
     * and the fragment must still be attached when onPostExecute runs. It returns the response
     * body, or null when the request fails or the status code isn't in the 2xx range.
     */
    private class Background_Worker_Logout extends AsyncTask<Object, Object, String> {

        private TinyDB tinyDB;

        private String url_link = All_URL_List.logout_URL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so tinyDB is already set when the
            // background work reads SESSION_ID.
            tinyDB = TinyDB.getInstance(getContext());
        }

        @Override
        protected String doInBackground(Object... objects) {
            String data = null;
            try {
                URL url = new URL(url_link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                String sessionId = tinyDB.getString("SESSION_ID");

                // The Cookie header is made of two cookies from create_cookie, joined by a
                // semicolon: the stored session id under PHPSESSID, and appRequest set to
                // mob_Android.
                String SESSID = Global.getInstance().create_cookie("PHPSESSID", sessionId);
                String appRequest = Global.getInstance().create_cookie("appRequest", "mob_Android");
                String setCookie = SESSID + ";" + appRequest;

                conn.setRequestProperty("Cookie", setCookie);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
                HashMap<String, String> dataToSend = new HashMap<>();
                dataToSend.put("do", "logout");
                // The body is the single field do=logout, encoded by getPostDataString and written
                // before the response code is read.
                OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
                outputStream.write(Global.getInstance().getPostDataString(dataToSend).getBytes());
                outputStream.flush();
                outputStream.close();
                String respo_code = String.valueOf(conn.getResponseCode());
                // Only the first digit of the status is checked: 200 gives "2" and the body is
                // read, while 401 gives "4" and data stays null.
                String rsp_code = respo_code.substring(0, 1);
                if (rsp_code.equalsIgnoreCase("2")) {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(conn.getInputStream());
                    data = Global.getInstance().convertStreamToString(bufferedInputStream);
                    bufferedInputStream.close();
                }
            } catch (MalformedURLException e) {
                // On any exception, data stays null, so onPostExecute does nothing beyond
                // dismissing the progress bar again.
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
                if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                    Global.getCustomProgressBar().dismiss();
                }
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
                if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                    Global.getCustomProgressBar().dismiss();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
                if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                    Global.getCustomProgressBar().dismiss();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
                if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                    Global.getCustomProgressBar().dismiss();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                Global.getCustomProgressBar().dismiss();
            }
            // A null or empty result, such as a non-2xx reply, skips parsing, so the user stays
            // signed in on this screen.
            if (!TextUtils.isEmpty(s)) {
                try {
                    Log.d(TAG, "onPostExecute: " + s);

                    JSONObject jsonObject = new JSONObject(s);

                    // getBoolean throws a JSONException when the field is missing or not a
                    // boolean; that is caught below, and no data is cleared.
                    boolean authentication = jsonObject.getBoolean("authentication");

                    // Only a reply with authentication false clears the cached totals, structure,
                    // locations, trail, company id and saved credentials, and sets passwordstatus
                    // to notsaved. A reply with authentication true changes nothing.
                    if (!authentication) {
                        tinyDB.remove("TOTAL_JSON");
                        tinyDB.remove("Total_Stracture");
                        tinyDB.remove("Vehicle_GeoLocations");
                        tinyDB.remove("vehicle_trail");
                        tinyDB.remove("company_id");
                        tinyDB.remove("user_name");
                        tinyDB.remove("user_password");
                        tinyDB.putString("passwordstatus", "notsaved");

                        // LoginActivity is started on top of the current activity; no flags are
                        // set and the current activity is not finished.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
