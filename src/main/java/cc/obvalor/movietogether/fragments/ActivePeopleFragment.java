/*
 * Collects the settings of a movie invitation: title, description, cinema and movie, a date and
 * time or a never-expiring choice, who pays, which gender is wanted, whether a friend may come,
 * and an optional invited user. onCreateView binds the views, sets the defaults, wires the
 * listeners, detects the soft keyboard with a global layout listener and prepares the pickers
 * through initDialog. The hosting CreateDateActivity pushes data in through setBean and
 * notifyDateChange. It reads results back through isValid and the string getters, which use the
 * widgets plus the freeType and gender fields that OnSelectListener keeps in step with the
 * buttons.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.CreateDateActivity;
import cc.obvalor.movietogether.InvitePeopleActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.SelectCinemaActivity;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.MyURLSpan;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivePeopleFragment extends Fragment {

    @InjectView(R.id.themeEdiText)
    EditText themeEdiText;

    @InjectView(R.id.exaplainEdiText)
    EditText exaplainEdiText;

    @InjectView(R.id.exaplainLayout)
    RelativeLayout exaplainLayout;

    @InjectView(R.id.inviteBtn)
    RelativeLayout inviteBtn;

    @InjectView(R.id.scrollView)
    ScrollView scrollView;

    @InjectView(R.id.dateText)
    TextView dateText;
    @InjectView(R.id.timeText)
    TextView timeText;

    @InjectView(R.id.dateLayout)
    RelativeLayout dateLayout;
    @InjectView(R.id.selectCinemaBtn)
    RelativeLayout selectCinemaBtn;

    @InjectView(R.id.takeFriBtn)
    CheckBox takeFriBtn;

    @InjectView(R.id.inviteNext)
    ImageView inviteNext;

    @InjectView(R.id.cinemaName)
    TextView cinemaName;

    @InjectView(R.id.tipText)
    TextView tipText;

    /**
     * The same list object is handed to InvitePeopleActivity and refilled in place by
     * notifyDateChange. Only its first entry is read by getInviteUsers.
     */
    private ArrayList<UserBean> invitedList;

    /**
     * Assigned by casting getActivity, so hosting this fragment in any other activity throws
     * ClassCastException in onCreateView.
     */
    private CreateDateActivity parent;

    private final String DATEPICKER_TAG = "datepicker";
    private final String TIMEPICKER_TAG = "timepicker";

    private View rootView;
    /**
     * Kept so onDestroyView can remove exactly the instance that was added to the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Built on the first tap of dateLayout and reused on later taps.
     */
    private AlertDialog dialog;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
    private View.OnClickListener dateClick;
    private View.OnClickListener timeClick;

    /**
     * True until the first layout callback records the baseline height in
     * bottomNavigationBarHeight.
     */
    private boolean firstLayout;

    private CinemaBean cinema;

    private MovieBean movie;

    private String areaId;

    /**
     * getTime returns this fixed string instead of a parsed timestamp when the never-expiring
     * option was chosen.
     */
    private final String VAILE_FOREVER = "9999999999";

    @InjectView(R.id.femaleBtn)
    RelativeLayout femaleBtn;
    @InjectView(R.id.maleBtn)
    RelativeLayout maleBtn;
    @InjectView(R.id.anyoneBtn)
    RelativeLayout anyoneBtn;

    @InjectView(R.id.iBuyBtn)
    RelativeLayout iBuyBtn;
    @InjectView(R.id.yBuyBtn)
    RelativeLayout yBuyBtn;
    @InjectView(R.id.aaBuyBtn)
    RelativeLayout aaBuyBtn;

    @InjectView(R.id.inviteImg)
    SelectableRoundedImageView inviteImg;

    private Animation animation;

    /**
     * Payment codes stored in freeType and sent as text by getFreeType.
     */
    private final int AABUY = 0;
    private final int IBUY = 1;
    private final int YBUY = 2;

    private final int BRING_FRIEND_YES = 1;
    private final int BRING_FRIEND_NO = 0;

    /**
     * Gender codes stored in gender and sent as text by getGender.
     */
    private final int ANYONE = 0;
    private final int MALE = 1;
    private final int FEMALE = 2;

    private int freeType;
    private int gender;
    private InputMethodManager inputMethodManager;
    /**
     * True when the description field was touched last and false after a touch on the title field.
     * Only in the true case does a keyboard change ask the parent to send its delayed message.
     */
    private boolean isScroll = false;

    public ActivePeopleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast before inflation, because the layout listener and the cinema button both call into
        // the parent.
        parent = (CreateDateActivity) getActivity();    // 父容器
        View view = inflater.inflate(R.layout.fragment_active_people, container, false);
        // Must run before any bound field is touched below.
        ButterKnife.inject(this, view);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        invitedList = new ArrayList<UserBean>();    // 受邀专用

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in_switcher);

        femaleBtn.setOnClickListener(new OnSelectListener());
        maleBtn.setOnClickListener(new OnSelectListener());
        anyoneBtn.setOnClickListener(new OnSelectListener());

        iBuyBtn.setOnClickListener(new OnSelectListener());
        yBuyBtn.setOnClickListener(new OnSelectListener());
        aaBuyBtn.setOnClickListener(new OnSelectListener());

        // 默认是女
        femaleBtn.setSelected(true);

        // 默认为自己买
        iBuyBtn.setSelected(true);

        // These initial values match the buttons selected just above. From here on,
        // OnSelectListener keeps the two in step.
        freeType = IBUY;

        gender = FEMALE;

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitePeopleActivity.start(getActivity(), invitedList);
            }
        });

        // 监听布局变化，判断软键盘是否弹出
        firstLayout = true;
        // Reset on each view creation so the first layout callback measures a fresh baseline.
        bottomNavigationBarHeight = 0;

        // The decor view spans the whole window, so its visible frame shrinks when the soft
        // keyboard covers part of the window.
        rootView = parent.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // h is the height hidden below the visible frame. For example, with a 96 px bar
                // and no keyboard, h is 96 and becomes the baseline. If the keyboard hides 800 px
                // more, h is 896.
                int h = rootView.getRootView().getBottom() - r.bottom;

                if (firstLayout) {
                    bottomNavigationBarHeight = h;
                    firstLayout = false;
                }

                // Any difference from the baseline counts, whether the keyboard opens or closes,
                // and each such layout pass can send the message again.
                if (h != bottomNavigationBarHeight) {
                    if (isScroll) {
                        parent.sendMsgDelayed(1, 100);
                    }
                }
            }
        });

        themeEdiText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText, so focus and the cursor still
                // work.
                isScroll = false;
                return false;
            }
        });

        exaplainEdiText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScroll = true;
                return false;
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.date_select_date_time));
                    builder.setItems(R.array.set_date_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is the first entry of the set_date_time array and opens the
                            // date picker. Any other index selects the never-expiring option.
                            if(which == 0){
                                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
                            }
                            else{
                                // getTime and isValid compare dateText against strings, so this
                                // exact text marks the never-expiring choice.
                                dateText.setText(toSpanNoLine(getString(R.string.valid_forever)));
                                // Tapping dateText no longer reopens the picker; dateLayout still
                                // offers both choices.
                                dateText.setOnClickListener(null);
                                dateText.setVisibility(View.VISIBLE);
                                tipText.setVisibility(View.GONE);

                                timeText.setVisibility(View.GONE); // 隐藏
                            }
                        }
                    });
                    builder.create();
                    dialog = builder.show();
                }
                else{
                    dialog.show();
                }
            }
        });

        selectCinemaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again on each tap, so an area the parent obtains later is picked up. A null
                // area only shows a toast.
                areaId = parent.getAreaId();

                if(areaId != null){
                    SelectCinemaActivity.start(parent, SelectCinemaActivity.FLAG_PEOPLE_SELECT_CINEMA, areaId);
                }
                else{
                    ToastUtils.show(R.string.error_location_right);
                }
            }
        });

        initDialog();

        return view;
    }

    /**
     * Creates both pickers for this view. Today's year, month and day are captured first, then the
     * calendar moves one day ahead, so the date picker opens on tomorrow while its start date
     * remains today. On the last day of a month, the add rolls over to the first day of the next
     * month.
     */
    void initDialog() {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                // The picker gives a zero-based month, so month 0 becomes 1 before it is shown and
                // compared.
                month = month + 1;

                // getTime later parses this text, joined with the time text, through
                // DateUtils.parseWithTime, so the two formats must stay compatible.
                String date = year + "年" + month + "月" + day + "日";
                dateText.setText(toSpanNoLine(date));
                dateText.setClickable(true);
                timeText.setClickable(true);

                // Passes whether the picked date is today (month is one-based here).
                timePickerDialog.setIsNeedComputeTime(year == mYear && month == mMonth + 1 && day == mDay);
                // Opening the time picker at once lets both values be set in one pass.
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);

                dateText.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                // Restores the tap-to-reopen action that the never-expiring branch removed.
                dateText.setOnClickListener(dateClick);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);

        timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                // Pads to two digits, so hour 9 and minute 5 give "09:05".
                String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String min = minute < 10 ? "0" + minute : "" + minute;

                String time = hour + ":" + min;

                timeText.setVisibility(View.VISIBLE);
                timeText.setText(toSpanNoLine(time));
                timeText.setOnClickListener(timeClick);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);


        // Limits the selectable years to the current year and the two after it.
        datePickerDialog.setYearRange(mYear, mYear + 2);
        datePickerDialog.setStartDate(mYear, mMonth, mDay);

        dateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
            }
        };

        timeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);
            }
        };
    }

    /**
     * Public entry that brings the bottom of the description block to the bottom of the scroll
     * viewport.
     */
    public void softbandShow() {
        scrollToBottom(exaplainLayout);
    }

    /**
     * 去下划线
     */
    SpannableString toSpanNoLine(String text) {
        // The three spans each cover the whole string. The size span at 1.0f leaves the size
        // unchanged, and the bold span sets the weight.
        SpannableString spanString = new SpannableString(text);
        int startIndex = 0;

        MyURLSpan span = new MyURLSpan(
                new Runnable() {
                    @Override
                    public void run() {

                    }
                }
        );
        spanString.setSpan(span, startIndex, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 字体大小
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.0f);
        spanString.setSpan(sizeSpan, startIndex, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 加粗
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(boldSpan, startIndex, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * The hidden height measured on the first layout, used as the no-keyboard baseline.
     */
    private int bottomNavigationBarHeight;

    /**
     * 滚动到底部
     */
    private void scrollToBottom(final View childView) {
        int viewHeight = scrollView.getHeight();
        int childBottom = childView.getBottom();

        // With a viewport 600 high and a child bottom at 1000, this gives 400, which lines the
        // child's bottom up with the viewport's bottom. ScrollView.scrollTo clamps values that are
        // out of range.
        int targetScrollY = childBottom - viewHeight;
        scrollView.scrollTo(0, targetScrollY);
    }


    /**
     * Refills the shared list in place instead of replacing it, so the list reference already
     * passed to InvitePeopleActivity stays the same. An empty list hides the avatar; otherwise the
     * first user's avatar is loaded.
     */
    public void notifyDateChange(List<UserBean> peopleList) {
        invitedList.clear();
        invitedList.addAll(peopleList);

        if (peopleList.size() > 0) {
            inviteImg.setVisibility(View.VISIBLE);
            parent.loadImage(peopleList.get(0).getAvatarUrl(), inviteImg);
        } else {
            inviteImg.setVisibility(View.GONE);
        }
    }

    // 0: 主题为空, 1: 未选影院, 2: 未选时间, 3: 说明为空, 999: 全部有效
    public int isValid() {
        // Checks run in order and the first failure decides the result. For example, a non-empty
        // title with no cinema returns 1 even when the description is empty.
        int result = 999;

        if (getTitle().length() < 1) {
            result = 0;
        } else if (cinema == null) {
            result = 1;
        } else if (dateText.getText().toString().equals(getString(R.string.date_select_date_time))) {
            result = 2;
        } else if (getISay().length() < 1) {
            result = 3;
        }

        return result;
    }

    public String getTitle() {
        // Trimmed, so a title of only spaces has length 0 and fails isValid.
        return themeEdiText.getText().toString().trim();
    }

    public String getFreeType() {
        return String.valueOf(freeType);
    }

    public String getGender() {
        return String.valueOf(gender);
    }

    public String getBringFriend() {
        // Maps the checkbox state to "1" or "0".
        return takeFriBtn.isChecked() ? String.valueOf(BRING_FRIEND_YES) : String.valueOf(BRING_FRIEND_NO);
    }

    public String getTime() {

        String s;

        // Recognises the never-expiring choice by comparing the displayed text, not by a stored
        // flag.
        if (dateText.getText().toString().equals(getString(R.string.valid_forever))) {
            s = VAILE_FOREVER;
        } else {
            // Joins date and time with two spaces before parsing, and returns the parsed value as
            // text.
            String date = dateText.getText().toString().trim() + "  " + timeText.getText().toString().trim();
            s = String.valueOf(DateUtils.parseWithTime(date));
        }

        return s;
    }

    public String getISay() {
        return exaplainEdiText.getText().toString().trim();
    }

    public String getMovieId() {
        // Requires setBean to have run first; this method and getCinemaId read fields that only
        // setBean sets.
        return movie.getId();
    }

    public void setBean(CinemaBean cinema, MovieBean movie) {

        this.cinema = cinema;
        this.movie = movie;

        // Shows the chosen pair as "cinema - movie".
        cinemaName.setText(cinema.getName() + " - " + movie.getName());
    }

    public String getCinemaId() {
        return cinema.getId();
    }

    public String getInviteUsers() {
        // Stays null when nobody is invited; only the first invited user's id is returned.
        String user = null;

        // 当前只支持邀请一个用户
        if (invitedList.size() > 0) {
            user = invitedList.get(0).getId();
        }

        return user;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The decor view outlives this fragment's views, so the listener must be removed here or
        // it keeps firing against views that are gone.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // Nulls every bound view field, so nothing below this point should read them.
        ButterKnife.reset(this);
    }

    /**
     * Each of the six option buttons gets its own instance, and each instance dispatches on the
     * clicked view's id. The buttons form two groups of three: payment and gender. In each group
     * exactly one button is selected, and its matching field is updated.
     */
    class OnSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iBuyBtn:
                    // Plays the animation only when the button was not already selected, so
                    // repeated taps do not replay it.
                    if (!iBuyBtn.isSelected()) {
                        iBuyBtn.startAnimation(animation);
                    }
                    iBuyBtn.setSelected(true);
                    yBuyBtn.setSelected(false);
                    aaBuyBtn.setSelected(false);
                    freeType = IBUY;
                    break;
                case R.id.aaBuyBtn:
                    if (!aaBuyBtn.isSelected()) {
                        aaBuyBtn.startAnimation(animation);
                    }
                    iBuyBtn.setSelected(false);
                    yBuyBtn.setSelected(false);
                    aaBuyBtn.setSelected(true);
                    freeType = AABUY;
                    break;
                case R.id.femaleBtn:
                    if (!femaleBtn.isSelected()) {
                        femaleBtn.startAnimation(animation);
                    }
                    femaleBtn.setSelected(true);
                    maleBtn.setSelected(false);
                    anyoneBtn.setSelected(false);
                    gender = FEMALE;
                    break;
                case R.id.maleBtn:
                    if (!maleBtn.isSelected()) {
                        maleBtn.startAnimation(animation);
                    }
                    femaleBtn.setSelected(false);
                    maleBtn.setSelected(true);
                    anyoneBtn.setSelected(false);
                    gender = MALE;
                    break;
                case R.id.anyoneBtn:
                    if (!anyoneBtn.isSelected()) {
                        anyoneBtn.startAnimation(animation);
                    }
                    femaleBtn.setSelected(false);
                    femaleBtn.setSelected(false);
                    maleBtn.setSelected(false);
                    anyoneBtn.setSelected(true);
                    gender = ANYONE;
                    break;
                case R.id.yBuyBtn:
                    if (!yBuyBtn.isSelected()) {
                        yBuyBtn.startAnimation(animation);
                    }
                    iBuyBtn.setSelected(false);
                    yBuyBtn.setSelected(true);
                    aaBuyBtn.setSelected(false);
                    freeType = YBUY;
                    break;
            }
        }
    }


}
