// Stand-in for AMap's 2D map view (com.amap.api.maps2d.MapView); written from this app's callers.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * Draws the map plainly: a land-coloured area with each marker as a dot at its projected place.
 * It draws while resumed (between onResume and onPause), and keeps the camera across
 * onSaveInstanceState / onCreate.
 */
public class MapView extends View {
    private static final int LAND_COLOR = 0xFFF2EFE9;
    private static final String KEY_LATITUDE = "amap_camera_latitude";
    private static final String KEY_LONGITUDE = "amap_camera_longitude";
    private static final String KEY_ZOOM = "amap_camera_zoom";

    private final AMap map = new AMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE));
            map.restoreCamera(new CameraPosition(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
        invalidate();
    }

    public void onDestroy() {
        resumed = false;
        map.setOnCameraChangeListener(null);
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!resumed) {
            return;
        }
        canvas.drawColor(LAND_COLOR);
        CameraPosition camera = map.getCameraPosition();
        double centreX = AMap.worldX(camera.target.longitude, camera.zoom);
        double centreY = AMap.worldY(camera.target.latitude, camera.zoom);
        // Each marker is drawn as a 6 dp dot in its icon's colour with a white centre, centred on
        // its position, whereas AMap draws the icon bitmap with its bottom centre at the position.
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            LatLng position = marker.getPosition();
            float x = (float) (AMap.worldX(position.longitude, camera.zoom) - centreX) + getWidth() / 2f;
            float y = (float) (AMap.worldY(position.latitude, camera.zoom) - centreY) + getHeight() / 2f;
            markerPaint.setColor(marker.getIcon().getColor());
            canvas.drawCircle(x, y, radius, markerPaint);
            markerPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, radius / 3, markerPaint);
        }
    }
}
