/*
 * Builds the list of vehicles that have deliveries at the chosen depot, reading the totals JSON
 * cached in TinyDB. onCreateView records this screen and the depot list in Global, sets up the
 * shared header and loads tinyDB. onViewCreated then finds the views, sizes the totals text and
 * calls setUpListWithData, which depends on both having run first. setUpListWithData filters,
 * sorts and sums the entries, then hands the list to Deliveries_By_Vehicle_Adapter. A tap on a row
 * passes that vehicle's registration and id to Global's vehicle dialog.
 */
package live.imeterbox.com.fragments.deliveries_fragment;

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
import live.imeterbox.com.fragments.deliveries_fragment.list_adapters.Deliveries_By_Vehicle_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.deliveries_section.Deliveries_by_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows lists of vehicles with deliveries in a particular depot
 */

public class Deliveries_Vehicles_List extends Fragment {

    private static String TAG = "Deliveries_Vehicles_List";

    //list of deliveries by vehicle
    public static ArrayList<Deliveries_by_Vehicle> al_deliveries_by_vehicle;
    //Custom adapter to be used with No_bottom_button_layout, listview_without_bottom_button.xml
    public static Deliveries_By_Vehicle_Adapter deliveries_by_vehicle_adapter;
    //TextView for displaying total number of deliveries
    public static TextView tv_total_deliveries;
    //Context and Activities
    private Activity mContext;
    //Bottom button
    private Button bt_bottom_button;
    //ListView holding deliveries by vehicle
    private ListView lv_deliveries_by_vehicle;
    //Local storage
    private TinyDB tinyDB;
    //Bold font used for the totals text
    private Typeface typefaceBold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Update current fragment
        Global.getInstance().setCurrent_fragment(new Deliveries_Vehicles_List());
        //Update previous fragment
        Global.getInstance().setPrevious_fragment(new Deliveries_Depots_List());

        // Must be set here, because setUpListWithData reads the cached totals through it once
        // onViewCreated runs.
        tinyDB = TinyDB.getInstance(getContext());

        //Edit header text and icons on top of the app
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        // The depot name is read from Global when the view is created, so the depot has to be
        // chosen before this fragment is shown; the newline puts the header on two lines.
        MainActivity.tv_header.setText("Deliveries:\nVehicles in " + Global.getDepot_name());
        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);
        lv_deliveries_by_vehicle = view.findViewById(R.id.lv_without_button);
        // Kept in a static field, so it always points at the most recently created view of this
        // screen.
        tv_total_deliveries = view.findViewById(R.id.tv_totals);
        bt_bottom_button = view.findViewById(R.id.bt_bottom_button);

        tv_total_deliveries.setTypeface(typefaceBold);


        // getDimension already returns pixels scaled for the screen density, so the size is
        // applied in PX units to avoid scaling it a second time.
        if (Global.isTablet(mContext))
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        else {
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }
        // Runs only after the list and totals views are found, since it sets the adapter and the
        // totals text on them.
        setUpListWithData();

        //Onclick response for the selected vehicle
        lv_deliveries_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same sorted list the adapter displays, so the tapped row
                // and the vehicle looked up here always match.
                Global.showAlertDialogWhenVehicleSelected(getActivity(), al_deliveries_by_vehicle.get(position).getVehicle_reg(), al_deliveries_by_vehicle.get(position).getVehicle_id(),new Deliveries_Vehicles_List());
            }
        });
    }

    /**
     * This method adds data inside the listview, al_deliveries_by_vehicle.
     */
    // Set list with data
    public void setUpListWithData() {
        // Replaced on every call, so a reload starts empty instead of appending to the previous
        // rows.
        al_deliveries_by_vehicle = new ArrayList<>();
        // get object array list from json object
        try {
            JSONObject totals_object = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON"));
            // A missing key throws JSONException, which jumps to the catch with the list still
            // empty.
            JSONArray objectsTotals = totals_object.getJSONArray("objectsTotals");

            //Looping through objectsTotals array inside json string, keeping delivery totals of vehicles in the selected depot
            for (int i = 0; i < objectsTotals.length(); i++) {
                // Each element of objectsTotals is itself an array whose first object carries the
                // fields; lcid is compared against the selected depot id below.
                String deliveries_location_id = objectsTotals.getJSONArray(i).getJSONObject(0).getString("lcid");
                // Keeps an entry only when platform_type and action_type are both "1" and lcid
                // equals the selected depot id, all compared ignoring case; for example, an entry
                // with lcid "7" is kept only while Global.getDepot_id() returns "7".
                if (objectsTotals.getJSONArray(i).getJSONObject(0).getString("platform_type").equalsIgnoreCase("1") && (objectsTotals.getJSONArray(i).getJSONObject(0).getString("action_type").equalsIgnoreCase("1")) && deliveries_location_id.equalsIgnoreCase(Global.getDepot_id())) {
                    String vehicle_reg = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obcd");
                    String number_of_deliveries = objectsTotals.getJSONArray(i).getJSONObject(0).getString("total_transactions");
                    String vehicle_id = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obid");
                    // The constructor argument order is registration, id, then count.
                    Deliveries_by_Vehicle deliveries_by_vehicle = new Deliveries_by_Vehicle(vehicle_reg, vehicle_id, number_of_deliveries);
                    al_deliveries_by_vehicle.add(deliveries_by_vehicle);
                }
            }
            //Sorting vehicles by registration
            Collections.sort(al_deliveries_by_vehicle, new Comparator<Deliveries_by_Vehicle>() {
                @Override
                public int compare(Deliveries_by_Vehicle item1, Deliveries_by_Vehicle item2) {
                    String name1 = item1.getVehicle_reg();
                    String name2 = item2.getVehicle_reg();
                    // Case-insensitive ordering, so "ab12" sorts before "AC34".
                    return name1.compareToIgnoreCase(name2);
                }
            });
        } catch (JSONException e) {
            // Errors are only printed; the code below still runs, so the screen shows whatever
            // rows were read before the failure (unsorted if the loop stopped) and their sum.
            e.printStackTrace();
        }

        // The adapter gets this same list object, which keeps tap positions aligned with the
        // displayed rows.
        deliveries_by_vehicle_adapter = new Deliveries_By_Vehicle_Adapter(al_deliveries_by_vehicle, getActivity());
        lv_deliveries_by_vehicle.setAdapter(deliveries_by_vehicle_adapter);

        // Each total is parsed with Integer.valueOf, so every kept total_transactions must be an
        // integer string; a non-numeric one throws NumberFormatException, which the JSONException
        // catch does not cover. With totals "3" and "5" the label reads "Total Deliveries: 8".
        int sum_of_deliveries = 0;
        //Calculating total number of deliveries
        for (int i = 0; i < al_deliveries_by_vehicle.size(); i++)
            sum_of_deliveries += Integer.valueOf(al_deliveries_by_vehicle.get(i).getNo_of_deliveries());
        tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(sum_of_deliveries));

    }

}
