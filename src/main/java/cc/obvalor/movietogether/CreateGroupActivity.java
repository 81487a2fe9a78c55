/*
 * Collects a new group's logo, name, introduction, category, location and tags, checks them, and
 * submits them to the server as a chain of calls. Hot tags and categories are fetched when the
 * screen opens. Location comes from a cached fix, from AMap updates, or from the LocationActivity
 * result. Logo bytes come from CropActivity. On confirmation the chain runs: upload the logo,
 * create the group, then create the IM group with delayed retries through handler(), and finally
 * broadcast and finish. A global layout listener detects the soft keyboard and scrolls the form
 * down.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.GroupTagAdapter;
import cc.obvalor.movietogether.adapters.GroupTypeAdapter;
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.ImageUtils;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.FilterEditText;
import cc.obvalor.movietogether.widgets.HackedGridView;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity implements AMapLocationListener {

    private View rootView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.typeBtn)
    RelativeLayout typeBtn;
    @InjectView(R.id.typeName)
    TextView typeName;
    @InjectView(R.id.hotTag1)
    TextView hotTag1;
    @InjectView(R.id.hotTag2)
    TextView hotTag2;
    @InjectView(R.id.hotTag3)
    TextView hotTag3;
    @InjectView(R.id.hotTag4)
    TextView hotTag4;
    @InjectView(R.id.hotTag5)
    TextView hotTag5;
    @InjectView(R.id.hotTag6)
    TextView hotTag6;
    @InjectView(R.id.gridView)
    HackedGridView gridView;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.btn4)
    RelativeLayout btn4;
    @InjectView(R.id.introductionEditText)
    EditText introductionEditText;
    /**
     * Height of the gap below the visible frame on the first layout, taken as the no-keyboard
     * baseline.
     */
    private int bottomNavigationBarHeight;
    @InjectView(R.id.nameEditText)
    FilterEditText nameEditText;
    @InjectView(R.id.avatarImageView)
    SelectableRoundedImageView avatarImageView;
    private List<CategoryBean> typeList;
    private CategoryBean categoryBean;
    private List<TagBean> hotTags;
    private List<TagBean> tagList;
    private GroupTagAdapter groupTagAdapter;
    private GroupTypeAdapter groupTypeAdapter;
    @InjectView(R.id.createBtn)
    TextView createBtn;
    private ProgressDialog progressDialog;
    /**
     * Return codes of isValid(); OK lies outside 0–4 so the switch in the create button's handler
     * falls to default for it.
     */
    private final int ERROR_LOGO = 0, ERROR_NAME = 1, ERROR_TYPE = 2, ERROR_LOCATION = 3, ERROR_TAG = 4,
            OK = 999;
    /**
     * True until the first global layout, which records bottomNavigationBarHeight.
     */
    private boolean firstLayout = true;
    private InputMethodManager inputMethodManager;
    @InjectView(R.id.locText)
    TextView locText;


    public static void start(Context from) {
        Intent starter = new Intent(from, CreateGroupActivity.class);
        from.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.inject(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the form cannot be touched while the upload and create requests run;
        // each end of the chain dismisses it explicitly.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.updating));

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        toolbar.setTitle(R.string.title_activity_create_group);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        // initData() must run before the adapter line below, because it creates tagList and
        // groupTypeAdapter, which that line and the type dialog use.
        initData();

        notifyOnlyCreateOne();
        groupTagAdapter = new GroupTagAdapter(this, tagList);
        gridView.setAdapter(groupTagAdapter);

        rootView = getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                rootView.getWindowVisibleDisplayFrame(r);

                // a height other than the navigation bar's means the soft keyboard is shown
                int height = rootView.getRootView().getBottom() - r.bottom;
                // Example: root bottom 1920 and visible bottom 1776 on first layout give a
                // baseline of 144.
                if (firstLayout) {
                    bottomNavigationBarHeight = height;
                    firstLayout = false;
                }
                // With the keyboard hidden the gap is back to the baseline. Any other value, e.g.
                // 920 with the keyboard up, takes the else branch.
                if (height == bottomNavigationBarHeight) {
                    if (isScroll) {
                        isScroll = false;
                    }
                } else {
                    // When the keyboard is open but neither text field has focus, message 0 is
                    // queued for 100 ms later; handler() then scrolls btn4 into view.
                    if (!nameEditText.isFocused() && !introductionEditText.isFocused()) {
                        sendMsgDelayed(0, 100);
                    }
                }
            }
        });

        locBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationActivity.start(_this);
            }
        });

        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no categories loaded yet the request is repeated. The dialog still opens at
                // once, and the adapter is refreshed when the reply lands.
                if (typeList.size() == 0)
                    categorys();
                AlertDialog.Builder builder = new AlertDialog.Builder(_this);
                builder.setTitle(R.string.group_select_type)
                        .setAdapter(groupTypeAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // which indexes typeList directly, because groupTypeAdapter is
                                // built over the same list.
                                categoryBean = typeList.get(which);
                                typeName.setText(categoryBean.getName());
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropActivity.start(_this);
            }
        });
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // isValid() reports only the first failing check. OK goes on to the confirmation
                // dialog.
                switch (isValid()) {
                    case ERROR_LOGO:
                        ToastUtils.show(R.string.error_head);
                        break;
                    case ERROR_NAME:
                        ToastUtils.show(R.string.error_name);
                        break;
                    case ERROR_TYPE:
                        ToastUtils.show(R.string.error_type);
                        break;
                    case ERROR_LOCATION:
                        ToastUtils.show(R.string.error_location_right);
                        break;
                    case ERROR_TAG:
                        ToastUtils.show(R.string.error_tag);
                        break;
                    default:
                        notifyIsCreate();
                        break;
                }
            }
        });
    }

    void initData() {
        // Built here because getHotTags() fills these six views by index when its reply arrives.
        hotTagViews = new TextView[]{hotTag1, hotTag2, hotTag3, hotTag4, hotTag5, hotTag6};
        tagList = new ArrayList<>();
        hotTags = new ArrayList<>();
        typeList = new ArrayList<>();
        getHotTags();
        categorys();
        getLocation();
        groupTypeAdapter = new GroupTypeAdapter(_this, typeList);
        onSelectTagListener = new OnSelectTagListener();
    }

    /**
     * Cropped logo bytes from CropActivity; null until a crop succeeds, and isValid() rejects that
     * state.
     */
    private byte[] bitmap = null;
    private String logoUrl;
    /**
     * True while the current bitmap has not been uploaded yet. A successful upload clears it so a
     * repeated confirmation reuses logoUrl, and a new crop sets it again.
     */
    private boolean isCanUpLogo = true;

    /**
     * Uploads the logo bytes; a non-null URL continues the chain into createGroup(), while null
     * ends it with an error toast and the progress dialog dismissed.
     */
    void uploaderAvatar() {
        API.uploaders(getQueue(), getLogo(), new MyCallback.Callback1<String>() {
            @Override
            public Object run(String returnValue) {
                if (returnValue != null) {
                    isCanUpLogo = false;
                    logoUrl = returnValue;
                    createGroup(returnValue);
                } else {
                    ToastUtils.show(R.string.error_pic);
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    private double geoLat;
    private double geoLng;
    private String address;

    /**
     * Uses the app's cached fix if there is one. Otherwise it registers this activity for AMap
     * updates with the "lbs" provider, a 1000 ms interval and a 10 m distance, with GPS disabled.
     * onLocationChanged() then fills the fields and stops the updates.
     */
    public void getLocation() {
        AMapLocation aMapLocation = AppContext.getNowLocation();
        if (aMapLocation != null) {
            geoLat = aMapLocation.getLatitude();// 获取纬度
            geoLng = aMapLocation.getLongitude();// 获取经度
            address = aMapLocation.getAddress();// 地址
            locText.setText(address);
        } else {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            locationManagerProxy.requestLocationData("lbs",
                    1000, 10, this);
            locationManagerProxy.setGpsEnable(false);
        }
    }

    void getHotTags() {
        API.hotTags(getQueue(), new MyCallback.Callback1<List<TagBean>>() {
            @Override
            public Object run(List<TagBean> returnValue) {
                hotTags.clear();
                hotTags.addAll(returnValue);
                // An empty reply leaves the six tag views as the layout set them. Otherwise views
                // past the list size are hidden: for 4 tags, hotTag5 and hotTag6 become GONE.
                if (returnValue.size() > 0) {
                    for (int i = 0; i < hotTagViews.length; i++) {
                        if (i < returnValue.size()) {
                            hotTagViews[i].setText(hotTags.get(i).getName());
                            hotTagViews[i].setVisibility(View.VISIBLE);
                            // Only views with a matching entry get the listener, so
                            // OnSelectTagListener's hotTags.get(index) stays within the list that
                            // was loaded.
                            hotTagViews[i].setOnClickListener(onSelectTagListener);
                        } else {
                            hotTagViews[i].setVisibility(View.GONE);
                        }
                    }
                }
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String returnValue) {
                return null;
            }
        });
    }

    /**
     * Second stage after the server group exists: registers group id for the current user with the
     * IM service. On success it passes message 151 to broadcast() and closes the screen.
     */
    void createRongCloudGroup(final String id) {
        API.IMcreateGroup(getQueue(), id, AppContext.getToken().id, new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean returnValue) {
                if (returnValue) {
                    ToastUtils.show(R.string.create_group_suc);
                    progressDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 151;
                    broadcast(msg);
                    finish();
                } else {
                    // Each retry goes through handler() case 1 after 500 ms, and that case
                    // increments conntectTime. Once the count reaches 5 the screen gives up,
                    // dismisses the dialog and finishes.
                    if (conntectTime < 5) {
                        // retry later through handler()
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = id;
                        sendMsgDelayed(msg, 500);
                    } else {
                        progressDialog.dismiss();
                        finish();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sends the form values, with logo as the uploaded URL or null. Empty tags and a zero
     * coordinate arrive as null through getTags(), getlng() and getLat().
     */
    void createGroup(String logo) {
        API.createGroup(getQueue(), getName(), logo, getlng(), getLat(), getIntroduction(), getTags(), getTypeId(), new MyCallback.Callback1<GroupBean>() {
            @Override
            public Object run(GroupBean returnValue) {
                createRongCloudGroup(returnValue.getId());
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String returnValue) {
                // The error text "403" selects the one-group-per-user message; any other error,
                // including null, shows the generic failure string.
                if (returnValue != null && returnValue.equals("403")) {
                    ToastUtils.show("每个用户只能创建一次小组！");
                    progressDialog.dismiss();
                } else {
                    ToastUtils.show(R.string.create_group_faild);
                    progressDialog.dismiss();
                }
                return null;
            }
        });
    }

    /**
     * Replaces typeList in place rather than assigning a new list, so groupTypeAdapter, which
     * holds the same list, sees the change after notifyDataSetChanged().
     */
    void categorys() {
        API.categorys(getQueue(), new MyCallback.Callback1<List<CategoryBean>>() {
            @Override
            public Object run(List<CategoryBean> returnValue) {
                typeList.clear();
                typeList.addAll(returnValue);
                groupTypeAdapter.notifyDataSetChanged();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String returnValue) {
                return null;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private LocationManagerProxy locationManagerProxy;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with AMap error code 0 is used; failed updates are ignored and the listener
        // stays registered.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            geoLat = aMapLocation.getLatitude();// 获取纬度
            geoLng = aMapLocation.getLongitude();// 获取经度
            address = aMapLocation.getAddress();// 地址
            locText.setText(address);
            stopLocation();
        }
    }

    /**
     * Removes the listener and destroys the proxy, then nulls the field so a second call, such as
     * the one in onDestroy(), does nothing.
     */
    private void stopLocation() {
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destory();
        }
        locationManagerProxy = null;
    }

    @Override
    protected void onDestroy() {
        // a screen left before its first good fix asks for no more updates
        stopLocation();
        super.onDestroy();
    }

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

    public String getlng() {
        // A longitude of exactly 0 counts as "no location" and becomes null.
        return geoLng == 0 ? null : String.valueOf(geoLng);
    }

    public String getLat() {
        return geoLat == 0 ? null : String.valueOf(geoLat);
    }

    @InjectView(R.id.btn2)
    RelativeLayout btn2;
    @InjectView(R.id.textView3)
    TextView textView3;
    @InjectView(R.id.locBtn)
    RelativeLayout locBtn;
    private TextView[] hotTagViews;
    private OnSelectTagListener onSelectTagListener;

    /**
     * Maps the clicked view's ID to the hot tag at the same index (hotTag1 to 0 through hotTag6 to
     * 5) and adds that tag to groupTagAdapter.
     */
    class OnSelectTagListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hotTag1:
                    groupTagAdapter.addTag(hotTags.get(0));
                    break;
                case R.id.hotTag2:
                    groupTagAdapter.addTag(hotTags.get(1));
                    break;
                case R.id.hotTag3:
                    groupTagAdapter.addTag(hotTags.get(2));
                    break;
                case R.id.hotTag4:
                    groupTagAdapter.addTag(hotTags.get(3));
                    break;
                case R.id.hotTag5:
                    groupTagAdapter.addTag(hotTags.get(4));
                    break;
                case R.id.hotTag6:
                    groupTagAdapter.addTag(hotTags.get(5));
                    break;
            }
        }
    }

    private boolean isScroll = false;

    @Override
    public void handler(Message msg) {
        // Case 0 comes from the keyboard listener and case 1 from the IM-group retry. The retry id
        // travels in msg.obj.
        switch (msg.what) {
            case 0:
                isScroll = true;
                scrollToBottom(btn4);
                break;
            case 1:
                String id = msg.obj.toString();
                createRongCloudGroup(id);
                conntectTime++;
                break;
        }
    }

    /**
     * Scrolls so that childView's bottom sits at the scroll view's bottom edge, plus 10 px.
     * Example: height 800 and child bottom 1200 give scrollTo(0, 410).
     */
    private void scrollToBottom(View childView) {
        int viewHeight = scrollView.getHeight();
        int childBottom = childView.getBottom();
        int targetScrollY = childBottom - viewHeight;

        scrollView.scrollTo(0, targetScrollY + 10);
    }

    public byte[] getLogo() {
        return bitmap;
    }

    public String getName() {
        return nameEditText.getText().toString().trim();
    }

    public String getIntroduction() {
        return introductionEditText.getText().toString().trim();
    }

    public String getTypeId() {
        return categoryBean != null ? categoryBean.getId() : null;
    }

    public List<TagBean> getTags() {
        // Turns an empty tag list into null for the API call; isValid() checks tagList directly.
        return tagList.size() == 0 ? null : tagList;
    }

    /**
     * Checks run in a fixed order and only the first failure is returned.
     */
    public int isValid() {
        if (getLogo() == null) {
            return ERROR_LOGO;
        } else if (getName().length() < 1) {
            return ERROR_NAME;
        } else if (getTypeId() == null) {
            return ERROR_TYPE;
        } else if (getLat() == null && getlng() == null) {
            return ERROR_LOCATION;
        } else if (tagList.size() < 1) {
            return ERROR_TAG;
        }
        return OK;
    }

    public void hideSoftKeyboard() {
        // Uses createBtn's window token; any view attached to this window would serve.
        inputMethodManager.hideSoftInputFromWindow(createBtn.getWindowToken(), 0);
    }

    /**
     * Shown once from onCreate(), warning that a group can be created only once and cannot be
     * deleted. The button only closes the dialog.
     */
    public void notifyOnlyCreateOne() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("每个用户只能创建一次小组，创建小组后，无法删除小组，请慎重!")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setOnShowListener(new AlertDialogHelper(_this));
        dialog.show();
    }

    /**
     * Counts IM-group retries; it starts at 0 and is only ever incremented in handler().
     */
    private int conntectTime = 0;

    public void notifyIsCreate() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("每个用户只能创建一次小组，您确定要创建小组吗?!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.show();
                        // Uploads only when the current bitmap has not been uploaded yet. After an
                        // earlier upload, the stored logoUrl is sent again so the same image is
                        // not uploaded twice.
                        if (isCanUpLogo) {
                            if (getLogo() != null)
                                uploaderAvatar();
                            else
                                createGroup(null);
                        } else {
                            createGroup(logoUrl);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setOnShowListener(new AlertDialogHelper(_this));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling either screen keeps the previous
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LocationActivity.REQUEST_LOCATION:
                    // A missing extra defaults to 0, which getLat() and getlng() report as no
                    // location.
                    geoLat = data.getDoubleExtra("latitude", 0);
                    geoLng = data.getDoubleExtra("longitude", 0);
                    locText.setText(data.getStringExtra("address"));
                    break;
                case CropActivity.REQUEST_CROP:
                    // A new crop replaces the bytes and marks them for upload, so the next
                    // confirmation uploads this image instead of reusing logoUrl.
                    isCanUpLogo = true;
                    bitmap = data.getByteArrayExtra("bitmap");
                    Bitmap bitmapAvatar = ImageUtils.bytes2Bitmap(bitmap);
                    avatarImageView.setImageBitmap(bitmapAvatar);
                    break;
            }
        }
    }
}
