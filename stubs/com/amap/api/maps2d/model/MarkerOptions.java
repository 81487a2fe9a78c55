// Stand-in for AMap's marker options (com.amap.api.maps2d.model); written from this app's callers.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    private LatLng position;
    /**
     * Title, snippet and draggable are only kept; AMap shows title and snippet in an info window.
     */
    private String title;
    private String snippet;
    private boolean draggable;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
