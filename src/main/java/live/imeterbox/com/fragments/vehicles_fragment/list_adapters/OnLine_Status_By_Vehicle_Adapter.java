/*
 * Shows one two-column row per vehicle in an Android list, with the vehicle name on the left and
 * its online status text on the right. The constructor keeps the caller's list by reference and
 * loads the bold font once. getCount, getItem and getView all read that same list, so any later
 * change to it shows up on the next redraw. getView builds each row from the shared two-text-view
 * layout, sizes the text for tablet or phone, and fills in the two strings for that position.
 */
package live.imeterbox.com.fragments.vehicles_fragment.list_adapters;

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
import live.imeterbox.com.java_classes.vehicles_section.OnLine_Status_By_Vehicle;

public class OnLine_Status_By_Vehicle_Adapter extends BaseAdapter {

	/**
	 * Owned by the caller and not copied; a null list makes getCount throw.
	 */
	private ArrayList<OnLine_Status_By_Vehicle> al_online_status_by_vehicle = null;
	private Activity mContext;

	/**
	 * Loaded once in the constructor so that each row reuses it instead of creating the font
	 * again.
	 */
	private Typeface typefaceBold;

	public OnLine_Status_By_Vehicle_Adapter(ArrayList<OnLine_Status_By_Vehicle> al_online_status_by_vehicle, Activity mContext) {
		this.al_online_status_by_vehicle = al_online_status_by_vehicle;
		this.mContext = mContext;
		typefaceBold = Global.customFontBold(mContext);
	}

	@Override
	public int getCount() {
		return al_online_status_by_vehicle.size();
	}

	@Override
	public Object getItem(int position) {
		return al_online_status_by_vehicle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a new row from the layout on each call, with no parent passed.
		View row = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.deliveries_custom_adapter_view, null);

		Holder holder = new Holder();

		holder.tv_left = row.findViewById(R.id.tv_left);
		holder.tv_right = row.findViewById(R.id.tv_right);

		holder.tv_left.setTypeface(typefaceBold);
		holder.tv_right.setTypeface(typefaceBold);

		// getDimension returns a value already converted to pixels, so COMPLEX_UNIT_PX applies it
		// as is and avoids scaling it a second time.
		if(Global.isTablet(mContext)){
			holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
			holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
		}
		else {
			holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
			holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
		}

		// Position comes from the list view and stays below getCount, so get does not go out of
		// range.
		holder.tv_left.setText(al_online_status_by_vehicle.get(position).getVehicle_name());
		holder.tv_right.setText(al_online_status_by_vehicle.get(position).getOnline_Status());


		return row;

	}// End of getView();

	public class Holder {
		TextView tv_left;
		TextView tv_right;
	}

}
