/*
 * Walks the home screen and its four sections (deliveries, quantity, distance and vehicles online)
 * through the app's real fragments. Each figure and row is checked against the server's data, as
 * is each drill-down from all depots to one depot's vehicles and on to the all-vehicles list. The
 * tests also check that a refetch redraws the screen on show. Navigation goes through AppHarness
 * taps, which run the main looper, so each fragment transaction has finished before screen() or
 * rows() reads it. Tests set to xxhdpi also check that counter and row texts keep their dimension
 * size on a dense screen.
 */
package live.imeterbox.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import live.imeterbox.com.AppHarness;
import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;

/** The home screen, the four sections and the refresh; figures worked out by hand from stubs/server/tracking/data.json. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest extends AppHarness {

    /**
     * Waits until the deliveries counter has text, so each test starts from a home screen with its
     * counters filled.
     */
    private MainActivity home(String cid, String user, String password) throws Exception {
        MainActivity activity = signInToMain(cid, user, password);
        waitFor("the home counters", () -> text(activity, R.id.tv_deliveries).length() > 0);
        return activity;
    }

    /**
     * Row 0 of a vehicle list opens the options dialog. Dismissing it keeps it from covering the
     * views the test taps next.
     */
    private static void assertVehicleDialogOpens(MainActivity activity, int listId) {
        tapRow(activity, listId, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please select one of these options", ((android.widget.TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.dismiss();
    }

    /** Refetches as the 15 s timer does and waits for the redraw of the screen on show. */
    private static void refresh(MainActivity activity, int totalsId, String expected) throws InterruptedException {
        // Runs the same refetch the timer runs, then waits for the totals text to contain the
        // expected figure instead of sleeping for 15 s.
        activity.start_Main_Json_Thread();
        waitFor("the redraw", () -> text(activity, totalsId).contains(expected));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void homeCountersTilesHomeIconAndBack() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        // These counters are what the section screens below break down: 1 + 0 + 5 deliveries and 1
        // + 0 + 10 Km.
        assertEquals("6", text(activity, R.id.tv_deliveries));
        assertPhoneFontSize(activity.findViewById(R.id.tv_deliveries));
        assertEquals("5,201 L", text(activity, R.id.tv_quantity));
        assertEquals("11 Km", text(activity, R.id.tv_distance));
        assertEquals("3 of 6", text(activity, R.id.tv_vehicles));

        // Tiles and screen class names are paired by index. The home icon is tapped after each
        // tile, so every tile is tapped from Home_Screen.
        int[] tiles = {R.id.ll_deliveries, R.id.ll_quantity, R.id.ll_distance, R.id.ll_vehicles, R.id.ll_map};
        String[] screens = {"Deliveries_Depots_List", "Quantity_Summary", "Distance_Depots_List", "Vehicles_Depots_List", "Map_Fragment"};
        for (int i = 0; i < tiles.length; i++) {
            tap(activity, tiles[i]);
            assertEquals(screens[i], screen());
            tap(activity, R.id.iv_home);
            assertEquals("Home_Screen", screen());
        }
        // Back on the home screen leaves Home_Screen in place with its counters still shown.
        activity.onBackPressed();
        assertEquals("Home_Screen", screen());
        assertTrue(activity.findViewById(R.id.tv_deliveries).isShown());
    }

    @Test
    public void homeCountersInGallonsAndMiles() throws Exception {
        // A second account of the same company, whose units are gallons and miles, so the suffixes
        // become gal and M.
        MainActivity activity = home("HF01", "sam", "miles7");
        assertEquals("1,144 gal", text(activity, R.id.tv_quantity));
        assertEquals("7 M", text(activity, R.id.tv_distance));
    }

    @Test
    public void deliveriesByDepotThenVehicleAndAllVehicles() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_deliveries);
        assertEquals("Total Deliveries: 6", text(activity, R.id.tv_totals));
        // The depot rows add up to the total, 1 + 0 + 5 = 6, and a depot with no deliveries still
        // gets a row.
        assertEquals(Arrays.asList("Bury Depot | 1", "Old Yard | 0", "Salford Depot | 5"), rows(activity, R.id.lv_with_button));

        // Row 2 is Salford Depot, whose 3 + 2 = 5 deliveries become the new total.
        tapRow(activity, R.id.lv_with_button, 2);
        assertEquals("Total Deliveries: 5", text(activity, R.id.tv_totals));
        assertEquals(Arrays.asList("HF12 ABC | 3", "HF13 DEF | 2"), rows(activity, R.id.lv_without_button));
        assertVehicleDialogOpens(activity, R.id.lv_without_button);

        // Back returns to the depot list, whose bottom button lists every vehicle, including those
        // with zero deliveries.
        activity.onBackPressed();
        tap(activity, R.id.bt_bottom_button);
        assertEquals(Arrays.asList("HF12 ABC | 3", "HF13 DEF | 2", "HF14 GHI | 1", "HF15 JKL | 0", "HF17 OLD | 0"),
                rows(activity, R.id.lv_without_button));
    }

    @Test
    public void quantityPieSlicesDepotsAndVehicles() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_quantity);
        assertEquals(Arrays.asList("Kerosene | 1,800.0 L ", "GasOil | 2,850.5 L ", "Derv | 400.0 L ", "AdBlue | 150.0 L "),
                rows(activity, R.id.lv_product_summary));
        PieChart pie = activity.findViewById(R.id.pc_product_summary);
        // The product rows sum to 1,800 + 2,850.5 + 400 + 150 = 5,200.5 L, which the pie centre
        // shows as 5,200 L.
        assertEquals("TOTAL\n5,200 L", pie.getCenterText().toString());

        // Kerosene, the first slice, spans 0 to 125 degrees clockwise from the top.
        float w = pie.getWidth() - 25, h = pie.getHeight() - 10, r = Math.min(w, h) / 2;
        // cx and cy put the centre 5 px in from the left and top of an area 25 px narrower and 10
        // px shorter than the view. r is half of that area's shorter side.
        float cx = 5 + w / 2, cy = 5 + h / 2;
        // The touch point lies 60 degrees clockwise from the top at 0.8 r, inside Kerosene's
        // slice, which spans 1,800 / 5,200.5 × 360 ≈ 124.6 degrees.
        touch(pie, cx + 0.8f * r * (float) Math.sin(Math.toRadians(60)), cy - 0.8f * r * (float) Math.cos(Math.toRadians(60)));
        assertEquals("Kerosene\n1,800 L", pie.getCenterText().toString());
        // While a slice is selected, the centre text takes that slice's colour.
        assertEquals(Color.parseColor("#FDD835"), pie.getCenterTextColor());
        // A touch at (1, 1) lies outside the pie, so the selection clears and the centre returns
        // to the total in black.
        touch(pie, 1, 1);
        assertEquals("TOTAL\n5,200 L", pie.getCenterText().toString());
        assertEquals(Color.BLACK, pie.getCenterTextColor());

        tap(activity, R.id.bt_bottom_left);
        assertEquals("Total Quantity: 5,201 L", text(activity, R.id.tv_totals));
        // Row 2 is a depot whose products sum to 1,800 + 850.5 + 400 + 150 = 3,200.5 L. Its bottom
        // button then lists its two vehicles, which also come to 2,450.5 + 750 = 3,200.5 L.
        tapRow(activity, R.id.lv_without_button, 2);
        assertEquals(Arrays.asList("Kerosene | 1,800.0 L ", "GasOil | 850.5 L ", "Derv | 400.0 L ", "AdBlue | 150.0 L "),
                rows(activity, R.id.lv_product_summary));
        tap(activity, R.id.bt_bottom_button);
        assertEquals(Arrays.asList("HF12 ABC | 2,450.5 L", "HF13 DEF | 750.0 L"), rows(activity, R.id.lv_without_button));
        assertVehicleDialogOpens(activity, R.id.lv_without_button);

        // Back through the depot's pie to the summary: each total is counted from zero again.
        activity.onBackPressed();
        // The depot's 3,200.5 L shows as 3,200 L; a total carrying the earlier 5,200.5 L would be
        // larger.
        assertEquals("TOTAL\n3,200 L", ((PieChart) activity.findViewById(R.id.pc_product_summary)).getCenterText().toString());
        // Two more Backs pass the depot list and reach the product summary, whose total is again
        // 5,200 L.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals("TOTAL\n5,200 L", ((PieChart) activity.findViewById(R.id.pc_product_summary)).getCenterText().toString());

        tap(activity, R.id.iv_home);
        tap(activity, R.id.ll_quantity);
        // Bottom right goes straight from the summary to all vehicles, giving the same total as
        // the depot route and 5 rows.
        tap(activity, R.id.bt_bottom_right);
        assertEquals("Total Quantity: 5,201 L", text(activity, R.id.tv_totals));
        assertEquals(5, rows(activity, R.id.lv_without_button).size());
    }

    private static void touch(PieChart pie, float x, float y) {
        // A down and an up 10 ms apart at one point make a tap, which the chart uses to select the
        // slice under it or to clear the selection.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void distanceByDepotThenVehicleAndAllVehicles() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_distance);
        // 1 + 0 + 10 = 11 Km, matching the home counter.
        assertEquals("Total Distance: 11 Km", text(activity, R.id.tv_totals));
        assertEquals(Arrays.asList("Bury Depot | 1 Km", "Old Yard | 0 Km", "Salford Depot | 10 Km"), rows(activity, R.id.lv_with_button));
        assertPhoneFontSize(rowView(activity, R.id.lv_with_button, 0, R.id.tv_right));
        tapRow(activity, R.id.lv_with_button, 2);
        assertEquals("Total Distance: 10 Km", text(activity, R.id.tv_totals));
        // Salford's vehicles give 5 + 3 + 2 = 10 Km. HF16 SVC has distance here but no row in the
        // deliveries list.
        assertEquals(Arrays.asList("HF12 ABC | 5 Km", "HF13 DEF | 3 Km", "HF16 SVC | 2 Km"), rows(activity, R.id.lv_without_button));
        assertPhoneFontSize(rowView(activity, R.id.lv_without_button, 0, R.id.tv_right));
        assertVehicleDialogOpens(activity, R.id.lv_without_button);
        activity.onBackPressed();
        tap(activity, R.id.bt_bottom_button);
        // Six rows, one more than the deliveries all-vehicles list, because HF16 SVC is included.
        assertEquals(6, rows(activity, R.id.lv_without_button).size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void vehiclesOnlineByDepotThenVehicleAndAllVehicles() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_vehicles);
        // 0 of 2 plus 3 of 3 gives 3 of 5 over the depots. The all-vehicles list below counts 6,
        // so one vehicle is in neither depot row.
        assertEquals("Total Vehicles online: 3 of 5", text(activity, R.id.tv_totals));
        assertEquals(Arrays.asList("Bury Depot | 0 of 2", "Salford Depot | 3 of 3"), rows(activity, R.id.lv_with_button));
        assertPhoneFontSize(rowView(activity, R.id.lv_with_button, 0, R.id.tv_right));
        // Old Yard has no row in this list, so Salford Depot is row 1.
        tapRow(activity, R.id.lv_with_button, 1);
        assertEquals(Arrays.asList("HF12 ABC | Is Online", "HF13 DEF | Was Online", "HF16 SVC | Is Online"), rows(activity, R.id.lv_without_button));
        assertPhoneFontSize(rowView(activity, R.id.lv_without_button, 0, R.id.tv_right));
        assertVehicleDialogOpens(activity, R.id.lv_without_button);
        activity.onBackPressed();
        tap(activity, R.id.bt_bottom_button);
        assertEquals("Total Vehicles online: 3 of 6", text(activity, R.id.tv_totals));
        // Row 3 of the all-vehicles list is the one vehicle never online; the refresh test below
        // turns it online.
        assertEquals("HF15 JKL | Never Online", rows(activity, R.id.lv_without_button).get(3));
    }

    @Test
    public void refreshRedrawsTheVehicleListOnShow() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_vehicles);
        tap(activity, R.id.bt_bottom_button);

        // Entry 3 of the server's vehicles is set online; the test relies on it being the vehicle
        // shown in row 3.
        server.data.getJSONArray("vehicles").getJSONObject(3).put("online", "1");
        // Three online plus this one gives 4 of 6.
        refresh(activity, R.id.tv_totals, "4 of 6");
        assertEquals("HF15 JKL | Is Online", rows(activity, R.id.lv_without_button).get(3));
    }

    @Test
    public void refreshRedrawsTheProductSummaryWithDecimalQuantities() throws Exception {
        MainActivity activity = home("HF01", "dana", "tanker42");
        tap(activity, R.id.ll_quantity);

        // Copies delivery 2 under a new ticket with quantity 99.5. The wait below shows its
        // product is Derv, so Derv becomes 400 + 99.5 = 499.5 L.
        server.data.getJSONArray("deliveries").put(new JSONObject(server.data.getJSONArray("deliveries").getJSONObject(2).toString())
                .put("ticket", "T1004").put("quantity", "99.5"));
        activity.start_Main_Json_Thread();
        waitFor("the redraw", () -> rows(activity, R.id.lv_product_summary).contains("Derv | 499.5 L "));
        PieChart pie = activity.findViewById(R.id.pc_product_summary);
        // Entry 2 is Derv's slice. The pie entry holds 499 while the list row shows 499.5.
        assertEquals(499f, pie.getData().getDataSet().getEntries().get(2).getY(), 0f);
    }
}
