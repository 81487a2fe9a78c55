// Stand-in for AMap's marker (com.amap.api.maps2d.model); written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * A marker on the map, made by AMap.addMarker from its options.
 */
public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
