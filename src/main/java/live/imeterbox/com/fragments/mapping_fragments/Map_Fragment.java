/*
 * Shows the vehicle positions stored in TinyDB as markers on a Google map, plus an optional
 * customer address marker, and fits the camera around all of them. Tapping a vehicle's info window
 * sends a POST to the server for that vehicle's street address. A timer polls a shared field for
 * the reply and reopens the window once the reply arrives. The info-window adapter, the click and
 * close listeners, the timer and the async task coordinate only through the fields
 * mapview_google_address, infoWindowClicked, countTimeToGetAddress and vehicle_address. The map,
 * the position array and the info-window flag are public static, so they outlive any one instance
 * of the fragment.
 */
package live.imeterbox.com.fragments.mapping_fragments;

import android.app.Activity;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each info window is rebuilt from the static position array, not from the marker, so the array
 * must still hold the row whose name matches the marker title.
 */
public class Map_Fragment extends Fragment {
    private MapView mMapView;
    /**
     * Assigned in onMapReady, so it stays null until the map has loaded.
     */
    public static GoogleMap googleMap;
    /**
     * Each element is an inner JSON array read by index: 0 and 1 latitude and longitude, 3 the
     * value that picks the icon family, 5 the vehicle name used as marker title, 6 driver, 8 the
     * value shown as speed and compared with 0.5 for icon colour, 11 depot, 12 time.
     */
    public static JSONArray Vehicles_position_jsonarray;
    private Activity mContext;
    /**
     * Set true whenever an info window view is built and reset to false when any info window
     * closes.
     */
    public static boolean isShowInfoWindow = false;
    /**
     * Holds vehicle markers only; the address marker is not added to it.
     */
    private ArrayList<Marker> mMarkerArray = new ArrayList<>();
    private TinyDB tinyDB;
    /**
     * Points at the address TextView of the vehicle info window built most recently; the click
     * listener reads its text to decide whether to start a fetch.
     */
    private TextView vehicle_address;
    private String tag = "Map_Fragment";
    /**
     * Written by onPostExecute on the main thread and read by the Timer thread, hence volatile. A
     * null value means no address has been fetched for the open window; closing any window resets
     * it.
     */
    public volatile String mapview_google_address = null;
    private int screen_height,screen_width;
    private Typeface typeface,typefaceBold;
    /**
     * The length of the button text stores the map state. A length of 2 means the normal map is
     * on, a length of 1 means hybrid is on. Any other length makes clicks do nothing.
     */
    private Button map_type;
    /**
     * Counts timer ticks for one fetch. It is reset to 0 when the address is shown or after the
     * fifth tick.
     */
    private int countTimeToGetAddress;
    /**
     * A new Timer is made for each accepted tap. It is cancelled on success, on timeout or when
     * there is no network.
     */
    private Timer getAddress;
    /**
     * Set by the info-window click and cleared by the next getInfoWindow call, so one tap starts
     * at most one request.
     */
    private boolean infoWindowClicked;
    public String locationType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(tag,"onCreateView...");
        // Registers new instances, not this one, as the current screen and Home_Screen as the
        // previous screen in the Global singleton.
        Global.getInstance().setCurrent_fragment(new Map_Fragment());
        Global.getInstance().setPrevious_fragment(new Home_Screen());
        tinyDB = TinyDB.getInstance(getContext());
        // Writes to static views of MainActivity, which must already be set up before this
        // fragment is created.
        MainActivity.tv_header.setText("Map:\nAll vehicles");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        screen_height = tinyDB.getInt("Device_height");
        screen_width = tinyDB.getInt("Device_width");
        return inflater.inflate(R.layout.map_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View v,Bundle savedInstanceState){
        super.onViewCreated(v,savedInstanceState);
        Log.d(tag,"onViewCreated...");
        mContext = getActivity();
        typeface = Global.customFontBold(mContext);
        typefaceBold = Global.customFontBold(mContext);
        try {
            // If the stored JSON cannot be parsed, the static array keeps whatever an earlier call
            // stored, or is empty when none did.
            JSONObject jsonObject = new JSONObject(tinyDB.getString("Vehicle_GeoLocations"));
            // The stored document must be an object whose "obPositions" key holds the array of
            // position rows.
            Vehicles_position_jsonarray = jsonObject.getJSONArray("obPositions");
        } catch (JSONException e) {
            e.printStackTrace();
            if (Vehicles_position_jsonarray == null) {
                Vehicles_position_jsonarray = new JSONArray();
            }
        }
        mMapView = v.findViewById(R.id.map_dashBoard);
        map_type = v.findViewById(R.id.googlemaps_type);
        // A MapView inside a fragment must receive onCreate with the saved state before it draws;
        // onResume starts it at once, and the fragment's own onResume forwards the call again
        // later.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try {
            // Failures here are only logged, so the fragment still inflates even when the Maps SDK
            // cannot start.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything below runs on the main thread once the map is ready; markers, listeners and
        // the adapter exist only after this callback.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {
                googleMap = mMap;
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                // One MarkerOptions is reused for every marker. addMarker copies its current
                // values, so position, title and icon are reset for each row. The address marker
                // is added last, so its snippet never reaches a vehicle marker.
                final MarkerOptions markerOptions = new MarkerOptions();
                // Collects every position that gets a marker, so the camera can frame all of them
                // later.
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                BitmapDescriptor address_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_10);

