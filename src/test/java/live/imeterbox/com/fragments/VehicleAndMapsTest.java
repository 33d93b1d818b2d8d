/*
 * Robolectric tests that start from signInToMain and drive the main activity into the vehicle
 * dialog's three screens (product summary, deliveries grid, trail map) and into the map of all
 * vehicles. They then check rows, toasts, the pie chart and the map contents. Markers are read by
 * reflection from the map stub's own list, and info windows through the view that stub keeps for
 * the open window. Map_Trail and Map_Fragment hold their map and position arrays in static fields
 * that outlive a test, so each test clears the ones it depends on before opening a screen.
 */
package live.imeterbox.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.imeterbox.com.AppHarness;
import live.imeterbox.com.R;
import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.fragments.mapping_fragments.Map_Fragment;
import live.imeterbox.com.fragments.mapping_fragments.Map_Trail;

/** The vehicle dialog, the deliveries grid and the maps; expected values worked out by hand from stubs/server/tracking/data.json. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAndMapsTest extends AppHarness {

    /** Opens the vehicle dialog of row i of "All vehicles" in Deliveries and taps one option. */
    private MainActivity chooseFromVehicleDialog(int row, int option) throws Exception {
        // Cleared so that a wait for a non-null Map_Trail.googleMap only passes once the newly
        // opened trail screen has set it, not because of a map left by an earlier test.
        Map_Trail.googleMap = null;
        MainActivity activity = signInToMain();
        tap(activity, R.id.ll_deliveries);
        tap(activity, R.id.bt_bottom_button);
        // Row 0 is the vehicle with three products and a full trail in the fixtures; row 3 is the
        // one whose trail has no points.
        tapRow(activity, R.id.lv_without_button, row);
        // The dialog is the latest one Robolectric recorded, and option is a view id inside it:
        // tv_first, tv_second or tv_third in these tests.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        try {
            // Reads the package-private markers list of the GoogleMap stub, which keeps markers in
            // the order addMarker was called; if that field is renamed, this throws and the
            // AssertionError fails the test.
            Field field = GoogleMap.class.getDeclaredField("markers");
            field.setAccessible(true);
            // Copied because the stub's clear() empties that same list in place, which would
            // otherwise change a list the test is still holding or looping over.
            return new ArrayList<>((List<Marker>) field.get(map));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first marker whose title matches exactly, or null; callers rely on null to
     * assert that a marker is absent.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : markers(map)) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private static String infoText(GoogleMap map, int id) {
        // Fails with a NullPointerException when no info window is open or its view lacks the id,
        // so each use must come after a tap that opened a window.
        return ((TextView) map.getInfoWindowView().findViewById(id)).getText().toString();
    }

    @Test
    public void vehicleDialogOpensTheVehicleProductSummary() throws Exception {
        MainActivity activity = chooseFromVehicleDialog(0, R.id.tv_first);
        waitFor("the product summary", () -> screen().equals("Vehicle_Product_Summary"));
        assertEquals(Arrays.asList("Kerosene | 1,200.0 L ", "GasOil | 850.5 L ", "Derv | 400.0 L "), rows(activity, R.id.lv_product_summary));

        // Back from the back stack, the total is counted from zero again.
        tap(activity, R.id.iv_home);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The three rows add up to 1,200.0 + 850.5 + 400.0 = 2,450.5 litres, which the centre text
        // shows as 2,450; a total carried over from the first display would come to about twice
        // that.
        assertEquals("TOTAL\n2,450 L", ((PieChart) activity.findViewById(R.id.pc_product_summary)).getCenterText().toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void vehicleDialogOpensTheDeliveriesGridInLandscape() throws Exception {
        MainActivity activity = chooseFromVehicleDialog(0, R.id.tv_second);
        waitFor("the grid", () -> screen().equals("Gridview_of_deliveries"));
        // Checked under the xxhdpi qualifier set above; the grid screen requests landscape itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ListView grid = activity.findViewById(R.id.lv_grid_view);
        // The rows arrive after the screen is shown, so this waits until the adapter is set and
        // holds all three.
        waitFor("the grid rows", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Building each row from the adapter with no convertView reads all three rows, whether
            // or not the ListView has laid them out.
            View row = grid.getAdapter().getView(i, null, grid);
            rows.add(((TextView) row.findViewById(R.id.tv_ticket)).getText() + " " + ((TextView) row.findViewById(R.id.tv_product)).getText()
                    + " " + ((TextView) row.findViewById(R.id.print_info)).getText());
        }
        // Tickets come out highest number first, and only T1003 shows COPY in its print_info
        // column.
        assertEquals(Arrays.asList("T1003 GasOil COPY", "T1002 Derv OK", "T1001 Kerosene OK"), rows);
        assertPhoneFontSize(rowView(activity, R.id.lv_grid_view, 0, R.id.tv_ticket));
    }

    @Test
    public void trailMapShowsLineStopsDepotTicketsAndVehicle() throws Exception {
        MainActivity activity = chooseFromVehicleDialog(0, R.id.tv_third);
        waitFor("the trail map", () -> screen().equals("Map_Trail") && Map_Trail.googleMap != null);
        GoogleMap map = Map_Trail.googleMap;

        // The titles follow addMarker order, so the assertion also fixes the drawing order: first
        // point, the two stops, the vehicle, the depot, then the tickets.
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(map)) {
            titles.add(marker.getTitle());
        }
        // Stops: 07:20 for 10 minutes and 07:31 for 61 minutes.
        assertEquals(Arrays.asList("First at:  07:00vuthuri", "Time:  07:20vuthuri", "Time:  07:31vuthuri", "HF12 ABC",
                "Depot: Salford Depot", "custom ticketT1001", "custom ticketT1003"), titles);

        // A marker tap opens an info window unless the click listener returns true, so a null
        // window here shows that the app swallows taps on stop markers.
        marker(map, "Time:  07:31vuthuri").getView().performClick();
        assertNull(map.getInfoWindowView());
        marker(map, "custom ticketT1003").getView().performClick();
        assertEquals("Unit 7, Trafford Park", infoText(map, R.id.tank_address));

        marker(map, "HF12 ABC").getView().performClick();
        assertEquals("Joe Black", infoText(map, R.id.driver_name));
        // Tapping the open window goes to the OnInfoWindowClickListener; the address is filled in
        // later, hence the wait instead of an immediate assert.
        map.getInfoWindowView().performClick();
        waitFor("the street address", () -> infoText(map, R.id.vehicle_address).equals("Chapel Street, Salford M3 5JZ"));

        // The map starts as MAP_TYPE_NORMAL, so one tap must switch it to hybrid.
        activity.findViewById(R.id.googlemaps_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
    }

    @Test
    public void trailRedrawKeepsStopMarkerTapsSwallowed() throws Exception {
        MainActivity activity = chooseFromVehicleDialog(0, R.id.tv_third);
        waitFor("the trail map", () -> screen().equals("Map_Trail") && Map_Trail.googleMap != null);
        GoogleMap map = Map_Trail.googleMap;
        // A stop marker from the first drawing, used to tell when the refresh has cleared the map.
        Marker before = marker(map, "Time:  07:20vuthuri");

        activity.start_Main_Json_Thread();
        // Both conditions are needed: the old marker is gone right after clear(), before the
        // redraw has added anything, while the vehicle marker is already present before the clear.
        waitFor("the trail redraw", () -> marker(map, "HF12 ABC") != null && !markers(map).contains(before));
        for (Marker marker : markers(map)) {
            if (marker.getTitle().startsWith("Time:") || marker.getTitle().startsWith("First at:")) {
                marker.getView().performClick();
                // The title is the failure message, so a failing check names the marker whose tap
                // opened a window.
                assertNull(marker.getTitle(), map.getInfoWindowView());
            }
        }
    }

    @Test
    public void trailOfVehicleWithoutPointsSaysNoData() throws Exception {
        chooseFromVehicleDialog(3, R.id.tv_third);
        waitFor("the empty trail map", () -> screen().equals("Map_Trail") && Map_Trail.googleMap != null);
        waitFor("the toast", () -> "No data Found. Please go back and select vehicle again!".equals(toastText()));
        // The depot marker is the only marker drawn; no line, stop, ticket or vehicle marker
        // appears for a vehicle without points.
        assertEquals("Depot: Bury Depot", markers(Map_Trail.googleMap).get(0).getTitle());
        assertEquals(1, markers(Map_Trail.googleMap).size());
    }

    @Test
    public void trailScreenBeforeAnyStoredTrailSaysNoDataAndSurvivesARefresh() throws Exception {
        MainActivity activity = signInToMain();
        // As right after a new start: no trail read yet, and none stored.
        Map_Trail.vehicles_position_jsonarray = null;
        Map_Trail.sDepots_jsonarray = null;
        Map_Trail.googleMap = null;
        Map_Trail.isShowInfoWindow = false;
        // Removes the stored trail, so the screen has nothing to fall back on.
        store().remove("vehicle_trail");
        // Opened directly, skipping the dialog, so no vehicle has been chosen.
        activity.replaceFragment(R.id.activity_main, new Map_Trail());
        waitFor("the toast", () -> "No data Found. Please go back and select vehicle again!".equals(toastText()));

        // The refresh redraws while the stored trail is still missing, then fetches it.
        activity.start_Main_Json_Thread();
        waitFor("the trail fetched by the refresh", () -> !store().getString("vehicle_trail").isEmpty());
        // Still empty after the fetch, since the only redraw ran before the trail was stored.
        assertTrue(markers(Map_Trail.googleMap).isEmpty());
    }

    @Test
    public void mapOfAllVehiclesWithIconsInfoWindowAddressAndMapType() throws Exception {
        // Cleared for the same reason as Map_Trail.googleMap, since the wait below checks it for a
        // non-null value.
        Map_Fragment.googleMap = null;
        MainActivity activity = signInToMain();
        tap(activity, R.id.ll_map);
        waitFor("the map", () -> Map_Fragment.googleMap != null && !markers(Map_Fragment.googleMap).isEmpty());
        GoogleMap map = Map_Fragment.googleMap;
        // Six markers come from the fixtures' vehicles and depots, plus the company "Address"
        // marker; the next test removes that marker and counts 6.
        assertEquals(7, markers(map).size());
        // Icons are compared pixel by pixel against the decoded drawables, one drawable per
        // vehicle type in the fixtures.
        assertTrue(marker(map, "HF12 ABC").getIcon().getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.yellocap_green)));
        assertTrue(marker(map, "HF13 DEF").getIcon().getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_8)));
        assertTrue(marker(map, "HF16 SVC").getIcon().getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.artic_green)));
        assertEquals("1 Canal Street, Manchester M1 3HE", marker(map, "Address").getSnippet());

        marker(map, "HF14 GHI").getView().performClick();
        assertEquals("Raj Patel", infoText(map, R.id.driver_name));
        assertEquals("Bury Depot", infoText(map, R.id.depot_name));
        assertEquals("0.3", infoText(map, R.id.vehicle_speed));
        // The address text stays a prompt until the window itself is tapped.
        assertEquals("Tap here to display address", infoText(map, R.id.vehicle_address));
        map.getInfoWindowView().performClick();
        waitFor("the street address", () -> infoText(map, R.id.vehicle_address).equals("Bolton Road, Bury BL8 2AA"));

        // Tapping the dashboard button closes the open info window.
        activity.findViewById(R.id.map_dashBoard).performClick();
        assertNull(map.getInfoWindowView());
        activity.findViewById(R.id.googlemaps_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // A second tap switches back, so the button toggles between the two types.
        activity.findViewById(R.id.googlemaps_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // Switching the map type keeps the company marker.
        assertNotNull(marker(map, "Address"));

        tap(activity, R.id.iv_home);
        assertTrue("the map view is destroyed with the screen", markers(map).isEmpty());
    }

    @Test
    public void mapOfUnknownTypeWithoutCompanyPositionOrStoredPositions() throws Exception {
        // Changed before sign-in so that the fetched vehicles carry a type the app has no icon
        // for; HF13 DEF then gets the SDK's default marker.
        server.data.getJSONArray("vehicles").getJSONObject(1).put("type", 10);
        // An empty company gps value leaves out the "Address" marker, which gives 7 − 1 = 6
        // markers.
        server.data.getJSONObject("company").put("gps", "");
        Map_Fragment.googleMap = null;
        MainActivity activity = signInToMain();
        tap(activity, R.id.ll_map);
        waitFor("the map", () -> Map_Fragment.googleMap != null && !markers(Map_Fragment.googleMap).isEmpty());
        assertEquals(6, markers(Map_Fragment.googleMap).size());
        assertNull(marker(Map_Fragment.googleMap, "Address"));
        assertTrue(marker(Map_Fragment.googleMap, "HF13 DEF").getIcon().getBitmap().sameAs(BitmapDescriptorFactory.defaultMarker().getBitmap()));

        // Opened before any positions arrived, as right after a new start.
        tap(activity, R.id.iv_home);
        // The static array, the map and the stored positions are all reset, as right after a new
        // start; leaving any of them set would let the map draw the old positions.
        Map_Fragment.Vehicles_position_jsonarray = null;
        Map_Fragment.googleMap = null;
        store().remove("Vehicle_GeoLocations");
        tap(activity, R.id.ll_map);
        waitFor("the empty map", () -> Map_Fragment.googleMap != null);
        // With no positions fetched yet, the map opens but holds no markers.
        assertTrue(markers(Map_Fragment.googleMap).isEmpty());
    }
}
