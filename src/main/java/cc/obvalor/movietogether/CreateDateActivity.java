/*
 * Screen for creating a date. onCreate shows one ActivePeopleFragment page, and the create button
 * asks that fragment to validate its input: each error code shows a toast, while a valid result
 * shows a progress dialog, disables the button and calls API.createDate. Pages opened from the
 * fragment return their picks through onActivityResult, which hands invited people or a chosen
 * cinema and movie back to page 0. Coordinates and district come from the location cached in
 * AppContext or from a one-off AMap network request, and getlng and getLat pass them to the submit
 * call. setupGroupFragment swaps in a group page and its own button handler.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyFragmentPagerAdapter;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.ActiveGroupFragment;
import cc.obvalor.movietogether.fragments.ActivePeopleFragment;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.joanzapata.widget.IconTextView;

import java.util.List;

public class CreateDateActivity extends BaseActivity implements AMapLocationListener {
    // 主题未填写
    public final int ERROR_THEME_EMPTY = 0;
    /**
     * These codes are matched against the value returned by the fragment's isValid() in both click
     * handlers.
     */
    public final int ERROR_CINEMA_EMPTY = 1;
    public final int ERROR_TIME_EMPTY = 2;
    public final int ERROR_ISAY = 3;
    public final int ERROR_INVITE = 4;
    /**
     * Any value not listed here also falls into the submit branch, because VALID shares its case
     * with default.
     */
    public final int VALID = 999;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.viewpager)
    ViewPager viewpager;

    @InjectView(R.id.createBtn)
    IconTextView createBtn;

    @InjectView(R.id.indicatorLayout)
    RelativeLayout indicatorLayout;

    /**
     * Page 0 of this adapter is read by the click handlers, handler and onActivityResult, and the
     * casts there depend on which fragment class the current adapter holds.
     */
    private MyFragmentPagerAdapter adapter;

    private String district;
    /**
     * A coordinate of 0.0 marks that no fix has been stored yet; getlng and getLat then send null.
     */
    private Double geoLng = 0.0;
    private Double geoLat = 0.0;
    /**
     * Set to 2 for the people page and to 1 by setupGroupFragment; getDateType returns it as a
     * string.
     */
    private int dateType;
    /**
     * Read once in onCreate; getAreaId dereferences it when submitting, so it must be non-null by
     * then.
     */
    private CityBean currentCity;
    /**
     * Holds a proxy only while a location request is registered; stopLocation unregisters it and
     * clears the field.
     */
    private LocationManagerProxy locationManagerProxy;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;

    public static void start(Context context){
        Intent i = new Intent(context,CreateDateActivity.class);
        context.startActivity(i);
    }

    /**
     * Same as the other start, but it attaches the group under the extra key "GroupBean".
     */
    public static void start(Context context,GroupBean groupBean){
        Intent i = new Intent(context,CreateDateActivity.class);
        i.putExtra("GroupBean",groupBean);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_date);
        ButterKnife.inject(this);
        progressDialog = new ProgressDialog(_this);
        progressDialog.setMessage("正在提交...");
        // Because the dialog cannot be cancelled, it stays up until one of the createDate
        // callbacks dismisses it.
        progressDialog.setCancelable(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle(R.string.title_activity_create_date);
        setSupportActionBar(toolbar);

        currentCity = AppContext.getCurrrentCity();

        String[] titles = new String[]{getString(R.string.tab_people_active)};
        Class[] classes = new Class[]{ActivePeopleFragment.class};
        // With a single page, a limit of 1 keeps that fragment alive.
        viewpager.setOffscreenPageLimit(1);
        adapter = new MyFragmentPagerAdapter(this,titles, classes);
        viewpager.setAdapter(adapter);
        // The tab indicator is hidden because the pager has only one title.
        indicatorLayout.setVisibility(View.GONE);
        dateType = 2;

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                // The cast assumes page 0 is an ActivePeopleFragment, which holds for the adapter
                // built in onCreate.
                switch (((ActivePeopleFragment)adapter.getFragment(0)).isValid()) {
                    case ERROR_THEME_EMPTY:
                        ToastUtils.show(R.string.error_theme);
                        break;

                    case ERROR_CINEMA_EMPTY:
                        ToastUtils.show(R.string.error_cinema);
                        break;

                    case ERROR_TIME_EMPTY:
                        ToastUtils.show(R.string.error_time);
                        break;

                    case ERROR_ISAY:
                        ToastUtils.show(R.string.error_say);
                        break;

                    case ERROR_INVITE:
                        ToastUtils.show(R.string.error_invite);
                        break;

                    case VALID:
                    default:
                        progressDialog.show();
                        // Disabling the button blocks a second submit while the request runs; only
                        // the failure callback enables it again.
                        createBtn.setClickable(false);
                        createNormalDate();
                        break;
                }
            }
        });

    }

    /**
     * Replaces the adapter with one ActiveGroupFragment page and passes it the group in a Bundle
     * under "group". It sets dateType to 1 and installs a new click listener that overrides the
     * one from onCreate. In that listener, a valid result shows the dialog with the submit
     * message.
     */
    private void setupGroupFragment(GroupBean groupBean) {
        String[] titles = new String[]{getString(R.string.tab_group_active)};
        Class[] classes = new Class[]{ActiveGroupFragment.class};
        Bundle data = new Bundle();
        data.putParcelable("group", groupBean);
        adapter = new MyFragmentPagerAdapter(_this, titles, classes, new Bundle[]{data});
        viewpager.setAdapter(adapter);
        indicatorLayout.setVisibility(View.GONE);
        viewpager.setCurrentItem(0);
        dateType = 1;
        createBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                switch (((ActiveGroupFragment)adapter.getFragment(0)).isValid()) {
                    case ERROR_THEME_EMPTY:
                        ToastUtils.show(R.string.error_theme);
                        break;

                    case ERROR_CINEMA_EMPTY:
                        ToastUtils.show(R.string.error_cinema);
                        break;

                    case ERROR_TIME_EMPTY:
                        ToastUtils.show(R.string.error_time);
                        break;

                    case ERROR_ISAY:
                        ToastUtils.show(R.string.error_say);
                        break;

                    case ERROR_INVITE:
                        ToastUtils.show(R.string.error_invite);
                        break;

                    case VALID:
                    default:
                        progressDialog.setMessage(getString(R.string.sumbit_loading));
                        progressDialog.show();
                        break;
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_1 starts a location lookup. Every item, including the toolbar's back icon,
        // is still passed to the superclass.
        if (item.getItemId() == R.id.action_1){
            getLocation();
        }
        return super.onOptionsItemSelected(item);
    }


    /************************************************************************ network **/
    public void createNormalDate(){
        ActivePeopleFragment peopleFragment = (ActivePeopleFragment) adapter.getFragment(0);
        // Area id comes from currentCity, and the coordinates may be null if no fix has been
        // stored; the invited users come from the fragment's selections.
        API.createDate(getQueue(), peopleFragment.getTitle(),
                peopleFragment.getFreeType(), peopleFragment.getGender(),
                peopleFragment.getBringFriend(), peopleFragment.getTime(),
                peopleFragment.getISay(), peopleFragment.getMovieId(), peopleFragment.getCinemaId(),
                getAreaId(), getlng(), getLat(), peopleFragment.getInviteUsers(),
                new MyCallback.Callback1<DateBean>() {
                    @Override
                    public Object run(DateBean param) {
                        // On success the dialog is closed and a message with what 114 carries the
                        // new DateBean to broadcast. The activity then finishes and shows a
                        // success toast.
                        progressDialog.dismiss();
                        Message msg = new Message();
                        msg.what = 114;
                        msg.obj = param;
                        broadcast(msg);
                        finish();
                        ToastUtils.show(R.string.date_create_date_succ);
                        return null;
                    }
                }, new MyCallback.Callback1<String>() {
                    @Override
                    public Object run(String param) {
                        // On failure the dialog is closed and the button is clickable again so the
                        // user can retry.
                        progressDialog.dismiss();
                        ToastUtils.show(R.string.date_create_date_faild);
                        createBtn.setClickable(true);
                        return null;
                    }
                });
    }


    public String getDateType(){
        return String.valueOf(dateType);
    }

    @Override
    public void handler(Message msg) {
        // Case 0 looks for the group fragment on page 0 and otherwise casts page 1; case 1 casts
        // page 0 to the people fragment. Both then call softbandShow.
        switch (msg.what){
            case 0:
                ActiveGroupFragment groupFragment;
                if (adapter.getFragment(0) instanceof ActiveGroupFragment) {
                    groupFragment = (ActiveGroupFragment) adapter.getFragment(0);
                } else {
                    groupFragment = (ActiveGroupFragment) adapter.getFragment(1);
                }

                groupFragment.softbandShow();
                break;

            case 1:
                ActivePeopleFragment peopleFragment = (ActivePeopleFragment) adapter.getFragment(0);
                peopleFragment.softbandShow();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is fetched before the result checks, so page 0 must be an
        // ActivePeopleFragment whenever a result arrives.
        ActivePeopleFragment peopleFragment = (ActivePeopleFragment) adapter.getFragment(0);

        // Results other than RESULT_OK are ignored; for an accepted result the code reads extras
        // from data without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == InvitePeopleActivity.REQUEST_INVITE_PEOPLE) {
                List<UserBean> tempList = data.getParcelableArrayListExtra("people");
                peopleFragment.notifyDateChange(tempList);
            }

            if (requestCode == SelectCinemaActivity.FLAG_PEOPLE_SELECT_CINEMA) {
                CinemaBean cinemaBean = data.getParcelableExtra("cinema");
                MovieBean movieBean = data.getParcelableExtra("movie");
                peopleFragment.setBean(cinemaBean, movieBean);
            }
        }
    }

    /************************************************************************ map **/
    public void getLocation() {
        // A location already cached in AppContext is reused at once. Otherwise a network-provider
        // request is registered with this activity as listener, and GPS is turned off for it.
        AMapLocation aMapLocation=AppContext.getNowLocation();
        if(aMapLocation!=null){
            geoLat = aMapLocation.getLatitude();
            geoLng = aMapLocation.getLongitude();
            district = aMapLocation.getDistrict();
        }else{
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            locationManagerProxy.requestLocationData("lbs", -1, 10, this);
            locationManagerProxy.setGpsEnable(false);
        }


    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a result with error code 0 is accepted. It is cached in AppContext so the next
        // getLocation can skip the request, and the updates are then stopped.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            AppContext.setNowLocation(aMapLocation);
            geoLat = aMapLocation.getLatitude();
            geoLng = aMapLocation.getLongitude();
            district = aMapLocation.getDistrict();
            stopLocation();
        }else{
            // On failure the request stays registered, so more callbacks can arrive until onStop
            // calls stopLocation.
            ToastUtils.show(R.string.error_location);
        }
    }

    /**
     * These Location callbacks are required by the listener interface; this screen only acts on
     * AMapLocation results.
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

    /**
     * Can be called when no request is active, for example from onStop: the null check skips
     * unregistering, and the field is cleared either way.
     */
    private void stopLocation(){
        if(locationManagerProxy !=null){
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destory();
        }
        locationManagerProxy =null;
    }

    public String getlng(){
        // The Double unboxes for the comparison. For example, 0.0 gives null and 116.4 gives
        // "116.4"; getLat works the same way.
        return geoLng == 0.0 ? null : String.valueOf(geoLng);
    }

    public String getLat(){
        return geoLat == 0.0 ? null : String.valueOf(geoLat);
    }

    public String getAreaId(){
        return currentCity.getId();
    }

    public void hideSoftKeyboard() {
        // The button's window token identifies this window, so any keyboard opened by the page's
        // fields is hidden before validation toasts appear.
        inputMethodManager.hideSoftInputFromWindow(createBtn.getWindowToken(), 0);
    }

    @Override
    protected void onStop() {
        // Stopping location here keeps the listener from receiving updates after the screen is no
        // longer visible.
        stopLocation();
        super.onStop();
    }
}
