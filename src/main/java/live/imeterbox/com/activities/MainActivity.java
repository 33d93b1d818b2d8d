/*
 * Hosts the app's fragments and keeps their figures current by polling a server and redrawing
 * whichever fragment is on screen. The data requests are AsyncTasks that send the session cookie
 * kept in TinyDB. Most of them save their JSON reply there under a fixed key, and three then raise
 * a flag under the activity's lock. A 15-second timer starts the statistics fetch; its success
 * chains the structure and location fetches, and its failure signs in again. A one-second timer
 * waits for all three flags, clears them, and on the UI thread rebuilds the current fragment's
 * static lists, charts or map from TinyDB.
 */
package live.imeterbox.com.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import live.imeterbox.com.R;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.deliveries_fragment.Deliveries_All_Vehicles_List;
import live.imeterbox.com.fragments.deliveries_fragment.Deliveries_Depots_List;
import live.imeterbox.com.fragments.deliveries_fragment.Deliveries_Vehicles_List;
import live.imeterbox.com.fragments.distance_fragment.Distance_All_Vehicles_List;
import live.imeterbox.com.fragments.distance_fragment.Distance_Depots_List;
import live.imeterbox.com.fragments.distance_fragment.Distance_Vehicles_List;
import live.imeterbox.com.fragments.grid_fragment.Grid_View_Object;
import live.imeterbox.com.fragments.grid_fragment.Gridview_of_deliveries;
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.fragments.mapping_fragments.Map_Fragment;
import live.imeterbox.com.fragments.mapping_fragments.Map_Trail;
import live.imeterbox.com.fragments.product_summary_fragment.Vehicle_Product_Summary;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_All_Vehicles_List;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_Depot_Summary;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_Depots_List;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_Depots_Vehicles_List;
import live.imeterbox.com.fragments.quantity_fragment.Quantity_Summary;
import live.imeterbox.com.fragments.vehicles_fragment.Vehicles_All_Vehicles_List;
import live.imeterbox.com.fragments.vehicles_fragment.Vehicles_Depots_List;
import live.imeterbox.com.fragments.vehicles_fragment.Vehicles_Vehicles_List;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.deliveries_section.Deliveries_by_Depot;
import live.imeterbox.com.java_classes.deliveries_section.Deliveries_by_Vehicle;
import live.imeterbox.com.java_classes.distance_section.Distance_by_Depot;
import live.imeterbox.com.java_classes.distance_section.Distance_by_Vehicle;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Depot;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Product;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Vehicle;
import live.imeterbox.com.java_classes.vehicles_section.No_Of_Vehicles_By_Depot;
import live.imeterbox.com.java_classes.vehicles_section.OnLine_Status_By_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The activity itself. It is passed to Global helpers for toasts, the progress bar and the
     * tablet check, and it supplies resources when the trail polyline is coloured.
     */
    private Activity mContext;
    /**
     * The single TinyDB instance the UI side uses. It is the channel between the fetch tasks and
     * the refresh code: each onPostExecute writes its reply string under a key, and the one-second
     * refresh reads the strings back and parses them again on every pass.
     */
    private TinyDB tinyDB;
    private Typeface typeface, typefaceBold;
    /**
     * These views are static so fragments and other classes can reach the header without a
     * reference to this activity. They are reassigned in every onCreate, so they point at the
     * views of the most recently created MainActivity.
     */
    public static ImageView iv_dreamtec_logo, iv_home;
    public static TextView tv_header, tv_company_name, tv_time_updated, tv_app_version;
    private String TAG = "Main Activity";
    /**
     * countSignInAttempt limits how many quick re-fetches successful re-sign-ins may schedule, and
     * a valid statistics reply resets it. countMapUpDates counts refreshes skipped while a map
     * info window is kept open, and the Map_Fragment and Map_Trail cases share it.
     */
    private int countSignInAttempt, countMapUpDates;
    /**
     * Each flag is set by the statistics, structure or location task once its reply is stored. The
     * refresh timer checks and clears all three together. Setting and clearing both happen inside
     * synchronized (MainActivity.this), and volatile makes main-thread writes visible to the Timer
     * thread.
     */
    private volatile boolean isGetAllStatistiksUpdated, isBackgroundWorkerTotalStractureUpdated, isGetVehicleGeoLocationUpdated;

    /**
     * Formats the wall-clock time of the last refresh for the header in 24-hour
     * hours:minutes:seconds form, for example 14:05:09.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    /**
     * getFeed starts the statistics fetch and updateUI polls the three flags. Both are created
     * anew in onStart and cancelled in onStop, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer getFeed, updateUI;

    /**
     * Binds the header views, shows the stored refresh time and company name, queues the first
     * round of fetches and shows the home screen. All of this happens before onStart creates the
     * periodic timers, so these first requests are queued ahead of the timers' first tick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;

        // The regular face is loaded but only the bold face is applied below; the four header
        // texts all use it.
        typeface = Global.customFont(this);
        typefaceBold = Global.customFontBold(mContext);

        iv_dreamtec_logo = findViewById(R.id.iv_dreamtec_logo);
        tv_header = findViewById(R.id.tv_header);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_time_updated = findViewById(R.id.tv_time_updated);
        tv_app_version = findViewById(R.id.tv_app_version);


        tv_header.setTypeface(typefaceBold);
        tv_company_name.setTypeface(typefaceBold);
        tv_time_updated.setTypeface(typefaceBold);
        tv_app_version.setTypeface(typefaceBold);

        iv_home = findViewById(R.id.iv_home);

        // TinyDB is obtained once here and reused by the refresh code and by each onPostExecute
        // below. The doInBackground methods fetch their own instance through getInstance instead.
        tinyDB = TinyDB.getInstance(MainActivity.this);
        // On a launch where no time is stored yet, the current time is saved as the label.
        // Otherwise the time of the last saved refresh is shown until the refresh timer overwrites
        // it.
        if (tinyDB.getString("timeUpdated").isEmpty()) {

            Date date = new Date();
            String date_string = format.format(date);

            tinyDB.putString("timeUpdated", "  Last updated: " + date_string);
            tv_time_updated.setText(" " + tinyDB.getString("timeUpdated"));
        } else {
            tv_time_updated.setText(" " + tinyDB.getString("timeUpdated"));
        }


        // replace shortens the version text only when it contains that exact leading label; any
        // other format is shown unchanged. A trailing space is appended in both cases.
        tv_app_version.setText(Global.getVersionString(getApplicationContext()).replace("Acme Software : android v", "android v")+" ");

        // USER_INFO is the user object saved by sign-in. If it is absent, unparsable or has no
        // cfname key, the exception is printed and the view keeps its layout text. Otherwise the
        // name is shown with two trailing spaces.
        try {
            JSONObject obj_all_server = new JSONObject(tinyDB.getString("USER_INFO"));
            String company_name = obj_all_server.getString("cfname")+"  ";
            tv_company_name.setText(company_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline, start_All_Threads queues no request and replaces no fragment. The
        // container then stays as the layout left it until the home button or a later start is
        // used.
        start_All_Threads();

        // Each tap builds a new Home_Screen and puts it on top through replaceFragment, so it adds
        // another back-stack entry instead of popping back to an earlier home screen.
        iv_home.setOnClickListener(view -> {
            Fragment fragment = new Home_Screen();
            replaceFragment(R.id.activity_main, fragment);
        });
    }

    /**
     * @Description starts the statistics, total structure and vehicle location threads and shows the Home_Screen fragment,
     * or shows a toast when there is no network connection.
     */
    public void start_All_Threads() {
        // The connectivity check is done once here. If no connected network exists at this moment,
        // none of the three requests runs, and recovery is left to the periodic fetch started in
        // onStart.
        boolean isNetWorkConnected = isNetworkAvailable();
        if (isNetWorkConnected) {
            //start threads
            Get_All_Statistiks_Firsttime get_all_statistiks_firsttime = new Get_All_Statistiks_Firsttime();
            // execute() uses AsyncTask's default serial executor, so the statistics, structure and
            // location requests run one after another in this order. The first-time statistics
            // task raises no flag, so this round alone cannot trigger a refresh; the first refresh
            // waits for a periodic statistics reply.
            get_all_statistiks_firsttime.execute();
            Background_Worker_Total_Stracture total_stracture_object = new Background_Worker_Total_Stracture();
            total_stracture_object.execute();
            Get_Vehicle_GeoLocation vehicle_geoLocation_object = new Get_Vehicle_GeoLocation();
            vehicle_geoLocation_object.execute();

            //launch home screen fragment
            Home_Screen home_screenObject = new Home_Screen();
            // The home screen is shown at once, before any reply arrives. Its counts are filled by
            // the first refresh that finds all three flags set.
            replaceFragment(R.id.activity_main, home_screenObject);

        } else {
            // Offline start shows only this toast. The timers started by onStart still tick, and
            // start_Main_Json_Thread tries again every 15 seconds.
            Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "",
                    "Please check you internet connection!");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Sets up Global's progress bar, which the refresh timer dismisses once a full refresh has
        // been posted. onStart runs on every return to the foreground, so each return sets the bar
        // up again and starts a fresh polling cycle.
        Global.setCustomProgressBar(mContext);
        // New Timer objects are needed on each start because onStop cancels the previous ones.
        getFeed = new Timer();
        updateUI = new Timer();
        // First run at 0 ms, then every 15000 ms. run() executes on the Timer's own background
        // thread, which is why start_Main_Json_Thread posts its toast with runOnUiThread. With
        // fixed-rate scheduling, a late run is followed by quicker ones to keep the 15-second
        // average.
        getFeed.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                start_Main_Json_Thread();
            }
                }, 0, 15000);


        // Polls once a second, starting at once. Most ticks find at least one flag down and do
        // nothing, so screens update at the pace of completed fetch rounds rather than this
        // one-second period.
        updateUI.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Checked and cleared under the lock the fetches set them under, so no new flag is lost.
                synchronized (MainActivity.this) {
                // Refreshing needs all three flags. Clearing them together means the next refresh
                // needs a complete new round. Only Get_All_Statistiks sets the first flag, and it
                // is also the task that starts the other two fetches.
                if (isGetAllStatistiksUpdated && isBackgroundWorkerTotalStractureUpdated && isGetVehicleGeoLocationUpdated) {
                    isGetAllStatistiksUpdated = false;
                    isBackgroundWorkerTotalStractureUpdated = false;
                    isGetVehicleGeoLocationUpdated = false;
                    //refresh the fragment currently shown
                    String classname = Global.getInstance().getCurrent_fragment().getClass().getSimpleName();

            // The class name is read on the Timer thread; the switch then runs later on the UI
            // thread. Posting is needed because the fragments' static lists, adapters, text views
            // and the Google Map must be changed on the main thread.
            runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Dispatches on the fragment's simple class name as a string. A
                                // fragment class renamed without renaming its case falls to the
                                // default branch, where only the header time changes.
                                switch (classname) {
                                    case "Home_Screen":
                                        try {
                                            // Home totals are summed over locationsTotals, reading
                                            // only the first object of each row. Example: rows
                                            // with total_transactions 4 and 6, total_distance 12.4
                                            // and 7.7, and total_quantity 100.5 and 50.2 give 10
                                            // deliveries, 20.1 distance and 150.7 quantity.
                                            // Transactions must be whole-number strings for
                                            // Integer.valueOf.
                                            int total_deliveries = 0;
                                            Double total_distance = 0.00, total_quantity = 0.00;
                                            JSONObject obj_get_all_statistiks = new JSONObject(tinyDB.getString("TOTAL_JSON"));

                                            // The structure reply supplies cVe and onLineDv. The
                                            // vehicle count is the length of cVe, so every vehicle
                                            // in the structure counts, even one with no statistics
                                            // row.
                                            JSONObject obj_all_server = new JSONObject(tinyDB.getString("Total_Stracture"));
                                            JSONArray array_cVe = obj_all_server.getJSONArray("cVe");


                                            JSONArray array = obj_get_all_statistiks.getJSONArray("locationsTotals");
                                            for (int j = 0; j < array.length(); j++) {
                                                total_deliveries = total_deliveries + Integer.valueOf(array.getJSONArray(j).getJSONObject(0).getString("total_transactions"));
                                                total_distance = total_distance + Double.valueOf(array.getJSONArray(j).getJSONObject(0).getString("total_distance"));
                                                total_quantity = total_quantity + Double.valueOf(array.getJSONArray(j).getJSONObject(0).getString("total_quantity"));
                                            }

                                            /* Get the number of cars active from all entities' server strucutre */
                                            int no_of_vehicles = array_cVe.length();
                                            JSONArray onLine_array = obj_all_server.getJSONArray("onLineDv");
                                            int no_of_vehicles_online = 0;

                                            // A vehicle counts as online when Global's helper
                                            // returns "Is Online" or "Was Online" for the id at
                                            // element 0 of its cVe row. Any other status leaves it
                                            // out of the online count.
                                            for (int k = 0; k < array_cVe.length(); k++) {
                                                String vehicle_id = array_cVe.getJSONArray(k).get(0).toString();
                                                String online_status = Global.getOnlineStatusOfVehiclesForNewOnLineDv(onLine_array, vehicle_id);
                                                if (online_status.equals("Is Online") || online_status.equals("Was Online")) {
                                                    no_of_vehicles_online++;
                                                }
                                            }

                                            //set values in textviews
                                            Home_Screen.tv_deliveries.setText(String.valueOf(total_deliveries));
                                            // Math.round gives the nearest whole number, with
                                            // halves rounding up, before formatting. With the sums
                                            // above, 150.7 becomes 151 and 20.1 becomes 20; a sum
                                            // of 20.5 would become 21.
                                            String raw_quantity = String.valueOf((int) Math.round(total_quantity));
                                            String quantity = Global.set_number_format(raw_quantity);

                                            String raw_distance = String.valueOf((int) Math.round(total_distance));
                                            String distance = Global.set_number_format(raw_distance);

                                            // Quantity type 1 appends " L" and any other value
                                            // appends " gal". The distance label below works the
                                            // same way, with " Km" for type 1 and " M" otherwise.
                                            if (Global.getInstance().getQuantity_type() == 1) {
                                                Home_Screen.tv_quantity.setText(quantity + " L");
                                            } else {
                                                Home_Screen.tv_quantity.setText(quantity + " gal");
                                            }

                                            if (Global.getInstance().getDistance_type() == 1) {
                                                Home_Screen.tv_distance.setText(distance + " Km");
                                            } else {
                                                Home_Screen.tv_distance.setText(distance + " M");
                                            }
                                            // Shown as online-of-total, for example "3 of 8" when
                                            // three of eight cVe vehicles have either online
                                            // status.
                                            Home_Screen.tv_vehicles.setText(no_of_vehicles_online + " of " + no_of_vehicles);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: HomeScreen Updated");
                                        break;

                                    case "Deliveries_All_Vehicles_List":
                                        // The fragment's static list is cleared and refilled in
                                        // place, so the list object stays the same. Its adapter is
                                        // told of the change after sorting.
                                        Deliveries_All_Vehicles_List.al_deliveries_by_vehicle.clear();
                                        try {
                                            JSONArray jsonArray_objectsTotals = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON")).getJSONArray("objectsTotals");
                                            //prepare all vehicles to be listed in the main pane
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // Only rows whose first object has platform_type "1"
                                                // and action_type "1", compared ignoring case, are
                                                // listed. The registration comes from obcd, the id
                                                // from obid and the count from total_transactions.
                                                if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("platform_type").equalsIgnoreCase("1")) {
                                                    if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("action_type").equalsIgnoreCase("1")) {
                                                        String vehicle_no = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd");
                                                        String no_of_deliveries = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_transactions");
                                                        String v_id = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid");

                                                        Deliveries_by_Vehicle object_deliveries_by_vehicle = new Deliveries_by_Vehicle(vehicle_no, v_id, no_of_deliveries);
                                                        Deliveries_All_Vehicles_List.al_deliveries_by_vehicle.add(object_deliveries_by_vehicle);
                                                    }
                                                }
                                            }

                                            // Sorted by registration ignoring case, so "ab12" and
                                            // "AB13" sit together. Collections.sort is stable, so
                                            // equal registrations keep the server's order.
                                            Collections.sort(Deliveries_All_Vehicles_List.al_deliveries_by_vehicle, new Comparator<Deliveries_by_Vehicle>() {

                                                @Override
                                                public int compare(Deliveries_by_Vehicle lhs, Deliveries_by_Vehicle rhs) {
                                                    return lhs.getVehicle_reg().compareToIgnoreCase(rhs.getVehicle_reg());
                                                }
                                            });
                                            // The adapter is notified only after sorting, so the
                                            // rows show in their final order in one pass.
                                            Deliveries_All_Vehicles_List.deliveries_by_vehicle_adapter.notifyDataSetChanged();
                                            // The footer is summed from the listed rows, so it
                                            // covers only vehicles that passed the filter. Rows
                                            // with 3, 5 and 9 deliveries show "Total Deliveries:
                                            // 17".
                                            int total_count = 0;
                                            for (int p = 0; p < Deliveries_All_Vehicles_List.al_deliveries_by_vehicle.size(); p++) {
                                                total_count = total_count + Integer.valueOf(Deliveries_All_Vehicles_List.al_deliveries_by_vehicle.get(p).getNo_of_deliveries());
                                            }
                                            Deliveries_All_Vehicles_List.tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(total_count));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Deliveries_All_Vehicles_List Updated");
                                        break;

                                    case "Deliveries_Depots_List":
                                        // One row per locationsTotals entry, read from its first
                                        // object: lc_name, total_transactions and lcid. No filter
                                        // is applied, so every depot in the reply is listed. The
                                        // rows are then sorted by name ignoring case and totalled
                                        // as in the vehicle list.
                                        Deliveries_Depots_List.al_Deliveries_by_Depot.clear();
                                        try {
                                            JSONObject obj_get_all_statistiks = new JSONObject(tinyDB.getString("TOTAL_JSON"));
                                            JSONArray array = obj_get_all_statistiks.getJSONArray("locationsTotals");
                                            for (int x = 0; x < array.length(); x++) {
                                                String depot = array.getJSONArray(x).getJSONObject(0).getString("lc_name");
                                                String deliveries = array.getJSONArray(x).getJSONObject(0).getString("total_transactions");
                                                String depot_id = array.getJSONArray(x).getJSONObject(0).getString("lcid");

                                                Deliveries_by_Depot object_deliveries_by_depot = new Deliveries_by_Depot(depot, deliveries, depot_id);
                                                Deliveries_Depots_List.al_Deliveries_by_Depot.add(object_deliveries_by_depot);
                                            }
                                            Collections.sort(Deliveries_Depots_List.al_Deliveries_by_Depot, new Comparator<Deliveries_by_Depot>() {
                                                @Override
                                                public int compare(Deliveries_by_Depot lhs, Deliveries_by_Depot rhs) {
                                                    return lhs.getDepot_name().compareToIgnoreCase(rhs.getDepot_name());
                                                }
                                            });
                                            Deliveries_Depots_List.deliveries_by_depot_adapter.notifyDataSetChanged();

                                            // Summing the depot rows gives the same footer as the
                                            // home screen's delivery figure, since both read
                                            // total_transactions from the same locationsTotals
                                            // objects.
                                            int total_count = 0;
                                            for (int p = 0; p < Deliveries_Depots_List.al_Deliveries_by_Depot.size(); p++) {
                                                total_count = total_count + Integer.valueOf(Deliveries_Depots_List.al_Deliveries_by_Depot.get(p).getNo_of_deliveries());
                                            }
                                            Deliveries_Depots_List.tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(total_count));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "run: Deliveries_Depot_List Updated");
                                        break;

                                    case "Deliveries_Vehicles_List":
                                        Deliveries_Vehicles_List.al_deliveries_by_vehicle.clear();
                                        try {
                                            JSONArray jsonArray_objectsTotals = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON")).getJSONArray("objectsTotals");
                                            //prepare the vehicles of the selected depot to be listed in the main pane
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // This uses the same platform_type and action_type
                                                // tests as the all-vehicles list, plus a depot
                                                // match. The row's lcid must equal
                                                // Global.getDepot_id(), ignoring case, so only the
                                                // selected depot's vehicles are listed and counted
                                                // in the footer.
                                                String depot_id_of_transaction = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("lcid");
                                                if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("platform_type").equalsIgnoreCase("1")) {
                                                    if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("action_type").equalsIgnoreCase("1")) {
                                                        if (depot_id_of_transaction.equalsIgnoreCase(Global.getDepot_id())) {
                                                            String vehicle_no = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd");
                                                            String no_of_deliveries = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_transactions");
                                                            String v_id = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid");

                                                            Deliveries_by_Vehicle object_deliveries_by_vehicle = new Deliveries_by_Vehicle(vehicle_no, v_id, no_of_deliveries);
                                                            Deliveries_Vehicles_List.al_deliveries_by_vehicle.add(object_deliveries_by_vehicle);
                                                        }
                                                    }
                                                }
                                            }

                                            Collections.sort(Deliveries_Vehicles_List.al_deliveries_by_vehicle, new Comparator<Deliveries_by_Vehicle>() {

                                                @Override
                                                public int compare(Deliveries_by_Vehicle lhs, Deliveries_by_Vehicle rhs) {
                                                    return lhs.getVehicle_reg().compareToIgnoreCase(rhs.getVehicle_reg());
                                                }
                                            });
                                            Deliveries_Vehicles_List.deliveries_by_vehicle_adapter.notifyDataSetChanged();
                                            int total_count = 0;
                                            for (int p = 0; p < Deliveries_Vehicles_List.al_deliveries_by_vehicle.size(); p++) {
                                                total_count = total_count + Integer.valueOf(Deliveries_Vehicles_List.al_deliveries_by_vehicle.get(p).getNo_of_deliveries());
                                            }
                                            Deliveries_Vehicles_List.tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(total_count));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "run: Deliveries_Vehicles_List Updated");
                                        break;

                                    case "Distance_All_Vehicles_List":
                                        // Cleared first, like every list case, so vehicles missing
                                        // from the new reply disappear from the list.
                                        Distance_All_Vehicles_List.al_distance_by_vehicle.clear();
                                        try {
                                            JSONArray jsonArray_objectsTotals = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON")).getJSONArray("objectsTotals");
                                            //prepare all vehicles to be listed in the main pane
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // Unlike the delivery and quantity vehicle lists,
                                                // every objectsTotals row is listed here. There is
                                                // no platform_type or action_type filter; name, id
                                                // and distance come from obcd, obid and
                                                // total_distance.
                                                String vehicle_name = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd");
                                                String distance = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_distance");
                                                String vehicle_id = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid");

                                                Distance_by_Vehicle object_distance_by_vehicle = new Distance_by_Vehicle(vehicle_name, vehicle_id, distance);
                                                Distance_All_Vehicles_List.al_distance_by_vehicle.add(object_distance_by_vehicle);
                                            }
                                            // The sort order is by vehicle name ignoring case,
                                            // matching the other vehicle lists.
                                            Collections.sort(Distance_All_Vehicles_List.al_distance_by_vehicle, new Comparator<Distance_by_Vehicle>() {

                                                @Override
                                                public int compare(Distance_by_Vehicle lhs, Distance_by_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Distance_All_Vehicles_List.distance_by_vehicle_adapter.notifyDataSetChanged();

                                            // The distance total is summed as doubles and rounded
                                            // once at the end. For example, 10.4 + 20.3 = 30.7
                                            // shows as 31, whereas rounding each row first would
                                            // give 30.
                                            Double total_distance = 0.0;
                                            for (int p = 0; p < Distance_All_Vehicles_List.al_distance_by_vehicle.size(); p++) {
                                                total_distance = total_distance + Double.valueOf(Distance_All_Vehicles_List.al_distance_by_vehicle.get(p).getDistance());
                                            }
                                            String raw_total_distance = String.valueOf((int) Math.round(total_distance));
                                            String raw_distance_formatted = Global.set_number_format(raw_total_distance);
                                            // Distance type 1 labels the total " Km"; any other
                                            // value labels it " M".
                                            if (Global.getInstance().getDistance_type() == 1) {
                                                Distance_All_Vehicles_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " Km");
                                            } else {
                                                Distance_All_Vehicles_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " M");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "run: Distance_All_Vehicles_List Updated");
                                        break;

                                    case "Distance_Depots_List":
                                        Distance_Depots_List.al_Distance_by_Depot.clear();
                                        try {
                                            JSONObject obj_get_all_statistiks = new JSONObject(tinyDB.getString("TOTAL_JSON"));
                                            JSONArray array = obj_get_all_statistiks.getJSONArray("locationsTotals");
                                            // Depot distances come from the first object of each
                                            // locationsTotals entry, with no filter. They are
                                            // sorted by depot name ignoring case, and the footer
                                            // is rounded once after summing, as in the vehicle
                                            // list.
                                            for (int x = 0; x < array.length(); x++) {
                                                String depot = array.getJSONArray(x).getJSONObject(0).getString("lc_name");
                                                String depot_id = array.getJSONArray(x).getJSONObject(0).getString("lcid");
                                                String distance = array.getJSONArray(x).getJSONObject(0).getString("total_distance");

                                                Distance_by_Depot object_distance_by_depot = new Distance_by_Depot(depot, distance, depot_id);
                                                Distance_Depots_List.al_Distance_by_Depot.add(object_distance_by_depot);
                                            }
                                            Collections.sort(Distance_Depots_List.al_Distance_by_Depot, new Comparator<Distance_by_Depot>() {
                                                @Override
                                                public int compare(Distance_by_Depot lhs, Distance_by_Depot rhs) {
                                                    return lhs.getDepotname().compareToIgnoreCase(rhs.getDepotname());
                                                }
                                            });
                                            Distance_Depots_List.distance_by_depot_adapter.notifyDataSetChanged();

                                            Double total_distance = 0.00;
                                            for (int p = 0; p < Distance_Depots_List.al_Distance_by_Depot.size(); p++) {
                                                total_distance = total_distance + Double.valueOf(Distance_Depots_List.al_Distance_by_Depot.get(p).getDistance());
                                            }
                                            String raw_total_distance = String.valueOf((int) Math.round(total_distance));
                                            String raw_distance_formatted = Global.set_number_format(raw_total_distance);
                                            if (Global.getInstance().getDistance_type() == 1) {
                                                Distance_Depots_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " Km");
                                            } else {
                                                Distance_Depots_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " M");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "run: Distance_Depots_List Updated");
                                        break;

                                    case "Distance_Vehicles_List":
                                        Distance_Vehicles_List.al_distance_by_vehicle.clear();
                                        try {
                                            JSONObject json_get_all_statistics = new JSONObject(tinyDB.getString("TOTAL_JSON"));
                                            JSONArray jsonArray_objectsTotals = json_get_all_statistics.getJSONArray("objectsTotals");
                                            //prepare the vehicles of the selected depot to be listed in the main pane
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // Keeps only objectsTotals rows whose lcid equals
                                                // the selected depot id, ignoring case. There is no
                                                // platform_type or action_type filter, so this list
                                                // can hold vehicles that the depot's delivery list
                                                // leaves out.
                                                String branch_id = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("lcid");
                                                if (branch_id.equalsIgnoreCase(Global.getDepot_id())) {
                                                    String vehicle_name = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd");
                                                    String distance = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_distance");
                                                    String vehicle_id = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid");

                                                    Distance_by_Vehicle object_distance_by_vehicle = new Distance_by_Vehicle(vehicle_name, vehicle_id, distance);
                                                    Distance_Vehicles_List.al_distance_by_vehicle.add(object_distance_by_vehicle);
                                                }
                                            }
                                            Collections.sort(Distance_Vehicles_List.al_distance_by_vehicle, new Comparator<Distance_by_Vehicle>() {
                                                @Override
                                                public int compare(Distance_by_Vehicle lhs, Distance_by_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Distance_Vehicles_List.distance_by_vehicle_adapter.notifyDataSetChanged();

                                            Double total_distance = 0.00;
                                            for (int p = 0; p < Distance_Vehicles_List.al_distance_by_vehicle.size(); p++) {
                                                total_distance = total_distance + Double.valueOf(Distance_Vehicles_List.al_distance_by_vehicle.get(p).getDistance());
                                            }
                                            String raw_total_distance = String.valueOf((int) Math.round(total_distance));
                                            String raw_distance_formatted = Global.set_number_format(raw_total_distance);
                                            if (Global.getInstance().getDistance_type() == 1) {
                                                Distance_Vehicles_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " Km");
                                            } else {
                                                Distance_Vehicles_List.tv_total_distance.setText("Total Distance: " + raw_distance_formatted + " M");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Log.d(TAG, "run: Distance_Vehicles_List Updated");
                                        break;

                                    case "Gridview_of_deliveries":

                                        // The delivery grid is not rebuilt from TinyDB. Each
                                        // refresh starts a new GetGridAndUpdateUI request for the
                                        // vehicle id held by Global, and its reply replaces the
                                        // grid rows when it arrives.
                                        GetGridAndUpdateUI object_gridview_and_update_UI = new GetGridAndUpdateUI(Global.getInstance().getVehicle_id());
                                        object_gridview_and_update_UI.execute();
                                        Log.d(TAG, "run: Gridview_of_deliveries Updated");
                                        break;

                                    case "Map_Fragment":
                                        Log.d(TAG, "run: Map_Fragment Updated: " + Map_Fragment.isShowInfoWindow);
                                        // While an info window is kept open, the redraw is skipped
                                        // and countMapUpDates grows. Trace from 0 with the flag
                                        // set: refreshes 1 to 21 raise it to 21. On the 22nd, 21 >
                                        // 20 takes the else branch, which resets the counter and
                                        // clears the flag, so that refresh redraws. The counter is
                                        // shared with Map_Trail.
                                        if (!(countMapUpDates > 20) && Map_Fragment.isShowInfoWindow) {
                                            ++countMapUpDates;
                                            Log.d(TAG, "Map_Fragment countMapUpDates: " + countMapUpDates);
                                        } else {
                                            countMapUpDates = 0;
                                            Map_Fragment.isShowInfoWindow = false;

                                            Log.d(TAG, "Map_Fragment countMapUpDates else: " + countMapUpDates);

                                        }
                                        // Redraws only when the map object exists and no info
                                        // window is being kept. A map that is not ready yet just
                                        // waits for a later refresh.
                                        if (Map_Fragment.googleMap != null && !Map_Fragment.isShowInfoWindow) {
                                            JSONArray Vehicles_position_jsonarray = null;
                                            // The static array is cleared before parsing, so a
                                            // failed parse leaves it null rather than holding old
                                            // positions. googleMap.clear removes every marker,
                                            // including the address marker, which is added again
                                            // below.
                                            Map_Fragment.Vehicles_position_jsonarray = null;
                                            Map_Fragment.googleMap.clear();

                                            MarkerOptions markerOptions = new MarkerOptions();
                                            try {
                                                // Vehicle_GeoLocations holds the location reply, and
                                                // its obPositions array has one row per vehicle. On
                                                // a parse error the array stays null, no vehicle
                                                // markers are drawn, and only the address marker is
                                                // added.
                                                JSONObject vehicle_position_object = new JSONObject(tinyDB.getString("Vehicle_GeoLocations"));
                                                Vehicles_position_jsonarray = vehicle_position_object.getJSONArray("obPositions");
                                                Map_Fragment.Vehicles_position_jsonarray = Vehicles_position_jsonarray;

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // The null check covers the parse-failure case above.
                                            // An empty array simply draws no vehicles.
                                            if (Vehicles_position_jsonarray != null) {
                                                for (int h = 0; h < Vehicles_position_jsonarray.length(); h++) {
                                                    try {
                                                        // Each row gives latitude at index 0, longitude at
                                                        // index 1 and the marker title at index 5. Each row
                                                        // has its own try, so a malformed row skips only
                                                        // that vehicle's marker.
                                                        LatLng position = new LatLng(Vehicles_position_jsonarray.getJSONArray(h).getDouble(0), Vehicles_position_jsonarray.getJSONArray(h).getDouble(1));
                                                        String vehicle_name = Vehicles_position_jsonarray.getJSONArray(h).getString(5);
                                                        markerOptions.position(position).title(vehicle_name);
                                                        // a type outside the ranges below gets the default marker, not the previous vehicle's icon
                                                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());

                                                        // use different icons depending upon the vehicle type and online status from vehicle_position_jsonarray
                                                        if (Global.isTablet(mContext)) {
                                                            // The index 3 value picks an icon group: 20 to 25, 7
                                                            // to 9, or 11 to 19, inclusive. The value 10 and
                                                            // values outside these ranges keep the default
                                                            // marker. Within a group, an index 8 value of 0.5 or
                                                            // more picks the first icon of the pair; anything
                                                            // lower picks the second.
                                                            if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 20 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 25)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {// online status
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red_tab));
                                                                }
                                                            } else if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 7 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 9)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8_tab));
                                                                }
                                                            } else if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 11 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 19)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red_tab));
                                                                }
                                                            }
                                                        } else {
                                                            // Phone layouts use the same ranges and the same 0.5
                                                            // threshold, with the drawables that lack the _tab
                                                            // suffix. Global.isTablet chooses between the two
                                                            // sets for every row.
                                                            if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 20 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 25)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {// online status
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red));
                                                                }
                                                            } else if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 7 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 9)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8));
                                                                }
                                                            } else if ((Vehicles_position_jsonarray.getJSONArray(h).getInt(3) >= 11 && Vehicles_position_jsonarray.getJSONArray(h).getInt(3) <= 19)) {
                                                                if (Vehicles_position_jsonarray.getJSONArray(h).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red));
                                                                }
                                                            }
                                                        }
                                                        // The same MarkerOptions object is reused for every
                                                        // vehicle. Position, title and icon are set anew
                                                        // each time before it is added, and the map keeps
                                                        // its own marker.
                                                        Map_Fragment.googleMap.addMarker(markerOptions);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            // add marker for the company address
                                            String string_address = tinyDB.string_To_JsonObject_Den_Return_Value(tinyDB.getString("USER_INFO"), "cgps");
                                            // cgps is split on commas, and the first two parts are
                                            // read as latitude and longitude. For example,
                                            // "51.5,-0.12" places the marker at 51.5, -0.12; any
                                            // further parts are ignored.
                                            String[] address_gps_vlue = string_address.split(",");

                                            String company_address = tinyDB.string_To_JsonObject_Den_Return_Value(tinyDB.getString("USER_INFO"), "caddress");

                                            // without "lat,lon" there is no address marker
                                            if (address_gps_vlue.length > 1) {
                                                // The reused MarkerOptions gets a new position,
                                                // title and icon, plus the company address as its
                                                // snippet. It is added after the vehicle markers, so
                                                // no vehicle marker carries this snippet.
                                                LatLng position = new LatLng(Double.valueOf(address_gps_vlue[0]), Double.valueOf(address_gps_vlue[1]));
                                                markerOptions.position(position).title("Address");
                                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_10));
                                                markerOptions.snippet(company_address);

                                                Map_Fragment.googleMap.addMarker(markerOptions);
                                            }
                                        }
                                        break;

                                    case "Map_Trail":
                                        Log.d(TAG, "Map_Trail Updated: ");
                                        // Uses the same skip-and-count scheme as Map_Fragment and
                                        // shares countMapUpDates. After 21 skipped refreshes, the
                                        // next one clears Map_Trail.isShowInfoWindow and redraws.
                                        // A count left over from one map screen carries into the
                                        // other.
                                        if (!(countMapUpDates > 20) && Map_Trail.isShowInfoWindow) {
                                            ++countMapUpDates;
                                            Log.d(TAG, "Map_Trail countMapUpDates: " + countMapUpDates);
                                        } else {
                                            Log.d(TAG, "Map_Trail countMapUpDates... else: " + countMapUpDates);
                                            countMapUpDates = 0;
                                            Map_Trail.isShowInfoWindow = false;
                                        }
                                        if (Map_Trail.googleMap != null && !Map_Trail.isShowInfoWindow) {

                                            // A new trail request starts before drawing. Its
                                            // onPostExecute runs on this same UI thread and cannot
                                            // run until this runnable returns. The map below is
                                            // therefore drawn from the trail stored earlier, and
                                            // the new reply is used on the next redraw.
                                            Get_TrailOfVehicle start_trail_thread = new Get_TrailOfVehicle();
                                            start_trail_thread.execute();

                                            // The four static arrays are reset to empty first.
                                            // When no trail is stored, or parsing stops part-way,
                                            // the loops below see zero-length arrays instead of
                                            // stale or null data.
                                            Map_Trail.vehicle_Trail_JsonArray = new JSONArray();
                                            Map_Trail.vehicle_grid_jsonarray = new JSONArray();
                                            Map_Trail.vehicles_position_jsonarray = new JSONArray();
                                            Map_Trail.sDepots_jsonarray = new JSONArray();
                                            // The map is wiped before drawing, so markers and the
                                            // polyline from the previous redraw do not pile up.
                                            Map_Trail.googleMap.clear();

                                            MarkerOptions markerOptions = new MarkerOptions();
                                            // One MarkerOptions and one PolylineOptions serve the
                                            // whole redraw. Settings such as alpha and zIndex
                                            // carry over from one marker to the next unless a
                                            // marker sets them again.
                                            PolylineOptions polylineOptions = new PolylineOptions();

                                            try {
                                                String vehicle_trail = tinyDB.getString("vehicle_trail");
                                                // An empty stored string skips parsing and leaves
                                                // all four arrays empty. Only an empty polyline is
                                                // then added.
                                                if (vehicle_trail.length() > 0) {
                                                    //get all entities out of the server trail json
                                                    JSONObject vehicle_trail_object = new JSONObject(tinyDB.getString("vehicle_trail"));
                                                    Map_Trail.vehicle_Trail_JsonArray = vehicle_trail_object.getJSONArray("veTrail");
                                                    Map_Trail.vehicle_grid_jsonarray = vehicle_trail_object.getJSONArray("transactions");
                                                    Map_Trail.vehicles_position_jsonarray = vehicle_trail_object.getJSONArray("vePosition");
                                                    Map_Trail.sDepots_jsonarray = vehicle_trail_object.getJSONArray("sDepot");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // add trail marker
                                            for (int h = 0; h < Map_Trail.vehicle_Trail_JsonArray.length(); h++) {
                                                try {
                                                    // Every point joins the polyline, and this happens
                                                    // first in the try, so a point whose marker fails
                                                    // still stays on the line. Each veTrail row gives
                                                    // latitude at index 0, longitude at index 1 and a
                                                    // time string at index 2.
                                                    polylineOptions.add(new LatLng(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(0), Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(1)));

                                                    // for start vehicle_Trail_JsonArray marker
                                                    if (h == 0) {
                                                        LatLng position = new LatLng(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(0), Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(1));
                                                        // The time text drops the first ten characters and
                                                        // the last three of the index 2 string; for a
                                                        // 19-character value, characters 10 to 15 are kept.
                                                        // A string shorter than 13 characters makes
                                                        // substring throw, and the per-point catch then
                                                        // skips this marker.
                                                        markerOptions.position(position).title("First at: " + Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).substring(10, Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).length() - 3) + "vuthuri").alpha(0.5f);
                                                        String time_only = "First GPS At: " + Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).substring(10, Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).length() - 3);
                                                        // The start marker's icon is a bitmap that Global
                                                        // draws from the time text. It is half transparent
                                                        // (alpha 0.5) at zIndex 1. With a single trail point
                                                        // only this branch runs, so no vehicle marker
                                                        // appears.
                                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Global.getInstance().create_Bitmap_WithString(time_only, 300)));
                                                        markerOptions.zIndex(1);
                                                        Map_Trail.googleMap.addMarker(markerOptions);
                                                    } else if (h == Map_Trail.vehicle_Trail_JsonArray.length() - 1) {
                                                        //for the last marker of vehicle_Trail_JsonArray
                                                        LatLng position = new LatLng(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(0), Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(1));
                                                        // The final point carries the vehicle marker, titled
                                                        // with the selected vehicle number and drawn fully
                                                        // opaque. The default icon is set first, so values
                                                        // outside the ranges below keep it.
                                                        markerOptions.position(position).alpha(1f);
                                                        markerOptions.title(Global.getInstance().getVehicle_number());
                                                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                                                        if (Global.isTablet(mContext)) {
                                                            // The icon follows the same index 3 ranges and 0.5
                                                            // threshold on index 8 as Map_Fragment. The values
                                                            // are read from the first vePosition row, not from
                                                            // the trail row. Without such a row, getJSONArray
                                                            // throws and this marker is skipped, while the point
                                                            // stays on the line.
                                                            if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 20 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 25)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {// online status
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red_tab));
                                                                }
                                                            } else if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 7 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 9)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8_tab));
                                                                }
                                                            } else if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 11 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 19)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green_tab));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red_tab));
                                                                }
                                                            }
                                                        } else {
                                                            if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 20 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 25)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {// online status
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red));
                                                                }
                                                            } else if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 7 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 9)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8));
                                                                }
                                                            } else if ((Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 11 && Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 19)) {
                                                                if (Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= 0.5) {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green));
                                                                } else {
                                                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red));
                                                                }
                                                            }
                                                        }
                                                        // zIndex 3 keeps the vehicle marker above the grid
                                                        // markers at 2 and the start and time markers at 1.
                                                        markerOptions.zIndex(3);
                                                        Map_Trail.googleMap.addMarker(markerOptions);
                                                    } else {
                                                        if (h != Map_Trail.vehicle_Trail_JsonArray.length() - 1) {
                                                            // A middle point gets a time marker only when
                                                            // Global's minute helper returns 3 or more for this
                                                            // point's and the next point's index 2 strings. If
                                                            // it returns 5, the earlier point of the pair gets a
                                                            // marker; if it returns 2, the point stays bare on
                                                            // the line.
                                                            if (Global.getInstance().get_Numberof_Minuites_between_Twodates(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2), Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h + 1).getString(2)) >= 3) {
                                                                //for mid markers
                                                                LatLng position = new LatLng(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(0), Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getDouble(1));
                                                                // The reused MarkerOptions still carries alpha 0.5
                                                                // and zIndex 1 from the start marker, so the time
                                                                // markers share those values. The icon is a text
                                                                // bitmap of the same time slice.
                                                                markerOptions.position(position).title("Time: " + Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).substring(10, Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).length() - 3) + "vuthuri");
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Global.getInstance().create_Bitmap_WithString(Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).substring(10, Map_Trail.vehicle_Trail_JsonArray.getJSONArray(h).getString(2).length() - 3), 85)));
                                                                Map_Trail.googleMap.addMarker(markerOptions);
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            //add depots of the vehicles to the map
                                            for (int h = 0; h < Map_Trail.sDepots_jsonarray.length(); h++) {
                                                try {
                                                    // A depot is drawn only when its last element equals
                                                    // the element five places from the end of the first
                                                    // vePosition row; for a 12-element row that is index
                                                    // 7. With no vePosition row this throws for each
                                                    // depot, and no depot markers are drawn.
                                                    String lastToken = Map_Trail.vehicles_position_jsonarray.getJSONArray(0).getString(Map_Trail.vehicles_position_jsonarray.getJSONArray(0).length() - 5);
                                                    String lc_id = Map_Trail.sDepots_jsonarray.getJSONArray(h).getString(Map_Trail.sDepots_jsonarray.getJSONArray(h).length() - 1);
                                                    if (lc_id.equalsIgnoreCase(lastToken)) {
                                                        LatLng position = new LatLng(Map_Trail.sDepots_jsonarray.getJSONArray(h).getDouble(0), Map_Trail.sDepots_jsonarray.getJSONArray(h).getDouble(1));
                                                        // The title becomes "Depot: " plus index 5. Alpha
                                                        // and zIndex are whatever the last trail marker left
                                                        // on the reused options.
                                                        String address = Map_Trail.sDepots_jsonarray.getJSONArray(h).getString(5);
                                                        markerOptions.position(position).title("Depot: " + address);
                                                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_10));
                                                        Map_Trail.googleMap.addMarker(markerOptions);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            try {
                                                // add grid markers
                                                for (int h = 0; h < Map_Trail.vehicle_grid_jsonarray.length(); h++) {
                                                    // Transactions whose latitude or longitude, printed
                                                    // as a double, is exactly "0.0" are skipped, so such
                                                    // rows place no marker. The whole loop shares one
                                                    // try, so the first malformed row stops the markers
                                                    // for every later row.
                                                    if (!String.valueOf(Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getDouble(0)).equals("0.0") && !String.valueOf(Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getDouble(1)).equals("0.0")) {
                                                        LatLng position = new LatLng(Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getDouble(0), Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getDouble(1));
                                                        markerOptions.position(position).title("custom ticket" + Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getString(8));
                                                        // Index 3 values 1 to 6 select icons 1 to 6. Any
                                                        // other value falls to default and uses icon_0. Each
                                                        // case picks the _tab drawable on tablets and
                                                        // decodes the resource again for every marker.
                                                        switch (Map_Trail.vehicle_grid_jsonarray.getJSONArray(h).getInt(3)) {
                                                            case 1:
                                                                Bitmap ticket_icon_1;
                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1_tab);
                                                                } else {
                                                                    ticket_icon_1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_1));
                                                                break;
                                                            case 2:
                                                                Bitmap ticket_icon_2;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_2_tab);
                                                                } else {
                                                                    ticket_icon_2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_2);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_2));
                                                                break;
                                                            case 3:
                                                                Bitmap ticket_icon_3;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_3 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_3_tab);
                                                                } else {
                                                                    ticket_icon_3 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_3);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_3));
                                                                break;
                                                            case 4:
                                                                Bitmap ticket_icon_4;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_4 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_4_tab);
                                                                } else {
                                                                    ticket_icon_4 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_4);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_4));
                                                                break;
                                                            case 5:
                                                                Bitmap ticket_icon_5;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_5 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_5_tab);
                                                                } else {
                                                                    ticket_icon_5 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_5);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_5));
                                                                break;
                                                            case 6:
                                                                Bitmap ticket_icon_6;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_6 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_6_tab);
                                                                } else {
                                                                    ticket_icon_6 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_6);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_6));
                                                                break;
                                                            default:
                                                                Bitmap ticket_icon_0;

                                                                if (Global.isTablet(mContext)) {
                                                                    ticket_icon_0 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_0_tab);
                                                                } else {
                                                                    ticket_icon_0 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_0);
                                                                }
                                                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ticket_icon_0));
                                                                break;
                                                        }
                                                        // Grid markers sit at zIndex 2, between the start
                                                        // and time markers and the vehicle marker. Their
                                                        // title is "custom ticket" followed directly by
                                                        // index 8, with no space.
                                                        markerOptions.zIndex(2);
                                                        Map_Trail.googleMap.addMarker(markerOptions);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            //set polylineOptions to the map

                                            Polyline line = Map_Trail.googleMap.addPolyline(polylineOptions);
                                            // The polyline is added after every marker and styled
                                            // on the returned Polyline: width 9 pixels, colour
                                            // DarkBlue. With no trail points it is added empty and
                                            // draws nothing.
                                            line.setWidth(9);
                                            line.setColor(mContext.getResources().getColor(R.color.DarkBlue));
                                        }
                                        break;

                                    case "Vehicle_Product_Summary":
                                        // Product rows come from objectsTotalsPerProduct. A row
                                        // belongs to the selected vehicle when its first object's
                                        // obid matches, ignoring case. Every object in that row is
                                        // then one product, with name, total_quantity and
                                        // color_code.
                                        Vehicle_Product_Summary.al_quantity_by_product.clear();
                                        try {
                                            JSONArray jsonArray_quantity = new JSONObject(tinyDB.getString("TOTAL_JSON")).getJSONArray("objectsTotalsPerProduct");

                                            for (int i = 0; i < jsonArray_quantity.length(); i++) {
                                                String vehicle_id = jsonArray_quantity.getJSONArray(i).getJSONObject(0).getString("obid");
                                                String vehicle_id_selected = Global.getInstance().getVehicle_id();
                                                if (vehicle_id.equalsIgnoreCase(vehicle_id_selected)) {
                                                    for (int j = 0; j < jsonArray_quantity.getJSONArray(i).length(); j++) {
                                                        String product_name = jsonArray_quantity.getJSONArray(i).getJSONObject(j).getString("name");
                                                        String quantity = jsonArray_quantity.getJSONArray(i).getJSONObject(j).getString("total_quantity");
                                                        String color_code_raw = jsonArray_quantity.getJSONArray(i).getJSONObject(j).getString("color_code");
                                                        String color_code;
                                                        // A color_code stored as the text "null" falls back
                                                        // to grey #808080. Any other value gets a leading
                                                        // "#", so "FF0000" becomes "#FF0000" for
                                                        // Color.parseColor.
                                                        if (color_code_raw.equalsIgnoreCase("null")) {
                                                            color_code = "#808080";
                                                        } else {
                                                            color_code = "#" + color_code_raw;
                                                        }

                                                        Quantity_By_Product object_quantity_by_product = new Quantity_By_Product(product_name, quantity, color_code);
                                                        Vehicle_Product_Summary.al_quantity_by_product.add(object_quantity_by_product);
                                                    }
                                                }
                                            }

                                            // Global reorders the rows before the chart is built,
                                            // and colours are read from the same list afterwards.
                                            // Each pie slice, its colour and its list row
                                            // therefore share one index.
                                            Global.arrange_List_As_KGD(Vehicle_Product_Summary.al_quantity_by_product);
                                            Vehicle_Product_Summary.quantity_by_product_adapter.notifyDataSetChanged();

                                            ArrayList<PieEntry> yvalues = new ArrayList<PieEntry>();

                                            for (int k = 0; k < Vehicle_Product_Summary.al_quantity_by_product.size(); k++) {
                                                // PieEntry values use intValue, which truncates, so
                                                // a quantity of 12.9 gives a slice of 12, unlike the
                                                // rounded totals elsewhere. Each slice is labelled
                                                // with its product name.
                                                yvalues.add(new PieEntry(Double.valueOf(Vehicle_Product_Summary.al_quantity_by_product.get(k).getQuantity()).intValue(), Vehicle_Product_Summary.al_quantity_by_product.get(k).getProduct_name()));
                                            }

                                            PieDataSet dataSet = new PieDataSet(yvalues, "");

                                            ArrayList<Integer> colors = new ArrayList<Integer>();

                                            for (int c = 0; c < Vehicle_Product_Summary.al_quantity_by_product.size(); c++) {
                                                // Color.parseColor throws IllegalArgumentException
                                                // on a code it cannot read. The catch here takes any
                                                // Exception, so the chart update stops at that point
                                                // and the exception is printed.
                                                colors.add(Color.parseColor((Vehicle_Product_Summary.al_quantity_by_product.get(c).getColor_code())));
                                            }
                                            dataSet.setColors(colors);

                                            dataSet.setValueTextSize(13f);
                                            PieData data = new PieData(dataSet);
                                            data.setValueTextColor(Color.WHITE);
                                            data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                                            Vehicle_Product_Summary.pieChart_product_summary.setData(data);
                                            // highlightValues(null) clears any selected slice.
                                            // invalidate asks the chart to redraw, and
                                            // notifyDataSetChanged has it recompute from the new
                                            // data.
                                            Vehicle_Product_Summary.pieChart_product_summary.highlightValues(null);
                                            Vehicle_Product_Summary.pieChart_product_summary.invalidate();
                                            Vehicle_Product_Summary.pieChart_product_summary.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Vehicle_Product_Summary Updated");
                                        break;

                                    case "Quantity_All_Vehicles_List":
                                        // Cleared before the try, like the delivery lists, so the
                                        // list is empty even if parsing then fails.
                                        Quantity_All_Vehicles_List.al_quantity_by_vehicle.clear();
                                        try {
                                            JSONArray jsonArray_objectsTotals = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON")).getJSONArray("objectsTotals");
                                            //prepare all vehicles to be listed in the main pane
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // Uses the same platform_type and action_type filter
                                                // as the delivery list, compared with equals, so the
                                                // value must be exactly "1". Name, id and quantity
                                                // come from obcd, obid and total_quantity.
                                                if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("platform_type").equals("1")) {
                                                    if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("action_type").equals("1")) {
                                                        Quantity_By_Vehicle object_quantity_by_vehicle = new Quantity_By_Vehicle(jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd"), jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid"), jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_quantity"));
                                                        Quantity_All_Vehicles_List.al_quantity_by_vehicle.add(object_quantity_by_vehicle);
                                                    }
                                                }
                                            }
                                            Collections.sort(Quantity_All_Vehicles_List.al_quantity_by_vehicle, new Comparator<Quantity_By_Vehicle>() {

                                                @Override
                                                public int compare(Quantity_By_Vehicle lhs, Quantity_By_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Quantity_All_Vehicles_List.quantity_by_vehicle_adapter.notifyDataSetChanged();
                                            Double total_quantity = 0.0;
                                            for (int r = 0; r < Quantity_All_Vehicles_List.al_quantity_by_vehicle.size(); r++) {
                                                total_quantity = total_quantity + Double.valueOf(Quantity_All_Vehicles_List.al_quantity_by_vehicle.get(r).getQuantity());
                                            }
                                            // Summed as doubles, rounded once, formatted by Global
                                            // and labelled " L" for quantity type 1 or " gal"
                                            // otherwise. For example, 99.6 + 0.6 sums to about
                                            // 100.2 and shows as 100.
                                            String raw_total_quantity = String.valueOf((int) Math.round(total_quantity));
                                            String raw_quantity_formatted = Global.set_number_format(raw_total_quantity);
                                            if (Global.getInstance().getQuantity_type() == 1) {
                                                Quantity_All_Vehicles_List.tv_total_quantity.setText("Total Quantity: " + raw_quantity_formatted + " L");
                                            } else {
                                                Quantity_All_Vehicles_List.tv_total_quantity.setText("Total Quantity: " + raw_quantity_formatted + " gal");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Quantity_All_Vehicles_List Updated");
                                        break;

                                    case "Quantity_Depot_Summary":
                                        // Cleared outside the try, so a failed parse leaves the
                                        // summary list empty.
                                        Quantity_Depot_Summary.al_quantity_by_product.clear();

                                        try {
                                            JSONArray jsonArray_quantity = new JSONObject(tinyDB.getString("TOTAL_JSON")).getJSONArray("lcTransfersTotals");
                                            for (int i = 0; i < jsonArray_quantity.length(); i++) {
                                                JSONArray jsonArray_temp = jsonArray_quantity.getJSONArray(i);
                                                // Built from lcTransfersTotals. Every object of
                                                // every row is checked, not only the first, and it
                                                // is kept when its lcid equals the selected depot
                                                // id, ignoring case. One depot's products may
                                                // therefore come from several rows.
                                                for (int k = 0; k < jsonArray_temp.length(); k++) {
                                                    String lc_id = jsonArray_temp.getJSONObject(k).getString("lcid");
                                                    String depot_id_selected = Global.getDepot_id();
                                                    if (lc_id.equalsIgnoreCase(depot_id_selected)) {
                                                        String product_name = jsonArray_temp.getJSONObject(k).getString("name");
                                                        String quantity = jsonArray_temp.getJSONObject(k).getString("total_quantity");
                                                        String color_code_raw = jsonArray_temp.getJSONObject(k).getString("color_code");
                                                        String color_code = "";
                                                        if (color_code_raw.equalsIgnoreCase("null")) {
                                                            color_code = "#808080";
                                                        } else {
                                                            color_code = "#" + color_code_raw;
                                                        }
                                                        Quantity_By_Product object_quantity_by_product = new Quantity_By_Product(product_name, quantity, color_code);
                                                        Quantity_Depot_Summary.al_quantity_by_product.add(object_quantity_by_product);
                                                    }
                                                }
                                            }
                                            // As in the vehicle summary, Global reorders the list
                                            // first, so slices, colours and list rows share one
                                            // order. Slice values are truncated by intValue, and a
                                            // malformed colour stops the update in the Exception
                                            // catch.
                                            Global.arrange_List_As_KGD(Quantity_Depot_Summary.al_quantity_by_product);
                                            Quantity_Depot_Summary.quantity_by_product_adapter.notifyDataSetChanged();
                                            ArrayList<PieEntry> yvalues = new ArrayList<PieEntry>();
                                            for (int i = 0; i < Quantity_Depot_Summary.al_quantity_by_product.size(); i++) {
                                                yvalues.add(new PieEntry(Double.valueOf(Quantity_Depot_Summary.al_quantity_by_product.get(i).getQuantity()).intValue(), Quantity_Depot_Summary.al_quantity_by_product.get(i).getProduct_name()));
                                            }
                                            PieDataSet dataSet = new PieDataSet(yvalues, "");
                                            ArrayList<Integer> colors = new ArrayList<Integer>();
                                            for (int c = 0; c < Quantity_Depot_Summary.al_quantity_by_product.size(); c++) {
                                                colors.add(Color.parseColor((Quantity_Depot_Summary.al_quantity_by_product.get(c).getColor_code())));
                                            }
                                            dataSet.setColors(colors);

                                            dataSet.setValueTextSize(13f);
                                            PieData data = new PieData(dataSet);
                                            data.setValueTextColor(Color.WHITE);
                                            data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            Quantity_Depot_Summary.pieChart_product_summary.setData(data);
                                            Quantity_Depot_Summary.pieChart_product_summary.highlightValues(null);
                                            Quantity_Depot_Summary.pieChart_product_summary.invalidate();
                                            Quantity_Depot_Summary.pieChart_product_summary.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Quantity_Depot_Summary Updated");
                                        break;

                                    case "Quantity_Depots_List":
                                        try {
                                            Quantity_Depots_List.al_quantity_by_depot.clear();
                                            // Depot rows are read from the first object of each
                                            // locationsTotals entry (total_quantity, lc_name and
                                            // lcid) with no filter, then sorted by depot name
                                            // ignoring case.
                                            JSONArray jsonArray_quantity = new JSONObject(tinyDB.getString("TOTAL_JSON")).getJSONArray("locationsTotals");

                                            for (int i = 0; i < jsonArray_quantity.length(); i++) {
                                                String quantity = jsonArray_quantity.getJSONArray(i).getJSONObject(0).getString("total_quantity");
                                                String depot_name = jsonArray_quantity.getJSONArray(i).getJSONObject(0).getString("lc_name");
                                                String depot_id = jsonArray_quantity.getJSONArray(i).getJSONObject(0).getString("lcid");
                                                Quantity_By_Depot object_quantity_by_depot = new Quantity_By_Depot(depot_name, depot_id, quantity);
                                                Quantity_Depots_List.al_quantity_by_depot.add(object_quantity_by_depot);
                                            }

                                            Collections.sort(Quantity_Depots_List.al_quantity_by_depot, new Comparator<Quantity_By_Depot>() {
                                                @Override
                                                public int compare(Quantity_By_Depot lhs, Quantity_By_Depot rhs) {
                                                    return lhs.getDepot_name().compareToIgnoreCase(rhs.getDepot_name());
                                                }
                                            });

                                            Quantity_Depots_List.quantity_by_depot_adapter.notifyDataSetChanged();

                                            Double total_quantity = 0.0;
                                            for (int r = 0; r < Quantity_Depots_List.al_quantity_by_depot.size(); r++) {
                                                total_quantity = total_quantity + Double.valueOf(Quantity_Depots_List.al_quantity_by_depot.get(r).getQuantity());
                                            }
                                            // The footer rounds the summed quantity once, formats
                                            // it with Global, and adds " L" for quantity type 1 or
                                            // " gal" otherwise.
                                            if (Global.getInstance().getQuantity_type() == 1) {
                                                Quantity_Depots_List.tv_total_quantity.setText("Total Quantity: " + Global.set_number_format(String.valueOf((int) Math.round(total_quantity))) + " L");
                                            } else {
                                                Quantity_Depots_List.tv_total_quantity.setText("Total Quantity: " + Global.set_number_format(String.valueOf((int) Math.round(total_quantity))) + " gal");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Quantity_Depots_List Updated");
                                        break;

                                    case "Quantity_Depots_Vehicles_List":
                                        try {
                                            Quantity_Depots_Vehicles_List.al_quantity_by_vehicle.clear();
                                            JSONObject json_get_all_statistics = new JSONObject(tinyDB.getString("TOTAL_JSON"));
                                            JSONArray jsonArray_objectsTotals = json_get_all_statistics.getJSONArray("objectsTotals");
                                            for (int p = 0; p < jsonArray_objectsTotals.length(); p++) {
                                                // The depot match comes first, then the
                                                // platform_type and action_type tests with exact
                                                // equals. Only rows passing all three are listed and
                                                // counted in the footer.
                                                String lcid = jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("lcid");
                                                if (lcid.equalsIgnoreCase(Global.getDepot_id())) {
                                                    if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("platform_type").equals("1")) {
                                                        if (jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("action_type").equals("1")) {
                                                            Quantity_By_Vehicle object_quantity_by_vehicle = new Quantity_By_Vehicle(jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obcd"), jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("obid"), jsonArray_objectsTotals.getJSONArray(p).getJSONObject(0).getString("total_quantity"));
                                                            Quantity_Depots_Vehicles_List.al_quantity_by_vehicle.add(object_quantity_by_vehicle);
                                                        }
                                                    }
                                                }
                                            }
                                            Collections.sort(Quantity_Depots_Vehicles_List.al_quantity_by_vehicle, new Comparator<Quantity_By_Vehicle>() {

                                                @Override
                                                public int compare(Quantity_By_Vehicle lhs, Quantity_By_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Quantity_Depots_Vehicles_List.quantity_by_vehicle_adapter.notifyDataSetChanged();

                                            Double total_quantity = 0.0;
                                            for (int r = 0; r < Quantity_Depots_Vehicles_List.al_quantity_by_vehicle.size(); r++) {
                                                total_quantity = total_quantity + Double.valueOf(Quantity_Depots_Vehicles_List.al_quantity_by_vehicle.get(r).getQuantity());
                                            }
                                            String raw_total_quantity = String.valueOf((int) Math.round(total_quantity));
                                            String raw_quantity_formatted = Global.set_number_format(raw_total_quantity);
                                            if (Global.getInstance().getQuantity_type() == 1) {
                                                Quantity_Depots_Vehicles_List.tv_total_quantity.setText("Total Quantity: " + raw_quantity_formatted + " L");
                                            } else {
                                                Quantity_Depots_Vehicles_List.tv_total_quantity.setText("Total Quantity: " + raw_quantity_formatted + " gal");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Quantity_Depots_Vehicles_List Updated");
                                        break;

                                    case "Quantity_Summary":
                                        Quantity_Summary.al_quantity_by_product.clear();
                                        /* jsonobject for quantity fragment */
                                        try {
                                            JSONObject json_quantity_obj = new JSONObject(tinyDB.getString("TOTAL_JSON"));
                                            // Reads transfersTotals, taking only the first object
                                            // of each row, so further objects in a row are
                                            // ignored. Colours, ordering and slices follow the
                                            // same steps as the other product summaries.
                                            JSONArray jsonArray_quantity = json_quantity_obj.getJSONArray("transfersTotals");
                                            for (int y = 0; y < jsonArray_quantity.length(); y++) {
                                                String product = jsonArray_quantity.getJSONArray(y).getJSONObject(0).getString("name");
                                                String quantity = jsonArray_quantity.getJSONArray(y).getJSONObject(0).getString("total_quantity");
                                                String color_code_raw = jsonArray_quantity.getJSONArray(y).getJSONObject(0).getString("color_code");
                                                String color_code = "";
                                                if (color_code_raw.equalsIgnoreCase("null")) {
                                                    color_code = "#808080";
                                                } else {
                                                    color_code = "#" + color_code_raw;
                                                }

                                                Quantity_By_Product object_quantity_by_product = new Quantity_By_Product(product, quantity, color_code);
                                                Quantity_Summary.al_quantity_by_product.add(object_quantity_by_product);
                                            }
                                            Global.arrange_List_As_KGD(Quantity_Summary.al_quantity_by_product);
                                            Quantity_Summary.quantity_by_product_adapter.notifyDataSetChanged();
                                            ArrayList<PieEntry> yvalues = new ArrayList<PieEntry>();
                                            for (int i = 0; i < Quantity_Summary.al_quantity_by_product.size(); i++) {
                                                yvalues.add(new PieEntry(Double.valueOf(Quantity_Summary.al_quantity_by_product.get(i).getQuantity()).intValue(), Quantity_Summary.al_quantity_by_product.get(i).getProduct_name()));
                                            }
                                            PieDataSet dataSet = new PieDataSet(yvalues, "");
                                            ArrayList<Integer> colors = new ArrayList<Integer>();
                                            for (int c = 0; c < Quantity_Summary.al_quantity_by_product.size(); c++) {
                                                colors.add(Color.parseColor((Quantity_Summary.al_quantity_by_product.get(c).getColor_code())));
                                            }
                                            dataSet.setColors(colors);

                                            dataSet.setValueTextSize(13f);
                                            PieData data = new PieData(dataSet);

                                            data.setValueTextColor(Color.WHITE);
                                            data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            Quantity_Summary.pieChart_product_summary.setData(data);
                                            Quantity_Summary.pieChart_product_summary.highlightValues(null);

                                            Quantity_Summary.pieChart_product_summary.invalidate();
                                            Quantity_Summary.pieChart_product_summary.notifyDataSetChanged();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Quantity_Summary Updated");
                                        break;

                                    case "Vehicles_All_Vehicles_List":
                                        // Vehicles come from the structure reply, not from the
                                        // statistics. Each cVe row gives the id at element 0 and
                                        // the name at element 1, and the status text from Global
                                        // is stored on each row.
                                        Vehicles_All_Vehicles_List.al_online_status_by_vehicle.clear();
                                        try {
                                            JSONObject obj_all_server = new JSONObject(tinyDB.getString("Total_Stracture"));
                                            JSONArray array_cVe = obj_all_server.getJSONArray("cVe");
                                            JSONArray array_onLine_status = obj_all_server.getJSONArray("onLineDv");
                                            int no_of_vehicles_online = 0;
                                            for (int k = 0; k < array_cVe.length(); k++) {
                                                String vehicle_name = array_cVe.getJSONArray(k).get(1).toString();
                                                String vehicle_id = array_cVe.getJSONArray(k).get(0).toString();
                                                String online_status = Global.getOnlineStatusOfVehiclesForNewOnLineDv(array_onLine_status, vehicle_id);
                                                if (online_status.equals("Is Online") || online_status.equals("Was Online")) {
                                                    no_of_vehicles_online++;
                                                }
                                                OnLine_Status_By_Vehicle object_online_status_by_vehicle = new OnLine_Status_By_Vehicle(vehicle_name, vehicle_id, online_status);
                                                Vehicles_All_Vehicles_List.al_online_status_by_vehicle.add(object_online_status_by_vehicle);
                                            }

                                            Collections.sort(Vehicles_All_Vehicles_List.al_online_status_by_vehicle, new Comparator<OnLine_Status_By_Vehicle>() {

                                                @Override
                                                public int compare(OnLine_Status_By_Vehicle lhs, OnLine_Status_By_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Vehicles_All_Vehicles_List.onLine_status_by_vehicle_adapter.notifyDataSetChanged();


                                            // The footer reads "Total Vehicles online: X of Y",
                                            // where Y is the list size, which is every cVe row;
                                            // for example, "2 of 5".
                                            Vehicles_All_Vehicles_List.tv_total_vehicles.setText("Total Vehicles online: " + no_of_vehicles_online + " of " + Vehicles_All_Vehicles_List.al_online_status_by_vehicle.size());
                                        } catch (JSONException a) {
                                            a.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Vehicles_All_Vehicles_List Updated");
                                        break;

                                    case "Vehicles_Depots_List":
                                        // Cleared before the try, so a failed parse leaves the
                                        // depot list empty.
                                        Vehicles_Depots_List.al_no_of_vehilces_by_depot.clear();

                                        try {
                                            JSONObject obj_all_server = new JSONObject(tinyDB.getString("Total_Stracture"));
                                            JSONArray array_cDe = obj_all_server.getJSONArray("cDe");
                /* No of Online vehicles By Depot */
                                            JSONArray array_cVe = obj_all_server.getJSONArray("cVe");
                                            JSONArray onLine_array = obj_all_server.getJSONArray("onLineDv");
                                            for (int k = 0; k < array_cDe.length(); k++) {
                                                // Only cDe rows whose element 5 is "1" become depot
                                                // rows, with the name at element 1 and the id at
                                                // element 0.
                                                if (array_cDe.getJSONArray(k).get(5).toString().equalsIgnoreCase("1")) {
                                                    String depotname = array_cDe.getJSONArray(k).get(1).toString();
                                                    String depot_id = array_cDe.getJSONArray(k).get(0).toString();
                                                    String no_of_vehicles = String.valueOf(Global.getNoOfVehiclesForGivenDepot(array_cVe, depot_id));
                                                    // Global helpers derive the per-depot vehicle count
                                                    // from cVe and the online count from onLineDv and
                                                    // cVe. Both are stored as strings and parsed back
                                                    // for the footer.
                                                    String NoOfVehiclesOnLine = String.valueOf(Global.getNoOfVehiclesOnLineForGivenDepotForNewOnlineDv(onLine_array, array_cVe, depot_id));

                                                    No_Of_Vehicles_By_Depot object_no_of_vehicles_by_depot = new No_Of_Vehicles_By_Depot(depotname, depot_id, no_of_vehicles, NoOfVehiclesOnLine);
                                                    Vehicles_Depots_List.al_no_of_vehilces_by_depot.add(object_no_of_vehicles_by_depot);
                                                }
                                            }
                                            Collections.sort(Vehicles_Depots_List.al_no_of_vehilces_by_depot, new Comparator<No_Of_Vehicles_By_Depot>() {
                                                @Override
                                                public int compare(No_Of_Vehicles_By_Depot lhs, No_Of_Vehicles_By_Depot rhs) {
                                                    return lhs.getDepotname().compareToIgnoreCase(rhs.getDepotname());
                                                }
                                            });
                                            Vehicles_Depots_List.vehicles_by_depot_adapter.notifyDataSetChanged();

                                            // Footer totals add the per-depot counts, so vehicles
                                            // of depots dropped by the element 5 test are not
                                            // counted. Depots with 4 vehicles (2 online) and 3
                                            // vehicles (1 online) give "3 of 7".
                                            int total_vehicles = 0;
                                            int total_vehicles_onLine = 0;
                                            for (int p = 0; p < Vehicles_Depots_List.al_no_of_vehilces_by_depot.size(); p++) {
                                                total_vehicles = total_vehicles + Integer.valueOf(Vehicles_Depots_List.al_no_of_vehilces_by_depot.get(p).getNo_of_vehicles());
                                                total_vehicles_onLine = total_vehicles_onLine + Integer.valueOf(Vehicles_Depots_List.al_no_of_vehilces_by_depot.get(p).getNoOfVehiclesOnLine());
                                            }
                                            Vehicles_Depots_List.tv_total_vehicles.setText("Total Vehicles online: " + total_vehicles_onLine + " of " + String.valueOf(total_vehicles));

                                        } catch (JSONException a) {
                                            a.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Vehicles_Depots_List Updated");

                                        break;

                                    case "Vehicles_Vehicles_List":
                                        Vehicles_Vehicles_List.al_online_status_by_vehicle.clear();
                                        try {
                                            JSONObject obj_all_server = new JSONObject(tinyDB.getString("Total_Stracture"));
                                            JSONArray array_cVe = obj_all_server.getJSONArray("cVe");
                                            JSONArray array_onLine_status = obj_all_server.getJSONArray("onLineDv");
                                            int no_of_vehicles_online = 0;
                                            for (int k = 0; k < array_cVe.length(); k++) {
                                                // cVe element 2 is compared with the selected depot
                                                // id, ignoring case. Matching vehicles are listed
                                                // with their status and counted toward the online
                                                // total.
                                                String c_Id_of_vehicle = array_cVe.getJSONArray(k).getString(2);
                                                String c_Id_of_depot = Global.getDepot_id();
                                                if (c_Id_of_vehicle.equalsIgnoreCase(c_Id_of_depot)) {
                                                    String vehicle_name = array_cVe.getJSONArray(k).get(1).toString();
                                                    String vehicle_id = array_cVe.getJSONArray(k).get(0).toString();
                                                    String online_status = Global.getOnlineStatusOfVehiclesForNewOnLineDv(array_onLine_status, vehicle_id);
                                                    if (online_status.equals("Is Online") || online_status.equals("Was Online")) {
                                                        no_of_vehicles_online++;
                                                    }
                                                    OnLine_Status_By_Vehicle object_online_status_by_vehicle = new OnLine_Status_By_Vehicle(vehicle_name, vehicle_id, online_status);
                                                    Vehicles_Vehicles_List.al_online_status_by_vehicle.add(object_online_status_by_vehicle);
                                                }
                                            }
                                            Collections.sort(Vehicles_Vehicles_List.al_online_status_by_vehicle, new Comparator<OnLine_Status_By_Vehicle>() {

                                                @Override
                                                public int compare(OnLine_Status_By_Vehicle lhs, OnLine_Status_By_Vehicle rhs) {
                                                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                                                }
                                            });
                                            Vehicles_Vehicles_List.onLine_status_by_vehicle_adapter.notifyDataSetChanged();
                                            Vehicles_Vehicles_List.tv_total_vehicles.setText("Total Vehicles online: " + no_of_vehicles_online + " of " + Vehicles_Vehicles_List.al_online_status_by_vehicle.size());
                                        } catch (JSONException a) {
                                            a.printStackTrace();
                                        }
                                        Log.d(TAG, "run: Vehicles_Vehicles_List Updated");
                                        break;

                                    default:
                                        Log.d(TAG, "run: No Switch case matched default case executed...");
                                        break;
                                }

                        // After every posted refresh, whatever case ran, the header time is saved
                        // and shown. The label changes even when the default branch matched or a
                        // case failed inside its try.
                        tinyDB.remove("timeUpdated");
                        String date_string = format.format(new Date());
                        tinyDB.putString("timeUpdated", "  Last updated: " + date_string);
                        tv_time_updated.setText(" " + tinyDB.getString("timeUpdated"));
                            }
                });
                    // Dismissal runs on the Timer thread right after posting, before the posted
                    // refresh has run. It acts only when Global holds a bar that is still showing.
                    if (Global.getCustomProgressBar() != null && Global.getCustomProgressBar().isShowing()) {
                        Global.getCustomProgressBar().dismiss();
                    }
                }
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    /**
     * cancel stops future runs, and purge drops the cancelled tasks from each Timer's queue. A
     * tick already running is not interrupted and may still post one last refresh.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        if (getFeed != null) {
            getFeed.cancel();
            getFeed.purge();
        }
        if (updateUI != null) {
            updateUI.cancel();
            updateUI.purge();
        }
    }

    /**
     * Repeats onStop's cleanup. Calling cancel on a Timer that is already cancelled has no further
     * effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (getFeed != null) {
            getFeed.cancel();
            getFeed.purge();
        }
        if (updateUI != null) {
            updateUI.cancel();
            updateUI.purge();
        }
    }

    /**
     * @Description this method is called every 15 seconds by the getFeed timer and starts the Get_All_Statistiks thread
     * when the network is available.
     */
    public void start_Main_Json_Thread() {
        // Called on the getFeed Timer thread, and also on the main thread by signInAgain's delayed
        // retry. A connected network starts one statistics fetch.
        boolean isNetWorkConnected = isNetworkAvailable();
        if (isNetWorkConnected) {
            Get_All_Statistiks new_get_all_statistiks = new Get_All_Statistiks();
            new_get_all_statistiks.execute();
        }
        // The toast must run on the UI thread. The network is checked again there, so the toast
        // reflects the state at posting time rather than at the check above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable()) {
                    Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "",
                            "Please check you internet connection!");
                }
            }
        });
    }

    /**
     * @Description replaces new fragment to the main activity layout with fragment location as container_id of layout.
     */
    public void replaceFragment(int container_id, Fragment fragment) {
        // The new fragment replaces whatever sits in the container. The transaction goes on the
        // back stack with no name, so Back pops it and restores the previous fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container_id, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same as the overload above, but the fragment is registered under a tag so it can later be
     * found by that tag through the fragment manager.
     */
    public void replaceFragment(int container_id, Fragment fragment, String fragment_tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container_id, fragment, fragment_tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * @return true if the network connection exists in the device and false otherwise.
     */
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network. Both that case and a
        // network that is not yet connected count as unavailable.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @Decription goes back unless the Home_Screen fragment is showing, and clears the stored vehicle trail.
     */
    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed called: ");

        // On the home screen Back is ignored, so the activity stays on it. On any other fragment
        // Back pops the back stack. The stored trail is removed in both cases.
        if (!Global.getInstance().getCurrent_fragment().getClass().getSimpleName().equalsIgnoreCase("Home_Screen")) {
            super.onBackPressed();
        }

        try {
            tinyDB.remove("vehicle_trail");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a trail task bound to a fragment. The caller must execute it, and the fragment is
     * shown once the trail reply has been stored.
     */
    public Get_TrailOfVehicle get_InstanceofGetTrailVehicleThread(Fragment fragment) {
        return new Get_TrailOfVehicle(fragment);
    }

    /**
     * Signs in again with the stored company id, user name and password to get a new session id.
     * It is started when a statistics fetch fails, and on success it may schedule a re-fetch.
     */
    public class signInAgain extends AsyncTask<Object, Object, String> {

        String Company_id_String;
        String Username_String;
        String Password_String;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The credentials are read on the UI thread before the request starts, so
            // doInBackground only uses these three copied strings.
            TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());
            Company_id_String = tinyDB.getString("company_id");
            Username_String = tinyDB.getString("user_name");
            Password_String = tinyDB.getString("user_password");
        }

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection httpURLConnection;
            String returned_result = null;

            try {
                // This login request sends only the appRequest cookie, not a session cookie, since
                // its purpose is to obtain a new session.
                URL url = new URL(All_URL_List.login_URL);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Cookie", Global.getInstance().create_cookie("appRequest", "mob_Android"));
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                httpURLConnection.connect();
                // Form fields are cid, u, p and setLogIn=1. Global.getPostDataString encodes them,
                // and the result is written as the request body.
                HashMap<String, String> httpPostParams = new HashMap<>();
                httpPostParams.put("cid", Company_id_String);
                httpPostParams.put("u", Username_String);
                httpPostParams.put("p", Password_String);
                httpPostParams.put("setLogIn", "1");

                OutputStream outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                outputStream.write(Global.getInstance().getPostDataString(httpPostParams).getBytes());
                outputStream.flush();
                outputStream.close();

                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                // A reply is read only when the status's first digit is 2. A 200 is read, while a
                // 302 or 500 leaves the result null, which onPostExecute skips.
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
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
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "signInAgain: onPostExecute");

            // The count rises on every finished sign-in, even one with no reply. It is reset by a
            // valid statistics reply or after a fourth success below.
            countSignInAttempt++;

            if (!TextUtils.isEmpty(result)) {
                try {
                    Log.d(TAG, "doInBackground: Raw Data from server received");
                    JSONObject objEntire_json = new JSONObject(result);
                    Boolean success = objEntire_json.getBoolean("authentication");
                    if (success) {
                        String type = objEntire_json.getJSONObject("user").getString("type");
                        // A user type of "6" gets a privilege notice. Nothing is stored and no
                        // re-fetch is scheduled in that case.
                        if (type.equalsIgnoreCase("6")) {
                            Global.showCustomToast(mContext, Gravity.CENTER, R.color.infoColor, "Not high enough privileges!", "Please beware that your account type does not allow you to view the data in this app.");
                        } else {
                            Log.d(TAG, "doInBackground: sign in succeeded");

                            JSONObject user_info = objEntire_json.getJSONObject("user");

                            Log.d(TAG, "onPostExecute: " + user_info.toString(2));
                            // Units are copied into Global before USER_INFO and the session id are
                            // saved. distance_unit and qty_unit must be integer strings; otherwise
                            // Integer.valueOf throws, and the catch ends this method before
                            // anything is stored.
                            Global.getInstance().setDistance_type(Integer.valueOf(user_info.getString("distance_unit")));
                            Global.getInstance().setQuantity_type(Integer.valueOf(user_info.getString("qty_unit")));

                            // USER_INFO is replaced with the fresh user object, so the company
                            // name, cgps and caddress read elsewhere come from the latest sign-in.
                            TinyDB.getInstance(getApplicationContext()).putString("USER_INFO", user_info.toString());

                            TinyDB.getInstance(getApplicationContext()).putString("SESSION_ID", objEntire_json.getString("PHPSESSID"));

                            // Trace: a statistics fetch fails, sign-in succeeds with the count at
                            // 1, and a re-fetch follows after 3 s. Repeated failures reach counts
                            // 2 and 3, each with a re-fetch. At count 4 no re-fetch is scheduled
                            // and the count returns to 0, leaving recovery to the 15-second timer.
                            if (countSignInAttempt <= 3) {
                                // Fetches again after 3 s without holding up the UI thread.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> start_Main_Json_Thread(), 3000);
                            } else {
                                countSignInAttempt = 0;
                            }
                        }
                    } else {
                        // With authentication false, only this toast appears. The stored session
                        // id and user info are left as they were.
                        Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "",
                                "Can't reconnect, please sign in again!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fetches vehicle positions with the session cookie and no request body. A reply with an info
     * key is not stored and raises no flag, so the refresh keeps waiting and the map keeps its
     * previous positions.
     */
    private class Get_Vehicle_GeoLocation extends AsyncTask<Object, Object, String> {

        String url_link = All_URL_List.vehicle_location_URL;

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection httpURLConnection;
            String returned_result = null;
            try {
                URL url = new URL(url_link);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());
                // The session id stored under SESSION_ID is sent as the PHPSESSID cookie.
                String cookie_value = tinyDB.getString("SESSION_ID");
                String cookie = Global.getInstance().create_cookie("PHPSESSID", cookie_value);
                httpURLConnection.setRequestProperty("Cookie", cookie);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                httpURLConnection.connect();

                // As in the other tasks, only 2xx statuses are read. Any exception is logged and
                // yields null, which onPostExecute skips.
                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject geolocation_status_jsonObject = new JSONObject(result);
                    // A reply that parses and has no info key is stored whole as
                    // Vehicle_GeoLocations. The flag is then set under the same lock that the
                    // refresh timer checks it under.
                    boolean info = geolocation_status_jsonObject.has("info");
                    if (!info) {
                        tinyDB.putString("Vehicle_GeoLocations", result);
                        synchronized (MainActivity.this) {
                            isGetVehicleGeoLocationUpdated = true;

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the structure reply that the home and vehicle screens read (cVe, cDe, onLineDv).
     * start_All_Threads starts it, and so does each valid statistics reply.
     */
    private class Background_Worker_Total_Stracture extends AsyncTask<Object, Object, String> {

        String url_link = All_URL_List.total_stracture_URL;

        /**
         * Adds nothing to the superclass. The request takes everything it needs from TinyDB in
         * doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            HttpURLConnection httpURLConnection;
            String returned_result = null;
            try {
                URL url = new URL(url_link);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());
                String cookie_value = tinyDB.getString("SESSION_ID");
                String cookie = Global.getInstance().create_cookie("PHPSESSID", cookie_value);
                httpURLConnection.setRequestProperty("Cookie", cookie);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                httpURLConnection.connect();

                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject total_stracture_jsonObject = new JSONObject(result);

                    boolean info = total_stracture_jsonObject.has("info");
                    if (!info) {
                        // Stored only when the reply parses and has no info key. Otherwise the old
                        // structure stays and the flag stays down, holding back the next refresh.
                        tinyDB.putString("Total_Stracture", result);
                        synchronized (MainActivity.this) {
                            isBackgroundWorkerTotalStractureUpdated = true;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description fetches today's statistics once at start-up and stores them as TOTAL_JSON when the session is valid.
     */

    private class Get_All_Statistiks_Firsttime extends AsyncTask<Object, Object, String> {

        /**
         * Sends the same request as Get_All_Statistiks, but a valid reply is only stored. It
         * raises no flag and resets no counter, and a failed or empty reply starts no sign-in.
         */
        String all_info = All_URL_List.statistiks_URL;

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection httpURLConnection;
            String returned_result = null;
            try {
                URL url = new URL(all_info);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());
                String cookie_value = tinyDB.getString("SESSION_ID");
                String cookie0 = Global.getInstance().create_cookie("PHPSESSID", cookie_value);
                // dateType is sent as 0, and appRequest marks the caller as the Android app.
                String cookie1 = Global.getInstance().create_cookie("dateType", "0");
                String cookie2 = Global.getInstance().create_cookie("appRequest", "mob_Android");
                Calendar mCalendar_date0 = Calendar.getInstance();
                SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy");
                // date0 is today's date from Calendar.getInstance, which uses the device's default
                // time zone, formatted as two-digit day and month and a four-digit year, separated
                // by slashes.
                String date0_string = SDF.format(mCalendar_date0.getTime());
                String cookie3 = Global.getInstance().create_cookie("date0", date0_string);

                // The four cookies are joined with ";" and no spaces into one Cookie header.
                httpURLConnection.setRequestProperty("Cookie", cookie0 + ";" + cookie1 + ";" + cookie2 + ";" + cookie3);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                httpURLConnection.connect();

                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject logged_in_status = new JSONObject(result);
                    // getBoolean throws when sessionStatus is missing or is neither a boolean nor
                    // "true"/"false". The catch only prints, so nothing is stored.
                    Boolean status = logged_in_status.getBoolean("sessionStatus");

                    if (status) {
                        tinyDB.putString("TOTAL_JSON", result);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The periodic statistics fetch, started by start_Main_Json_Thread. Its reply decides whether
     * the other two fetches run or a new sign-in is tried.
     */
    private class Get_All_Statistiks extends AsyncTask<Object, Object, String> {

        String all_info = All_URL_List.statistiks_URL;

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection httpURLConnection;
            String returned_result = null;
            try {
                URL url = new URL(all_info);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                TinyDB tinyDB = TinyDB.getInstance(getApplicationContext());
                String cookie_value = tinyDB.getString("SESSION_ID");
                String cookie0 = Global.getInstance().create_cookie("PHPSESSID", cookie_value);
                String cookie1 = Global.getInstance().create_cookie("dateType", "0");
                String cookie2 = Global.getInstance().create_cookie("appRequest", "mob_Android");
                Calendar mCalendar_date0 = Calendar.getInstance();
                SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy");
                String date0_string = SDF.format(mCalendar_date0.getTime());
                String cookie3 = Global.getInstance().create_cookie("date0", date0_string);

                httpURLConnection.setRequestProperty("Cookie", cookie0 + ";" + cookie1 + ";" + cookie2 + ";" + cookie3);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                httpURLConnection.connect();

                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject logged_in_status = new JSONObject(result);
                    Boolean status = logged_in_status.getBoolean("sessionStatus");

                    if (status) {
                        tinyDB.putString("TOTAL_JSON", result);
                        // A valid session resets countSignInAttempt, so a later failure again gets
                        // up to three quick re-fetches after sign-in.
                        countSignInAttempt = 0;
                        synchronized (MainActivity.this) {
                            isGetAllStatistiksUpdated = true;
                        }
                        // The structure and location fetches are chained here. After a valid
                        // statistics reply, all three flags can be up once those two replies are
                        // stored, which lets the next refresh run.
                        Background_Worker_Total_Stracture total_stracture_object = new Background_Worker_Total_Stracture();
                        total_stracture_object.execute();
                        Get_Vehicle_GeoLocation vehicle_geoLocation_object = new Get_Vehicle_GeoLocation();
                        vehicle_geoLocation_object.execute();

                    } else {
                        // When sessionStatus is false, sign in again. A successful sign-in stores
                        // a new session id and may schedule a quick re-fetch.
                        signInAgain sign_in_again_object = new signInAgain();
                        sign_in_again_object.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty or null reply, from a non-2xx status or a network error, also leads to
                // a sign-in attempt. A reply that fails to parse does not; the catch above only
                // prints it.
                signInAgain sign_in_again_object = new signInAgain();
                sign_in_again_object.execute();
            }
        }
    }

    /**
     * Fetches one vehicle's transactions, with the id fixed at construction, and rebuilds the
     * delivery grid's static list from them. The refresh starts it for the Gridview_of_deliveries
     * screen.
     */
    public class GetGridAndUpdateUI extends AsyncTask<Object, Object, String> {
        private String vehicle_id;
        private String url_link = All_URL_List.vehicle_grid_and_trail;

        /**
         * The id is captured when the task is built, so a selection change during the request does
         * not alter which vehicle is asked for.
         */
        public GetGridAndUpdateUI(String vehicle_id) {
            this.vehicle_id = vehicle_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection urlConnection;
            String result = null;
            try {
                URL url = new URL(url_link);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                String value_from_tinyDB = TinyDB.getInstance(getApplicationContext()).getString("SESSION_ID");
                String phpsessid = Global.getInstance().create_cookie("PHPSESSID", value_from_tinyDB);
                String appRequest = Global.getInstance().create_cookie("appRequest", "mob_Android");
                // The vehicle id travels as the sVe cookie beside the session and appRequest
                // cookies. The header ends with a trailing ";".
                String vehicle_id_value = Global.getInstance().create_cookie("sVe", vehicle_id);
                urlConnection.setRequestProperty("Cookie", phpsessid + ";" + appRequest + ";" + vehicle_id_value + ";");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.connect();
                String responseCode = String.valueOf(urlConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // Without a transactions array the grid keeps its old rows. The list is
                    // cleared only once the array is known to exist.
                    if (obj.has("transactions")) {
                        Gridview_of_deliveries.al_grid_view_object.clear();
                        JSONArray array_transactions = obj.getJSONArray("transactions");
                        for (int r = 0; r < array_transactions.length(); r++) {
                            // Each transaction row supplies index 7 with two spaces appended,
                            // index 13, indexes 9 and 10 with their first ten characters removed,
                            // then index 8 and index 23. A string shorter than ten characters
                            // makes substring throw, which ends the loop in the catch below.
                            Grid_View_Object object = new Grid_View_Object(array_transactions.getJSONArray(r).getString(7) + "  ",
                                    array_transactions.getJSONArray(r).getString(13),
                                    array_transactions.getJSONArray(r).getString(9).substring(10, array_transactions.getJSONArray(r).getString(9).length()),
                                    array_transactions.getJSONArray(r).getString(10).substring(10, array_transactions.getJSONArray(r).getString(10).length()),
                                    array_transactions.getJSONArray(r).getString(8), array_transactions.getJSONArray(r).getString(23));
                            Gridview_of_deliveries.al_grid_view_object.add(object);
                        }

                        Collections.sort(Gridview_of_deliveries.al_grid_view_object, new Comparator<Grid_View_Object>() {
                            @Override
                            public int compare(Grid_View_Object lhs, Grid_View_Object rhs) {
                                // shorter ticket numbers are the lower ones: 9 before 10
                                return lhs.getTicket().length() != rhs.getTicket().length() ? Integer.compare(lhs.getTicket().length(), rhs.getTicket().length()) : lhs.getTicket().compareToIgnoreCase(rhs.getTicket());
                            }
                        });
                        // After the ascending sort by ticket, reverse puts the highest first.
                        // Tickets 9, 100 and 10 sort to 9, 10, 100 and show as 100, 10, 9.
                        Collections.reverse(Gridview_of_deliveries.al_grid_view_object);
                        // onPostExecute already runs on the main thread, so runOnUiThread runs the
                        // notify at once rather than queuing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Gridview_of_deliveries.customAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Description fetches the trail and transactions of the selected vehicle and stores them as vehicle_trail. When created
     * with a fragment, that fragment is shown once the trail data is stored.
     */
    public class Get_TrailOfVehicle extends AsyncTask<Object, Object, String> {

        /**
         * Uses the same endpoint as GetGridAndUpdateUI, but stores the whole reply for the trail
         * map instead of building grid rows.
         */
        String url_link = All_URL_List.vehicle_grid_and_trail;
        Fragment fragment;
        boolean launchMap;

        /**
         * Used by the Map_Trail refresh to fetch and store only. launchMap stays false, so no
         * fragment is shown.
         */
        public Get_TrailOfVehicle() {

        }

        /**
         * Used through get_InstanceofGetTrailVehicleThread. launchMap makes onPostExecute show
         * this fragment once the trail is stored.
         */
        public Get_TrailOfVehicle(Fragment fragment) {
            this.fragment = fragment;
            launchMap = true;
        }

        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection httpURLConnection;
            String returned_result = null;
            try {
                URL url = new URL(url_link);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");

                String cookie_value = TinyDB.getInstance(getApplicationContext()).getString("SESSION_ID");
                String cookie1 = Global.getInstance().create_cookie("PHPSESSID", cookie_value);
                String cookie2 = Global.getInstance().create_cookie("appRequest", "mob_Android");
                // The vehicle id is read from Global when the request runs, not when the task is
                // made, so a selection change before then is what gets sent.
                String cookie3 = Global.getInstance().create_cookie("sVe", Global.getInstance().getVehicle_id());

                String cookie = cookie1 + ";" + cookie2 + ";" + cookie3 + ";";
                httpURLConnection.setRequestProperty("Cookie", cookie);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.connect();
                String responseCode = String.valueOf(httpURLConnection.getResponseCode());
                if (responseCode.substring(0, 1).equalsIgnoreCase("2")) {
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    returned_result = Global.getInstance().convertStreamToString(inputStream);
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            return returned_result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // Stored only when the reply has a transactions array. Otherwise nothing is
                    // stored, and a fragment passed in is not shown.
                    if (obj.has("transactions")) {
                        tinyDB.putString("vehicle_trail", result);

                        if (launchMap) {
                            // A Timer polling every 1 ms from the start checks that the stored
                            // trail is non-empty. Since it was written just above, an early tick
                            // finds it, posts the fragment change to the UI thread and cancels the
                            // Timer.
                            final Timer datacheck_fortrail = new Timer();
                            datacheck_fortrail.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (fragment != null) {
                                        String vehicle_trail = tinyDB.getString("vehicle_trail");
                                        if (vehicle_trail.length() > 0) {
                                            // replaceFragment must run on the UI thread because
                                            // this check runs on the Timer's thread. launchMap is
                                            // cleared after the Timer is cancelled.
                                            runOnUiThread(() -> replaceFragment(R.id.activity_main, fragment));
                                            datacheck_fortrail.cancel();
                                            launchMap = false;
                                        }
                                    }
                                }
                            }, 0, 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
