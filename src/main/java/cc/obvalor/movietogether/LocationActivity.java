package cc.obvalor.movietogether;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.Locale;

/**
 * Shows where the user is on the map and lets the address text be corrected. "确定" returns the
 * position as the double extras "latitude" and "longitude" and the text as "address" with
 * RESULT_OK, to request code 0. It starts from the cached fix (AppContext.getNowLocation()) and
 * asks for a fresh one; "重新定位" asks again.
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener {

    public static final int REQUEST_LOCATION = 0;

    private MapView mapView;
    private AMap aMap;
    private TextView statusTextView;
    private EditText addressEditText;
    private LocationManagerProxy locationManagerProxy;
    private boolean located;
    private double latitude;
    private double longitude;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationActivity.class);
        activity.startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("选择位置");
        setSupportActionBar(toolbar);

        statusTextView = (TextView) findViewById(R.id.statusTextView);
        addressEditText = (EditText) findViewById(R.id.addressEditText);

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        AMapLocation cached = AppContext.getNowLocation();
        if (cached != null) {
            showLocation(cached);
        }
        requestLocation();

        findViewById(R.id.relocateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation();
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void requestLocation() {
        statusTextView.setText("正在定位...");
        if (locationManagerProxy == null) {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
        }
        // One answer per request (minTime -1), network and GPS both asked.
        locationManagerProxy.requestLocationData("lbs", -1, 10, this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            AppContext.setNowLocation(aMapLocation);
            showLocation(aMapLocation);
        } else if (located) {
            statusTextView.setText("定位失败，显示的是上次的位置");
        } else {
            statusTextView.setText("定位失败，请检查定位设置后重新定位");
        }
    }

    /**
     * Moves the map and marker to the fix and fills in its address when it has one; an address
     * the user typed is replaced only by a real one.
     */
    private void showLocation(AMapLocation location) {
        located = true;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latLng).title("我在这里")
                .icon(BitmapDescriptorFactory.defaultMarker()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        statusTextView.setText(coordinates());
        if (!TextUtils.isEmpty(location.getAddress())) {
            addressEditText.setText(location.getAddress());
        }
    }

    private String coordinates() {
        return String.format(Locale.CHINA, "纬度 %.6f，经度 %.6f", latitude, longitude);
    }

    /**
     * Without a typed or found address the coordinates stand in for it.
     */
    private void confirm() {
        if (!located) {
            ToastUtils.show("尚未定位成功");
            return;
        }
        String address = addressEditText.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        data.putExtra("address", address.length() > 0 ? address : coordinates());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes normally arrive through onLocationChanged(AMapLocation); a plain one is taken as is.
        onLocationChanged(location instanceof AMapLocation ? (AMapLocation) location : new AMapLocation(location, null));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // A status change carries no fix; the next fix or failure updates the screen.
    }

    @Override
    public void onProviderEnabled(String provider) {
        requestLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (!located) {
            statusTextView.setText("定位服务已关闭，请打开后重新定位");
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
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destory();
            locationManagerProxy = null;
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
