/*
 * Shows a 2D map above a list of groups near a point, fetched from the API and written into a
 * shared list. A request is sent whenever the map camera settles or a location fix arrives; the
 * search radius comes from the current map scale. Location requests start in onCreate and from the
 * location button, and onPause stops them and destroys the proxy. Scrolling the list moves the
 * header upward, clamped to a minimum offset, and reports the offset to the parent activity. The
 * overrides forward lifecycle calls to the map view.
 */
package cc.obvalor.movietogether.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.GroupExploreAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.QuickReturnUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapFragment;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;

public class GroupExploreFragment extends MapFragment implements AMapLocationListener {

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.headerView)
    RelativeLayout headerView;
    @InjectView(R.id.btnReturnToTop)
    TextView btnReturnToTop;
    @InjectView(R.id.locationBtn)
    ImageView locationBtn;
    @InjectView(R.id.flyBtn)
    ImageView flyBtn;
    @InjectView(R.id.emptyView)
    TextView emptyView;
    /**
     * Set from getActivity() in onCreate and used for the request queue and the header and init
     * callbacks, so it must be a MainActivity.
     */
    private MainActivity parent;
    private AMap aMap;
    private GroupExploreAdapter adapter;
    /**
     * Passed to the adapter when it is built; the request callbacks change this same object with
     * clear and addAll and never assign a new list.
     */
    private ArrayList<GroupBean> list = new ArrayList<GroupBean>();
    private RecyclerViewFooter footer;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * 定位监听.
     */
    private LocationManagerProxy locationManagerProxy;

    private Marker meMarker;
    private Runnable locationRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
        locationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        locationManagerProxy.requestLocationData("lbs", -1, 10, this);
    }

    /**
     * The two translations are negative pixel limits and the margin is positive; all three are set
     * in onCreateView through PxUtils.dip2px.
     */
    private int mMinHeaderTranslation;
    private int mMinReturnBtnTranslation;
    private int mReturnBtnMarginTop;

    /**
     * The last area passed to requestList(lng, lat, radius). The no-argument requestList repeats
     * it, and replies whose area no longer matches are dropped. All three are 0 until the first
     * request.
     */
    double oldLat;
    double oldLng;
    long oldRadius;

    /**
     * Stores the area, then sends an asynchronous request with the point as {lng, lat}. The
     * callback compares its captured arguments with the fields, so only the newest request can
     * change the list. For example, if the camera settles at A and then at B before A's reply
     * arrives, the fields hold B and A's reply is discarded.
     */
    public void requestList(final double geoLng, final double geoLat, final long radius) {
        oldLng = geoLng;
        oldLat = geoLat;
        oldRadius = radius;
        API.exploreGroups(parent.getQueue(), new double[]{geoLng, geoLat}, radius, new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> param) {
                // recyclerView is null once ButterKnife.reset has run in onDestroyView, so a reply
                // that arrives after the view is gone is ignored.
                if (recyclerView == null) {
                    return null;
                }
                // A null reply leaves the list as it was and only turns off load-more.
                if (param == null) {
                    footer.setCanLoadMore(false);
                } else {
                    // Ignore responses for an area that is no longer the latest request
                    if (geoLng != oldLng || geoLat != oldLat || radius != oldRadius) {
                        return null;
                    }
                    list.clear();
                    list.addAll(param);
                    footer.setCanLoadMore(false);
                    // New results start from the top with the header fully shown, which matches
                    // the scroll state the header translation is computed from.
                    recyclerView.scrollToPosition(0);
                    headerView.setTranslationY(0);
                }
                return null;
            }
        });
    }

    /**
     * Resends the last stored area, or 0, 0 with radius 0 if none has been stored. Its callback
     * does no staleness check, so its reply replaces the list even if a newer area was requested
     * meanwhile.
     */
    public void requestList() {
        API.exploreGroups(parent.getQueue(), new double[]{oldLng, oldLat}, oldRadius, new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> param) {
                if (recyclerView == null) {
                    return null;
                }
                if (param == null) {
                    footer.setCanLoadMore(false);
                } else {
                    list.clear();
                    list.addAll(param);
                    footer.setCanLoadMore(false);
                    recyclerView.scrollToPosition(0);
                    headerView.setTranslationY(0);
                }
                return null;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_explore, container, false);
        // Must run before setupMap and the rest, which use the injected mapView, buttons and
        // recyclerView.
        ButterKnife.inject(this, view);
        setupMap(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupExploreAdapter(parent, parent.getQueue(), list);
        adapter.setEmptyView(emptyView);
        adapter.setLoadingMore(true);
        recyclerView.setAdapter(adapter);
        // The footer's load-more action is empty; the fragment only sets its load-more flag.
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {

            }
        });
        // The header may move up by at most the pixel value for 200, and the return button starts
        // 40 above its place, so it is off-screen and returnBtnIsShowed is false.
        mMinHeaderTranslation = -PxUtils.dip2px(getActivity(), 200);
        mMinReturnBtnTranslation = -PxUtils.dip2px(getActivity(), 40);
        mReturnBtnMarginTop = PxUtils.dip2px(getActivity(), 10);
        btnReturnToTop.setY(mMinReturnBtnTranslation);
        returnBtnIsShowed = false;
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The measured scroll offset is negated so that scrolling down moves the header
                // up, then clamped. For example, if getScrollY gives 500 and the limit is -400,
                // the header moves to -400.
                float scrollY = -QuickReturnUtils.getScrollY(recyclerView, 1);
                if (scrollY < mMinHeaderTranslation) {
                    scrollY = mMinHeaderTranslation;
                }

                headerView.setTranslationY(scrollY);
                parent.setGroupFragmentHeaderViewScrollY(scrollY);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Signals the parent activity that this child's view exists;
        // GroupFragment.childFragmentInitFinished is the matching hook there.
        parent.setGourpFragmentsInitFinished();
    }

    private void setupMap(Bundle savedInstanceState) {
        // The MapView needs the saved state passed to onCreate before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(0);
        // Opens at a fixed point at zoom 4 until a location fix moves the camera.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.039161, 113.405342), 4));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The radius is 25 in dip2px pixels times the map's scale per pixel, cast to long
                // so the fraction is cut off. For example, 50 px at a scale of 20.7 gives 1035.
                // Zooming out raises the scale, so the radius grows.
                float scale = aMap.getScalePerPixel();
                long radius = (long) (PxUtils.dip2px(parent, 25) * scale);
                requestList(cameraPosition.target.longitude, cameraPosition.target.latitude, radius);
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                // stopLocation leaves the proxy null after onPause, so a new one is made here
                // before requesting location again.
                if (locationManagerProxy == null) {
                    locationManagerProxy = LocationManagerProxy.getInstance(getActivity());
                }
                locationManagerProxy.requestLocationData("lbs", -1, 10, GroupExploreFragment.this);
                // Load-more is turned back on until the reply to the request in onLocationChanged
                // turns it off.
                footer.setCanLoadMore(true);
            }
        });
        flyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        btnReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    public void addMarker(LatLng latLng) {
        // clear removes every overlay, including the previous marker, so at most one marker is on
        // the map.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title("我在这里:").snippet("(" + latLng.latitude + ", " + latLng.longitude + ")");
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.defaultMarker());
        meMarker = aMap.addMarker(markerOption);
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called before ButterKnife.reset, which nulls mapView.
        mapView.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location is stopped on every pause, and onResume does not restart it; only the location
        // button or a new onCreate starts it again.
        stopLocation();
        mapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView can already be null here when the view has been destroyed and reset.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    private boolean returnBtnIsShowed;


    /**
     * 停止定位.
     */
    private void stopLocation() {
        // Unregisters this listener and destroys the proxy, then drops the reference so the next
        // request builds a new one.
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destory();
        }
        locationManagerProxy = null;
    }


    /**
     * The Location-based callbacks do nothing; only the AMapLocation overload below acts on a fix.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a non-null fix whose exception error code is 0 is used; any other fix is ignored.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            AppContext.setNowLocation(amapLocation);
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            final LatLng latLng = new LatLng(geoLat, geoLng);
            float scale = aMap.getScalePerPixel();
            // The radius is derived the same way as in onCameraChangeFinish, using the current
            // zoom's scale.
            final long radius = (long) (PxUtils.dip2px(parent, 25) * scale);
            addMarker(latLng);
            requestList(geoLng, geoLat, radius);
            // Centers on the fix but keeps the current zoom level.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
        } else {
            return;
        }
    }
}
