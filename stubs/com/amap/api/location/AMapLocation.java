// Stand-in for AMap's location fix (com.amap.api.location); written from this app's callers.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * A fix from Android's LocationManager. City, district and address come from Android's
 * Geocoder for the fix and are null when it has none (no geocoder on the device, or no answer).
 */
public class AMapLocation extends Location {
    private final AMapLocException exception;
    private String city;
    private String district;
    private String address;

    public AMapLocation(Location fix, Address place) {
        super(fix);
        exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE, "success");
        if (place != null) {
            city = place.getLocality();
            district = place.getSubLocality();
            address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
        }
    }

    /**
     * A failed request: no position, and the error in getAMapException().
     */
    public AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
