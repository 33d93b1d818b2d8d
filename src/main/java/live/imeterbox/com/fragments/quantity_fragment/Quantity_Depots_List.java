/*
 * Lists every depot found under locationsTotals in the stored TOTAL_JSON, sorted by name, with a
 * grand total of all depot quantities. Tapping a row saves that depot's id and name in Global and
 * opens Quantity_Depot_Summary, which reads them to filter its own data. The static list and
 * adapter are rebuilt each time the view is created.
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
import live.imeterbox.com.fragments.quantity_fragment.list_adapters.Quantity_By_Depot_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Depot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quantity_Depots_List extends Fragment
{
    private static final String TAG = "Quantity_Depots_List";
    private Activity mContext;
    private TinyDB tinyDB;

    public static TextView tv_total_quantity;
    private ListView lv_quantity_by_depot;
    private Typeface typefaceBold;
    /**
     * Static and rebuilt on each view creation; the item click listener indexes it by row
     * position, so its order must match the adapter's.
     */
    public static ArrayList<Quantity_By_Depot> al_quantity_by_depot;
    public static Quantity_By_Depot_Adapter quantity_by_depot_adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Records a new instance as the current fragment and Quantity_Summary as the back target
        // in Global.
        Global.getInstance().setCurrent_fragment(  new Quantity_Depots_List() );
        Global.getInstance().setPrevious_fragment(new Quantity_Summary());

        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        tinyDB = TinyDB.getInstance( getContext() );
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.listview_without_bottom_button,container,false);

        MainActivity.tv_header.setText("Quantity:\nSelect Depot");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_quantity_by_depot = view.findViewById(R.id.lv_without_button);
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

        //      Listener to execute when an item is selected
        lv_quantity_by_depot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position indexes the sorted list the adapter was built from, so the saved depot
                // is the row shown. The summary and vehicle screens filter on these Global values.
                Global.setDepot_id( al_quantity_by_depot.get(position).getDepot_id() );
                Global.setDepot_name( al_quantity_by_depot.get(position).getDepot_name() );

                Quantity_Depot_Summary depot_summary = new Quantity_Depot_Summary();
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main,depot_summary);
            }
        });
    }

    //  Method to setup list view with depots retrieved from the store
    public void setUpListWithData()
    {
        al_quantity_by_depot = new ArrayList<>();

        try
        {
          // Each element of locationsTotals is itself an array, and only its first object is read
          // for quantity, name and id.
          JSONObject total_json = new JSONObject(tinyDB.getString("TOTAL_JSON"));
          JSONArray jsonArray = total_json.getJSONArray("locationsTotals");

          for(int i=0; i<jsonArray.length();i++)
          {
              String depot_quantity = jsonArray.getJSONArray(i).getJSONObject(0).getString("total_quantity");
              String depot_name = jsonArray.getJSONArray(i).getJSONObject(0).getString("lc_name");
              String depot_id = jsonArray.getJSONArray(i).getJSONObject(0).getString("lcid");

              Quantity_By_Depot by_depot = new Quantity_By_Depot(depot_name,depot_id,depot_quantity);
              al_quantity_by_depot.add(by_depot);
          }
          // Case-insensitive, so "alpha" and "Beta" sort as alpha, Beta, not by character code,
          // which would put Beta first.
          Collections.sort(al_quantity_by_depot, new Comparator<Quantity_By_Depot>() {
              @Override
              public int compare(Quantity_By_Depot lhs, Quantity_By_Depot rhs) {
                  return lhs.getDepot_name().compareToIgnoreCase(rhs.getDepot_name());
              }
          });
        }
        catch (JSONException e)
        {
            // The trace is only printed; depots read before the failure are still shown and
            // totaled below.
            e.printStackTrace();
        }

        // Built outside the try, so an adapter is set even when parsing fails, possibly over an
        // empty list.
        quantity_by_depot_adapter = new Quantity_By_Depot_Adapter(al_quantity_by_depot,getActivity());
        lv_quantity_by_depot.setAdapter(quantity_by_depot_adapter);
        // Quantities are summed as doubles and rounded once at the end, so 10.4 + 20.3 = 30.7
        // shows as 31, unlike the depot summary, which truncates each product first.
        Double total_quantity = 0.0;
        for(int i=0; i<al_quantity_by_depot.size(); i++) {
            total_quantity += Double.valueOf(al_quantity_by_depot.get(i).getQuantity());
        }
        total_quantity = (double)Math.round(total_quantity);
        String total_str = Global.set_number_format(String.valueOf(total_quantity.intValue()));
        // Quantity type 1 means litres; every other value shows gallons.
        if(Global.getInstance().getQuantity_type() == 1) {
            tv_total_quantity.setText("Total Quantity: " + total_str + " L");
        }else{
            tv_total_quantity.setText("Total Quantity: " + total_str + " gal");
        }

    }
}