                for (int i = 0; i < Vehicles_position_jsonarray.length(); i++) {

                    try {

                        // A row that is not an array, or that lacks a needed index, throws
                        // JSONException and is skipped with no marker and no bounds entry; the
                        // loop then goes on with the next row.
                        LatLng position = new LatLng(Vehicles_position_jsonarray.getJSONArray(i).getDouble(0), Vehicles_position_jsonarray.getJSONArray(i).getDouble(1));
                        String vehicle_name = Vehicles_position_jsonarray.getJSONArray(i).getString(5);
                        markerOptions.position(position)
                                .title(vehicle_name);
                        BitmapDescriptor vehicle_icon;

                        // Icon choice depends on element 3 and element 8. Ranges 20–25, 7–9 and
                        // 11–19 each have their own pair of icons, green when element 8 is at
                        // least 0.5, red otherwise. Any other element 3 value, for example 10 or
                        // 26, keeps the default marker set here.
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                        // Tablets use the _tab drawables, phones the plain ones; the range tests
                        // are the same on both.
                        if(Global.isTablet(mContext)){
                            // For example element 3 = 22 with element 8 = 0.3 picks
                            // yellocap_red_tab, and element 3 = 15 with element 8 = 0.7 picks
                            // artic_green_tab.
                            if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 20 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 25) {

                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green_tab);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red_tab);
                                    markerOptions.icon(vehicle_icon);
                                }

                            } else if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 7 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 9) {
                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_7_tab);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_8_tab);
                                    markerOptions.icon(vehicle_icon);
                                }

                            } else if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 11 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 19) {
                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.artic_green_tab);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.artic_red_tab);
                                    markerOptions.icon(vehicle_icon);
                                }

                            }
                        }else{
                            if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 20 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 25) {

                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.yellocap_green);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.yellocap_red);
                                    markerOptions.icon(vehicle_icon);
                                }

                            } else if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 7 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 9) {
                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_7);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_8);
                                    markerOptions.icon(vehicle_icon);
                                }

                            } else if (Vehicles_position_jsonarray.getJSONArray(i).getInt(3) >= 11 && Vehicles_position_jsonarray.getJSONArray(i).getInt(3) <= 19) {
                                if(Vehicles_position_jsonarray.getJSONArray(i).getDouble(8)>= 0.5){
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.artic_green);
                                    markerOptions.icon(vehicle_icon);
                                }else{
                                    vehicle_icon = BitmapDescriptorFactory.fromResource(R.drawable.artic_red);
                                    markerOptions.icon(vehicle_icon);
                                }

                            }
                        }
                        // Each position is added to the bounds only after its icon has been chosen
                        // without error.
                        bounds.include(markerOptions.getPosition());
                        Marker marker = googleMap.addMarker(markerOptions);
                        mMarkerArray.add(marker);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // cgps is a field inside the USER_INFO JSON string kept in TinyDB.
                String final_cgps_string = tinyDB.string_To_JsonObject_Den_Return_Value(tinyDB.getString("USER_INFO"), "cgps");
                // cgps must hold "lat,lon" separated by a comma. Without a comma there is no
                // address marker.
                String[] split_cgps = final_cgps_string.split(",");
                if (split_cgps.length > 1) {
                    // With "51.5,-0.12" lat is "51.5" and lon is "-0.12"; any parts after the
                    // second are ignored.
                    String lat = split_cgps[0];
                    String lon = split_cgps[1];
                    String caddress = tinyDB.string_To_JsonObject_Den_Return_Value(tinyDB.getString("USER_INFO"), "caddress");
                    // The title "Address" is what getInfoWindow checks to show the address layout
                    // instead of the vehicle layout.
                    markerOptions.position(new LatLng(Double.valueOf(lat), Double.valueOf(lon))).title("Address");
                    markerOptions.icon(address_icon);
                    // The snippet carries caddress, which the address info window prints under
                    // "Address:".
                    markerOptions.snippet(caddress);
                    bounds.include(markerOptions.getPosition());
                    googleMap.addMarker(markerOptions);
                }

                try {
                    // Building an empty LatLngBounds.Builder throws: with no vehicle and no address
                    // the camera stays where it is.
                    LatLngBounds bound = bounds.build();
                    // The size passed is the full display, not the map view, so it can be used
                    // before the map has been laid out.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // Padding is a tenth of the screen width, for example 108 px on a 1080 px
                    // screen, so edge markers are not clipped.
                    int padding = (int) (width * 0.10);

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bound, width, height, padding);
                    googleMap.moveCamera(cu);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // A tap counts only while the last vehicle window shows the prompt text. Reopening
                // the window makes the adapter run again; it sees infoWindowClicked and starts the
                // request there.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        Log.d(tag,"googleMap.setOnInfoWindowClickListener");
                        if(vehicle_address != null && String.valueOf(vehicle_address.getText()).equalsIgnoreCase("Tap here to display address")){
                            infoWindowClicked = true;
                            // A timer of an earlier tap stops before a new one starts.
                            if (getAddress != null) {
                                getAddress.cancel();
                            }
                            getAddress = new Timer();
                            marker.showInfoWindow();
                        }
                    }
                });
                // Clearing the cached address here makes the next window opened show the prompt
                // again instead of an address from another vehicle.
                googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                    @Override
                    public void onInfoWindowClose(Marker marker) {
                        Log.d(tag,"googleMap.setOnInfoWindowCloseListener: ");
                        mapview_google_address = null;
                        isShowInfoWindow = false;
                    }
                });
                // getInfoWindow returns a complete view, so the map never uses getInfoContents.
                // The map draws the window as a fixed image, so later text changes show only after
                // showInfoWindow is called again.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                    @Override
                    public View getInfoWindow(final Marker marker) {
                        isShowInfoWindow = true;
                        View v = getLayoutInflater(getArguments()).inflate(R.layout.vehicle_info_window, null);
                        TextView vehicle_name_title = v.findViewById(R.id.vehicle_name_title);
                        TextView vehicle_time_title = v.findViewById(R.id.vehicle_time_title);
                        TextView vehicle_address_title = v.findViewById(R.id.vehicle_address_title);
                        TextView vehicle_drivername_title = v.findViewById(R.id.vehicle_drivername_title);
                        TextView vehicle_depotname_title = v.findViewById(R.id.vehicle_depotname_title);
                        TextView vehicle_spped_title = v.findViewById(R.id.vehicle_spped_title);
                        TextView vehicle_name = v.findViewById(R.id.vehicle_name);
                        TextView vehicle_time = v.findViewById(R.id.vehicle_time);
                        vehicle_address = v.findViewById(R.id.vehicle_address);
                        TextView driver_name = v.findViewById(R.id.driver_name);
                        TextView depot_name = v.findViewById(R.id.depot_name);
                        TextView vehicle_speed = v.findViewById(R.id.vehicle_speed);

                        vehicle_name_title.setTypeface(typefaceBold);vehicle_time_title.setTypeface(typefaceBold);vehicle_address_title.setTypeface(typefaceBold);vehicle_drivername_title.setTypeface(typefaceBold);
                        vehicle_depotname_title.setTypeface(typefaceBold);vehicle_spped_title.setTypeface(typefaceBold);vehicle_name.setTypeface(typefaceBold);vehicle_time.setTypeface(typefaceBold);
                        vehicle_address.setTypeface(typefaceBold);driver_name.setTypeface(typefaceBold);depot_name.setTypeface(typefaceBold);vehicle_speed.setTypeface(typefaceBold);

                        // Sets the address width to 80% of the screen width, for example 864 px on
                        // a 1080 px screen, so long addresses wrap inside the window.
                        vehicle_address.setWidth((int)(Global.getScreenWidth(getContext()) * 0.8));

                        // Rows are matched by name against the marker title, ignoring case. With
                        // duplicate names the last matching row's values stay on screen, and only
                        // the first match can start a fetch.
                        for (int i = 0; i < Vehicles_position_jsonarray.length(); i++) {
                            try {
                                if (Vehicles_position_jsonarray.getJSONArray(i).getString(5).equalsIgnoreCase(marker.getTitle())) {
                                    vehicle_name.setText(Vehicles_position_jsonarray.getJSONArray(i).getString(5));
                                    vehicle_time.setText(Vehicles_position_jsonarray.getJSONArray(i).getString(12));
                                    driver_name.setText(Vehicles_position_jsonarray.getJSONArray(i).getString(6));
                                    depot_name.setText(Vehicles_position_jsonarray.getJSONArray(i).getString(11));
                                    vehicle_speed.setText(Vehicles_position_jsonarray.getJSONArray(i).getString(8));

                                    // The flag is cleared before the fetch, so the showInfoWindow
                                    // call made later by the timer rebuilds the window without
                                    // sending a second request.
                                    if (infoWindowClicked){
                                        infoWindowClicked = false;
                                        if (Global.isNetworkAvailable(getContext())) {
                                            // Elements 0 and 1 are the latitude and longitude,
                                            // posted as "lat,lon" like the marker's LatLng.
                                            new getAddressThread(Vehicles_position_jsonarray.getJSONArray(i).getString(0),Vehicles_position_jsonarray.getJSONArray(i).getString(1)).execute();
                                            // Poll once a second, up to five times, for the fetched address
                                            getAddress.scheduleAtFixedRate(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    countTimeToGetAddress++;
                                                    if(mapview_google_address != null) {
                                                        System.out.println("Waiting for address..." + countTimeToGetAddress + ": " + mapview_google_address);
                                                        Handler handler = new Handler(mContext.getMainLooper());
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The text set here changes only the old snapshot
                                                                // view. Calling showInfoWindow runs getInfoWindow
                                                                // again, which builds a new view and reads
                                                                // mapview_google_address below.
                                                                vehicle_address.setText(mapview_google_address);
                                                                try{
                                                                    // Show Info popup again
                                                                    marker.showInfoWindow();
                                                                } catch (Exception e) {
                                                                    Log.e(tag, "setInfoWindowAdapter: " + e);
                                                                }
                                                                countTimeToGetAddress = 0;
                                                                // cancel stops further ticks, and purge drops the
                                                                // cancelled task from the timer's queue.
                                                                getAddress.cancel();getAddress.purge();
                                                            }
                                                        });
                                                    }
                                                    // After five ticks, about five seconds, the wait
                                                    // ends. The window keeps the prompt, so a later tap
                                                    // can try again.
                                                    if (countTimeToGetAddress == 5){
                                                        countTimeToGetAddress = 0;
                                                        getAddress.cancel();getAddress.purge();
                                                    }
                                                }
                                            }, 1000, 1000);
                                        }else{
                                            // The Timer made in the click listener is cancelled
                                            // unused, and the prompt stays on the window.
                                            getAddress.cancel();
                                            Global.showCustomToast(mContext,Gravity.BOTTOM,R.color.errorColor,"","Please check your Internet connection!");
                                        }
                                    }

                                    // The prompt string must match, ignoring case, the text the
                                    // click listener compares against, or taps will no longer
                                    // start a fetch.
                                    if(mapview_google_address != null){
                                        vehicle_address.setText(mapview_google_address);
                                    }else {
                                        vehicle_address.setTextColor(Color.RED);
                                        vehicle_address.setText("Tap here to display address");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The address marker uses its own layout. The vehicle view built above is
                        // discarded for it.
                        if(marker.getTitle().equalsIgnoreCase("Address")){
                            View depot_address = getLayoutInflater(getArguments()).inflate(R.layout.depot_address_infowindow,null);
                            TextView address = depot_address.findViewById(R.id.address);
                            address.setTypeface(typefaceBold);
                            address.setText("Address:\n" + marker.getSnippet());
                            return depot_address;
                        }
                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                // Each click toggles the map type and shows the icon of the other type; see
                // map_type for how the state is stored.
                map_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(map_type.getText().toString().length() == 2) {
                            map_type.setText(" ");
                            map_type.setBackground(getResources().getDrawable(R.drawable.normal_map));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        }else if(map_type.getText().toString().length() == 1){
                            map_type.setText("  ");
                            map_type.setBackground(getResources().getDrawable(R.drawable.satellite));
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // A MapView needs every lifecycle call forwarded from its host, or the map stops drawing
        // or updating.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is torn down with the fragment's view, not when the fragment itself is
        // destroyed.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * doInBackground runs the HTTP request off the main thread. onPostExecute runs on the main
     * thread and stores the address in mapview_google_address, where the polling timer picks it
     * up.
     */
    private class getAddressThread extends AsyncTask<Object, Object, String> {
        private String URL;
        private String lat, lon;

        public getAddressThread(String lat, String lon){
            this.lat = lat;
            this.lon = lon;
            // The endpoint comes from All_URL_List.requestGoogleAddress; the coordinates go in the
            // request body.
            URL = All_URL_List.requestGoogleAddress;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;

            try {
                URL url = new URL(URL);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                String s_session_id = TinyDB.getInstance(mContext.getApplicationContext()).getString("SESSION_ID");
                // The request carries the stored session id as PHPSESSID and marks itself as an
                // Android app request through a second cookie.
                String cookie = Global.getInstance().create_cookie("PHPSESSID", s_session_id) + ";" + Global.getInstance().create_cookie("appRequest", "mob_Android") + ";";
                con.setRequestProperty("Cookie", cookie);
                con.setDoInput(true);
                // setDoOutput must be set before connect so the request body can be written.
                con.setDoOutput(true);

                con.connect();

                HashMap<String, String> gpsMap = new HashMap<>();
                // Sends one form field, gps, holding lat and lon joined by a comma, for example
                // "51.5,-0.12".
                gpsMap.put("gps", lat + "," + lon);

                OutputStream os = new BufferedOutputStream(con.getOutputStream());
                os.write(Global.getInstance().getPostDataString(gpsMap).getBytes());
                os.flush();
                os.close();

                // Only the first digit of the status is checked, so any 2xx counts as success. For
                // example 200 or 204 read the body, while 302, 404 or -1 leave the response null.
                if (String.valueOf(con.getResponseCode()).substring(0, 1).equalsIgnoreCase("2")) {

                    InputStream in = new BufferedInputStream(con.getInputStream());

                    response = Global.getInstance().convertStreamToString(in);

                    in.close();
                }

            } catch (MalformedURLException me) {
                Log.e(tag, "MalformedURLException: " + me.getMessage());
            } catch (ProtocolException pe) {
                Log.e(tag, "ProtocolException: " + pe.getMessage());
            } catch (IOException ie) {
                Log.e(tag, "IOException: " + ie.getMessage());
            } catch (Exception e) {
                Log.e(tag, "Exception: " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // A null or empty body leaves the address unset.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be an object whose "gtA" value holds an "address" key.
                    // getString returns text whether gtA is a nested object or a string of JSON,
                    // and that text is parsed again.
                    JSONObject address_object = new JSONObject(jsonObject.getString("gtA"));
                    // This write is what the timer thread and getInfoWindow read to show the
                    // address.
                    mapview_google_address = address_object.getString("address");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
