/*
 * Lists every vehicle that passes a type filter with its quantity, taken from the objectsTotals
 * array in the cached TOTAL_JSON string, sorted by name and followed by a grand total line.
 * onCreateView records this screen and a new Quantity_Summary as the current and previous
 * fragments and sets MainActivity's header. onViewCreated styles the total view, calls
 * setUpListWithData and passes item taps to Global's vehicle selection dialog. The list, adapter
 * and total view are static fields.
 */
package live.imeterbox.com.fragments.quantity_fragment;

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
import live.imeterbox.com.fragments.quantity_fragment.list_adapters.Quantity_By_Vehicle_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quantity_All_Vehicles_List extends Fragment {

    private static final String TAG = "Quantity_All_Vehicles";
    /**
     * The click handler reads this list by ListView position. That works because the adapter is
     * built on this same sorted list.
     */
    public static ArrayList<Quantity_By_Vehicle> al_quantity_by_vehicle;
    public static Quantity_By_Vehicle_Adapter quantity_by_vehicle_adapter;
    private Typeface typefaceBold;
    private Activity mContext;
    private ListView lv_quantity_by_vehicle;
    public static TextView tv_total_quantity;
    private TinyDB tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Global.getInstance().setCurrent_fragment(new Quantity_All_Vehicles_List());
        Global.getInstance().setPrevious_fragment(new Quantity_Summary());
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        tinyDB = TinyDB.getInstance(getContext());
        MainActivity.tv_header.setText("Quantity:\nAll Vehicles");
        return inflater.inflate(R.layout.listview_without_bottom_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);
        lv_quantity_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_quantity = view.findViewById(R.id.tv_totals);
        tv_total_quantity.setTypeface(typefaceBold);
        // getDimension returns pixels, which is why the size is set in COMPLEX_UNIT_PX.
        if (Global.isTablet(mContext)){
            tv_total_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            tv_total_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }
        setUpListWithData();

        lv_quantity_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the tapped vehicle's name and id, plus a new instance of this screen, to
            // Global's dialog.
            Global.getInstance().showAlertDialogWhenVehicleSelected(getActivity(), al_quantity_by_vehicle.get(position).getVehicle_name(), al_quantity_by_vehicle.get(position).getVehicle_id(), new Quantity_All_Vehicles_List());
            }

        });
    }

    /**
     * Keeps only groups whose first row has platform_type and action_type both equal to the string
     * "1". From that first row it reads the name from obcd, the id from obid and total_quantity.
     * Later rows of a group are ignored.
     */
    public void setUpListWithData(){
        al_quantity_by_vehicle = new ArrayList<>();
        try {
            JSONObject totals_object = tinyDB.string_To_JSON(tinyDB.getString("TOTAL_JSON"));
            JSONArray objectsTotals = totals_object.getJSONArray("objectsTotals");
            for (int i = 0; i < objectsTotals.length(); i++) {
                if(objectsTotals.getJSONArray(i).getJSONObject(0).getString("platform_type").equals("1")
                        && objectsTotals.getJSONArray(i).getJSONObject(0).getString("action_type").equals("1")){
                    Quantity_By_Vehicle quantity_by_vehicle = new Quantity_By_Vehicle(objectsTotals.getJSONArray(i).getJSONObject(0).getString("obcd"),
                            objectsTotals.getJSONArray(i).getJSONObject(0).getString("obid"),
                            objectsTotals.getJSONArray(i).getJSONObject(0).getString("total_quantity"));
                    al_quantity_by_vehicle.add(quantity_by_vehicle);
                }
            }

            // Compares names as text while ignoring case, so "Bus 10" sorts before "bus 2".
            Collections.sort(al_quantity_by_vehicle, new Comparator<Quantity_By_Vehicle>() {
                @Override
                public int compare(Quantity_By_Vehicle p1, Quantity_By_Vehicle p2) {
                    return p1.getVehicle_name().compareToIgnoreCase(p2.getVehicle_name());
                }
            });

        } catch (JSONException e) {
            // On a JSON error the list keeps the vehicles added so far, unsorted if the failure
            // came before the sort.
            e.printStackTrace();
        }

        // Sits outside the try, so the adapter and total are set even after a parse error,
        // possibly from an empty list that totals 0.
        quantity_by_vehicle_adapter = new Quantity_By_Vehicle_Adapter(al_quantity_by_vehicle, getActivity());
        lv_quantity_by_vehicle.setAdapter(quantity_by_vehicle_adapter);
        Double total_quantity = 0.0;
        // Sums the raw doubles first and rounds once below, so 2.6 and 2.6 give 5.2, which becomes
        // 5.
        for (int i = 0; i < al_quantity_by_vehicle.size(); i++) {
            total_quantity += Double.valueOf(al_quantity_by_vehicle.get(i).getQuantity());
        }
        // Math.round rounds halves up, so 31.5 becomes 32 before the number is formatted.
        total_quantity = (double) Math.round(total_quantity);
        String value = Global.set_number_format(String.valueOf(total_quantity.intValue()));
        // Type 1 shows litres. Any other type shows gallons.
        if(Global.getInstance().getQuantity_type() == 1){
            tv_total_quantity.setText("Total Quantity: " +  value + " L");
        }else {
            tv_total_quantity.setText("Total Quantity: " +  value + " gal");
        }


    }
}
