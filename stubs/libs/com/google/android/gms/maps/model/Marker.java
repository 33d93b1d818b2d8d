/* Stand-in for the Google Maps SDK: a marker on a GoogleMap, holding the options as they were
 * when it was added. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private View view;

    public Marker(GoogleMap map, MarkerOptions given) {
        this.map = map;
        options = new MarkerOptions().position(given.getPosition()).title(given.getTitle()).snippet(given.getSnippet())
                .icon(given.getIcon()).alpha(given.getAlpha()).zIndex(given.getZIndex());
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getAlpha() {
        return options.getAlpha();
    }

    public float getZIndex() {
        return options.getZIndex();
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
