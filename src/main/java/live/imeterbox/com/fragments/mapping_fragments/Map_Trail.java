/*
 * Shows one vehicle's stored trail on a Google map. onViewCreated parses a JSON object saved in
 * TinyDB under "vehicle_trail" into four static arrays, then the map-ready callback draws the
 * trail as a polyline with labelled markers, the vehicle icon, a matching depot and the
 * transaction markers, and fits the camera around them. The same static arrays feed the custom
 * info windows. Tapping the vehicle's window while it shows its prompt starts getAddressThread,
 * which posts the vehicle's coordinates to an address URL, and a Timer polls the volatile
 * trail_google_address once a second to re-show the window with the result. The fragment forwards
 * its lifecycle callbacks to the MapView.
 */
package live.imeterbox.com.fragments.mapping_fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the MapView and every listener set on the map. The map callback, the Timer
 * task and getAddressThread all reach back into its fields, and several of those fields are
 * static, so their values outlive any one instance.
 */
public class Map_Trail extends Fragment {


    public static final String TAG = "MAP_TRAIL";

    /**
     * Assigned in onCreateView. onViewCreated and getAddressThread call TinyDB.getInstance
     * directly instead of using this field.
     */
    private TinyDB tinyDB;
    /**
     * Only vehicle_Trail_JsonArray is reset for each new view. The other three are assigned only
     * when a stored trail parses, so otherwise they keep whatever an earlier load left in them,
     * and are empty before any load.
     */
    public static JSONArray vehicles_position_jsonarray, sDepots_jsonarray, vehicle_grid_jsonarray, vehicle_Trail_JsonArray;
    /**
     * Set when the map is ready. The map-type button's listener drives it, so that button only
     * does anything after onMapReady has run.
     */
    @SuppressLint("StaticFieldLeak")
    public static GoogleMap googleMap;
    private MapView mMapView;

    /**
     * Set in onViewCreated. The map callback, the main-thread Handler in the Timer task and
     * getAddressThread's session lookup all read it.
     */
    public static Activity mContext;
    private Typeface typeface, typefaceBold;
    private TextView vehicle_address;
    /**
     * Written by onPostExecute on the main thread and read by the Timer's background thread, hence
     * volatile. Cleared when any info window closes, so reopening the vehicle window shows the
     * prompt again.
     */
    public volatile String trail_google_address = null;
    /**
     * Set to true each time the adapter builds a window and to false on close. Nothing in this
     * class reads it.
     */
    public static boolean isShowInfoWindow = false;
    /**
     * A fresh Timer is created for each accepted tap. It is cancelled when an address arrives,
     * after five ticks, or at once when there is no network.
     */
    private Timer getAddress;
    /**
     * One-shot flag: the click listener sets it and the next vehicle-window render clears it. That
     * limits each tap to one address request, even though every later showInfoWindow rebuilds the
     * window.
     */
    private boolean infoWindowClicked;
    /**
     * Counts the Timer's one-second ticks. It resets to 0 when the address is shown or when it
     * reaches 5.
     */
    private int countTimeToGetAddress;
    /**
     * The button's text length holds its state. Two characters means the next tap switches to
     * hybrid, one character means the next tap switches to normal.
     */
    public static Button map_type;
    /**
     * Holds the most recently decoded transaction icon. Each transaction row overwrites it before
     * its marker is added.
     */
    public Bitmap delivery_tank;

    public Map_Trail() {

    }

