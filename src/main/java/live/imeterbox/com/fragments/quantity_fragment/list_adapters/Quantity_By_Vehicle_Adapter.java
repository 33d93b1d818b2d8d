/*
 * A ListView adapter over per-vehicle quantities. Each row shows the vehicle name on the left and
 * its formatted quantity with an "L" or "gal" unit on the right. It uses the same row layout,
 * fonts and sizing as the depot adapter, and every call to getView builds a fresh row.
 */
package live.imeterbox.com.fragments.quantity_fragment.list_adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.util.TypedValue;

import java.util.ArrayList;

import live.imeterbox.com.R;
import live.imeterbox.com.java_classes.Global;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Vehicle;

public class Quantity_By_Vehicle_Adapter extends BaseAdapter {
    /**
     * Keeps the caller's list itself, not a copy, so the rows show whatever the list holds when
     * they are drawn.
     */
    private ArrayList<Quantity_By_Vehicle> al_quantity_by_vehicle;
    private Activity mContext;
    private Typeface typefaceBold;

    /**
     * Holds the row's two text views only while a single getView call runs.
     */
    public class Holder {
        TextView tv_left, tv_right;
    }

    public Quantity_By_Vehicle_Adapter(ArrayList<Quantity_By_Vehicle> al_quantity_by_vehicle, Activity mContext) {
        this.al_quantity_by_vehicle = al_quantity_by_vehicle;
        this.mContext = mContext;
        // The bold typeface is loaded once and reused for every row.
        this.typefaceBold = Global.customFontBold(mContext);
    }

    @Override
    public int getCount() {
        return al_quantity_by_vehicle.size();
    }

    @Override
    public Object getItem(int position) {
        return al_quantity_by_vehicle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not a value from the vehicle.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed in is dropped, so a new row is inflated on every call.
        convertView = null;
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.deliveries_custom_adapter_view, null);
        final Holder holder = new Holder();
        holder.tv_left = convertView.findViewById(R.id.tv_left);
        holder.tv_right = convertView.findViewById(R.id.tv_right);
        holder.tv_left.setTypeface(typefaceBold);
        holder.tv_right.setTypeface(typefaceBold);
        // getDimension already gives screen-scaled pixels, so COMPLEX_UNIT_PX prevents them from
        // being scaled a second time.
        if (Global.isTablet(mContext)) {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        holder.tv_left.setText(al_quantity_by_vehicle.get(position).getVehicle_name());

        // A quantity type of 1 shows litres; any other value shows gallons.
        if (Global.getInstance().getQuantity_type() == 1) {
            holder.tv_right.setText(Global.set_number_format(al_quantity_by_vehicle.get(position).getQuantity()) + " L");
        } else {
            holder.tv_right.setText(Global.set_number_format(al_quantity_by_vehicle.get(position).getQuantity()) + " gal");
        }

        return convertView;
    }

}
