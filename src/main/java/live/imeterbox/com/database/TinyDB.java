package live.imeterbox.com.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's key-value store over the default SharedPreferences. A missing string reads as "" and
 * a missing int as 0.
 */
public class TinyDB {
    private static TinyDB mInstance;
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized TinyDB getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TinyDB(context);
        }
        return mInstance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public JSONObject string_To_JSON(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * The value of key in the JSON text, as text; "" when the text or the key is not there.
     */
    public String string_To_JsonObject_Den_Return_Value(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
