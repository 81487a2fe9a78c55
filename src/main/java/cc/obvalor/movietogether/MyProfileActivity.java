/*
 * Edits the signed-in user's profile (nickname, gender, birthday and avatar), starting from the
 * UserBean passed in the launch intent. Nickname editing swaps a label for an edit field. A global
 * layout listener treats a change in the visible window's bottom as the soft keyboard showing or
 * hiding, and either swaps the views back or scrolls the field into view. A new avatar arrives as
 * image bytes from CropActivity. Save uploads the avatar first when it has changed, then the
 * profile fields read back from the views; it then stores the returned user in AppContext,
 * broadcasts it and finishes.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.ImageUtils;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.FilterEditText;
import cc.obvalor.movietogether.widgets.GenderTextView;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class MyProfileActivity extends BaseActivity implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.avatarImageView)
    SelectableRoundedImageView avatarImageView;

    @InjectView(R.id.avatarBtn)
    RelativeLayout avatarBtn;

    @InjectView(R.id.nickNameBtn)
    RelativeLayout nickNameBtn;

    @InjectView(R.id.genderBtn)
    RelativeLayout genderBtn;

    @InjectView(R.id.birBtn)
    RelativeLayout birBtn;

    @InjectView(R.id.genderTextView)
    GenderTextView genderTextView;

    @InjectView(R.id.nickNameTextView)
    TextView nickNameTextView;

    @InjectView(R.id.nickNameEditText)
    FilterEditText nickNameEditText;

    @InjectView(R.id.ageTextView)
    TextView ageTextView;

    private final String DATEPICKER_TAG = "datepicker";
    private InputMethodManager inputMethodManager;
    /**
     * Distance from the root view's bottom to the visible frame's bottom, measured on the first
     * layout and used as the no-keyboard baseline.
     */
    private int bottomNavigationBarHeight;
    private View rootView;

    @InjectView(R.id.scrollView)
    ScrollView scrollView;

    private final String DATEFORMAT = "yyyy-MM-dd";
    /**
     * How many years back from the current year the picker reaches.
     */
    private final int YEARRANGE = 100;

    private DatePickerDialog datePickerDialog;
    private ProgressDialog progressDialog;

    /**
     * True until the first global layout records the baseline.
     */
    private boolean firstLayout;

    /**
     * Set when a crop result arrives. It makes Save upload the avatar before the profile, and it
     * is cleared after that upload succeeds.
     */
    private boolean isModifyAvatar;
    private UserBean userBean;

    /**
     * Cropped image bytes from CropActivity; getAvatar hands these to the upload.
     */
    private byte[] bitmap = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop is acted on; any other result keeps the current image and leaves
        // the avatar flag unchanged.
        switch (requestCode) {
            case CropActivity.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    isModifyAvatar = true;
                    bitmap = data.getByteArrayExtra("bitmap");
                    Bitmap avatarBitmap = ImageUtils.bytes2Bitmap(bitmap);
                    avatarImageView.setImageBitmap(avatarBitmap);
                }
                break;
        }
    }


    /**
     * onCreate reads the bean's name, gender, birthday and avatar URL, so the extra must be
     * present.
     */
    public static void start(Context context, UserBean userBean) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        intent.putExtra("userBean", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        ButterKnife.inject(this);
        userBean = getIntent().getParcelableExtra("userBean");
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle(R.string.title_activity_my_profile);
        setSupportActionBar(toolbar);
        // 设置年份显示来自哪
        Calendar calendar = Calendar.getInstance();
        // The current year is read before the calendar is moved to the birthday, so the picker's
        // range ends at this year: for current year Y it spans Y-100 to Y.
        int year = calendar.get(Calendar.YEAR);
        if (userBean != null && userBean.getBirthday() != 0) {
            calendar.setTime(new Date(userBean.getBirthday()));
            ageTextView.setText(DateUtils.formatOnlyDate(userBean.getBirthday()));
        }
        // A user with no birthday (0) opens the picker at the fixed default below.
        if (userBean.getBirthday() == 0)
            calendar.set(1995, Calendar.JANUARY, 1);
        else
            calendar.setTime(new Date(userBean.getBirthday()));

        // The picker opens on the calendar's day, which is the stored birthday, or the fixed
        // default when the birthday is 0.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        datePickerDialog.setYearFirstShow();
        datePickerDialog.setYearRange(year - YEARRANGE, year);
        rootView = getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        firstLayout = true;
        bottomNavigationBarHeight =0;

        nickNameTextView.setText(userBean.getName());
        genderTextView.setSelected(userBean.getGender());

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Gap between the window's bottom and the visible area's bottom. For example, a
                // root bottom of 1920 and a visible bottom of 1776 give 144, while a keyboard that
                // lifts the visible bottom to 1000 gives 920.
                int h = rootView.getRootView().getBottom() - r.bottom;
                if (firstLayout) {
                    bottomNavigationBarHeight = h;
                    firstLayout = false;
                }
                // A gap equal to the baseline means no keyboard, so the label returns. Any other
                // gap queues message 0 with a delay of 100, and handler uses that message to keep
                // the edit field in view.
                if (h == bottomNavigationBarHeight) {
                    nickNameEditText.setVisibility(View.INVISIBLE);
                    nickNameTextView.setVisibility(View.VISIBLE);
                } else {
                    sendMsgDelayed(0, 100);
                }
            }
        });
        String picUrl = userBean.getAvatarUrl();
        loadImage(picUrl, new MyCallback.Callback1<Bitmap>() {
            @Override
            public Object run(Bitmap param) {
                // A null bitmap shows the transparent drawable instead of keeping whatever image
                // the view had.
                if (param == null) {
                    avatarImageView.setImageResource(R.drawable.transparent);
                } else
                    avatarImageView.setImageBitmap(param);
                return null;
            }
        });


        avatarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before leaving for the crop screen.
                hideSoftKeyboard();
                CropActivity.start(_this);
            }
        });


        genderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling changes only the view; the value is read back through getGender at save
                // time.
                genderTextView.toggle();
                hideSoftKeyboard();
            }
        });

        nickNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while editing just closes the keyboard; the layout listener then
                // swaps the label back in.
                if (nickNameEditText.getVisibility() == View.VISIBLE)
                    hideSoftKeyboard();
                else {
                    // Enters edit mode with the label's text and the cursor at the end. The field
                    // is focused before showSoftInput, which acts on the focused view.
                    nickNameEditText.setText(nickNameTextView.getText());
                    nickNameEditText.setSelection(nickNameEditText.getText().length());
                    nickNameEditText.setVisibility(View.VISIBLE);
                    nickNameTextView.setVisibility(View.INVISIBLE);
                    nickNameEditText.requestFocus();
                    inputMethodManager.showSoftInput(nickNameEditText, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        nickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, its text replaces the label unless it is blank, in
                // which case the old nickname stays.
                if (!hasFocus) {
                    String nickName = nickNameEditText.getText().toString();
                    if (nickName.trim().length() != 0)
                        nickNameTextView.setText(nickName);
                }
            }
        });

        birBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode before the picker opens, so the label is showing when the
                // picker closes.
                hideSoftKeyboard();
                nickNameEditText.setVisibility(View.INVISIBLE);
                nickNameTextView.setVisibility(View.VISIBLE);
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.updating));
    }

    @Override
    public void handler(Message msg) {
        // Message 0 arrives after the delay queued by the layout listener. It acts only if the
        // user is still editing: it removes the label from layout and scrolls the nickname row to
        // the visible bottom.
        switch (msg.what) {
            case 0:
                if (nickNameEditText.getVisibility() == View.VISIBLE) {
                    nickNameTextView.setVisibility(View.GONE);
                    scrollToBottom(nickNameBtn);
                }
                break;
            default:
        }
    }

    /**
     * Closes the keyboard through the edit field's window, and only while that field is visible;
     * swapping the views is left to the layout listener.
     */
    private void hideSoftKeyboard() {
        if (nickNameEditText.getVisibility() == View.VISIBLE)
            inputMethodManager.hideSoftInputFromWindow(nickNameEditText.getWindowToken(), 0);
    }

    /**
     * Scrolls so the child's bottom lines up with the scroll view's bottom; for example, a child
     * ending at 900 in a view 600 high gives a scrollY of 300.
     */
    private void scrollToBottom(View childView) {
        int viewHeight = scrollView.getHeight();
        int childBottom = childView.getBottom();
        int targetScrollY = childBottom - viewHeight;
        scrollView.scrollTo(0, targetScrollY);
    }

    @Override
    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so it is incremented before the text is built; month 0
        // and day 5 become 1月5日.
        month = month + 1;
        String date = year + "年" + month + "月" + day + "日";
        ageTextView.setText(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Save needs a non-empty trimmed nickname. The progress dialog goes up before
            // uploadAvatar, which may chain into uploadProfile.
            if (getNickName().length() > 0) {
                hideSoftKeyboard();
                progressDialog.show();
                uploadAvatar();
            } else {
                ToastUtils.show("昵称不为空");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void uploadAvatar() {
        // Avatar first, then profile: uploadProfile is called only when the avatar upload
        // succeeds. On failure the dialog is dismissed and nothing else is sent.
        if (isModifyAvatar) {
            progressDialog.show();
            API.avatar(getQueue(), getAvatar(), new MyCallback.Callback1<Boolean>() {
                @Override
                public Object run(Boolean param) {
                    if (param) {
                        uploadProfile();
                        isModifyAvatar = false;
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.show("网络异常,上传图片失败,请稍后再试！");
                    }
                    return null;
                }
            });
        } else
            uploadProfile();
    }


    public void uploadProfile() {
        // Shows the dialog only if it is not already up, so this works both after uploadAvatar and
        // when called on its own.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Sends the nickname, birthday and gender read from the views; every other profile field
        // is passed as null.
        API.profile(getQueue(), getNickName(), null, getBirthday(), null, null, null, null, null, null, getGender(), new MyCallback.Callback1<UserBean>() {
            @Override
            public Object run(UserBean param) {
                progressDialog.dismiss();
                ToastUtils.show(R.string.profile_save_suc);//保存个人信息成功
                // The returned user replaces the app's stored user before notifyModifyProfile
                // broadcasts it and finishes the screen.
                AppContext.setUser(param);
                notifyModifyProfile(param);
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String param) {
                if (param != null) {
                    // 错误码须为数字
                    Integer.valueOf(param);
                }
                // Every failure ends with the failure toast and the dialog dismissed.
                ToastUtils.show(R.string.modify_faild);//修改用户资料失败
                progressDialog.dismiss();
                return null;
            }
        });
    }


    public byte[] getAvatar() {
        return bitmap;
    }

    /**
     * Reads whichever of the edit field or the label is visible, checking the edit field first,
     * and trims the text; when neither is visible it returns null.
     */
    public String getNickName() {
        return (nickNameEditText.getVisibility() == View.VISIBLE) ? nickNameEditText.getText().toString().trim() : (nickNameTextView.getVisibility() == View.VISIBLE ? nickNameTextView.getText().toString().trim() : null);
    }

    public String getGender() {
        return genderTextView.getSelected();
    }

    /**
     * Parses the birthday label's text back into a long value for the profile request.
     */
    public long getBirthday() {
        String birthday = ageTextView.getText().toString().trim();

        return DateUtils.parseOnlyDate(birthday);
    }

    @Override
    public void finish() {
        // Closes the keyboard before the screen finishes.
        hideSoftKeyboard();
        super.finish();
    }

    /**
     * Broadcasts message 108 with the updated user, then finishes this screen.
     */
    public void notifyModifyProfile(UserBean mUserBean) {
        Message msg = new Message();
        msg.what = 108;
        msg.obj = mUserBean;
        broadcast(msg);
        finish();
    }
}
