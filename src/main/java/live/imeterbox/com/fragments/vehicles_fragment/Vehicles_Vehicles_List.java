/*
 * Lists only the vehicles of the depot whose id and name Global holds, taken from the JSON stored
 * under "Total_Stracture". Each row shows an online status, rows are sorted by name, and a label
 * counts how many are online. The screen relies on Global.setDepot_id and setDepot_name having
 * been called, as the depot list does before opening it. onCreateView uses the name in the header
 * and must run first to set tinyDB. onViewCreated finds the views before setUpListWithData filters
 * by the id and fills them.
 */
package live.imeterbox.com.fragments.vehicles_fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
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
import live.imeterbox.com.fragments.vehicles_fragment.list_adapters.OnLine_Status_By_Vehicle_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.vehicles_section.OnLine_Status_By_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehicles_Vehicles_List extends Fragment {

    private static final String TAG = "Vehicles_Vehicles_List";
    private Activity mContext;
    private ListView lv_online_status_by_vehicle;
    private Typeface typefaceBold;
    private TinyDB tinyDB;

    public static TextView tv_total_vehicles;
    /**
     * These are public and static, so the filtered list, adapter and total label belong to the
     * class. Each setUpListWithData call replaces the list and adapter.
     */
    public static ArrayList<OnLine_Status_By_Vehicle> al_online_status_by_vehicle;
    public static OnLine_Status_By_Vehicle_Adapter onLine_status_by_vehicle_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.getInstance().setCurrent_fragment(new Vehicles_Vehicles_List());
        // The depot list is recorded as the previous fragment, one level above this screen.
        Global.getInstance().setPrevious_fragment(new Vehicles_Depots_List());
        // The header uses the depot name that Global held when this view was created.
        MainActivity.tv_header.setText("Vehicles:" + "\n" + "In " + Global.getDepot_name());
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // tinyDB must be set before onViewCreated calls setUpListWithData.
        tinyDB = TinyDB.getInstance(getContext());

        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_online_status_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_vehicles = view.findViewById(R.id.tv_totals);
        tv_total_vehicles.setTypeface(typefaceBold);

        if (Global.isTablet(mContext)) {
            tv_total_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            tv_total_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        // This runs after the list view and label are found, because it writes to both.
        setUpListWithData();

        lv_online_status_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted static list, which is the same list the adapter
                // shows.
                Global.showAlertDialogWhenVehicleSelected(Vehicles_Vehicles_List.this.getActivity(), al_online_status_by_vehicle.get(position).getVehicle_name(), al_online_status_by_vehicle.get(position).getVehicle_id(), new Vehicles_Vehicles_List());

            }
        });
    }

    public void setUpListWithData() {

        // A fresh list on each call prevents duplicates. It stays empty when there is no stored
        // data or parsing fails.
        al_online_status_by_vehicle = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(tinyDB.getString("Total_Stracture"));

            JSONArray array_cVe = json.getJSONArray("cVe");
            JSONArray array_onLineDv = json.getJSONArray("onLineDv");

            int noOfVehiclesOnline = 0;
            for (int i = 0; i < array_cVe.length(); i++) {
                // Index 2 of each cVe entry is compared with the stored depot id, ignoring case.
                // getString throws JSONException if an entry has no index 2, which stops the loop
                // before any adapter is set.
                if (array_cVe.getJSONArray(i).getString(2).equalsIgnoreCase(Global.getDepot_id())) {
                    String vehicle_name = array_cVe.getJSONArray(i).get(1).toString();
                    // As in the other lists, index 0 is the vehicle id and index 1 its name.
                    String vehicle_id = array_cVe.getJSONArray(i).get(0).toString();

                    String onlineStatusOfVehicles = Global.getOnlineStatusOfVehiclesForNewOnLineDv(array_onLineDv, vehicle_id);
                    // Only "Is Online" and "Was Online" count toward the online total. Any other
                    // status still adds a row.
                    if (onlineStatusOfVehicles.equals("Is Online") || onlineStatusOfVehicles.equals("Was Online")) {
                        noOfVehiclesOnline++;
                    }

                    OnLine_Status_By_Vehicle online_status_by_vehicle = new OnLine_Status_By_Vehicle(vehicle_name, vehicle_id, onlineStatusOfVehicles);
                    al_online_status_by_vehicle.add(online_status_by_vehicle);
                }
            }

            // This sorts by name, ignoring case, so "alpha" comes before "Bravo".
            Collections.sort(al_online_status_by_vehicle, new Comparator<OnLine_Status_By_Vehicle>() {
                @Override
                public int compare(OnLine_Status_By_Vehicle item1, OnLine_Status_By_Vehicle item2) {
                    return item1.getVehicle_name().compareToIgnoreCase(item2.getVehicle_name());
                }
            });

            onLine_status_by_vehicle_adapter = new OnLine_Status_By_Vehicle_Adapter(al_online_status_by_vehicle, getActivity());
            lv_online_status_by_vehicle.setAdapter(onLine_status_by_vehicle_adapter);

            // The total is the number of vehicles in this depot, not in all of cVe. For a depot of
            // 4 vehicles with one "Is Online", the label reads "Total Vehicles online: 1 of 4".
            tv_total_vehicles.setText("Total Vehicles online: " + noOfVehiclesOnline + " of " + al_online_status_by_vehicle.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
