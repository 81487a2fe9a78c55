// Stand-in for AMap's marker icon factory (com.amap.api.maps2d.model); written from this app's callers.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
    private static final int DEFAULT_MARKER_COLOR = 0xFFE53935;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(DEFAULT_MARKER_COLOR);
    }
}
