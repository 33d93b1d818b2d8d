package live.imeterbox.com.fragments.distance_fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.distance_fragment.list_adapters.Distance_By_Vehicle_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.distance_section.Distance_by_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shows all vehicles with their distances
 */
public class Distance_All_Vehicles_List extends Fragment {

    //Initializing contexts used inside the fragment
    private Activity mContext;
    //Local storage
    private TinyDB tinyDB;
    //ListView which displays list of vehicles with their distances
    private ListView lv_distance_by_vehicle;
    //Holds and returns a list of vehicles
    public static ArrayList<Distance_by_Vehicle> al_distance_by_vehicle;
    //Bold font used for the totals text
    private Typeface typefaceBold;
    //Custom adapter to be used with No_bottom_button_layout, listview_without_bottom_button.xml
    public static Distance_By_Vehicle_Adapter distance_by_vehicle_adapter;
    //TextView for displaying total distance
    public static TextView tv_total_distance;

    //Initializing TAG which will be used for debugging
    private static final String TAG = "Distance_All_Vehicles";


    /**
     * The previous fragment is the depot list. The header is fixed and does not depend on the
     * depot stored in Global.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Update current fragment
        Global.getInstance().setCurrent_fragment(new Distance_All_Vehicles_List());
        //Update previous fragment
        Global.getInstance().setPrevious_fragment(new Distance_Depots_List());

        //Edit header text on top of the app
        MainActivity.tv_header.setText("Distance:\nAll Vehicles list");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        tinyDB = TinyDB.getInstance(getContext());
        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        //Initializing the font used inside the fragment
        typefaceBold = Global.customFontBold(mContext);


        lv_distance_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_distance = view.findViewById(R.id.tv_totals);

        //Setting down custom fonts
        tv_total_distance.setTypeface(typefaceBold);

        if (Global.isTablet(mContext))
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        else {
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }
        setUpListWithData();

        lv_distance_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the static list directly. This is valid because the adapter
                // holds this same list in its sorted order.
                Global.showAlertDialogWhenVehicleSelected(getActivity(), al_distance_by_vehicle.get(position).getVehicle_name(), al_distance_by_vehicle.get(position).getVehicle_id(), new Distance_All_Vehicles_List());
            }
        });
    }


    /**
     * Logs an update request
     */
    public void updateUI() {
        // Only writes a log line; no list or total is refreshed.
        Log.d(TAG, "update: ");


    }

    /**
     * This method adds data inside the listview
     */
    // Set list with data
    public void setUpListWithData() {
        // Unlike the deliveries screen, no depot, platform or action filter is applied, so every
        // objectsTotals entry is listed.
        al_distance_by_vehicle = new ArrayList<>();
        // get object array list from json object

        try {
            JSONObject totals_object = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON"));
            JSONArray objectsTotals = totals_object.getJSONArray("objectsTotals");

            //Looping through objectsTotals array inside json string. objectsTotals array holds a total of all objects with distance in its each index
            for (int i = 0; i < objectsTotals.length(); i++) {

                String vehicle_reg = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obcd");
                String distance = objectsTotals.getJSONArray(i).getJSONObject(0).getString("total_distance");
                String vehicle_id = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obid");
                Distance_by_Vehicle distance_by_vehicle = new Distance_by_Vehicle(vehicle_reg, vehicle_id, distance);
                al_distance_by_vehicle.add(distance_by_vehicle);

            }

            // Names are compared ignoring case, so "ab2" sorts between "AB1" and "Ac3".
            Collections.sort(al_distance_by_vehicle, new Comparator<Distance_by_Vehicle>() {
                @Override
                public int compare(Distance_by_Vehicle item1, Distance_by_Vehicle item2) {
                    String name1 = item1.getVehicle_name();
                    String name2 = item2.getVehicle_name();
                    return name1.compareToIgnoreCase(name2);
                }
            });
            // The adapter and the total are set inside the try. A JSONException leaves the
            // ListView without an adapter and the total text unchanged.
            distance_by_vehicle_adapter = new Distance_By_Vehicle_Adapter(al_distance_by_vehicle, getActivity());
            lv_distance_by_vehicle.setAdapter(distance_by_vehicle_adapter);

            // Every distance string must parse as a double. The sum is rounded to the nearest
            // whole number before formatting, so 12.4 + 30.3 = 42.7 is shown as 43.
            Double total_distance = 0.0;

            for (int i = 0; i < al_distance_by_vehicle.size(); i++) {
                //Summing distances of all vehicles
                total_distance += Double.valueOf((al_distance_by_vehicle.get(i).getDistance()));
            }
            String s = String.valueOf((int) Math.round(total_distance));
            String number_to_display = Global.set_number_format(s);

            // Only distance_type 1 gets the " Km" suffix; any other value gets " M".
            if (Global.getInstance().getDistance_type() == 1) {//kilometers
                tv_total_distance.setText("Total Distance: " + number_to_display + " Km");
            } else {
                tv_total_distance.setText("Total Distance: " + number_to_display + " M");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
