// Stand-in for AMap's map UI settings (com.amap.api.maps2d); written from this app's callers.
package com.amap.api.maps2d;

/**
 * Holds the map's UI switches. The stand-in map draws no controls, logo or scale bar and takes
 * no gestures, so these are only kept.
 */
public class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;
    private int logoPosition;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
