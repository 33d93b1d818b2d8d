/* Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws only through Google
 * Play services, a host these machines lack. Only the members the app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
