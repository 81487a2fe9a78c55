// Stand-in for AMap's camera value (com.amap.api.maps2d.model); written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * The map centre and zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
