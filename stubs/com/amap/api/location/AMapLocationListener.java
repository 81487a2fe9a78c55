// Stand-in for AMap's location listener (com.amap.api.location); written from this app's callers.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    /**
     * Called on the main thread with a fix, or with a location whose getAMapException() has a
     * non-zero error code.
     */
    void onLocationChanged(AMapLocation aMapLocation);
}
