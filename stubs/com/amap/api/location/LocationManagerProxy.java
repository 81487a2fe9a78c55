// Stand-in for AMap's location client (com.amap.api.location.LocationManagerProxy); written from this app's callers.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reports the fixes of Android's LocationManager. The provider "lbs" means
 * LocationManager.NETWORK_PROVIDER; while GPS is enabled (the default) GPS_PROVIDER is read too
 * and the newest fix wins. A request is answered on the main thread with the last known fix (or
 * an error location when there is none). With minTime > 0 the listener also gets every later
 * update of those providers until removeUpdates; minTime <= 0 asks for that one answer only.
 */
public class LocationManagerProxy {
    public static final String LBS = "lbs";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Listeners with a request running, and their LocationManager listener once updates run. */
    private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(final String provider, final long minTime, final float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        requests.put(listener, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!requests.containsKey(listener)) {
                    return;
                }
                List<String> providers = providers(provider);
                if (minTime > 0) {
                    startUpdates(providers, minTime, minDistance, listener);
                } else {
                    requests.remove(listener);
                }
                listener.onLocationChanged(lastKnown(providers));
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener updates = requests.remove(listener);
        if (updates != null) {
            locationManager.removeUpdates(updates);
        }
    }

    /**
     * Ends every request of this proxy.
     */
    public void destory() {
        for (LocationListener updates : requests.values()) {
            if (updates != null) {
                locationManager.removeUpdates(updates);
            }
        }
        requests.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private List<String> providers(String provider) {
        List<String> providers = new ArrayList<String>();
        providers.add(LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
        if (gpsEnable && !providers.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    /**
     * This stub answers with Android's last known fix and never asks for a fresh one, and it takes
     * the place from Android's Geocoder, unlike the AMap SDK, which locates and names places
     * through its own positioning service.
     */
    private AMapLocation lastKnown(List<String> providers) {
        Location newest = null;
        try {
            for (String provider : providers) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(providers.get(0),
                    new AMapLocException(AMapLocException.ERROR_CODE_PERMISSION, "没有定位权限"));
        }
        if (newest == null) {
            return new AMapLocation(providers.get(0),
                    new AMapLocException(AMapLocException.ERROR_CODE_NO_FIX, "定位失败"));
        }
        return withPlace(newest);
    }

    private AMapLocation withPlace(Location fix) {
        if (!Geocoder.isPresent()) {
            return new AMapLocation(fix, null);
        }
        List<Address> places;
        try {
            places = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return new AMapLocation(fix, null);
        }
        return new AMapLocation(fix, places == null || places.isEmpty() ? null : places.get(0));
    }

    private void startUpdates(List<String> providers, long minTime, float minDistance,
                              final AMapLocationListener listener) {
        LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(withPlace(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        requests.put(listener, updates);
        try {
            for (String provider : providers) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, minTime, minDistance, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(updates);
        }
    }
}
