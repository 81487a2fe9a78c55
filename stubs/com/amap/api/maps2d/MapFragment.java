// Stand-in for AMap's map fragment (com.amap.api.maps2d.MapFragment); written from this app's callers.
package com.amap.api.maps2d;

import android.app.Fragment;

/**
 * The map fragment's base. The app's subclass inflates its own layout and forwards the lifecycle
 * to its MapView itself, so nothing is left for this class to do.
 */
public class MapFragment extends Fragment {
}
