/*
 * Holds the server request URLs as public static strings for the rest of the app to read. Each one
 * targets the same endpoint and differs only in its query parameters, all of which ask for JSON.
 * The fields are not final, so any code can reassign them while the app runs.
 */
package live.imeterbox.com.java_classes;

public class All_URL_List {

	public static String login_URL = "https://tracking.example/im_live/main/?gr=14&dataTransfer=1&format=json&do=login";

	public static String total_stracture_URL = "https://tracking.example/im_live/main/?gr=2&dataTransfer=1&format=json";

	public static String requestGoogleAddress = "https://tracking.example/im_live/main/?gr=4&dataTransfer=1&dataType=18&format=json";

	public static String logout_URL = "https://tracking.example/im_live/main/?gr=14&fpl=0&dataTransfer=1&dataType=35&format=json";

	public static String statistiks_URL = "https://tracking.example/im_live/main/?gr=13&dataTransfer=1&dataType=31&format=json";

	public static String vehicle_location_URL = "https://tracking.example/im_live/main/?gr=15&dataTransfer=1&dataType=31&format=json";

	/**
	 * Unlike the other URLs, this one carries gr1 and gr2 parameters in place of a single gr.
	 */
	public static String vehicle_grid_and_trail = "https://tracking.example/im_live/main/?gr1=3&gr2=2&dataTransfer=1&dataType=12&fpl=1&format=json&useNewVersion=2";

}
