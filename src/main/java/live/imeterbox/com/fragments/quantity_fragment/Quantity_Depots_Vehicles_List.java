/*
 * Lists the vehicles of the depot chosen earlier, taken from objectsTotals in the stored
 * TOTAL_JSON, sorted by vehicle name, with their summed quantity as a total. A row is kept only
 * when its lcid matches Global's depot id and its platform_type and action_type are both the
 * string "1". Tapping a row hands the vehicle's name and id to
 * Global.showAlertDialogWhenVehicleSelected, together with a new instance of this fragment.
 */
package live.imeterbox.com.fragments.quantity_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class Quantity_Depots_Vehicles_List extends Fragment
{
    private static final String TAG = "Quantity_Depot_Vehicles";
    private TinyDB tinyDB;
    public static TextView tv_total_quantity;
    private ListView lv_quantity_by_vehicle;
    /**
     * Static and replaced on every setUpListWithData call; the click listener reads it by row
     * position.
     */
    public static ArrayList<Quantity_By_Vehicle> al_quantity_by_vehicle;
    public static Quantity_By_Vehicle_Adapter quantity_by_vehicle_adapter;
    private Typeface typefaceBold;
    private Activity mContext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registers a fresh instance as the current fragment and the depot summary as the back
        // target in Global.
        Global.getInstance().setCurrent_fragment( new Quantity_Depots_Vehicles_List() );
        Global.getInstance().setPrevious_fragment( new Quantity_Depot_Summary() );

        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        tinyDB = TinyDB.getInstance(getContext());

        // The header names the depot stored in Global when its row was tapped.
        MainActivity.tv_header.setText("Quantity:\nVehicles in " + Global.getDepot_name());

        tinyDB = new TinyDB(getContext());

        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.listview_without_bottom_button, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_quantity_by_vehicle = view.findViewById(R.id.lv_without_button);
        tv_total_quantity = view.findViewById(R.id.tv_totals);

        tv_total_quantity.setTypeface(typefaceBold);
        if( Global.isTablet(mContext) ) {
            tv_total_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        }
        else{
            tv_total_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        //  Setup list with data from the stored totals
        setUpListWithData();

        lv_quantity_by_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position indexes the sorted list the adapter was built from, so the name and id
                // belong to the tapped row.
                Global.showAlertDialogWhenVehicleSelected(
                        getActivity(),
                        al_quantity_by_vehicle.get(position).getVehicle_name(),
                        al_quantity_by_vehicle.get(position).getVehicle_id(),
                        new Quantity_Depots_Vehicles_List()
                );
            }
        });
    }


    public void setUpListWithData()
    {
        al_quantity_by_vehicle = new ArrayList<>();

        try
        {
            JSONObject total_json  = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            // As with locationsTotals, each element is an array and only its first object is read.
            JSONArray jsonArray = total_json.getJSONArray("objectsTotals");

            for(int i=0; i<jsonArray.length();i++)
            {
                // Case-insensitive depot match; rows for other depots are skipped before any other
                // field is read.
                if( !jsonArray.getJSONArray(i).getJSONObject(0).getString("lcid").equalsIgnoreCase( Global.getDepot_id()) )
                {
                    continue;
                }
                // This check and the else-if after it keep a row only when platform_type and
                // action_type both equal "1" exactly; these are string comparisons, so a value
                // such as "01" is skipped.
                if( !(jsonArray.getJSONArray(i).getJSONObject(0).getString("platform_type").equals("1")) )
                {
                    continue;
                }
                else if( !(jsonArray.getJSONArray(i).getJSONObject(0).getString("action_type").equals("1")) )
                {
                    continue;
                }

                // obcd goes in as the first constructor argument, and obid as the id the click
                // listener later passes on.
                String vehicle_code = jsonArray.getJSONArray(i).getJSONObject(0).getString("obcd");
                String vehicle_id = jsonArray.getJSONArray(i).getJSONObject(0).getString("obid");
                String vehicle_quantity = jsonArray.getJSONArray(i).getJSONObject(0).getString("total_quantity");

                Quantity_By_Vehicle by_vehicle = new Quantity_By_Vehicle(vehicle_code,vehicle_id,vehicle_quantity);
                al_quantity_by_vehicle.add(by_vehicle);
            }
            // Case-insensitive sort by getVehicle_name; the adapter rows and click positions
            // follow this order.
            Collections.sort(al_quantity_by_vehicle, new Comparator<Quantity_By_Vehicle>() {
                @Override
                public int compare(Quantity_By_Vehicle lhs, Quantity_By_Vehicle rhs) {
                    return lhs.getVehicle_name().compareToIgnoreCase(rhs.getVehicle_name());
                }
            });
        } catch (JSONException e)
        {
            // A long toast reports no data, and rows read before the failure are still listed and
            // totaled.
            e.printStackTrace();
            Toast.makeText(getContext(),"Json Exception occured ==> no data available ",Toast.LENGTH_LONG).show();
        }

        // Set outside the try, so the list view always gets an adapter, which is empty if nothing
        // matched.
        quantity_by_vehicle_adapter = new Quantity_By_Vehicle_Adapter(al_quantity_by_vehicle,getActivity());
        lv_quantity_by_vehicle.setAdapter(quantity_by_vehicle_adapter);

        // Summed as doubles and rounded once, so 150.5 + 249.6 = 400.1 shows as 400, followed by L
        // for quantity type 1 and gal otherwise.
        Double total_quantity = 0.0;
        for(int i=0; i<al_quantity_by_vehicle.size(); i++)
        {
            total_quantity += Double.valueOf(al_quantity_by_vehicle.get(i).getQuantity());
        }
        total_quantity = (double)Math.round(total_quantity);
        String total_str = Global.set_number_format(String.valueOf(total_quantity.intValue()));
        if(Global.getInstance().getQuantity_type() == 1) {
            tv_total_quantity.setText("Total Quantity: " + total_str + " L");
        }else{
            tv_total_quantity.setText("Total Quantity: " + total_str + " gal");
        }
    }
}
