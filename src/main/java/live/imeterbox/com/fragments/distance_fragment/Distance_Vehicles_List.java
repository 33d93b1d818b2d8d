/*
 * Shows the distance of each vehicle in the selected depot as a list, with a grand total
 * underneath. onCreateView registers the screen with Global and sets the shared header in
 * MainActivity. onViewCreated finds and styles the views, then calls setUpListWithData, which
 * filters the cached TOTAL_JSON by depot id, sorts by vehicle name, binds the adapter and writes
 * the total. Tapping a row passes the vehicle at that position to Global's vehicle-selected
 * dialog.
 */
package live.imeterbox.com.fragments.distance_fragment;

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
import live.imeterbox.com.fragments.distance_fragment.list_adapters.Distance_By_Vehicle_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.distance_section.Distance_by_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Distance_Vehicles_List extends Fragment {
    private static final String TAG = "Distance_Vehicles_List";
    private ListView lv_distance_by_vehicle;
    private Activity mContext;
    private Typeface typefaceBold;
    private TinyDB tinyDB;
    /**
     * Public and static, so the last list built stays reachable after this fragment is gone. The
     * click listener indexes into it, so it must be the same sorted list that was given to the
     * adapter.
     */
    public static ArrayList<Distance_by_Vehicle> al_distance_by_vehicle;
    public static Distance_By_Vehicle_Adapter distance_by_vehicle_adapter;
    public static TextView tv_total_distance;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new instance is registered as the current fragment, and a fresh Distance_Depots_List
        // is handed to setPrevious_fragment.
        Global.getInstance().setCurrent_fragment(new Distance_Vehicles_List());
        Global.getInstance().setPrevious_fragment(new Distance_Depots_List());
        // MainActivity's header views are static and shared by every screen, so each screen sets
        // their visibility itself; here only the home icon is shown.
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // Must be set before onViewCreated runs, because setUpListWithData reads TOTAL_JSON
        // through it.
        tinyDB = TinyDB.getInstance(getContext());
        MainActivity.tv_header.setText("Distance:\nVehicles in " + Global.getDepot_name() );
        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_distance_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_distance = view.findViewById(R.id.tv_totals);
        tv_total_distance.setTypeface(typefaceBold);

        // getDimension already returns pixels for the current density, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        if (Global.isTablet(mContext)){
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        }else{
            tv_total_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }
        setUpListWithData();


        lv_distance_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes al_distance_by_vehicle directly, which matches the tapped row
                // because the adapter shows that same list in the same sorted order.
                Global.showAlertDialogWhenVehicleSelected(
                        getActivity(),
                        al_distance_by_vehicle.get(position).getVehicle_name(),
                        al_distance_by_vehicle.get(position).getVehicle_id(),
                        new Distance_Vehicles_List());
            }
        });

    }





    /**
     * Rebuilds the list from the cached TOTAL_JSON string on each call. A missing key or malformed
     * JSON throws JSONException, which is only printed. The list may then be partly filled, and if
     * the failure comes before the adapter step, the ListView and total keep their previous
     * content.
     */
    public void setUpListWithData(){
        Double total = 0.0;
        al_distance_by_vehicle = new ArrayList<>();
        try {
            JSONObject total_object = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            JSONArray objectsTotals = total_object.getJSONArray("objectsTotals");
            for (int i=0; i<objectsTotals.length(); i++){
                // Each element of objectsTotals is itself an array, and only its first object is
                // read. A vehicle is kept when its lcid equals the selected depot id, ignoring
                // case.
                if ( objectsTotals.getJSONArray(i).getJSONObject(0).getString("lcid").equalsIgnoreCase(Global.getDepot_id())) {
                    String vehicle_name = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obcd");
                    String distance = objectsTotals.getJSONArray(i).getJSONObject(0).getString("total_distance");
                    String vehicle_id = objectsTotals.getJSONArray(i).getJSONObject(0).getString("obid");
                    Distance_by_Vehicle distance_by_vehicle = new Distance_by_Vehicle(vehicle_name, vehicle_id, distance);
                    al_distance_by_vehicle.add(distance_by_vehicle);
                }
            }

            // Sorts by name ignoring case, so "bus2" and "Bus1" come out as Bus1, bus2.
            Collections.sort(al_distance_by_vehicle, new Comparator<Distance_by_Vehicle>() {
                @Override
                public int compare(Distance_by_Vehicle o1, Distance_by_Vehicle o2) {
                    return o1.getVehicle_name().compareToIgnoreCase(o2.getVehicle_name());
                }
            });



            distance_by_vehicle_adapter = new Distance_By_Vehicle_Adapter(al_distance_by_vehicle, getActivity());
            lv_distance_by_vehicle.setAdapter(distance_by_vehicle_adapter);


            // Sums the raw distance strings: 12.4 and 7.3 give 19.7, which rounds to 20 before
            // formatting.
            for (int i=0; i<al_distance_by_vehicle.size(); i++){
                total = total +  Double.valueOf(al_distance_by_vehicle.get(i).getDistance());

            }
            String distance = String.valueOf((int)Math.round(total));
            String number_format_distance = Global.set_number_format(distance);

            // Distance type 1 labels the total Km; any other value labels it M.
            if (Global.getInstance().getDistance_type() == 1){
                tv_total_distance.setText("Total Distance: " + number_format_distance + " Km");
            }else{
                tv_total_distance.setText("Total Distance: " + number_format_distance + " M");
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



}
