/*
 * Shows one depot's per-product quantities as a list beside a donut pie chart. The data comes from
 * the stored TOTAL_JSON string, keeping only objects whose lcid matches Global.getDepot_id().
 * onViewCreated first fills the static al_quantity_by_product, then sums it for the center total
 * and builds pie entries in list order, so pie entry i and list row i are the same product.
 * Tapping a slice shows that product in the center, and clearing the selection restores the total.
 * The bottom button opens the vehicle list for the same depot.
 */
package live.imeterbox.com.fragments.quantity_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.fragments.quantity_fragment.list_adapters.Quantity_By_Product_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quantity_Depot_Summary extends Fragment implements OnChartValueSelectedListener
{
    private static final String TAG = "Quantity_Depot_Summary";
    private Activity mContext;
    private TinyDB tinyDB;

    private ListView lv_product_summary;
    /**
     * Static, like the list and adapter below, so these are shared by every instance of this
     * fragment and replaced each time a view is built.
     */
    public static PieChart pieChart_product_summary;
    private ArrayList<PieEntry> pie_chart_entries;
    public static ArrayList<Quantity_By_Product> al_quantity_by_product;
    public static Quantity_By_Product_Adapter quantity_by_product_adapter;
    private Typeface typefaceBold;
    private Button bt_all_vehicles;

    /**
     * Sum of the per-product quantities, each truncated to a whole number before adding; it is
     * kept so onNothingSelected can restore the center total.
     */
    int total_quantity;

    //  Graph properties
    private float piechartTextSize = 13f;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Records fresh instances in Global as the current fragment and, as the back target, the
        // depot list; the header uses the depot name saved when a depot row was tapped.
        Global.getInstance().setCurrent_fragment( new Quantity_Depot_Summary() );
        Global.getInstance().setPrevious_fragment(new Quantity_Depots_List());
        MainActivity.tv_header.setText("Quantity:\n" + Global.getDepot_name() + " Product Summary");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);

        // TinyDB must be set here, because onViewCreated calls setUpListWithData, which reads
        // TOTAL_JSON from it.
        tinyDB = TinyDB.getInstance(getContext());
        return inflater.inflate(R.layout.product_summary_with_one_button, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);

        lv_product_summary = view.findViewById(R.id.lv_product_summary);
        pieChart_product_summary = view.findViewById(R.id.pc_product_summary);
        bt_all_vehicles = view.findViewById(R.id.bt_bottom_button);

        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; tablet and phone
        // read different dimension resources.
        if(Global.isTablet(mContext)) {
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        }else{
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }


        pieChart_product_summary.setCenterTextTypeface(typefaceBold);
        pieChart_product_summary.setEntryLabelTypeface(typefaceBold);
        pieChart_product_summary.setNoDataTextTypeface(typefaceBold);
        bt_all_vehicles.setTypeface(typefaceBold);

        //  Setup list with data from the stored totals
        setUpListWithData();

        // No arguments are passed, because the vehicle list filters by the same depot id held in
        // Global.
        bt_all_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main,new Quantity_Depots_Vehicles_List());
            }
        });

        //  Setup pie chart
        pieChart_product_summary.getDescription().setEnabled(false);
        pieChart_product_summary.setExtraOffsets(5, 5, 20, 5);
        pieChart_product_summary.setDragDecelerationFrictionCoef(0.95f);
        pieChart_product_summary.setDrawHoleEnabled(true);
        pieChart_product_summary.setHoleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleAlpha(150);
        // Both radii are percentages of the chart radius, so the 3% gap between 40 and 43 draws a
        // faint white ring around the center text.
        pieChart_product_summary.setHoleRadius(40f);
        pieChart_product_summary.setTransparentCircleRadius(43f);
        pieChart_product_summary.setDrawCenterText(true);

        //  Getting total quantity, from zero again when the view is made anew on the way back
        total_quantity = 0;
        // Relies on setUpListWithData having run above; each quantity is parsed as a double and
        // truncated before adding, so "12.7" and "3.6" give 12 + 3 = 15, not 16.
        for(int i = 0; i<al_quantity_by_product.size();i++)
        {
            total_quantity += (Double.valueOf(al_quantity_by_product.get(i).getQuantity())).intValue();
        }

        // Quantity type 1 selects litres and any other value selects gallons; the same text is
        // rebuilt in onNothingSelected.
        if(Global.getInstance().getQuantity_type() == 1) {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " L");
        }else{
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));

        pieChart_product_summary.setRotationEnabled(false);
        pieChart_product_summary.setHighlightPerTapEnabled(true);
        pieChart_product_summary.setOnChartValueSelectedListener(this);

        //  Setup pie Chart Data and styles
        setData();

        //  Animate the chart
        pieChart_product_summary.animateY(1400, Easing.EaseInOutQuad);

        // The legend is hidden, while the PieEntry labels built in setData still name each slice.
        Legend l = pieChart_product_summary.getLegend();
        l.setEnabled(false);
    }

    //  Method to setup list view with the depot's products retrieved from the store
    public void setUpListWithData()
    {
        // A new list is assigned on every call, and it stays empty when TOTAL_JSON has no object
        // for this depot.
        al_quantity_by_product = new ArrayList<>();

        try
        {
            // lcTransfersTotals is an array of arrays, and every object in every inner array is
            // checked, unlike the depot list, which reads only the first object of each.
            JSONObject total_json  = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            JSONArray jsonArray = total_json.getJSONArray("lcTransfersTotals");

            for(int i=0; i<jsonArray.length();i++)
            {
                JSONArray subArray = jsonArray.getJSONArray(i);

                for(int j=0; j<subArray.length(); j++)
                {
                    // Case-insensitive match against the depot id stored in Global; objects for
                    // other depots are skipped.
                    if( subArray.getJSONObject(j).getString("lcid").equalsIgnoreCase(Global.getDepot_id()) )
                    {
                        String product_name = subArray.getJSONObject(j).getString("name");
                        String quantity = subArray.getJSONObject(j).getString("total_quantity");
                        String color_code = subArray.getJSONObject(j).getString("color_code");

                        // A missing color arrives as the text "null" and falls back to grey;
                        // otherwise a leading # is added, so "1E88E5" becomes "#1E88E5", the form
                        // Color.parseColor in setData expects.
                        if(color_code.equalsIgnoreCase("null"))
                        {
                            color_code = "#808080";
                        }else{
                            color_code = "#" + color_code;
                        }

                        Quantity_By_Product by_product = new Quantity_By_Product(product_name, quantity, color_code);
                        al_quantity_by_product.add(by_product);
                    }

                }
            }

            // Called before the adapter is built, so the order it leaves is the order of both the
            // list rows and, through setData, the pie slices.
            Global.arrange_List_As_KGD(al_quantity_by_product);
            // The adapter is created inside the try, so on a parse failure the list view gets no
            // adapter, while entries read before the failure stay in the list for the chart.
            quantity_by_product_adapter = new Quantity_By_Product_Adapter(al_quantity_by_product, getActivity());
            lv_product_summary.setAdapter(quantity_by_product_adapter);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    //  Method to setup Pie Chart with data and styles
    private void setData()
    {
        // Entry i is built from list index i, which onValueSelected relies on when it maps the
        // highlight back to a product.
        pie_chart_entries = new ArrayList<>();

        for (int i=0; i<al_quantity_by_product.size(); i++)
        {
            PieEntry pieEntry = new PieEntry(Float.valueOf(al_quantity_by_product.get(i).getQuantity()), al_quantity_by_product.get(i).getProduct_name());
            pie_chart_entries.add(pieEntry);
        }

        PieDataSet pieDataSet = new PieDataSet(pie_chart_entries, "");

        ArrayList<Integer> color_codes = new ArrayList<>();

        for (int i=0; i<al_quantity_by_product.size(); i++)
        {
            color_codes.add(Color.parseColor(al_quantity_by_product.get(i).getColor_code()));
        }

        pieDataSet.setColors(color_codes);

        PieData pieData = new PieData(pieDataSet);
        pieDataSet.setValueTextSize(piechartTextSize);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        pieChart_product_summary.setData(pieData);

        // undo all highlights
        pieChart_product_summary.highlightValues(null);

        pieChart_product_summary.invalidate();
    }

    //  Method to put selected data to the center text
    @Override
    public void onValueSelected( Entry e, Highlight h )
    {
        if (e == null)
        {
            return;
        }

        if(Global.getInstance().getQuantity_type() == 1) {
            // For a pie chart the highlight's x is the entry index, so it indexes
            // al_quantity_by_product directly; the value is cut to an int, so 1234.9 shows as 1234
            // before formatting.
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) h.getX()).getProduct_name() + "\n" +  Global.set_number_format(String.valueOf((int)e.getY())) + " L");
        }else{
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) h.getX()).getProduct_name() + "\n" +  Global.set_number_format(String.valueOf((int)e.getY())) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The center text takes the selected slice's color, so the same color string that colored
        // the slice is parsed again here.
        pieChart_product_summary.setCenterTextColor(Color.parseColor(al_quantity_by_product.get((int) h.getX()).getColor_code()));
    }

    @Override
    public void onNothingSelected()
    {
        // Restores the total text and black color set in onViewCreated, using the total_quantity
        // field computed there.
        if(Global.getInstance().getQuantity_type() == 1) {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " L");
        }else{
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));
    }
}
