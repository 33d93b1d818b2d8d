/* Stand-in for the Google Maps SDK: a plain view that shows the markers of its GoogleMap as small
 * views with their icons, placed by their position within the camera's bounds, and draws the
 * lines between them. No tiles are drawn; the map type changes the background colour. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        showMapType(GoogleMap.MAP_TYPE_NORMAL);
        setOnClickListener(v -> map.closeInfoWindow());
    }

    /**
     * The bundle is ignored here, while the SDK's MapView restores its saved map state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    /** The lines are not drawn again until onResume. */
    public void onPause() {
        resumed = false;
    }

    /** Lets go of what the map holds: its markers, lines and info window. */
    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    /** Holds no caches to trim. */
    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    void showMapType(int type) {
        setBackgroundColor(type == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(46, 79, 46) : Color.rgb(232, 228, 218));
    }

    void addMarkerView(final Marker marker) {
        ImageView view = new ImageView(getContext());
        // Without an icon the view stays empty and zero-sized, so the marker can be neither seen
        // nor tapped; the SDK draws its default pin instead.
        if (marker.getIcon() != null) {
            view.setImageBitmap(marker.getIcon().getBitmap());
        }
        view.setAlpha(marker.getAlpha());
        view.setZ(marker.getZIndex());
        view.setOnClickListener(v -> map.onMarkerTapped(marker));
        marker.setView(view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void addInfoWindowView(View view, Marker marker) {
        view.setZ(Float.MAX_VALUE);
        view.setTag(marker);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = child.getTag() instanceof Marker ? (Marker) child.getTag() : null;
            if (marker == null) {
                for (Marker m : map.markers) {
                    if (m.getView() == child) {
                        marker = m;
                    }
                }
            }
            if (marker == null) {
                continue;
            }
            float[] xy = project(marker.getPosition());
            int x = (int) xy[0] - child.getMeasuredWidth() / 2;
            int y = (int) xy[1] - child.getMeasuredHeight();
            if (child != marker.getView() && marker.getView() != null) {
                y -= marker.getView().getMeasuredHeight();
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!resumed) {
            return;
        }
        for (Polyline line : map.polylines) {
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = project(points.get(i - 1));
                float[] b = project(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
            }
        }
    }

    /** The point within this view of a position; the centre while no camera move was made. */
    private float[] project(LatLng position) {
        CameraUpdate camera = map.camera;
        if (camera == null) {
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        }
        LatLngBounds bounds = camera.bounds;
        int padding = Math.min(camera.padding, Math.min(getWidth(), getHeight()) / 4);
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        // Each axis is stretched on its own and latitude maps linearly, unlike the SDK, which
        // keeps one scale and uses a Mercator projection; with south 10, north 20, height 400 and
        // no padding, latitude 15 lands at y 200.
        double fx = lngSpan == 0 ? 0.5 : (position.longitude - bounds.southwest.longitude) / lngSpan;
        double fy = latSpan == 0 ? 0.5 : (bounds.northeast.latitude - position.latitude) / latSpan;
        return new float[]{(float) (padding + fx * (getWidth() - 2 * padding)),
                (float) (padding + fy * (getHeight() - 2 * padding))};
    }
}
