/*
 * Shows a single place on a map with a marker, using its name as the toolbar title and showing its
 * name and address as text. start packs the coordinates, address and name into extras and launches
 * the screen without expecting a result; onCreate reads them back and places the marker. The
 * MapView is driven by forwarding each activity lifecycle call to it.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cc.obvalor.movietogether.utils.PxUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * Shows one place (a cinema) on the map, with its name and address below.
 */
public class LocationAddressActivity extends BaseActivity {

    /**
     * Kept as a field so onResume, onPause, onSaveInstanceState and onDestroy can forward to it.
     */
    private MapView mapView;

    public static void start(Context context, double latitude, double longitude, String address, String name) {
        Intent intent = new Intent(context, LocationAddressActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_address);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String address = intent.getStringExtra("address");
        // Missing coordinates default to 0, 0.
        LatLng latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.nameTextView)).setText(name);
        ((TextView) findViewById(R.id.addressTextView)).setText(address);

        mapView = (MapView) findViewById(R.id.mapView);
        // Gets the saved bundle so the map can restore the state that onSaveInstanceState below
        // stored.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The name and address also appear as the marker's title and snippet.
        aMap.addMarker(new MarkerOptions().position(latLng).title(name).snippet(address)
                .icon(BitmapDescriptorFactory.defaultMarker()));
        // A restored camera (after rotation) is kept; only a first start centres on the place.
        if (savedInstanceState == null) {
            // Uses zoom 16, the same level LocationActivity uses.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
