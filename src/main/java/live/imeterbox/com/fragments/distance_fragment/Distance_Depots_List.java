package live.imeterbox.com.fragments.distance_fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import live.imeterbox.com.fragments.distance_fragment.list_adapters.Distance_By_Depot_Adapter;
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.distance_section.Distance_by_Depot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for displaying depots with total distance.
 */

public class Distance_Depots_List extends Fragment {
    //Initializing contexts used inside the fragment
    private Activity mContext;
    //Local storage
    private TinyDB tinyDB;
    //ListView which displays list of depots with their distances
    private ListView lv_distance_by_depot;
    //Holds and returns a list of depot
    public static ArrayList<Distance_by_Depot> al_Distance_by_Depot;
    //Bold font used for the totals text and the bottom button
    private Typeface typefaceBold;
    //Custom adapter to be used with listview_with_bottom_button.xml
    public static Distance_By_Depot_Adapter distance_by_depot_adapter;
    //TextView for displaying total distance
    public static TextView tv_total_distance;
    //Bottom button, which leads us to all vehicles dashboard list.
    private Button bt_all_vehicles;

    //Initializing TAG which will be used for debugging
    private static final String TAG = "Distance_Depots_List";

    /**
     * The previous fragment is Home_Screen. This screen uses the layout with a bottom button,
     * unlike the vehicle lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Update current fragment
        Global.getInstance().setCurrent_fragment(new Distance_Depots_List());
        //Update previous fragment
        Global.getInstance().setPrevious_fragment(new Home_Screen());

        //Edit header text on top of the app
        MainActivity.tv_header.setText("Distance:\nSelect Depot");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        tinyDB = TinyDB.getInstance(getContext());
        return inflater.inflate(R.layout.listview_with_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        //Initializing the font used inside the fragment
        typefaceBold = Global.customFontBold(mContext);


        lv_distance_by_depot = view.findViewById(R.id.lv_with_button);
        tv_total_distance = view.findViewById(R.id.tv_totals);
        bt_all_vehicles = view.findViewById(R.id.bt_bottom_button);

        //Setting down custom fonts
        tv_total_distance.setTypeface(typefaceBold);
        // The button gets the same bold font and size rule as the totals text.
        bt_all_vehicles.setTypeface(typefaceBold);
        if (Global.isTablet(mContext)){
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        }
        else {
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        //Click listener for bottom button
        bt_all_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).replaceFragment(R.id.activity_main, new Distance_All_Vehicles_List());
            }
        });

        setUpListWithData();

        lv_distance_by_depot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The depot id and name are stored in Global before replaceFragment, so the
                // selection is in place when the vehicle list is created.
                Global.setDepot_id(al_Distance_by_Depot.get(position).getDepotid());
                Global.setDepot_name(al_Distance_by_Depot.get(position).getDepotname());
                ((MainActivity)getActivity()).replaceFragment(R.id.activity_main, new Distance_Vehicles_List());
            }
        });
    }

    /**
     * This method adds data inside the listview, al_Distance_by_Depot.
     */
    // Set list with data
    public void setUpListWithData() {
        al_Distance_by_Depot = new ArrayList<>();
        // get location array list from json object

        // define object model and set it using object array list
        try {
            // The text is parsed with new JSONObject directly. Invalid text throws JSONException,
            // which is caught below, and the ListView then gets no adapter.
            JSONObject totals_object = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            JSONArray locationsTotals = totals_object.getJSONArray("locationsTotals");

            //Looping through locationsTotals array inside json string. locationsTotals array holds a total of all depots with distance in its each index
            for (int i = 0; i < locationsTotals.length(); i++) {
                // Each element of locationsTotals is an array whose first object holds lc_name,
                // lcid and total_distance.
                String depot_name = locationsTotals.getJSONArray(i).getJSONObject(0).getString("lc_name");
                String depot_id = locationsTotals.getJSONArray(i).getJSONObject(0).getString("lcid");
                String distance = locationsTotals.getJSONArray(i).getJSONObject(0).getString("total_distance");
                // The constructor takes name, distance, then id, which is not the order the fields
                // are read above.
                Distance_by_Depot distance_by_depot = new Distance_by_Depot(depot_name, distance, depot_id);
                al_Distance_by_Depot.add(distance_by_depot);

            }

            //Sorting depots by name, then adding them to the adapter and the listview
            Collections.sort(al_Distance_by_Depot, new Comparator<Distance_by_Depot>() {
                @Override
                public int compare(Distance_by_Depot item1, Distance_by_Depot item2) {
                    String name1 = item1.getDepotname();
                    String name2 = item2.getDepotname();
                    return name1.compareToIgnoreCase(name2);
                }
            });
            distance_by_depot_adapter = new Distance_By_Depot_Adapter(al_Distance_by_Depot, getActivity());
            lv_distance_by_depot.setAdapter(distance_by_depot_adapter);

            // Every total_distance must parse as a double. The sum is rounded before formatting,
            // so 100.5 + 20.2 = 120.7 is shown as 121.
            Double total_distance = 0.0;
            for (int i = 0; i < al_Distance_by_Depot.size(); i++) {
                //Summing distances of all depots
                total_distance += Double.valueOf((al_Distance_by_Depot.get(i).getDistance()));
            }
            String s = String.valueOf((int) Math.round(total_distance));
            String number_to_display = Global.set_number_format(s);
            // Only distance_type 1 gets " Km"; every other value gets " M".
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
