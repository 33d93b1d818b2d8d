/*
 * Shared helpers and app-wide state for the screens. A lazily created singleton holds the selected
 * vehicle, the current and previous fragments, and the distance and quantity types, while static
 * fields hold the depot, a progress dialog and the fragment behind the vehicle dialog. The vehicle
 * dialog writes the chosen vehicle into the singleton before it opens the next screen, which reads
 * it back from there. The other methods cover online-status lookups and per-depot counts over
 * server JSON arrays, number and date formatting, MD5 hex, form encoding, and custom toasts and
 * dialogs.
 */
package live.imeterbox.com.java_classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.fragments.grid_fragment.Gridview_of_deliveries;
import live.imeterbox.com.fragments.home_screen.Home_Screen;
import live.imeterbox.com.fragments.mapping_fragments.Map_Trail;
import live.imeterbox.com.fragments.product_summary_fragment.Vehicle_Product_Summary;
import live.imeterbox.com.java_classes.quantity_section.Quantity_By_Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global {
    /**
     * Created on the first getInstance call and kept for the life of the process, so instance
     * fields such as the vehicle id persist across screens.
     */
    private static Global mInstance;
    private int distance_type;
    private int quantity_type;
    private Fragment current_fragment;

    private Fragment previous_fragment;
    /**
     * Asset paths under the app's assets folder, read on each call to customFont or
     * customFontBold.
     */
    private static String customFont = "fonts/segoeuil.ttf";
    private static String customFontBold = "fonts/segoeuil.ttf";

    /**
     * Starts true, so until a caller sets it to false, readers see a refresh as wanted.
     */
    private boolean refresh_fragment_status=true;
    /**
     * Static rather than per instance, so they are read and written without getInstance; both
     * start empty, not null.
     */
    private static String depot_name="";
    private static String depot_id="";
    /**
     * Set by showAlertDialogWhenVehicleSelected each time the dialog opens, so it holds the
     * fragment that was showing when the user last picked a vehicle.
     */
    private static Fragment previous_fragment_for_alertdiolog;

    /**
     * Both start empty and are filled by the vehicle dialog just before it switches screens, so
     * the next screen can read them from the singleton.
     */
    private String vehicle_id="";
    private String vehicle_number="";


    /**
     * Holds only the dialog from the latest setCustomProgressBar call; an earlier dialog is no
     * longer reachable from here once replaced.
     */
    private static Dialog customProgressBar;

    /**
     * Builds a new Typeface from the asset on every call instead of caching one.
     */
    public static Typeface customFont(Activity mContext){
        return Typeface.createFromAsset(mContext.getAssets(),customFont);
    }
    public static Typeface customFontBold(Activity mContext){
        return Typeface.createFromAsset(mContext.getAssets(),customFontBold);
    }
    public static Fragment getPrevious_fragment_for_alertdiolog() {
        return previous_fragment_for_alertdiolog;
    }

    public static void setPrevious_fragment_for_alertdiolog(Fragment previous_fragment_for_alertdiolog) {
        Global.previous_fragment_for_alertdiolog = previous_fragment_for_alertdiolog;
    }

    public static String getDepot_id() {
        return depot_id;
    }

    public static void setDepot_id(String depot_id) {
        Global.depot_id = depot_id;

    }

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance and
     * see different state.
     */
    public static synchronized Global getInstance(){
        if(mInstance==null){
            mInstance=new Global();
        }
        return mInstance;
    }
    /**
     * The masked size bits are ordered, so the >= test counts both large and extra-large screens
     * as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The context must be a MainActivity because each option casts it to call that activity's
     * screen-switching methods. The chosen number and id are captured by the three listeners and
     * stored only when an option is tapped.
     */
    public static void showAlertDialogWhenVehicleSelected(final Activity mContext, final String vehicle_number, final String vehicles_id, Fragment fragment){
        setPrevious_fragment_for_alertdiolog(fragment);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.myalertdialogwiththreebuttons,null);
        final TextView tv_product_summary=dialogView.findViewById(R.id.tv_first);
        final TextView tv_grid=dialogView.findViewById(R.id.tv_second);
        final TextView tv_trail=dialogView.findViewById(R.id.tv_third);
        final  TextView heading_textview=dialogView.findViewById(R.id.tv_message);
        heading_textview.setTypeface(Global.customFontBold(mContext));
        heading_textview.setText("Please select one of these options");



        alertDialog.setView(dialogView);
        // show() both displays the dialog and returns it, which lets each listener dismiss this
        // exact instance.
        final AlertDialog currentdialog = alertDialog.show();


        tv_product_summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the fragment swap. Unlike the other
                // two options, the product summary opens without a network check.
                currentdialog.dismiss();
                Global.getInstance().setVehicle_number(vehicle_number);
                Global.getInstance().setVehicle_id(vehicles_id);
                ((MainActivity)mContext).replaceFragment(R.id.activity_main, new Vehicle_Product_Summary());
            }
        });
        tv_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentdialog.dismiss();
               // With no connection, the stored vehicle stays unchanged and only an error toast
               // appears at the bottom.
               if (Global.isNetworkAvailable(mContext))
               {
                   Global.getInstance().setVehicle_number(vehicle_number);
                   Global.getInstance().setVehicle_id(vehicles_id);
                   ((MainActivity) mContext).replaceFragment(R.id.activity_main, new Gridview_of_deliveries());
               }
               else {
                   Global.showCustomToast(mContext,Gravity.BOTTOM,R.color.errorColor,"","Please check your Internet connection!");
               }
            }
        });
        tv_trail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentdialog.dismiss();
                // The trail option starts a background task from MainActivity with a new Map_Trail
                // rather than replacing the fragment directly.
                if (Global.isNetworkAvailable(mContext)) {
                    Global.getInstance().setVehicle_number(vehicle_number);
                    Global.getInstance().setVehicle_id(vehicles_id);
                    ((MainActivity) mContext).get_InstanceofGetTrailVehicleThread(new Map_Trail()).execute();

                } else {
                    Global.showCustomToast(mContext, Gravity.BOTTOM, R.color.errorColor, "", "Please check your Internet connection!");
                }
            }
        });
    }


    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * If the package lookup throws, the result is only the fixed prefix with no version. When it
     * succeeds, two trailing spaces follow the version name.
     */
    public static String getVersionString(Context mContext)
    {
        StringBuilder version_string=new StringBuilder();
        version_string.append("Acme Software : android v ");
        try {
            String  version_name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            version_string.append(version_name+"  ");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return version_string.toString();
    }
    /**
     * Each element of vehicles_array is itself an array whose index 2 holds the depot, compared
     * without regard to case.
     */
    public static int getNoOfVehiclesForGivenDepot(JSONArray vehicles_array,String depot){

        int count=0;
        try {
            // The try encloses the whole loop, so one malformed row ends counting and the method
            // returns the count reached so far.
            for (int i = 0; i < vehicles_array.length(); i++) {
                if (vehicles_array.getJSONArray(i).getString(2).equalsIgnoreCase(depot))
                {
                    count++;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Counts rows of the given depot whose status is "Is Online" or "Was Online". A vehicle absent
     * from isOnline_array gets "Never Online", and one present with any other status gets a single
     * space; neither is counted.
     */
    public static int getNoOfVehiclesOnLineForGivenDepot(JSONArray isOnline_array,JSONArray vehicles_array,String depot){

        int count=0;
        try {
            for (int i = 0; i < vehicles_array.length(); i++) {
                String depot_id_from_server = vehicles_array.getJSONArray(i).getString(2);


                if (depot_id_from_server.equalsIgnoreCase(depot)) {
                    // Index 0 of the vehicle row is matched against index 1 of the rows in
                    // isOnline_array.
                    String vehicle_number = vehicles_array.getJSONArray(i).get(0).toString();
                    String isOnline_string= Global.getOnlineStatusOfVehicles(isOnline_array,vehicle_number);
                    if (isOnline_string.equals("Is Online")||isOnline_string.equals("Was Online")){
                        count++;
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return count;
    }
    /**
     * Same counting as the method above, but the status rows are JSON objects looked up by their
     * "veid" key.
     */
    public static int getNoOfVehiclesOnLineForGivenDepotForNewOnlineDv(JSONArray isOnline_array,JSONArray vehicles_array,String depot){

        int count=0;
        try {
            for (int i = 0; i < vehicles_array.length(); i++) {
                String depot_id_from_server = vehicles_array.getJSONArray(i).getString(2);


                if (depot_id_from_server.equalsIgnoreCase(depot)) {
                    String vehicle_id = vehicles_array.getJSONArray(i).get(0).toString();
                    String isOnline_string= Global.getOnlineStatusOfVehiclesForNewOnLineDv(isOnline_array,vehicle_id);
                    if (isOnline_string.equals("Is Online")||isOnline_string.equals("Was Online")){
                        count++;
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return count;
    }


    /**
     * A first pass checks that the vehicle is present at all. The second pass reads the status
     * column of the matching rows: "1" maps to "Is Online" and "2" to "Was Online".
     */
    public static  String getOnlineStatusOfVehicles(JSONArray isOnline_array,String vehicle_number)
    {
        String isOnline="";
        if(!Global.getInstance().containsVehicleIdInOnlineDevicesArray(isOnline_array,vehicle_number)){
            isOnline="Never Online";
        }
        else
        {
           // A found vehicle whose status is neither 1 nor 2 keeps this single space, which
           // differs from both "" and "Never Online".
           isOnline=" ";
            // The loop does not stop at the first match, so if several rows match, the last one
            // with status 1 or 2 sets the result.
            for (int j = 0; j < isOnline_array.length(); j++) {

                try {

                    if (isOnline_array.getJSONArray(j).getString(1).equalsIgnoreCase(vehicle_number)) {
                        if (isOnline_array.getJSONArray(j).getString(11).equalsIgnoreCase("1")) {
                            isOnline = "Is Online";
                        } else if (isOnline_array.getJSONArray(j).getString(11).equalsIgnoreCase("2")) {
                            isOnline = "Was Online";
                        }

                    }

                }
                catch (JSONException jo)
                {
                    jo.printStackTrace();
                }
            }
        }
        return isOnline;
    }
    /**
     * Object-based twin of getOnlineStatusOfVehicles: it matches the "veid" key and reads the
     * "online" key, with the same three results and the same last-match rule.
     */
    public static  String getOnlineStatusOfVehiclesForNewOnLineDv(JSONArray isOnline_array,String vehicle_number)
    {
        String isOnline="";
        if(!Global.getInstance().containsVehicleIdInOnlineDevicesArrayForNewOnlineDv(isOnline_array,vehicle_number)){
            isOnline="Never Online";
        }
        else
        {
            isOnline=" ";
            for (int j = 0; j < isOnline_array.length(); j++) {

                try {
                    // Each element is turned back into a string and parsed again as an object. An
                    // element that is not an object throws JSONException, which is printed and
                    // skipped.
                    JSONObject vehicle_details=new JSONObject(isOnline_array.get(j).toString());
                    if (vehicle_details.getString("veid").equalsIgnoreCase(vehicle_number)) {
                        if (vehicle_details.getString("online").equalsIgnoreCase("1")) {
                            isOnline = "Is Online";
                        } else if (vehicle_details.getString("online").equalsIgnoreCase("2")) {
                            isOnline = "Was Online";
                        }

                    }

                }
                catch (JSONException jo)
                {
                    jo.printStackTrace();
                }
            }
        }
        return isOnline;
    }

    /**
     * Reorders the list in place and returns the same list. For example, [Derv, Kerosene, GasOil]:
     * at i=0 Derv moves to slot 2, giving [GasOil, Kerosene, Derv], and i is revisited. GasOil
     * then moves to slot 1, giving [Kerosene, GasOil, Derv], and i is revisited again. After that
     * every item already sits in its slot.
     */
    public static  ArrayList<Quantity_By_Product>  arrange_List_As_KGD(ArrayList<Quantity_By_Product> mlist){
        for (int i=0;i<mlist.size();i++)
        {
            Quantity_By_Product examined = mlist.get(i);
            // With three or more items, Kerosene, GasOil and Derv go to slots 0, 1 and 2. With
            // exactly two, only Kerosene and GasOil move. Shorter lists come back unchanged.
            if (mlist.size()>=3){
                if (mlist.get(i).getProduct_name().equalsIgnoreCase("Kerosene"))
                {
                    Collections.swap(mlist, 0, i);
                }
                else if (mlist.get(i).getProduct_name().equalsIgnoreCase("GasOil"))
                {
                    Collections.swap(mlist, 1, i);
                }
                else if (mlist.get(i).getProduct_name().equalsIgnoreCase("Derv"))
                {
                    Collections.swap(mlist, 2, i);
                }
            }

            else if (mlist.size()==2){
                if (mlist.get(i).getProduct_name().equalsIgnoreCase("Kerosene"))
                {
                    Collections.swap(mlist, 0, i);
                }
                else if (mlist.get(i).getProduct_name().equalsIgnoreCase("GasOil"))
                {
                    Collections.swap(mlist, 1, i);
                }
            }
            // A swap with a later slot brings an element that was not looked at yet: look at i again.
            if (mlist.indexOf(examined) > i && !mlist.get(i).getProduct_name().equalsIgnoreCase(examined.getProduct_name())) {
                i--;
            }
        }
        return mlist;

    };

    /**
     * Inserts thousands separators into a numeric string, for example "1234567" gives "1,234,567",
     * "-1234" gives "-1,234" and "1234.56" gives "1,234.56". A null input returns "".
     */
    public static String set_number_format(String orignial_number){
        int number_of_commas_required=0;
        int digits_after_point=0;
        if (orignial_number!=null) {
            if (orignial_number.indexOf(".")>-1){
                // The count includes the point itself, so for "1234.56" it is 7 - 4 = 3.
                digits_after_point=orignial_number.length()-orignial_number.indexOf(".");
            }
            else digits_after_point=0;
            int start=1;
            if (orignial_number.indexOf("-")>-1)
                start=2;
            // Subtracting start leaves out the leading digit, plus a minus sign if there is one,
            // so a three-digit group never gets a comma. For "1234.56" this is (7 - 1 - 3) / 3 =
            // 1, and for "123" it is 0.
            number_of_commas_required=((orignial_number.length()-start)-digits_after_point)/3;
                for (int i=0;i<number_of_commas_required;i++){
                    // Commas go in from the right. Each earlier pass added 3 digits and a comma,
                    // hence i*4. For "1234567" the positions are 7 - 3 = 4, then 8 - 4 - 3 = 1.
                    int curret_location=orignial_number.length()-(i*4)-3-digits_after_point;
                    orignial_number=orignial_number.substring(0,curret_location)+","+orignial_number.substring(curret_location,orignial_number.length());
                }



            return orignial_number;
        }
        else return "";


    }
    /**
     * The dialog cannot be cancelled by the user, so it stays up until code dismisses the instance
     * returned by getCustomProgressBar.
     */
    public static void setCustomProgressBar(Activity mContext){
        Dialog progressDialog = new Dialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_bar);
        progressDialog.show();

        // An alpha of 0 makes the window background fully transparent, so only the layout's own
        // content shows.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,200,200,200)));
        customProgressBar=progressDialog;


    }
    public static Dialog getCustomProgressBar() {
        return customProgressBar;
    }

    public static String getDepot_name() {
        return depot_name;
    }

    public static void setDepot_name(String depot_name) {
        Global.depot_name = depot_name;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean getRefresh_fragment_status() {
        return refresh_fragment_status;
    }

    public void setRefresh_fragment_status(boolean refresh_fragment_status) {
        this.refresh_fragment_status = refresh_fragment_status;
    }

    /**
     * When nothing has been set, a fresh Home_Screen is returned on each call and is not stored.
     */
    public Fragment getCurrent_fragment() {

        if (current_fragment==null){
            return new Home_Screen();
        }
        else
        {
            return  current_fragment;
        }
    }

    public void setCurrent_fragment(Fragment current_fragment) {
        this.current_fragment = current_fragment;
    }

    public int getDistance_type() {
        return distance_type;
    }

    public void setDistance_type(int distance_type) {
        this.distance_type = distance_type;
    }

    public int getQuantity_type() {
        return quantity_type;
    }

    public void setQuantity_type(int quantity_type) {
        this.quantity_type = quantity_type;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }
    /**
     * Matches index 1 of each row without regard to case and stops at the first hit. Rows that
     * throw JSONException are printed and treated as non-matches.
     */
    private boolean containsVehicleIdInOnlineDevicesArray(JSONArray isOnline_array,String vehicle_number){
        boolean flag=false;
        for (int i=0;i<isOnline_array.length();i++)
        {
            try {
            if((isOnline_array.getJSONArray(i).getString(1)).equalsIgnoreCase(vehicle_number)){
                flag=true;
                break;
            }}
            catch (JSONException ex){
                ex.printStackTrace();
            }
        }
        return flag;
    }
    private boolean containsVehicleIdInOnlineDevicesArrayForNewOnlineDv(JSONArray isOnline_array,String vehicle_number){
        boolean flag=false;
        for (int i=0;i<isOnline_array.length();i++)
        {
            try {
                JSONObject vehicle_details=new JSONObject(isOnline_array.get(i).toString());
            if((vehicle_details.getString("veid")).equalsIgnoreCase(vehicle_number)){
                flag=true;
                break;
            }}
            catch (JSONException ex){
                ex.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Joins name and value with "=" and applies no encoding to either.
     */
    public String create_cookie(String name, String value){
        return name+"="+value;
    }
    /**
     * Every line gets a '\n', so a final newline appears even if the stream had none, and "\r\n"
     * endings become "\n". The stream is closed in every case, and on a read error the text read
     * so far is returned.
     */
    public String convertStreamToString(java.io.InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    /**
     * Builds a form-encoded body such as "a=x+y&b=1" from {a:"x y", b:"1"}, since URLEncoder turns
     * a space into '+'. Pairs come out in HashMap iteration order, not insertion order.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
    /**
     * The input is turned into bytes with the platform default charset before hashing, and the
     * result is 32 lowercase hex characters.
     */
    public String get_Md5(String input1) {

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(input1.getBytes());

        byte[] digest = m.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps a leading zero;
            // for example, byte 0x0A gives 266, which is "10a", which becomes "0a".
            sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
                    .substring(1));

        }
        return (sb.toString());

    }

// bitmap with the text drawn centered on a light gray background

    public Bitmap create_Bitmap_WithString(String text, int width){

        // The height is fixed at 50 px. Text is drawn at 30 px with its baseline at y=25 and
        // centred horizontally at width/2.
        Bitmap bitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#F5F5F5"));
        paint.setStyle(Paint.Style.FILL);
        canvas1.drawPaint(paint);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas1.drawText(text ,width/2.0F,50/2.0F,paint);
        return bitmap;
    }










    /**
     * Both strings are parsed with the pattern yyyy-MM-dd HH:mm:ss in the device's default time
     * zone. The result is negative when end is earlier than start.
     */
    public  long get_Numberof_Minuites_between_Twodates(String start, String end){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(start);
            date2 = simpleDateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long difference = date2.getTime() - date1.getTime();

       // Integer division truncates, so 10:00:00 to 10:01:59 is 119000 ms, which gives 1 minute.
       return difference / (1000*60);

    }


    public Fragment getPrevious_fragment() {
        return previous_fragment;
    }

    public void setPrevious_fragment(Fragment previous_fragment){
        this.previous_fragment = previous_fragment;

    }
    /**
     * color is a color resource id, resolved through ContextCompat, not a raw color value. topic
     * must not be null, because isEmpty is called on it.
     */
    public static void showCustomToast(Activity context, int gravity, int color, String topic, String message){
        int yoffset = 0;
        if (gravity == Gravity.BOTTOM){ //yoffset will only be set for Gravity Bottom
                    yoffset = 30;
        }
        LayoutInflater inflater = context.getLayoutInflater();  //inflating the view for custom toast
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) context.findViewById(R.id.custom_toast_container));

        //getting access to Views of the toast Layout
        TextView heading_textview = layout.findViewById(R.id.title);
        TextView message_textview = layout.findViewById(R.id.text);


        layout.setBackgroundColor(ContextCompat.getColor(context, color)); //setting background color
        // The heading is enlarged to 1.5 times its current pixel size and made visible only when a
        // topic is given; otherwise the layout's default visibility stands.
        if(!topic.isEmpty()){
            heading_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, heading_textview.getTextSize() * 1.5f);
            heading_textview.setTypeface(Global.customFontBold(context));
            heading_textview.setText(topic);
            heading_textview.setVisibility(View.VISIBLE); //making the Topic of the Toast visible only if topic != empty string
        }

        message_textview.setTypeface(Global.customFontBold(context));
        message_textview.setText(message);

        // The toast is built on the application context, while the layout was inflated through the
        // activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(gravity, 0, yoffset);
        toast.setView(layout);               // setting view of the toast to the custom layout inflated above
        toast.show();
    }
}
