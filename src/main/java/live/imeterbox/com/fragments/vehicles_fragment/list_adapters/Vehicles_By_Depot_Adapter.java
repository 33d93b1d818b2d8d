/*
 * Shows one two-column row per depot in an Android list, with the depot name on the left and an
 * "online of total" vehicle count on the right. The constructor stores the caller's list by
 * reference and loads the bold font once. getCount, getItem and getView all read that stored list.
 * getView inflates the shared two-text-view layout, applies the bold font and a text size chosen
 * for tablet or phone, then writes the depot's values into the two fields.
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
import live.imeterbox.com.java_classes.vehicles_section.No_Of_Vehicles_By_Depot;

public class Vehicles_By_Depot_Adapter extends BaseAdapter {

	private ArrayList<No_Of_Vehicles_By_Depot> al_no_of_vehicles_by_depot = null;
	private Activity mContext;

	/**
	 * Created once per adapter and shared by every row this adapter builds.
	 */
	private Typeface typefaceBold;

	public Vehicles_By_Depot_Adapter(ArrayList<No_Of_Vehicles_By_Depot> al_no_of_vehicles_by_depot, Activity mContext) {
		this.al_no_of_vehicles_by_depot = al_no_of_vehicles_by_depot;
		this.mContext = mContext;
		typefaceBold = Global.customFontBold(mContext);
	}

	@Override
	public int getCount() {
		return al_no_of_vehicles_by_depot.size();
	}

	@Override
	public Object getItem(int position) {
		return al_no_of_vehicles_by_depot.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position, so ids are stable only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.deliveries_custom_adapter_view, null);

		Holder holder = new Holder();

		holder.tv_left = row.findViewById(R.id.tv_left);
		holder.tv_right = row.findViewById(R.id.tv_right);

		holder.tv_left.setTypeface(typefaceBold);
		holder.tv_right.setTypeface(typefaceBold);

		// Both text views get the same size, taken from the tablet or phone dimension resource;
		// the value is in pixels, hence COMPLEX_UNIT_PX.
		if(Global.isTablet(mContext)){
			holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
			holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_tablet_font_size));
		}
		else {
			holder.tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
			holder.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_phone_font_size));
		}

		holder.tv_left.setText(al_no_of_vehicles_by_depot.get(position).getDepotname());
		// The " of " string sits between the two counts, so the expression is string concatenation
		// rather than addition; for example, 3 online out of 10 vehicles gives "3 of 10".
		holder.tv_right.setText(al_no_of_vehicles_by_depot.get(position).getNoOfVehiclesOnLine() + " of " + al_no_of_vehicles_by_depot.get(position).getNo_of_vehicles());


		return row;

	}// End of getView();

	public class Holder {
		TextView tv_left;
		TextView tv_right;
	}

}
