/* Stand-in for the Google Maps SDK: a marker on a GoogleMap, holding the options as they were
 * when it was added. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float alpha;
    private final float zIndex;
    private View view;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    /** The view that shows this marker on its MapView. */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
