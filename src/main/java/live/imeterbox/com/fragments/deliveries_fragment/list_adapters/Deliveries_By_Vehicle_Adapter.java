/*
 * Fills a ListView with vehicle rows, each showing a registration on the left and its delivery
 * count on the right in the app's bold font. The constructor stores the caller's list without
 * copying it, so the count and the rows follow whatever that list holds. getView inflates
 * deliveries_custom_adapter_view for each row and picks the tablet or phone text size.
 */
package live.imeterbox.com.fragments.deliveries_fragment.list_adapters;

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
import live.imeterbox.com.java_classes.deliveries_section.Deliveries_by_Vehicle;

/**
 * Using our custom adapter to this specific fragment
 */

public class Deliveries_By_Vehicle_Adapter extends BaseAdapter {

    private ArrayList<Deliveries_by_Vehicle> al_deliveries_by_vehicle;
    private Activity mContext;
    //declaring typefaces to be used inside the adapter
    private Typeface typefaceBold;

    public Deliveries_By_Vehicle_Adapter(ArrayList<Deliveries_by_Vehicle> al_deliveries_by_vehicle, Activity context) {
        this.al_deliveries_by_vehicle = al_deliveries_by_vehicle;
        this.mContext = context;

        // Created once per adapter, so every row shares the same Typeface object.
        typefaceBold = Global.customFontBold(mContext);
    }

    @Override
    public int getCount() {
        return al_deliveries_by_vehicle.size();
    }

    @Override
    public Object getItem(int position) {
        return al_deliveries_by_vehicle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as ids, so an id no longer identifies the same vehicle after the
        // list is re-sorted.
        return position;
    }

    /**
     * Holds one row's two text views; it exists only for the duration of a single getView call.
     */
    public class Holder {
        TextView tv_left;
        TextView tv_right;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Deliveries_By_Vehicle_Adapter.Holder holder;

        View rowView;

        //A new row view is inflated for every position
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.deliveries_custom_adapter_view, null);
        // configure view holder
        holder = new Deliveries_By_Vehicle_Adapter.Holder();
        holder.tv_left = rowView.findViewById(R.id.tv_left);
        holder.tv_right = rowView.findViewById(R.id.tv_right);

        holder.tv_left.setTypeface(typefaceBold);
        holder.tv_right.setTypeface(typefaceBold);

        // Text size is applied in PX because getDimension has already converted the resource to
        // pixels for this screen.
        if (Global.isTablet(mContext)) {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
        } else {
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
        }

        // The left column shows the registration and the right column the count; positions follow
        // the order the caller sorted the list in.
        holder.tv_left.setText(al_deliveries_by_vehicle.get(position).getVehicle_reg());
        holder.tv_right.setText(al_deliveries_by_vehicle.get(position).getNo_of_deliveries());

        return rowView;
    }

}
