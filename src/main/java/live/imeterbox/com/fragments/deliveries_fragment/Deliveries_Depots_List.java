/*
 * Shows a list of depots with their delivery counts, read from the same stored TOTAL_JSON string,
 * sorted by name and followed by a bold grand total. A bottom button opens the all-vehicles list.
 * onCreateView records Home_Screen as the previous fragment and this screen as the current one in
 * Global, then sets the shared header. onViewCreated binds and styles the views, wires the button,
 * fills the list through setUpListWithData and wires row taps. A tapped depot's id and name are
 * written to Global before MainActivity swaps in Deliveries_Vehicles_List.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.deliveries_fragment.list_adapters.Deliveries_By_Depot_Adapter;
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.deliveries_section.Deliveries_by_Depot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deliveries_Depots_List extends Fragment {
    private static final String TAG = "Deliveries_Depots_List";
    private Activity mContext;
    private Typeface typefaceBold;
    private TinyDB tinyDB;
    private Button bt_all_vehicles;
    private ListView lv_deliveries_by_depot;
    /**
     * Public static and shared by all instances; it is rebuilt in the sorted order the adapter
     * shows, so row taps can index it by position.
     */
    public static ArrayList<Deliveries_by_Depot> al_Deliveries_by_Depot;
    public static Deliveries_By_Depot_Adapter deliveries_by_depot_adapter;
    public static TextView tv_total_deliveries;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Global.getInstance().setPrevious_fragment(new Home_Screen());
        // Global is given fresh instances rather than this one; Deliveries_All_Vehicles_List in
        // turn names this class as its previous fragment.
        Global.getInstance().setCurrent_fragment(new Deliveries_Depots_List());
        MainActivity.tv_header.setText("Deliveries:\nSelect Depot");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // Unlike the vehicles list, which calls TinyDB.getInstance, this screen builds its own
        // TinyDB. It must exist before setUpListWithData runs in onViewCreated.
        tinyDB = new TinyDB(getContext());

        return inflater.inflate(R.layout.listview_with_bottom_button, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        // get child views from view by id
        lv_deliveries_by_depot = view.findViewById(R.id.lv_with_button);
        tv_total_deliveries = view.findViewById(R.id.tv_totals);
        bt_all_vehicles = view.findViewById(R.id.bt_bottom_button);


        tv_total_deliveries.setTypeface(typefaceBold);
        bt_all_vehicles.setTypeface(typefaceBold);

        // The total and the button get one shared size; getDimension returns pixels, hence
        // COMPLEX_UNIT_PX.
        if (Global.isTablet(mContext)){
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            tv_total_deliveries.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        bt_all_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be MainActivity, which provides replaceFragment
                // and the activity_main container.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.replaceFragment(R.id.activity_main, new Deliveries_All_Vehicles_List());
            }
        });

        // call method to get data and set up list
        setUpListWithData();
        lv_deliveries_by_depot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is written to Global before the fragment swap, so it is already
                // stored when Deliveries_Vehicles_List is created.
                Global.setDepot_id(al_Deliveries_by_Depot.get(position).getDepotId());
                Global.setDepot_name(al_Deliveries_by_Depot.get(position).getDepot_name());
                MainActivity activity = (MainActivity) getActivity();
                activity.replaceFragment(R.id.activity_main, new Deliveries_Vehicles_List());
            }
        });

    }



    /**
     * Reads every entry of locationsTotals without filtering, sorts the entries by depot name,
     * attaches the adapter and writes the summed total.
     */
    private void setUpListWithData() {
        al_Deliveries_by_Depot = new ArrayList<>();
        int totals = 0;
        JSONObject totals_object;
        JSONArray jsonArray;

        try {
            // Parsed with new JSONObject directly, whereas the vehicles list goes through
            // tinyDB.string_To_JSON.
            totals_object = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            jsonArray = totals_object.getJSONArray("locationsTotals");
            // Each element is an inner array whose first object holds lc_name, total_transactions
            // and lcid; a missing key throws JSONException and stops the loop.
            for (int i=0; i <jsonArray.length(); i++){
                String depot_name = jsonArray.getJSONArray(i).getJSONObject(0).getString("lc_name");
                String total_deliveries = jsonArray.getJSONArray(i).getJSONObject(0).getString("total_transactions");
                String depot_id = jsonArray.getJSONArray(i).getJSONObject(0).getString("lcid");
                Deliveries_by_Depot deliveries_by_depot =
                        new Deliveries_by_Depot(depot_name, total_deliveries, depot_id);
                al_Deliveries_by_Depot.add(deliveries_by_depot);
            }

        } catch (JSONException e) {
            // The handler covers parsing only, so depots read before a failure are still sorted,
            // shown and totalled; a failure at the third element leaves a two-row list.
            e.printStackTrace();
        }
        // Sorting before the adapter is built keeps list index and row position in step for the
        // tap handler; names compare ignoring case.
        Collections.sort(al_Deliveries_by_Depot, new Comparator<Deliveries_by_Depot>() {
            @Override
            public int compare(Deliveries_by_Depot depot1, Deliveries_by_Depot depot2) {
                return depot1.getDepot_name().compareToIgnoreCase(depot2.getDepot_name());
            }
        });

        deliveries_by_depot_adapter = new Deliveries_By_Depot_Adapter(al_Deliveries_by_Depot, getActivity());
        lv_deliveries_by_depot.setAdapter(deliveries_by_depot_adapter);

        // Counts must be decimal integer strings for Integer.valueOf; depots with "4", "0" and "6"
        // give "Total Deliveries: 10".
        for (int i =0 ; i < al_Deliveries_by_Depot.size(); i++) {
            totals += Integer.valueOf(al_Deliveries_by_Depot.get(i).getNo_of_deliveries());
        }

        tv_total_deliveries.setText("Total Deliveries: " + String.valueOf(totals));
    }

}
