/*
 * Shows one vehicle's quantity per product as a list and a donut pie chart, both built from the
 * cached totals JSON stored under TOTAL_JSON. onCreateView registers the screen with Global and
 * updates MainActivity's header views. onViewCreated then fills the static product list through
 * setUpListWithData, sums it for the centre text and builds the slices in setData, so the list has
 * to be filled before either step. Tapping a slice shows that product's name and amount in its
 * colour in the centre, and clearing the selection puts the total back. Quantity type 1 labels
 * amounts in litres and any other value in gallons.
 */
package live.imeterbox.com.fragments.product_summary_fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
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
import org.json.JSONObject;

public class Vehicle_Product_Summary extends Fragment implements OnChartValueSelectedListener {

    private static final String TAG = "Vehicle_Product_Summary";
    private TinyDB tinyDB;
    /**
     * Static list shared by the adapter and the chart. Its order after arrange_List_As_KGD is also
     * the order of the pie entries, so onValueSelected can look up a slice's name and colour by
     * its index.
     */
    public static ArrayList<Quantity_By_Product> al_quantity_by_product;
    private ListView lv_product_summary;
    public static PieChart pieChart_product_summary;
    private ArrayList<PieEntry> pie_chart_entries;
    /**
     * Whole-unit sum of the product quantities, with each one cut to an int before adding, so 10.7
     * and 5.6 give 15. It is kept so onNothingSelected can restore the total text.
     */
    private int total_quantity;
    public static Quantity_By_Product_Adapter quantity_by_product_adapter;
    private float piechartTextSize = 13f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a fresh instance as the current fragment, and takes the previous fragment from
        // the one Global kept for the alert dialog.
        Global.getInstance().setCurrent_fragment(new Vehicle_Product_Summary());
        Global.getInstance().setPrevious_fragment(Global.getPrevious_fragment_for_alertdiolog());
        tinyDB = TinyDB.getInstance(getContext());
        MainActivity.tv_header.setText("Product Summary:\n" + Global.getInstance().getVehicle_number());
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        tinyDB = TinyDB.getInstance(getContext());
        return inflater.inflate(R.layout.product_summary_without_buttons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_product_summary = view.findViewById(R.id.lv_product_summary);
        pieChart_product_summary = view.findViewById(R.id.pc_product_summary);
        // Must run before the sum loop and setData, because both read al_quantity_by_product,
        // which this call replaces.
        setUpListWithData();
        pieChart_product_summary.getDescription().setEnabled(false);
        pieChart_product_summary.setExtraOffsets(5, 5, 20, 5);
        pieChart_product_summary.setDragDecelerationFrictionCoef(0.95f);
        pieChart_product_summary.setDrawHoleEnabled(true);
        pieChart_product_summary.setHoleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleAlpha(150);
        // Hole and transparent circle radii are percentages of the chart radius, which leaves a 3%
        // translucent ring around the white hole.
        pieChart_product_summary.setHoleRadius(40f);
        pieChart_product_summary.setTransparentCircleRadius(43f);
        pieChart_product_summary.setDrawCenterText(true);
        total_quantity = 0;
        // Double.valueOf parses the stored quantity text, and intValue drops the fraction of each
        // value before it is added.
        for (int i = 0; i < al_quantity_by_product.size() ; i++) {
            total_quantity = total_quantity + Double.valueOf(al_quantity_by_product.get(i).getQuantity()).intValue();
        }
        // Type 1 means litres. Every other type falls to the gallon label.
        if(Global.getInstance().getQuantity_type() == 1){
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) +" L");
        }else {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) +" gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));
        pieChart_product_summary.setRotationEnabled(false);
        pieChart_product_summary.setHighlightPerTapEnabled(true);
        // Routes slice taps to onValueSelected and deselection to onNothingSelected below.
        pieChart_product_summary.setOnChartValueSelectedListener(this);
        setData();
        // Slices sweep in over 1400 ms.
        pieChart_product_summary.animateY(1400, Easing.EaseInOutQuad);
        pieChart_product_summary.getLegend().setEnabled(false);
    }

    /**
     * objectsTotalsPerProduct is an array of arrays, one inner array of product rows per vehicle.
     * A group is taken when the obid of its first row matches the selected vehicle id, ignoring
     * case, and all of its rows are added. Any exception, for example a missing key or an empty
     * group, is printed and leaves the list holding whatever was added so far, with no adapter
     * set.
     */
    public void setUpListWithData(){
        al_quantity_by_product = new ArrayList<>();
        try {
            JSONObject totals_object = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            JSONArray objectsTotals = totals_object.getJSONArray("objectsTotalsPerProduct");
            for (int i = 0; i < objectsTotals.length(); i++) {
                JSONArray vehicle_products = objectsTotals.getJSONArray(i);
                // Only the first row's obid is checked. If more than one group matches, the rows
                // of each are appended in turn.
                if((vehicle_products.getJSONObject(0).getString("obid").equalsIgnoreCase(Global.getInstance().getVehicle_id()))){
                    for(int j=0;j<vehicle_products.length();j++){
                        String product_name = vehicle_products.getJSONObject(j).getString("name");
                        String quantity = vehicle_products.getJSONObject(j).getString("total_quantity");
                        String color_code = vehicle_products.getJSONObject(j).getString("color_code");
                        // A colour read back as the text null, in any case, becomes grey #808080.
                        // Any other value is given a leading # so Color.parseColor in setData and
                        // onValueSelected can read it.
                        if(color_code.equalsIgnoreCase("null")){
                            color_code = "#" + "808080";
                        }else{
                            color_code = "#" + color_code;
                        }
                        Quantity_By_Product quantity_by_product = new Quantity_By_Product(product_name, quantity, color_code);
                        al_quantity_by_product.add(quantity_by_product);
                    }
                }
            }
            // Reorders the list before the adapter and chart use it, so list rows, slices and
            // colours stay aligned by index.
            Global.arrange_List_As_KGD(al_quantity_by_product);
            quantity_by_product_adapter = new Quantity_By_Product_Adapter(al_quantity_by_product, getActivity());
            lv_product_summary.setAdapter(quantity_by_product_adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one entry per product, with the truncated int quantity and the product name, plus a
     * colour list in the same order. Slice i therefore matches list item i.
     */
    private void setData() {
        pie_chart_entries = new ArrayList<>();
        for (int i = 0; i < al_quantity_by_product.size() ; i++) {
            PieEntry pie_entry = new PieEntry(Double.valueOf(al_quantity_by_product.get(i).getQuantity()).intValue(), al_quantity_by_product.get(i).getProduct_name());
            pie_chart_entries.add(pie_entry);
        }

        PieDataSet pie_dataset = new PieDataSet(pie_chart_entries, "");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < al_quantity_by_product.size() ; i++) {
            colors.add(Color.parseColor(al_quantity_by_product.get(i).getColor_code()));
        }
        pie_dataset.setColors(colors);

        PieData data = new PieData(pie_dataset);
        pie_dataset.setValueTextSize(piechartTextSize);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setData(data);

        // undo all highlights
        pieChart_product_summary.highlightValues(null);
        // Redraws the chart with the new data and no slice highlighted.
        pieChart_product_summary.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The chart passes a null entry when no slice is hit. Returning leaves the current centre
        // text in place.
        if (e == null)
            return;

        if(Global.getInstance().getQuantity_type() == 1){
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) h.getX()).getProduct_name() + "\n" + Global.set_number_format(String.valueOf((int) e.getY())) + " L");
        }else {
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) h.getX()).getProduct_name() + "\n" + Global.set_number_format(String.valueOf((int) e.getY())) + " gal");
        }

        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The centre text takes the tapped slice's colour instead of black.
        pieChart_product_summary.setCenterTextColor(Color.parseColor(al_quantity_by_product.get((int) h.getX()).getColor_code()));
    }

    @Override
    public void onNothingSelected() {
        if(Global.getInstance().getQuantity_type() == 1){
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) +" L");
        }else {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) +" gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));
    }
}
