/*
 * Shows a list of vehicles with their delivery counts, sorted by registration and built from the
 * TOTAL_JSON string stored in TinyDB, with a bold grand total underneath. onCreateView records
 * this screen and the depot list in Global and adjusts the shared MainActivity header.
 * onViewCreated then binds and styles the views, fills the list through setUpListWithData and
 * wires row taps to a vehicle dialog. The list, adapter and total view are public static fields,
 * so all instances share them.
 */
package live.imeterbox.com.fragments.deliveries_fragment;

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

import androidx.annotation.Nullable;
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

public class Deliveries_All_Vehicles_List extends Fragment {
public static final String TAG = "Deliveries_All_Vehicles";
private TinyDB tinyDB;
private ListView lv_deliveries_by_vehicle;
private Activity mContext;
private Typeface typefaceBold;
/**
 * setUpListWithData fills this in the same sorted order the adapter shows, so the tap handler can
 * index it directly by position.
 */
public static ArrayList<Deliveries_by_Vehicle> al_deliveries_by_vehicle;
public static Deliveries_By_Vehicle_Adapter deliveries_by_vehicle_adapter;
public static TextView tv_total_deliveries;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Global.getInstance().setCurrent_fragment(new Deliveries_All_Vehicles_List());
        Global.getInstance().setPrevious_fragment(new Deliveries_Depots_List());
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // Must be set here, because setUpListWithData, called later from onViewCreated, reads the
        // stored totals through it.
        tinyDB = TinyDB.getInstance(getContext());
        MainActivity.tv_header.setText("Deliveries:\nAll Vehicles");


        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        // get child views from view by id
        lv_deliveries_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_deliveries = view.findViewById(R.id.tv_totals);
        // set tv total fonts
        tv_total_deliveries.setTypeface(typefaceBold);

        if (Global.isTablet(mContext)){
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the default sp unit
            // would scale the size a second time.
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        // call method to get data and set up list
        setUpListWithData();
        lv_deliveries_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position matches this list because the adapter was built from the
                // list after it was sorted.
                final String object_id = al_deliveries_by_vehicle.get(position).getVehicle_id();
                final String obcd_nr = al_deliveries_by_vehicle.get(position).getVehicle_reg();

                Global.showAlertDialogWhenVehicleSelected(
                        getActivity(),
                        obcd_nr,
                        object_id,
                        new Deliveries_All_Vehicles_List());
            }
        });
    }


    /**
     * Rebuilds the list from scratch on each call. A JSONException anywhere in the block skips
     * everything after it, so no adapter is attached and the total text is left unchanged.
     */
    public void setUpListWithData() {
        al_deliveries_by_vehicle = new ArrayList<>();
        int totals = 0;
        JSONObject totals_object;
        JSONArray jsonArray;

        try {
            totals_object = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON"));

            jsonArray = totals_object.getJSONArray("objectsTotals");
            // Each element of objectsTotals is itself an array, and only its first object is read;
            // a missing key throws JSONException and ends the whole build.
            for (int i=0; i <jsonArray.length(); i++){

                // Only entries whose platform_type and action_type are both "1" are kept; an entry
                // with action_type "2" is skipped and adds nothing to the total.
                if (jsonArray.getJSONArray(i).getJSONObject(0).getString("platform_type").equalsIgnoreCase("1")
                        && jsonArray.getJSONArray(i).getJSONObject(0).getString("action_type").equalsIgnoreCase("1")){
                    String obcd = jsonArray.getJSONArray(i).getJSONObject(0).getString("obcd");
                    String total_deliveries = jsonArray.getJSONArray(i).getJSONObject(0).getString("total_transactions");
                    String obid = jsonArray.getJSONArray(i).getJSONObject(0).getString("obid");
                    Deliveries_by_Vehicle deliveries_by_vehicle =
                            new Deliveries_by_Vehicle(obcd, obid, total_deliveries);
                    al_deliveries_by_vehicle.add(deliveries_by_vehicle);
                }
            }
            // Sorting before the adapter is created keeps row order and list index in step;
            // compareToIgnoreCase puts "abc1" before "ABC2".
            Collections.sort(al_deliveries_by_vehicle, new Comparator<Deliveries_by_Vehicle>() {
                @Override
                public int compare(Deliveries_by_Vehicle vehicle1, Deliveries_by_Vehicle vehicle2) {
                    return vehicle1.getVehicle_reg().compareToIgnoreCase(vehicle2.getVehicle_reg());
                }
            });

            deliveries_by_vehicle_adapter = new Deliveries_By_Vehicle_Adapter(al_deliveries_by_vehicle, getActivity());
            lv_deliveries_by_vehicle.setAdapter(deliveries_by_vehicle_adapter);

            // Each count must be a decimal integer string for Integer.valueOf; counts "3" and "5"
            // give "Total Deliveries: 8".
            for (int i =0 ; i < al_deliveries_by_vehicle.size(); i++) {
                totals += Integer.valueOf(al_deliveries_by_vehicle.get(i).getNo_of_deliveries());
            }

            tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(totals));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



}
