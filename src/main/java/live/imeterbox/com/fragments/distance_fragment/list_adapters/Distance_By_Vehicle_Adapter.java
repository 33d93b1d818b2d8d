/*
 * Turns the vehicle list built by Distance_Vehicles_List into rows, with the vehicle name on the
 * left and the rounded, formatted distance on the right. Row order is the list order, so it stays
 * sorted by name, and the fragment's click handler relies on that. Each getView call builds and
 * styles a new row and chooses the unit from Global's distance type.
 */
package live.imeterbox.com.fragments.distance_fragment.list_adapters;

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
import live.imeterbox.com.java_classes.distance_section.Distance_by_Vehicle;

public class Distance_By_Vehicle_Adapter extends BaseAdapter {

    private ArrayList<Distance_by_Vehicle> al_distance_by_vehicle;
    private Activity mContext;
    private Typeface typeface;

    public Distance_By_Vehicle_Adapter(ArrayList<Distance_by_Vehicle> al_distance_by_vehicle,
                                       Activity mContext){

        // Kept by reference; this is the same static list the fragment indexes on click.
        this.al_distance_by_vehicle = al_distance_by_vehicle;
        this.mContext = mContext;
        typeface = Global.customFont(mContext);


    }

    @Override
    public int getCount() {
        return al_distance_by_vehicle.size();
    }

    @Override
    public Object getItem(int position) {
        return al_distance_by_vehicle.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the sorted order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on each call with no parent, ignoring convertView, so every row repeats
        // the view lookups and styling.
        rowView = inflater.inflate(R.layout.deliveries_custom_adapter_view, null);
        final Holder holder = new Holder();


        holder.tv_left = rowView.findViewById(R.id.tv_left);
        holder.tv_right = rowView.findViewById(R.id.tv_right);
        holder.tv_left.setTypeface(typeface);
        holder.tv_right.setTypeface(typeface);


        // Sizes come from getDimension, which is already in pixels, so COMPLEX_UNIT_PX keeps them
        // from being scaled again.
        if (Global.isTablet(mContext)){
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
        }else{
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));

        }


        holder.tv_left.setText(al_distance_by_vehicle.get(position).getVehicle_name() );

        String distance;
        // Parses the distance, rounds it to a whole number and formats it. For example, "87.5"
        // rounds to 88. Type 1 appends Km; any other type appends M.
        if (Global.getInstance().getDistance_type() == 1){
            distance = Global.set_number_format(String.valueOf( (int) Math.round(Double.valueOf( al_distance_by_vehicle.get(position).getDistance() ))))+ " Km";
        }else{
            distance = Global.set_number_format(String.valueOf( (int) Math.round(Double.valueOf( al_distance_by_vehicle.get(position).getDistance() ))))+ " M";
        }


        holder.tv_right.setText(distance);

        return rowView;
    }

    /**
     * A per-call container for the two row views; it is not stored on the row.
     */
    public class Holder
    {
        TextView tv_left, tv_right;

    }
}
