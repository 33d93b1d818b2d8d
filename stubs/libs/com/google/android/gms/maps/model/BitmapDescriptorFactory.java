/* Stand-in for the Google Maps SDK: icons from resources need MapsInitializer.initialize first,
 * as in the SDK. */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("MapsInitializer.initialize was not called");
        }
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /** The SDK's own pin; here a plain purple square, unlike every icon of the app. */
    public static BitmapDescriptor defaultMarker() {
        Bitmap pin = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        pin.eraseColor(Color.rgb(123, 31, 162));
        return new BitmapDescriptor(pin);
    }
}