    /**
     * Runs before onViewCreated. It prepares the arrays the map callback iterates, so that an
     * empty store still gives zero-length loops rather than nulls for the trail, positions and
     * depots.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers a new Map_Trail as Global's current fragment. The previous fragment is taken
        // from Global's alert-dialog value.
        Global.getInstance().setCurrent_fragment(new Map_Trail());
        Global.getInstance().setPrevious_fragment(Global.getPrevious_fragment_for_alertdiolog());

        tinyDB = TinyDB.getInstance(getContext());
        // Cleared on every view creation, so a view whose stored trail is empty or fails to parse
        // draws no trail and shows the no-data toast.
        vehicle_Trail_JsonArray = new JSONArray();
        if (vehicles_position_jsonarray == null) {
            vehicles_position_jsonarray = new JSONArray();
        }
        if (sDepots_jsonarray == null) {
            sDepots_jsonarray = new JSONArray();
        }

        return inflater.inflate(R.layout.map_fragment_layout, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typeface = Global.customFontBold(mContext);
        typefaceBold = Global.customFontBold(mContext);

        // MainActivity's static header shows "Trail:" and the vehicle number on two lines.
        MainActivity.tv_header.setText("Trail:\n" + Global.getInstance().getVehicle_number());

        try {

            // An empty stored string skips parsing entirely. The four arrays then keep the values
            // they had before this view.
            if (TinyDB.getInstance(getContext()).getString("vehicle_trail").length() > 0) {

                // All four keys must be arrays. Each getJSONArray throws on a missing key, and the
                // assignments before the throw stay in place. For example, a missing "sDepot"
                // still replaces veTrail, transactions and vePosition, while the depot array keeps
                // its old value.
                JSONObject vehicle_trail_object = new JSONObject(TinyDB.getInstance(getContext()).getString("vehicle_trail"));

                vehicle_Trail_JsonArray = vehicle_trail_object.getJSONArray("veTrail");
                vehicle_grid_jsonarray = vehicle_trail_object.getJSONArray("transactions");
                vehicles_position_jsonarray = vehicle_trail_object.getJSONArray("vePosition");
                sDepots_jsonarray = vehicle_trail_object.getJSONArray("sDepot");

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

        mMapView = view.findViewById(R.id.map_dashBoard);
        map_type = view.findViewById(R.id.googlemaps_type);
        // onCreate must reach the MapView before getMapAsync. The fragment's own lifecycle methods
        // below keep forwarding later events to it.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately

        try {
            // Initialises the Maps SDK so BitmapDescriptorFactory can be used in the callback. A
            // failure here is only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All drawing happens in this callback, on the main thread, once the map exists. By then
        // the static arrays hold whatever onCreateView and onViewCreated left in them.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;
                // Built only when the trail has points. Its extent covers the marked points only,
                // not every polyline vertex.
                LatLngBounds bounds;
                googleMap.getUiSettings().setZoomControlsEnabled(true);

                // This single MarkerOptions is reused for every marker, and properties a branch
                // does not set carry over. Traced: the first point sets alpha 0.5 and zIndex 1, so
                // gap markers inherit both. The last point sets alpha 1 and zIndex 3, which depots
                // then inherit. Transactions set zIndex 2 and keep alpha 1.
                MarkerOptions marker = new MarkerOptions();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                PolylineOptions options = new PolylineOptions();


                // Each trail row is read as [latitude, longitude, time string, ...]. Every row
                // adds a polyline vertex, and only the first point, the last point and points
                // followed by a gap get a marker.
                for (int i = 0; i < vehicle_Trail_JsonArray.length(); i++) {
                    // A JSONException skips the rest of that row only. If the throw comes after
                    // options.add, the point stays on the polyline without its marker.
                    try {

                        options.add(new LatLng(vehicle_Trail_JsonArray.getJSONArray(i).getDouble(0), vehicle_Trail_JsonArray.getJSONArray(i).getDouble(1)));


                        // With a one-row trail, index 0 takes this branch. The last-point branch
                        // never runs, so no vehicle icon is drawn.
                        if (i == 0) {

                            marker.position(new LatLng(vehicle_Trail_JsonArray.getJSONArray(i).getDouble(0), vehicle_Trail_JsonArray.getJSONArray(i).getDouble(1)));
                            // The label drops the first ten characters and the last three of the
                            // time string. A 19-character value keeps characters 10 to 15. The
                            // "vuthuri" suffix is what onMarkerClick checks to swallow taps on
                            // this marker.
                            marker.title("First at: " + vehicle_Trail_JsonArray.getJSONArray(i).getString(2).substring(10, (vehicle_Trail_JsonArray.getJSONArray(i).getString(2).length()) - 3) + "vuthuri").alpha(.5f);

                            String gps_date_time = "First GPS At: " + vehicle_Trail_JsonArray.getJSONArray(i).getString(2).substring(10, (vehicle_Trail_JsonArray.getJSONArray(i).getString(2).length()) - 3);

                            marker.icon(BitmapDescriptorFactory.fromBitmap(Global.getInstance().create_Bitmap_WithString(gps_date_time, 300)));

                            marker.zIndex(1);
                            // Adding the first point to the builder guarantees builder.build() has
                            // a point when the trail is non-empty and row 0 parses.
                            builder.include(marker.getPosition());
                            googleMap.addMarker(marker);

                        } else if (i == vehicle_Trail_JsonArray.length() - 1) {

                            // The final row marks the vehicle's latest trail position. Alpha is
                            // set back to 1 after the first marker's 0.5.
                            marker.position(new LatLng((vehicle_Trail_JsonArray.getJSONArray(i).getDouble(0)), vehicle_Trail_JsonArray.getJSONArray(i).getDouble(1))).alpha(1);
                            // The title is exactly the vehicle number. The info-window adapter
                            // matches on that title to choose the vehicle layout.
                            marker.title(Global.getInstance().getVehicle_number());

                            // The default marker stays when no context is left or the type is
                            // outside the ranges below, instead of the first point's text bitmap.
                            marker.icon(BitmapDescriptorFactory.defaultMarker());
                            // Without an attached context, the default marker set above stays in
                            // place.
                            if (getContext() != null) {

                                // Tablets get the "_tab" variant of each drawable. Phones get the
                                // plain one.
                                if (Global.isTablet(mContext)) {

                                    // Field 3 of the first vePosition row picks the icon family
                                    // (20–25, 7–9, 11–19), and field 8 at 0.5 or above picks the
                                    // first variant. A field 3 of 10, 26 or any other value
                                    // outside these ranges keeps the default marker.
                                    if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 20 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 25) { // yellow cap

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) { //green

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green_tab));

                                        } else { // red

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red_tab));
                                        }

                                    } else if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 7 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 9) {

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) {

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7_tab));

                                        } else {

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8_tab));
                                        }

                                    } else if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 11 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 19) { // Arctic Truck

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) { //green

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green_tab));

                                        } else { // red

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red_tab));
                                        }
                                    }

                                } else {

                                    // Same ranges and 0.5 split as the tablet branch, using the
                                    // phone drawables.
                                    if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 20 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 25) { // yellow cap

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) { //green

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green));

                                        } else { // red

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red));
                                        }

                                    } else if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 7 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 9) {

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) {

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_7));

                                        } else {

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_8));
                                        }

                                    } else if (vehicles_position_jsonarray.getJSONArray(0).getInt(3) >= 11 && vehicles_position_jsonarray.getJSONArray(0).getInt(3) <= 19) { // Arctic Truck

                                        if (vehicles_position_jsonarray.getJSONArray(0).getDouble(8) >= .5) { //green

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_green));

                                        } else { // red

                                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.artic_red));
                                        }
                                    }
                                }

                            }

                            // zIndex 3 is the highest set in this method, so the vehicle icon
                            // draws above the other markers.
                            builder.include(marker.getPosition());
                            marker.zIndex(3);
                            googleMap.addMarker(marker);

                        } else if (i != vehicle_Trail_JsonArray.length() - 1 && Global.getInstance().get_Numberof_Minuites_between_Twodates(vehicle_Trail_JsonArray.getJSONArray(i).getString(2), vehicle_Trail_JsonArray.getJSONArray(i + 1).getString(2)) >= 3) {

                            marker.position(new LatLng(vehicle_Trail_JsonArray.getJSONArray(i).getDouble(0), vehicle_Trail_JsonArray.getJSONArray(i).getDouble(1)));
                            // The "vuthuri" suffix makes onMarkerClick consume taps on gap markers
                            // as well.
                            marker.title("Time: " + vehicle_Trail_JsonArray.getJSONArray(i).getString(2).substring(10, (vehicle_Trail_JsonArray.getJSONArray(i).getString(2).length()) - 3) + "vuthuri");
                            marker.icon(BitmapDescriptorFactory.fromBitmap(Global.getInstance().create_Bitmap_WithString(vehicle_Trail_JsonArray.getJSONArray(i).getString(2).substring(10, (vehicle_Trail_JsonArray.getJSONArray(i).getString(2).length()) - 3), 85)));

                            builder.include(marker.getPosition());
                            googleMap.addMarker(marker);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Adds a marker for each depot row whose last field equals, ignoring case, the
                // field fifth from the end of the first vePosition row. For a 14-field position
                // row that is index 9.
                for (int i = 0; i < sDepots_jsonarray.length(); i++) {
                    try {

                        // Recomputed on every pass. With an empty vePosition, getJSONArray(0)
                        // throws each time, the catch swallows it, and no depot is drawn.
                        String sdepot = vehicles_position_jsonarray.getJSONArray(0).getString((vehicles_position_jsonarray.getJSONArray(0).length()) - 5);


                        if (sDepots_jsonarray.getJSONArray(i).getString((sDepots_jsonarray.getJSONArray(i).length()) - 1).equalsIgnoreCase(sdepot)) {

                            marker.position(new LatLng(sDepots_jsonarray.getJSONArray(i).getDouble(0), sDepots_jsonarray.getJSONArray(i).getDouble(1)));
                            // The title contains neither the vehicle number nor "custom ticket",
                            // so the adapter returns null for it and the default info window is
                            // used.
                            marker.title("Depot: " + sDepots_jsonarray.getJSONArray(i).getString(5));
                            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_10));
                            builder.include(marker.getPosition());
                            googleMap.addMarker(marker);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                try {

                    // The try sits outside this loop, so one failing transaction row stops all the
                    // rows after it.
                    for (int i = 0; i < vehicle_grid_jsonarray.length(); i++) {

                        // A row is skipped when either coordinate's String.valueOf is "0.0",
                        // meaning a double of exactly zero.
                        if (!String.valueOf(vehicle_grid_jsonarray.getJSONArray(i).getDouble(0)).equals("0.0")
                                && !String.valueOf(vehicle_grid_jsonarray.getJSONArray(i).getDouble(1)).equals("0.0")) {


                            marker.position(new LatLng(vehicle_grid_jsonarray.getJSONArray(i).getDouble(0), vehicle_grid_jsonarray.getJSONArray(i).getDouble(1)));
                            // The "custom ticket" prefix routes taps to the tank info window, and
                            // field 8 is the key the adapter uses to find this row again. Rows
                            // sharing a field-8 value get identical titles.
                            marker.title("custom ticket" + vehicle_grid_jsonarray.getJSONArray(i).getString(8));

                            // Field 3 picks the icon. Values 1 to 6 each have their own drawable,
                            // and anything else uses icon_0.
                            switch (vehicle_grid_jsonarray.getJSONArray(i).getInt(3)) {
                                case 1:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1);
                                    }

                                    break;

                                case 2:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_2_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_2);
                                    }

                                    break;

                                case 3:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_3_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_3);
                                    }

                                    break;


                                case 4:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_4_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_4);
                                    }

                                    break;

                                case 5:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_5_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_5);
                                    }

                                    break;

                                case 6:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_6_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_6);
                                    }

                                    break;

                                default:

                                    if (Global.isTablet(mContext)) {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_0_tab);
                                    } else {
                                        delivery_tank = BitmapFactory.decodeResource(getResources(), R.drawable.icon_0);
                                    }

                                    break;


                            }

                            marker.icon(BitmapDescriptorFactory.fromBitmap(delivery_tank));
                            marker.zIndex(2);

                            builder.include(marker.getPosition());
                            googleMap.addMarker(marker);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Added after the markers. It includes every parsed trail point, not just the
                // marked ones.
                Polyline polyline = googleMap.addPolyline(options);
                polyline.setWidth(9);
                polyline.setColor(mContext.getResources().getColor(R.color.DarkBlue));

                // An empty trail skips the camera move, leaving the map's default view, and shows
                // the no-data toast instead.
                if (vehicle_Trail_JsonArray.length() > 0) {

                    bounds = builder.build();

                    // creating a CameraUpdate
                    int width = mContext.getResources().getDisplayMetrics().widthPixels;
                    // The padding is 15% of the screen width, so a 1080-pixel-wide screen gets
                    // 162 pixels. This overload takes explicit dimensions, so it can be used
                    // before the map view is laid out.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, mContext.getResources().getDisplayMetrics().heightPixels, (int) (width * 0.15));
                    googleMap.moveCamera(cameraUpdate);

                } else {

                    Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.infoColor, "", "No data Found. Please go back and select vehicle again!");
                }


                // Acts only while the latest vehicle window still shows the prompt text. It arms
                // the one-shot flag and a fresh Timer, then showInfoWindow re-runs getInfoWindow,
                // which starts the request.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        Log.d(TAG, "googleMap.setOnInfoWindowClickListener");


                        if (vehicle_address != null) {
                            if (String.valueOf(vehicle_address.getText()).equalsIgnoreCase("Tap here to display address")) {
                                infoWindowClicked = true;
                                // A timer of an earlier tap stops before a new one starts.
                                if (getAddress != null) {
                                    getAddress.cancel();
                                }
                                getAddress = new Timer();
                                marker.showInfoWindow();
                            }
                        }
                    }
                });


                // Clearing the address on close means the next render of the vehicle window falls
                // back to the red prompt.
                googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                    @Override
                    public void onInfoWindowClose(Marker marker) {

                        trail_google_address = null;
                        isShowInfoWindow = false;
                    }
                });


                // A view returned from getInfoWindow replaces the whole default window. Info
                // windows are drawn as static images, so text changes only appear after
                // showInfoWindow renders the window again.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                    @Override
                    public View getInfoWindow(final Marker marker) {

                        isShowInfoWindow = true;

                        if (Objects.equals(marker.getTitle(), Global.getInstance().getVehicle_number())) {

                            // A new view is inflated on every render, so text colours start from
                            // the layout's defaults each time.
                            View v = getLayoutInflater(getArguments()).inflate(R.layout.vehicle_info_window, null);

                            TextView vehicle_name_title = v.findViewById(R.id.vehicle_name_title);
                            TextView vehicle_time_title = v.findViewById(R.id.vehicle_time_title);
                            TextView vehicle_address_title = v.findViewById(R.id.vehicle_address_title);
                            TextView vehicle_drivername_title = v.findViewById(R.id.vehicle_drivername_title);
                            TextView vehicle_depotname_title = v.findViewById(R.id.vehicle_depotname_title);
                            TextView vehicle_spped_title = v.findViewById(R.id.vehicle_spped_title);

                            TextView vehicle_name = v.findViewById(R.id.vehicle_name);
                            TextView vehicle_time = v.findViewById(R.id.vehicle_time);
                            // Kept in a field so the click listener and the Timer task can reach
                            // the TextView of the most recently built vehicle window.
                            vehicle_address = v.findViewById(R.id.vehicle_address);
                            TextView driver_name = v.findViewById(R.id.driver_name);
                            TextView depot_name = v.findViewById(R.id.depot_name);
                            TextView vehicle_speed = v.findViewById(R.id.vehicle_speed);

                            vehicle_name_title.setTypeface(typefaceBold);
                            vehicle_time_title.setTypeface(typefaceBold);
                            vehicle_address_title.setTypeface(typefaceBold);
                            vehicle_drivername_title.setTypeface(typefaceBold);
                            vehicle_depotname_title.setTypeface(typefaceBold);
                            vehicle_spped_title.setTypeface(typefaceBold);

                            vehicle_name.setTypeface(typefaceBold);
                            vehicle_time.setTypeface(typefaceBold);
                            vehicle_address.setTypeface(typefaceBold);
                            driver_name.setTypeface(typefaceBold);
                            depot_name.setTypeface(typefaceBold);
                            vehicle_speed.setTypeface(typefaceBold);


                            // Sets the width to 80% of the screen, so a 1080-pixel screen gives
                            // 864 pixels.
                            vehicle_address.setWidth((int) (Global.getScreenWidth(getContext()) * 0.8));

                            try {
                                // All values come from the first vePosition row: fields 5, 12, 6,
                                // 11 and 8. Field 8 is the same value whose 0.5 threshold picked
                                // the icon colour.
                                vehicle_name.setText(vehicles_position_jsonarray.getJSONArray(0).getString(5));
                                vehicle_time.setText(vehicles_position_jsonarray.getJSONArray(0).getString(12));
                                driver_name.setText(vehicles_position_jsonarray.getJSONArray(0).getString(6));
                                depot_name.setText(vehicles_position_jsonarray.getJSONArray(0).getString(11));
                                vehicle_speed.setText(vehicles_position_jsonarray.getJSONArray(0).getString(8));

                                // Clearing the flag first means the later re-renders from the
                                // Timer's showInfoWindow do not start another request.
                                if (infoWindowClicked) {

                                    infoWindowClicked = false;

                                    if (Global.isNetworkAvailable(getContext())) {

                                        // Fields 0 and 1 of the first vePosition row are sent as
                                        // latitude and longitude. This is not the last trail
                                        // point.
                                        new getAddressThread(vehicles_position_jsonarray.getJSONArray(0).getString(0), vehicles_position_jsonarray.getJSONArray(0).getString(1)).execute();

                                        // poll once a second for the fetched address, giving up after five tries
                                        getAddress.scheduleAtFixedRate(new TimerTask() {
                                            @Override
                                            public void run() {

                                                // Runs on the Timer's background thread. Ticks
                                                // happen at 1 s, 2 s, and so on. If no address
                                                // arrives, the count reaches 5 at about 5 s and the
                                                // Timer stops.
                                                countTimeToGetAddress++;

                                                if (trail_google_address != null) {


                                                    System.out.println("Waiting for address..." + countTimeToGetAddress + ": " + trail_google_address);

                                                    // Views and marker methods must be used on the main
                                                    // thread, so the re-show is posted to the main looper.
                                                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // The re-render triggered by showInfoWindow goes
                                                            // through the adapter again with the flag cleared.
                                                            // The address then comes through the
                                                            // trail_google_address branch below.
                                                            vehicle_address.setText(trail_google_address);

                                                            try {

                                                                marker.showInfoWindow();

                                                            } catch (Exception e) {

                                                                Log.e(TAG, "setInfoWindowAdapter: " + e);
                                                            }


                                                            countTimeToGetAddress = 0;
                                                            // Stops further ticks once the address has been
                                                            // shown. purge drops the cancelled task from the
                                                            // Timer's queue.
                                                            getAddress.cancel();
                                                            getAddress.purge();


                                                        }
                                                    });

                                                }


                                                if (countTimeToGetAddress == 5) {

                                                    countTimeToGetAddress = 0;
                                                    getAddress.cancel();
                                                    getAddress.purge();

                                                }
                                            }
                                        }, 1000, 1000);


                                    } else {
                                        // Without a network, the just-created Timer is cancelled
                                        // unused and the window keeps the prompt.
                                        getAddress.cancel();
                                        Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Please check your Internet connection!");
                                    }


                                }


                                // Every render prefers a cached address, so reopening before close
                                // keeps showing it. Otherwise the tappable red prompt appears, and
                                // the click listener compares against that exact text.
                                if (trail_google_address != null) {

                                    vehicle_address.setText(trail_google_address);

                                } else {

                                    vehicle_address.setTextColor(Color.RED);
                                    vehicle_address.setText("Tap here to display address");

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return v;


                        } else if (marker.getTitle().contains("custom ticket")) {

                            // Built for transaction markers only. The fields are filled by looking
                            // the marker's title up in the transaction array.
                            View v = getLayoutInflater(getArguments()).inflate(R.layout.tank_info_window, null);

                            TextView ticketnumber_header = v.findViewById(R.id.ticketnumber_header);
                            TextView product_header = v.findViewById(R.id.product_header);
                            TextView quantity_header = v.findViewById(R.id.quantity_header);
                            TextView start_header = v.findViewById(R.id.start_header);
                            TextView end_header = v.findViewById(R.id.end_header);
                            TextView tank_address_header = v.findViewById(R.id.tank_address_header);

                            TextView ticket_number = v.findViewById(R.id.ticket_number);
                            TextView tank_product = v.findViewById(R.id.tank_product);
                            TextView tank_quantity = v.findViewById(R.id.tank_quantity);
                            TextView start_time = v.findViewById(R.id.start_time);
                            TextView end_time = v.findViewById(R.id.end_time);
                            TextView tank_address = v.findViewById(R.id.tank_address);

                            ticketnumber_header.setTypeface(typefaceBold);
                            product_header.setTypeface(typefaceBold);
                            quantity_header.setTypeface(typefaceBold);
                            start_header.setTypeface(typefaceBold);
                            end_header.setTypeface(typefaceBold);
                            tank_address_header.setTypeface(typefaceBold);

                            ticket_number.setTypeface(typefaceBold);
                            tank_product.setTypeface(typefaceBold);
                            tank_quantity.setTypeface(typefaceBold);
                            start_time.setTypeface(typefaceBold);
                            end_time.setTypeface(typefaceBold);
                            tank_address.setTypeface(typefaceBold);


                            tank_address.setWidth((int) (Global.getScreenWidth(getContext()) * 0.8));


                            try {

                                // Scans every row, with no early exit. When titles repeat, the
                                // last matching row's values are the ones shown.
                                for (int i = 0; i < vehicle_grid_jsonarray.length(); i++) {

                                    if (Objects.equals(marker.getTitle(), "custom ticket" + vehicle_grid_jsonarray.getJSONArray(i).getString(8))) {


                                        ticket_number.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(8));
                                        tank_product.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(13));
                                        tank_quantity.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(7));
                                        start_time.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(9));
                                        end_time.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(10));
                                        tank_address.setText(vehicle_grid_jsonarray.getJSONArray(i).getString(15));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return v;

                        }

                        // Null falls through to getInfoContents, which also returns null, so the
                        // map draws its default window with the marker title.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {

                        // Returning true consumes the tap, so the map neither opens an info window
                        // nor moves the camera. This covers the first-point and gap labels.
                        if (marker.getTitle().contains("vuthuri")) {


                            return true;

                        }

                        return false;
                    }
                });

                map_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        // Text that is neither one nor two characters long does nothing. Each tap
                        // swaps the text, the background drawable and the map type together.
                        if (map_type.getText().toString().length() == 2) {

                            map_type.setText(" ");
                            map_type.setBackground(getResources().getDrawable(R.drawable.normal_map));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                        } else if (map_type.getText().toString().length() == 1) {

                            map_type.setText("  ");
                            map_type.setBackground(getResources().getDrawable(R.drawable.satellite));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        }
                    }
                });
            }
        });

    }


    /**
     * Forwards the fragment's resume to the MapView. The map needs these callbacks to keep
     * drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Destroys the map with the fragment's view. The static googleMap still refers to it
     * afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * An inner class, so onPostExecute can write the fragment's trail_google_address directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAddressThread extends AsyncTask<Object, Object, String> {

        private String URL;
        private String lat;
        private String lon;

        public getAddressThread(String lat_data, String lon_data) {

            lat = lat_data;
            lon = lon_data;

            // The endpoint comes from All_URL_List, and the coordinates are sent as a form field
            // rather than in the URL.
            URL = All_URL_List.requestGoogleAddress;

        }

        @Override
        protected String doInBackground(Object... params) {

            String res = null;

            try {

                URL url = new URL(URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");

                // The stored session id and a fixed "appRequest" value go in one Cookie header,
                // each followed by ";".
                String session_id = TinyDB.getInstance(mContext.getApplicationContext()).getString("SESSION_ID");

                urlConnection.setRequestProperty("Cookie", Global.getInstance().create_cookie("PHPSESSID", session_id)
                        + ";" + Global.getInstance().create_cookie("appRequest", "mob_Android") + ";");

                // setDoOutput is needed to write the POST body. setDoInput allows reading the
                // response.
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.connect();


                HashMap<String, String> hm = new HashMap<>();

                // The coordinates are joined as "lat,lon" under the key "gps". For example, "12.5"
                // and "77.6" give "12.5,77.6" before getPostDataString encodes the map.
                String latlon = lat + "," + lon;
                hm.put("gps", latlon);

                BufferedOutputStream bo = new BufferedOutputStream(urlConnection.getOutputStream());
                bo.write(Global.getInstance().getPostDataString(hm).getBytes());
                //The output will be flushed and clear for new content.
                bo.flush();
                bo.close();

                // Only the first digit of the status code is checked. A 200 or 204 reads the body,
                // while a 302 or 404 leaves res null.
                String res_code = String.valueOf(urlConnection.getResponseCode());
                res_code = res_code.substring(0, 1);

                if (res_code.equalsIgnoreCase("2")) {

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    res = Global.getInstance().convertStreamToString(in);
                    in.close();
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

            // Null on any exception or on a status outside 2xx.
            return res;
        }


        @Override
        protected void onPostExecute(String res_string) {
            // Runs on the main thread. A null or empty result leaves trail_google_address unset,
            // so the Timer gives up after five ticks.
            if (!TextUtils.isEmpty(res_string)) {


                JSONObject jsonObject_address = null;
                try {
                    jsonObject_address = new JSONObject(res_string);
                    // The "gtA" value is itself JSON text and is parsed a second time. Any parse
                    // failure leaves the address null.
                    JSONObject address_object = new JSONObject(jsonObject_address.getString("gtA"));
                    trail_google_address = address_object.getString("address");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }

    }
}
