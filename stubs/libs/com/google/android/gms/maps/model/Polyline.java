/* Stand-in for the Google Maps SDK: a line through points, drawn by its MapView. */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final View mapView;
    private final List<LatLng> points;
    private float width = 10f;
    private int color = Color.BLACK;

    public Polyline(View mapView, List<LatLng> points) {
        this.mapView = mapView;
        this.points = new ArrayList<>(points);
    }

    /**
     * Returns the live list, unlike the SDK, whose getPoints returns a copy.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public void setWidth(float width) {
        this.width = width;
        mapView.invalidate();
    }

    public float getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
        mapView.invalidate();
    }

    public int getColor() {
        return color;
    }
}
