/*
 * Fetches the delivery transactions of the selected vehicle from the server and shows them in a
 * landscape grid, highest ticket first. onCreateView forces landscape and registers the screen
 * with Global, and onDestroyView requests portrait again. onViewCreated styles the column headers
 * and, if a network is present, starts GetGridAndUpdateUI. That task sends a request carrying
 * session, app and vehicle cookies in the background. On the UI thread it parses the transactions
 * into Grid_View_Object rows, sorts them and binds a CustomAdapter to the public static list and
 * adapter fields.
 */
package live.imeterbox.com.fragments.grid_fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.database.TinyDB;
import live.imeterbox.com.java_classes.All_URL_List;
import live.imeterbox.com.java_classes.Global;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gridview_of_deliveries extends Fragment {
    private static final String TAG = "Gridview_of_deliveries";
    private ListView lv_grid_view;
    private TextView tv_quantity, tv_product, tv_start, tv_end, tv_ticket,tv_print;
    /**
     * Static, so it holds the last successfully parsed grid; a failed or empty fetch leaves it
     * unchanged.
     */
    public static ArrayList<Grid_View_Object> al_grid_view_object;
    public static CustomAdapter customAdapter;
    private Activity mContext;
    private Typeface typefaceBold;
    private TinyDB tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Landscape is requested before the view is inflated. onDestroyView requests portrait, so
        // leaving this screen returns the activity to portrait whatever orientation it had before.
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Global.getInstance().setCurrent_fragment(new Gridview_of_deliveries());
        // setPrevious_fragment receives the fragment stored as previous for the alert dialog, not a fixed screen.
        Global.getInstance().setPrevious_fragment(Global.getPrevious_fragment_for_alertdiolog());
        tinyDB = TinyDB.getInstance(getContext());
        // The header shows the vehicle number from Global; the vehicle id sent to the server is
        // read from the same place.
        MainActivity.tv_header.setText("Grid View: "+ Global.getInstance().getVehicle_number());
        MainActivity.iv_home.setVisibility(View.VISIBLE);
        MainActivity.tv_company_name.setVisibility(View.GONE);
        MainActivity.tv_time_updated.setVisibility(View.GONE);
        MainActivity.tv_app_version.setVisibility(View.GONE);
        return inflater.inflate(R.layout.gridview_layout, container,false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();
        typefaceBold = Global.customFontBold(mContext);


        lv_grid_view = view.findViewById(R.id.lv_grid_view);
        tv_quantity = view.findViewById(R.id.tv_quantity);
        tv_product = view.findViewById(R.id.tv_product);
        tv_start = view.findViewById(R.id.tv_start);
        tv_end = view.findViewById(R.id.tv_end);
        tv_ticket = view.findViewById(R.id.tv_ticket);
        tv_print = view.findViewById(R.id.tv_print);

        tv_quantity.setTypeface(typefaceBold);
        tv_product.setTypeface(typefaceBold);
        tv_start.setTypeface(typefaceBold);
        tv_end.setTypeface(typefaceBold);
        tv_ticket.setTypeface(typefaceBold);
        tv_print.setTypeface(typefaceBold);

        // The headers use the same dimension resources as CustomAdapter's cells, so headings and
        // values are the same size.
        if(Global.isTablet(mContext)){


            tv_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_product.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));
            tv_print.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_tablet_font_size));


        }else{

            tv_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_product.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_end.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_ticket.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));
            tv_print.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv_phone_font_size));


        }
        // With no network the task is not started and only a toast is shown, so the grid stays
        // empty.
        if (Global.isNetworkAvailable(getActivity())){
            // The vehicle id is read once here and fixed in the task, so a later change in Global
            // does not affect this request.
            new GetGridAndUpdateUI(Global.getInstance().getVehicle_id()).execute();
        }else{
            Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor,"","Internet not available to show Grid!");
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public class GetGridAndUpdateUI extends AsyncTask<Object, Object, String> {
        /**
         * The endpoint comes from All_URL_List. No request body is written, so every parameter
         * travels in the Cookie header.
         */
        private String url_link = All_URL_List.vehicle_grid_and_trail;
        private String vehicle_id;
        public GetGridAndUpdateUI(String vehicle_id){

            this.vehicle_id = vehicle_id;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null unless a 2xx response is read in full, so a non-2xx status or any
            // exception reaches onPostExecute as null.
            String responseString = null;
            try {


                URL url = new URL(url_link);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                // The session id is read from TinyDB on the background thread just before the
                // request.
                String session_id = TinyDB.getInstance(getContext()).getString("SESSION_ID");

                // Three cookies are joined with semicolons, each built by create_cookie: PHPSESSID
                // with the stored session, appRequest with mob_Android, and sVe with the vehicle
                // id.
                con.setRequestProperty("Cookie", Global.getInstance().create_cookie("PHPSESSID", session_id)
                        + ";" + Global.getInstance().create_cookie("appRequest", "mob_Android")
                        + ";"+ Global.getInstance().create_cookie("sVe", vehicle_id)+ ";");

                con.setDoInput(true);
                con.setDoOutput(true);
                con.connect();
                // Only the first character of the status is tested later, so 200 and 204 pass
                // while 301 or 500 leave the result null.
                String responseCode = String.valueOf(con.getResponseCode());

                //Start reading return values...

                if (responseCode.substring(0,1).equalsIgnoreCase("2")){
                    //If response code is 2..... everything is ok

                    InputStream responseStream = new BufferedInputStream(con.getInputStream());
                    responseString = Global.getInstance().convertStreamToString(responseStream);
                    responseStream.close();


                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            return responseString;
        }




        @Override
        protected void onPostExecute(String result) {
            // Null or empty results, which include every failed request, are ignored and the grid
            // keeps what it showed.
            if (!TextUtils.isEmpty(result)){
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Without a transactions key nothing is rebuilt, so the earlier static list
                    // and adapter remain.
                    if (jsonObject.has("transactions")){

                        al_grid_view_object = new ArrayList<>();
                        JSONArray  transcations = jsonObject.getJSONArray("transactions");
                        for (int i=0; i<transcations.length(); i++){

                            // Each transaction is a positional JSON array read by the fixed
                            // indices below. An array that is too short throws, which abandons the
                            // whole parse at the catch below.
                            String qty = transcations.getJSONArray(i).getString(7);
                            String product = transcations.getJSONArray(i).getString(13);
                            String start = transcations.getJSONArray(i).getString(9);
                            // Keeps everything after the first ten characters of start, and the
                            // next step does the same for end. A value shorter than ten characters
                            // throws and is caught below, so no grid is shown.
                            start = start.substring(10, start.length());
                            String end = transcations.getJSONArray(i).getString(10);
                            end = end.substring(10, end.length());
                            String ticket = transcations.getJSONArray(i).getString(8);
                            String print = transcations.getJSONArray(i).getString(23);

                            // Two spaces are appended to the quantity before it is stored and
                            // displayed.
                            Grid_View_Object each = new Grid_View_Object(qty+"  ", product, start, end, ticket, print);
                            al_grid_view_object.add(each);
                        }

                        // Tickets are compared by length first, so a shorter number is the lower
                        // one ("9" before "10"), then as strings ignoring case, and reversed to
                        // give descending order.
                        Collections.sort(al_grid_view_object, new Comparator<Grid_View_Object>() {
                            @Override
                            public int compare(Grid_View_Object o1, Grid_View_Object o2) {

                                return o1.getTicket().length() != o2.getTicket().length() ? Integer.compare(o1.getTicket().length(), o2.getTicket().length()) : o1.getTicket().compareToIgnoreCase(o2.getTicket());
                            }
                        });

                        // Reversing the ascending result gives descending tickets: 9, 10, 100
                        // become 100, 10, 9.
                        Collections.reverse(al_grid_view_object);

                        //Update UI
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new adapter wraps the freshly built list and replaces any
                                // adapter from an earlier run.
                                customAdapter = new CustomAdapter(al_grid_view_object, getActivity());
                                lv_grid_view.setAdapter(customAdapter);
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any parse failure is only printed, so the list view keeps its earlier
                    // content.
                    e.printStackTrace();
                }
            }
        }
    }




}
