/*
 * Turns a list of Distance_by_Depot items into rows, with the depot name on the left and the
 * rounded, formatted distance on the right. Each getView call inflates and styles a new row, then
 * picks the unit suffix from Global's distance type.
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
import live.imeterbox.com.java_classes.distance_section.Distance_by_Depot;

public class Distance_By_Depot_Adapter extends BaseAdapter {
    private ArrayList<Distance_by_Depot> al_distance_by_depot;
    private Activity mContext;
    private Typeface typeface;

    public Distance_By_Depot_Adapter(ArrayList<Distance_by_Depot> al_distance_by_depot,
                                    Activity mContext){

        // The caller's list is kept by reference, so later changes to it appear the next time rows
        // are drawn.
        this.al_distance_by_depot = al_distance_by_depot;
        this.mContext = mContext;
        typeface = Global.customFont(mContext);


    }

    @Override
    public int getCount() {
        return al_distance_by_depot.size();
    }

    @Override
    public Object getItem(int position) {
        return al_distance_by_depot.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id, so ids follow the list order, not the depot.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so the lookups, font
        // and size below are applied to each row afresh.
        rowView = inflater.inflate(R.layout.deliveries_custom_adapter_view, null);
        final Holder holder = new Holder();


        holder.tv_left = rowView.findViewById(R.id.tv_left);
        holder.tv_right = rowView.findViewById(R.id.tv_right);
        holder.tv_left.setTypeface(typeface);
        holder.tv_right.setTypeface(typeface);


        // getDimension returns pixels already, hence COMPLEX_UNIT_PX.
        if (Global.isTablet(mContext)){
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
        }else{
            holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
        }


        holder.tv_left.setText(al_distance_by_depot.get(position).getDepotname());


        String distance;
        // The distance string is parsed, rounded to the nearest whole number and then formatted.
        // For example, "1234.6" becomes "1235" before set_number_format. Type 1 appends Km and any
        // other type appends M.
        if (Global.getInstance().getDistance_type() == 1){
            distance = Global.set_number_format(String.valueOf( (int) Math.round(Double.valueOf( al_distance_by_depot.get(position).getDistance() ))))+ " Km";
        }else{
            distance = Global.set_number_format(String.valueOf( (int) Math.round(Double.valueOf( al_distance_by_depot.get(position).getDistance() ))))+ " M";
        }


        holder.tv_right.setText(distance);





        return rowView;
    }



    /**
     * Holds the two text views for one getView call only; it is never attached to the row.
     */
    public class Holder
    {
        TextView tv_left, tv_right;



    }
}
