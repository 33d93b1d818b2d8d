/*
 * Builds the depot screen from the JSON stored under "Total_Stracture". It shows one row per cDe
 * entry whose index 5 equals "1", each with vehicle and online counts from Global, sorted by name,
 * and a total line summed over those rows. onCreateView records this screen and Home_Screen in
 * Global as current and previous fragments and sets the header. onViewCreated finds the views,
 * wires the bottom button to the all-vehicles list, then fills the list. Tapping a depot stores
 * its id and name in Global before opening Vehicles_Vehicles_List, which reads them.
 */
package live.imeterbox.com.fragments.vehicles_fragment;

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
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.fragments.vehicles_fragment.list_adapters.Vehicles_By_Depot_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.vehicles_section.No_Of_Vehicles_By_Depot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehicles_Depots_List extends Fragment {

    private static final String TAG = "Vehicles_Depots_List";
    private Activity mContext;
    private ListView lv_no_of_vehicles_by_depot;
    private Button bt_all_vehicles;
    private Typeface typefaceBold;
    public static TextView tv_total_vehicles;
    /**
     * These are public and static, so the depot rows, adapter and total label belong to the class.
     * setUpListWithData replaces the list and adapter on each call.
     */
    public static ArrayList<No_Of_Vehicles_By_Depot> al_no_of_vehilces_by_depot;
    public static Vehicles_By_Depot_Adapter vehicles_by_depot_adapter;
    private TinyDB tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.getInstance().setCurrent_fragment(new Vehicles_Depots_List());
        // Home_Screen is recorded as the previous fragment, one level above this depot list.
        Global.getInstance().setPrevious_fragment(new Home_Screen());
        MainActivity.tv_header.setText("Vehicles:" + "\n" + "Select Depot");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // This is set before onViewCreated so that setUpListWithData can read the stored JSON.
        tinyDB = TinyDB.getInstance(getContext());

        // This layout has a bottom button, while both vehicle lists inflate
        // listview_without_bottom_button.
        return inflater.inflate(R.layout.listview_with_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_no_of_vehicles_by_depot = view.findViewById(R.id.lv_with_button);
        tv_total_vehicles = view.findViewById(R.id.tv_totals);
        bt_all_vehicles = view.findViewById(R.id.bt_bottom_button);
        bt_all_vehicles.setTypeface(typefaceBold);

        if (Global.isTablet(mContext)) {
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        bt_all_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the list of every vehicle, not filtered by depot, in the
                // activity_main container.
                Vehicles_All_Vehicles_List f = new Vehicles_All_Vehicles_List();
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main, f);
            }
        });

        // This is called once the list view and tv_total_vehicles are found, because it writes to
        // both.
        setUpListWithData();

        lv_no_of_vehicles_by_depot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The depot id and name go into Global first. Vehicles_Vehicles_List reads them in
                // onCreateView for its header and in its filter, so both must be set before the
                // replace.
                Global.setDepot_id(al_no_of_vehilces_by_depot.get(position).getDepotid());
                Global.setDepot_name(al_no_of_vehilces_by_depot.get(position).getDepotname());

                Vehicles_Vehicles_List f = new Vehicles_Vehicles_List();
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main, f);

            }
        });
    }

    public void setUpListWithData() {
        // The list is rebuilt from scratch on each call and is left empty when parsing fails.
        al_no_of_vehilces_by_depot = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(tinyDB.getString("Total_Stracture"));

            // A missing cDe, cVe or onLineDv array throws JSONException and skips the rest of the
            // method.
            JSONArray array_cDe = json.getJSONArray("cDe");
            JSONArray array_cVe = json.getJSONArray("cVe");
            JSONArray array_onLineDv = json.getJSONArray("onLineDv");

            for (int i = 0; i < array_cDe.length(); i++) {
                // Column 5 of each cDe entry decides whether the depot is listed, compared with
                // "1" ignoring case. Any other value drops the depot from both the list and the
                // totals.
                String showInVehicleList = array_cDe.getJSONArray(i).get(5).toString();
                if (showInVehicleList.equalsIgnoreCase("1")) {
                    String depotname = array_cDe.getJSONArray(i).get(1).toString();
                    // Index 0 is the depot id and index 1 its name.
                    String depotid = array_cDe.getJSONArray(i).get(0).toString();

                    // The counts are turned into strings for the row object and parsed back to
                    // ints when the totals are summed below.
                    String no_of_vehicles = String.valueOf(Global.getNoOfVehiclesForGivenDepot(array_cVe, depotid));

                    String noOfVehiclesOnlineForGivenDepot = String.valueOf(Global.getNoOfVehiclesOnLineForGivenDepotForNewOnlineDv(array_onLineDv, array_cVe, depotid));

                    No_Of_Vehicles_By_Depot no_of_vehilces_by_depot = new No_Of_Vehicles_By_Depot(depotname, depotid, no_of_vehicles, noOfVehiclesOnlineForGivenDepot);
                    al_no_of_vehilces_by_depot.add(no_of_vehilces_by_depot);
                }

            }

            // This sorts depots by name, ignoring case, so the row order matches the position used
            // in the click handler.
            Collections.sort(al_no_of_vehilces_by_depot, new Comparator<No_Of_Vehicles_By_Depot>() {
                @Override
                public int compare(No_Of_Vehicles_By_Depot item1, No_Of_Vehicles_By_Depot item2) {
                    return item1.getDepotname().compareToIgnoreCase(item2.getDepotname());
                }
            });

            vehicles_by_depot_adapter = new Vehicles_By_Depot_Adapter(al_no_of_vehilces_by_depot, getActivity());
            lv_no_of_vehicles_by_depot.setAdapter(vehicles_by_depot_adapter);

            // Totals cover only the listed depots, so vehicles in depots filtered out above are
            // not counted. Depots of 5 vehicles with 2 online and 3 vehicles with 3 online give 5
            // online of 8.
            int totalVehicles = 0;
            int vehiclesOnline = 0;
            for (int i = 0; i < al_no_of_vehilces_by_depot.size(); i++) {
                totalVehicles = totalVehicles + Integer.valueOf(al_no_of_vehilces_by_depot.get(i).getNo_of_vehicles());
                vehiclesOnline = vehiclesOnline + Integer.valueOf(al_no_of_vehilces_by_depot.get(i).getNoOfVehiclesOnLine());
            }

            // With that example, the label reads "Total Vehicles online: 5 of 8".
            tv_total_vehicles.setText("Total Vehicles online: " + vehiclesOnline + " of " + String.valueOf(totalVehicles));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
