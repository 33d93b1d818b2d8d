package live.imeterbox.com;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.imeterbox.com.activities.MainActivity;
import live.imeterbox.com.fragments.home_screen.Home_Screen;

/**
 * The README's start command (not part of the test run): starts the stand-in server, signs in with
 * the account given as -Dcid, -Duser and -Dpassword (default: the data file's first user) and prints
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        JSONObject first = server.data.getJSONArray("users").getJSONObject(0);
        MainActivity activity = signInToMain(System.getProperty("cid", first.getString("cid")),
                System.getProperty("user", first.getString("user")), System.getProperty("password", first.getString("password")));
        waitFor("the home counters", () -> Home_Screen.tv_deliveries.getText().length() > 0);
        System.out.println("\n" + text(activity, R.id.tv_header) + "\n" + text(activity, R.id.tv_company_name) + "\n"
                + text(activity, R.id.tv_app_version) + "\nDeliveries: " + Home_Screen.tv_deliveries.getText()
                + "\nQuantity: " + Home_Screen.tv_quantity.getText() + "\nDistance: " + Home_Screen.tv_distance.getText()
                + "\nVehicles: " + Home_Screen.tv_vehicles.getText() + "\n");
    }
}
