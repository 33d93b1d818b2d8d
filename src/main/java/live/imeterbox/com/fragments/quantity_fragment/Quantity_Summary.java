/*
 * Shows per-product quantity totals as a list and as a donut pie chart, then lets the user move on
 * to depot or vehicle breakdowns. onCreateView updates the shared header in MainActivity and gets
 * the TinyDB store. onViewCreated calls setUpListWithData to parse the stored "TOTAL_JSON" into
 * the static list al_quantity_by_product, then sums that list for the centre text and calls
 * setData to build one slice per list row. The list must be filled before the sum and setData run,
 * because both read it. The selection callbacks switch the centre text between the selected
 * product and the stored total_quantity.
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
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.fragments.quantity_fragment.list_adapters.Quantity_By_Product_Adapter;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quantity_Summary extends Fragment implements OnChartValueSelectedListener {

    private final static String TAG = Quantity_Summary.class.getSimpleName();
    private ListView lv_product_summary;
    /**
     * Static, so other classes can reach the current list, adapter and chart; each time
     * setUpListWithData or onViewCreated runs, it replaces them.
     */
    public static Quantity_By_Product_Adapter quantity_by_product_adapter;
    public static ArrayList<Quantity_By_Product> al_quantity_by_product;
    public static PieChart pieChart_product_summary;
    private ArrayList<PieEntry> pie_chart_entries;
    private Button bt_depots, bt_all_vehicles;
    /**
     * One size shared by the centre text and the slice value labels.
     */
    private float piechartTextSize = 13;
    private Typeface typefaceBold;
    private Activity mContext;
    private TinyDB tinyDB;
    /**
     * Set in onViewCreated and read again in onNothingSelected, which restores the total after a
     * slice is deselected.
     */
    int total_quantity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Global gets new instances, not this one: this fragment as current and Home_Screen as
        // previous.
        Global.getInstance().setCurrent_fragment(new Quantity_Summary());
        Global.getInstance().setPrevious_fragment(new Home_Screen());
        MainActivity.tv_header.setText("Quantity:\nProduct Summary");
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        // Gets the store here, before onViewCreated calls setUpListWithData, which reads from it.
        tinyDB = TinyDB.getInstance(getContext());
        return inflater.inflate(R.layout.product_summary_with_two_buttons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);
        lv_product_summary = view.findViewById(R.id.lv_product_summary);
        pieChart_product_summary = view.findViewById(R.id.pc_product_summary);
        bt_depots = view.findViewById(R.id.bt_bottom_left);
        bt_all_vehicles = view.findViewById(R.id.bt_bottom_right);
        bt_depots.setTypeface(typefaceBold);
        bt_all_vehicles.setTypeface(typefaceBold);
        // getDimension returns pixels that are already scaled for the screen, so COMPLEX_UNIT_PX
        // keeps the size from being scaled a second time.
        if (Global.isTablet(mContext)) {
            bt_depots.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            bt_depots.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            bt_all_vehicles.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
        }
        // Fills al_quantity_by_product and the list view; the total loop and setData below depend
        // on that list.
        setUpListWithData();

        bt_depots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons replace the whole activity_main container with a new fragment
                // instance on each tap.
                Fragment f = new Quantity_Depots_List();
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main, f);
            }
        });

        bt_all_vehicles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = new Quantity_All_Vehicles_List();
                ((MainActivity) getActivity()).replaceFragment(R.id.activity_main, f);
            }
        });

        // configure pie chart
        pieChart_product_summary.getDescription().setEnabled(false);
        // Left, top, right and bottom padding in dp; the right side gets 20 instead of 5.
        pieChart_product_summary.setExtraOffsets(5.f, 5.f, 20.f, 5.f);
        pieChart_product_summary.setDragDecelerationFrictionCoef(0.95f);
        pieChart_product_summary.setDrawHoleEnabled(true);
        pieChart_product_summary.setHoleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleColor(Color.WHITE);
        pieChart_product_summary.setTransparentCircleAlpha(150);
        // The hole takes 40% of the radius, and the see-through ring goes out to 43%, giving a 3%
        // band at alpha 150 of 255.
        pieChart_product_summary.setHoleRadius(40f);
        pieChart_product_summary.setTransparentCircleRadius(43f);
        pieChart_product_summary.setDrawCenterText(true);
        // total_quantity starts from zero each time the view is made, also on the way back. Each
        // quantity is cut to an int before it is added, so "12.7" and "3.9" give 12 + 3 = 15, not
        // 16. A quantity that is not numeric throws NumberFormatException.
        total_quantity = 0;
        for (int i = 0; i < al_quantity_by_product.size(); i++) {
            total_quantity += Double.valueOf(al_quantity_by_product.get(i).getQuantity()).intValue();
        }
        // A quantity type of 1 labels values in litres; any other value labels them in gallons.
        if (Global.getInstance().getQuantity_type() == 1) {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " L");
        } else {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));

        // disable rotation of the chart by touch
        pieChart_product_summary.setRotationEnabled(false);
        // Tapping a slice fires onValueSelected below, which this fragment handles because it is
        // registered as the listener on the next line.
        pieChart_product_summary.setHighlightPerTapEnabled(true);

        // set a change listener
        pieChart_product_summary.setOnChartValueSelectedListener(this);

        // Builds the slices from the same list that was just summed, so the slices add up to the
        // centre total.
        setData();
        pieChart_product_summary.animateY(1400, Easing.EaseInOutQuad);
        Legend l = pieChart_product_summary.getLegend();
        // The legend is turned off; the list rows show each product's name against the same colour
        // as its slice.
        l.setEnabled(false);

    }

    /**
     * Expects an object whose "transfersTotals" array holds arrays, and reads only the first
     * object of each inner array. Rows keep the JSON order until Global.arrange_List_As_KGD is
     * called. On a JSONException the stack trace is printed, the list keeps only the rows parsed
     * before the failure, and no adapter is set.
     */
    public void setUpListWithData() {

        al_quantity_by_product = new ArrayList<>();
        String name;
        String quantity;
        String color_code;
        String color;

        try {
            // A missing key or wrong type for "transfersTotals" throws JSONException, which is
            // caught below.
            JSONObject jsonObject = new JSONObject(tinyDB.getString("TOTAL_JSON"));
            JSONArray jsonArray = jsonObject.getJSONArray("transfersTotals");

            for (int i = 0; i < jsonArray.length(); i++) {
                // getString returns text even for numeric JSON values, so total_quantity stays a
                // String and is parsed later with Double.valueOf.
                name = jsonArray.getJSONArray(i).getJSONObject(0).getString("name");
                quantity = jsonArray.getJSONArray(i).getJSONObject(0).getString("total_quantity");
                color_code = jsonArray.getJSONArray(i).getJSONObject(0).getString("color_code");
                // A JSON null read through getString comes back as the text "null"; such rows get
                // grey, and any other code gets a "#" prefix, so "FF0000" becomes "#FF0000".
                if (color_code.equalsIgnoreCase("null")) {
                    color = "#808080";
                } else {
                    color = "#" + color_code;
                }

                // Add object data
                Quantity_By_Product quantity_by_product = new Quantity_By_Product(name, quantity, color);
                al_quantity_by_product.add(quantity_by_product);
            }

            // Runs on the full list before the adapter is made, so the list view, the total and
            // the slices all use the order this call leaves behind.
            Global.arrange_List_As_KGD(al_quantity_by_product);
            quantity_by_product_adapter = new Quantity_By_Product_Adapter(al_quantity_by_product, getActivity());
            lv_product_summary.setAdapter(quantity_by_product_adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Entry i and colour i both come from list row i, so slice index, colour index and list index
     * stay matched.
     */
    private void setData() {

        pie_chart_entries = new ArrayList<>();

        for (int i = 0; i < al_quantity_by_product.size(); i++) {

            // Each value is cut to an int the same way as in the total loop, so "12.7" gives a
            // slice of 12.
            PieEntry pie_entry = new PieEntry(Double.valueOf(al_quantity_by_product.get(i).getQuantity()).intValue(),
                    al_quantity_by_product.get(i).getProduct_name());
            pie_chart_entries.add(pie_entry);

        }

        PieDataSet dataSet = new PieDataSet(pie_chart_entries, "");

        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < al_quantity_by_product.size(); i++) {

            // Color.parseColor throws IllegalArgumentException for a code that is not a valid
            // colour, such as one with a wrong length.
            colors.add(Color.parseColor(al_quantity_by_product.get(i).getColor_code()));
        }

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        dataSet.setValueTextSize(piechartTextSize);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setData(data);

        // undo all highlights
        pieChart_product_summary.highlightValues(null);

        pieChart_product_summary.invalidate();

    }

    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        // In a PieChart, the highlight's x value is the slice index, which is also the row index
        // in al_quantity_by_product.
        if (e == null)
            return;
        if (Global.getInstance().getQuantity_type() == 1) {
            // The centre shows the product name over its value already cut to an int, for example
            // 1500 from 1500.9.
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) highlight.getX()).getProduct_name() + "\n" + Global.set_number_format(String.valueOf(((int) e.getY()))) + " L");
        } else {
            pieChart_product_summary.setCenterText(al_quantity_by_product.get((int) highlight.getX()).getProduct_name() + "\n" + Global.set_number_format(String.valueOf(((int) e.getY()))) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The centre text takes the slice's own colour; onNothingSelected sets it back to black.
        pieChart_product_summary.setCenterTextColor(Color.parseColor(al_quantity_by_product.get((int) highlight.getX()).getColor_code()));
    }

    @Override
    public void onNothingSelected() {
        // Mirrors the centre-text setup in onViewCreated, so deselecting shows the same total and
        // unit as the first view.
        if (Global.getInstance().getQuantity_type() == 1) {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " L");
        } else {
            pieChart_product_summary.setCenterText("TOTAL\n" + Global.set_number_format(String.valueOf(total_quantity)) + " gal");
        }
        pieChart_product_summary.setCenterTextSize(piechartTextSize);
        pieChart_product_summary.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pieChart_product_summary.setCenterTextColor(getResources().getColor(R.color.Black));
    }

}
