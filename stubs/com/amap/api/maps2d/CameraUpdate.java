// Stand-in for AMap's camera move (com.amap.api.maps2d); written from this app's callers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

/**
 * A move of the camera to a given position.
 */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
