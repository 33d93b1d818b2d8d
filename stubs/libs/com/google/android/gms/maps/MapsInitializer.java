/* Stand-in for the Google Maps SDK: keeps the application context that BitmapDescriptorFactory
 * reads resources through. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static Context context;

    public static synchronized int initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
        return 0;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
