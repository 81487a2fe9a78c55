// Stand-in for AMap's marker icon (com.amap.api.maps2d.model); written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * The stand-in map draws a marker as a dot of this colour.
 */
public class BitmapDescriptor {
    private final int color;

    public BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
