/*
 * Adapter for the delivery grid: each Grid_View_Object becomes a row of quantity, product, start,
 * end, ticket and a print-status cell. Every row reports itself disabled, so the list is
 * display-only. getView builds each row from scratch, applies the bold font and a size that
 * depends on the device, then fills in the values and colours the print cell by its status.
 */
package live.imeterbox.com.fragments.grid_fragment;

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

public class CustomAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so it is the static list Gridview_of_deliveries built and
     * sorted.
     */
    private ArrayList<Grid_View_Object> al_grid_view_object;
    private Activity mContext;
    private Typeface typefaceBold;

    public CustomAdapter(ArrayList<Grid_View_Object> al_grid_view_object,
                         Activity mContext){

        this.al_grid_view_object = al_grid_view_object;
        this.mContext = mContext;
        typefaceBold = Global.customFontBold(mContext);
    }

    @Override
    public int getCount() {
        return al_grid_view_object.size();
    }

    @Override
    public Object getItem(int position) {
        return al_grid_view_object.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the descending ticket order.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position returns false, so the ListView delivers no clicks or selection for any
        // row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on each call with no parent; convertView is not reused.
        rowView = inflater.inflate(R.layout.custom_adapter_for_grid, null);
        final Holder holder = new Holder();


        holder.tv_qty = rowView.findViewById(R.id.tv_qty);
        holder.tv_product = rowView.findViewById(R.id.tv_product);
        holder.tv_start = rowView.findViewById(R.id.tv_start);
        holder.tv_end = rowView.findViewById(R.id.tv_end);
        holder.tv_ticket = rowView.findViewById(R.id.tv_ticket);
        // tv_trans gets the bold font below but no text or size here, so it shows whatever the
        // layout defines.
        holder.tv_trans = rowView.findViewById(R.id.trans);
        holder.tv_printinfo = rowView.findViewById(R.id.print_info);


        holder.tv_qty.setTypeface(typefaceBold);
        holder.tv_product.setTypeface(typefaceBold);
        holder.tv_start.setTypeface(typefaceBold);
        holder.tv_end.setTypeface(typefaceBold);
        holder.tv_ticket.setTypeface(typefaceBold);
        holder.tv_trans.setTypeface(typefaceBold);
        holder.tv_printinfo.setTypeface(typefaceBold);
        // Only the first five cells get a size by device type; tv_trans and tv_printinfo keep
        // their layout size. getDimension is already in pixels, hence COMPLEX_UNIT_PX.
        if (Global.isTablet(mContext)){

            holder.tv_qty.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_product.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
            holder.tv_ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));

        }else{

            holder.tv_qty.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_product.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
            holder.tv_ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));

        }



        // The quantity already carries the two trailing spaces added when the list was built.
        holder.tv_qty.setText(al_grid_view_object.get(position).getQuantity() );
        holder.tv_product.setText(al_grid_view_object.get(position).getProduct());
        holder.tv_start.setText(al_grid_view_object.get(position).getStart());
        holder.tv_end.setText(al_grid_view_object.get(position).getEnd());
        holder.tv_ticket.setText(al_grid_view_object.get(position).getTicket());
        // A print value of 0 shows OK on LimeGreen, and 1 shows COPY on the GAS_OIL colour. Any
        // other number leaves tv_printinfo as the layout defines it. A non-numeric string makes
        // Integer.valueOf throw.
        if (Integer.valueOf(al_grid_view_object.get(position).getPrint()) == 0){

            holder.tv_printinfo.setText("OK");
            holder.tv_printinfo.setBackgroundColor(mContext.getResources().getColor(R.color.LimeGreen));

        }else if (Integer.valueOf(al_grid_view_object.get(position).getPrint()) == 1){

            holder.tv_printinfo.setText("COPY");
            holder.tv_printinfo.setBackgroundColor(mContext.getResources().getColor(R.color.GAS_OIL));

        }



        return rowView;
    }



    public class Holder
    {
        /**
         * The fields mirror the row layout's views; each holder lives for one getView call only.
         */
        TextView tv_qty, tv_product, tv_start, tv_end, tv_ticket, tv_trans, tv_printinfo;



    }
}
