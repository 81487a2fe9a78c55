// Stand-in for AMap's 2D map controller (com.amap.api.maps2d.AMap); written from this app's callers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its camera and markers. Camera moves take effect at once (there is no
 * animation) and are reported to the camera-change listener, change then change-finish. The map
 * uses the Web Mercator projection with 256-pixel tiles.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private static final double EARTH_RADIUS = 6378137;
    private static final double TILE_SIZE = 256;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 3);
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Metres of ground per screen pixel at the camera's centre and zoom.
     */
    public float getScalePerPixel() {
        double metresPerWorldPixel = 2 * Math.PI * EARTH_RADIUS / (TILE_SIZE * Math.pow(2, camera.zoom));
        return (float) (metresPerWorldPixel * Math.cos(Math.toRadians(camera.target.latitude)));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Sets the camera without telling the listener, as when a MapView restores its state.
     */
    void restoreCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * TILE_SIZE * Math.pow(2, zoom);
    }
}
