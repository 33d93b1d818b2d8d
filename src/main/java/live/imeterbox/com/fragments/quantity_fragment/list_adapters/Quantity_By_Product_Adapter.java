/*
 * A ListView adapter over per-product quantities that colours each row's background with that
 * product's code. Each row shows the product name and its formatted quantity with a unit chosen
 * from Global's quantity type. Quantity_Summary fills the list it gets here, and uses the same
 * list and colours for its pie chart.
 */
package live.imeterbox.com.fragments.quantity_fragment.list_adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import java.util.ArrayList;

import live.imeterbox.com.R;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Product;

public class Quantity_By_Product_Adapter extends BaseAdapter {
    /**
     * Keeps the caller's list itself; Quantity_Summary gives it the same list that its pie chart
     * reads.
     */
    private ArrayList<Quantity_By_Product> al_quantity_by_product;
    private Activity mContext;
    private Typeface typefaceBold;

    /**
     * Holds the row's two text views only while a single getView call runs.
     */
    public class Holder {
        TextView tv_left, tv_right;
    }

    public Quantity_By_Product_Adapter(ArrayList<Quantity_By_Product> al_quantity_by_product, Activity mContext) {
        this.al_quantity_by_product = al_quantity_by_product;
        this.mContext = mContext;
        // Loaded once per adapter, not once per row.
        typefaceBold = Global.customFontBold(mContext);
    }

    @Override
    public int getCount() {
        return al_quantity_by_product.size();
    }

    @Override
    public Object getItem(int position) {
        return al_quantity_by_product.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays valid only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; the view passed in is not reused.
        convertView = null;
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.quantity_product_summary_adapter, null);

        final LinearLayout ll_product_summary_list_item = convertView.findViewById(R.id.ll_product_summary_list_item);
        // Color.parseColor throws IllegalArgumentException for a bad code; Quantity_Summary passes
        // either "#" plus the JSON code or the grey fallback.
        ll_product_summary_list_item.setBackgroundColor(Color.parseColor(al_quantity_by_product.get(position).getColor_code()));
        final Holder holder = new Holder();
        holder.tv_left = convertView.findViewById(R.id.tv_left);
        holder.tv_right = convertView.findViewById(R.id.tv_right);
        holder.tv_left.setTypeface(typefaceBold);
        holder.tv_right.setTypeface(typefaceBold);

        // getDimension returns pixels that are already scaled, so COMPLEX_UNIT_PX keeps them from
        // being scaled twice.
        if (Global.isTablet(mContext)) {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        holder.tv_left.setText(al_quantity_by_product.get(position).getProduct_name());

        // A quantity type of 1 means litres and anything else means gallons; the unit is followed
        // by a trailing space.
        if (Global.getInstance().getQuantity_type() == 1) {

            holder.tv_right.setText(Global.set_number_format(al_quantity_by_product.get(position).getQuantity()) + " L ");
        } else {
            holder.tv_right.setText(Global.set_number_format(al_quantity_by_product.get(position).getQuantity()) + " gal ");
        }

        return convertView;
    }

}
