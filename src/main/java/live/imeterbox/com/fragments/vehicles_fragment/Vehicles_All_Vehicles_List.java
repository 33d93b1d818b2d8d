/*
 * Shows every vehicle from the JSON stored in TinyDB under "Total_Stracture", each with an online
 * status, sorted by name, under a label counting how many are online. onCreateView records this
 * screen and the depot list in Global as current and previous fragments, sets the shared header
 * and gets tinyDB. onViewCreated then finds the views and calls setUpListWithData, which needs
 * tinyDB and both views to be set first. Tapping a row passes that vehicle's name and id to
 * Global.showAlertDialogWhenVehicleSelected.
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

public class Vehicles_All_Vehicles_List extends Fragment {

    private String TAG = "Vehicles_All_Vehicles_List";
    private Activity mContext;
    private ListView lv_online_status_by_vehicle;
    private Typeface typefaceBold;
    public static TextView tv_total_vehicles;
    /**
     * These are public and static, so the list, adapter and total label belong to the class rather
     * than one instance. Each setUpListWithData call replaces the list and the adapter.
     */
    public static ArrayList<OnLine_Status_By_Vehicle> al_online_status_by_vehicle;
    public static OnLine_Status_By_Vehicle_Adapter onLine_status_by_vehicle_adapter;
    private TinyDB tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Global records new instances of this screen and of the depot list, not this instance, as
        // the current and previous fragments.
        Global.getInstance().setCurrent_fragment(new Vehicles_All_Vehicles_List());
        Global.getInstance().setPrevious_fragment(new Vehicles_Depots_List());
        MainActivity.tv_header.setText("Vehicles:" + "\n" + "All Vehicles list");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // This must be set here, before onViewCreated calls setUpListWithData, which reads the
        // stored JSON through tinyDB.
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

        // This runs only after the list view and total label are found, because setUpListWithData
        // writes to both.
        setUpListWithData();

        lv_online_status_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted static list, which matches the rows because the
                // adapter was built from that same list.
                Global.showAlertDialogWhenVehicleSelected(getActivity(), al_online_status_by_vehicle.get(position).getVehicle_name(), al_online_status_by_vehicle.get(position).getVehicle_id(), new Vehicles_All_Vehicles_List());

            }
        });
    }

    public void setUpListWithData() {
        // A fresh list on each call means a second call does not append duplicates. If parsing
        // fails below, the list stays empty and no adapter is set.
        al_online_status_by_vehicle = new ArrayList<>();

        try {
            // This throws JSONException if the stored string is not a JSON object or lacks the cVe
            // or onLineDv arrays, which sends control straight to the catch.
            JSONObject json = new JSONObject(tinyDB.getString("Total_Stracture"));
            JSONArray array_cVe = json.getJSONArray("cVe");
            JSONArray array_onLineDv = json.getJSONArray("onLineDv");

            int noOfVehiclesOnline = 0;
            for (int i = 0; i < array_cVe.length(); i++) {
                // Each cVe entry is itself an array: index 0 holds the vehicle id and index 1 its
                // name.
                String vehicle_name = array_cVe.getJSONArray(i).get(1).toString();
                String vehicle_id = array_cVe.getJSONArray(i).get(0).toString();

                String onlineStatusOfVehicles = Global.getOnlineStatusOfVehiclesForNewOnLineDv(array_onLineDv, vehicle_id);
                // Only these two statuses count as online. For three vehicles with "Is Online",
                // "Was Online" and any other status, the count is 2.
                if (onlineStatusOfVehicles.equals("Is Online") || onlineStatusOfVehicles.equals("Was Online")) {
                    noOfVehiclesOnline++;
                }

                OnLine_Status_By_Vehicle online_status_by_vehicle = new OnLine_Status_By_Vehicle(vehicle_name, vehicle_id, onlineStatusOfVehicles);
                al_online_status_by_vehicle.add(online_status_by_vehicle);
            }

            // This orders rows by name, ignoring case, so "alpha" sorts before "Bravo". The online
            // count was taken before sorting and does not change.
            Collections.sort(al_online_status_by_vehicle, new Comparator<OnLine_Status_By_Vehicle>() {
                @Override
                public int compare(OnLine_Status_By_Vehicle item1, OnLine_Status_By_Vehicle item2) {
                    return item1.getVehicle_name().compareToIgnoreCase(item2.getVehicle_name());
                }
            });

            onLine_status_by_vehicle_adapter = new OnLine_Status_By_Vehicle_Adapter(al_online_status_by_vehicle, getActivity());
            lv_online_status_by_vehicle.setAdapter(onLine_status_by_vehicle_adapter);

            // With the example above, the label reads "Total Vehicles online: 2 of 3". The second
            // number counts every vehicle in cVe.
            tv_total_vehicles.setText("Total Vehicles online: " + noOfVehiclesOnline + " of " + al_online_status_by_vehicle.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
