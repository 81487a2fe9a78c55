/*
 * Form screen for creating a group outing inside CreateDateActivity: a theme, a payment mode
 * chosen by a two-button toggle, a date and time or a "valid forever" choice, a cinema and movie
 * pushed in by the parent, an explanation text, and the group to invite. The parent reads the
 * entered values back through the getters, and isValid reports the first missing field as a code.
 * A global-layout listener on the activity's decor view detects the soft keyboard and, when the
 * explanation field is in use, asks the parent to post a delayed message. softbandShow is public
 * and scrolls the explanation area into view. The listener is attached in onCreateView and removed
 * in onDestroyView.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.CreateDateActivity;
import cc.obvalor.movietogether.InviteGroupActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.SelectCinemaActivity;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.MyURLSpan;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class ActiveGroupFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    @InjectView(R.id.themeEdiText)
    EditText themeEdiText;

    @InjectView(R.id.iBuyBtn)
    RelativeLayout iBuyBtn;

    @InjectView(R.id.aaBuyBtn)
    RelativeLayout aaBuyBtn;

    @InjectView(R.id.dateBtn)
    RelativeLayout dateBtn;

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

    private final String DATEPICKER_TAG = "datepicker";

    private final String TIMEPICKER_TAG = "timepicker";

    /**
     * Sent by getTime in place of a parsed timestamp when the user picks "valid forever".
     */
    private final String VAILE_FOREVER = "9999999999";

    @InjectView(R.id.groupAvatar)
    SelectableRoundedImageView groupAvatar;

    @InjectView(R.id.inviteNext)
    ImageView inviteNext;

    private AlertDialog dialog;

    @InjectView(R.id.selectCinemaBtn)
    RelativeLayout selectCinemaBtn;

    @InjectView(R.id.cinemaName)
    TextView cinemaName;

    /**
     * freeType holds one of these codes; getFreeType returns it as a string, for example "1" for
     * IBUY.
     */
    private final int AABUY = 0;
    private final int IBUY = 1;
    private final int YBUY = 2;

    @InjectView(R.id.tipText)
    TextView tipText;

    private Animation animation;

    /**
     * Starts as IBUY in onCreateView and changes only through OnSelectListener.
     */
    private int freeType;

    private CinemaBean cinema;
    private MovieBean movie;

    /**
     * firstLayout marks that the next layout pass records the baseline. bottomNavigationBarHeight
     * holds that baseline: the height hidden at the bottom before any keyboard appears.
     */
    private boolean firstLayout;
    private int bottomNavigationBarHeight;
    private InputMethodManager inputMethodManager;
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private CreateDateActivity parent;
    private GroupBean invitedGroup;

    private String cityId;

    public ActiveGroupFragment() {
    }

    private GroupBean groupBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stores a group passed in by the caller; if it has a logo, onCreateView shows it and
            // locks the invite button.
            groupBean = getArguments().getParcelable("group");
        }

    }

    /**
     * True after a touch on the explanation field and false after a touch on the theme field. Only
     * the first case makes a keyboard change trigger the parent's delayed message.
     */
    private boolean isScroll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parent = (CreateDateActivity) getActivity();
        final View view = inflater.inflate(R.layout.fragment_active_group, container,
                false);
        ButterKnife.inject(this, view);

        // The input method manager is fetched here and again below from the parent activity; the
        // second assignment is the one kept.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        animation = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_in_switcher);
        iBuyBtn.setOnClickListener(new OnSelectListener());
        aaBuyBtn.setOnClickListener(new OnSelectListener());

        // IBUY is preselected without animation, matching the default freeType.
        iBuyBtn.setSelected(true);
        freeType = IBUY;
        //最外层
        rootView = parent.getWindow().getDecorView();
        inputMethodManager = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        firstLayout = true;
        bottomNavigationBarHeight = 0;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        //计算底部被遮挡的高度（导航栏或软键盘）
                        int h = rootView.getRootView().getBottom() - r.bottom;
                        if (firstLayout) {
                            bottomNavigationBarHeight = h;
                            firstLayout = false;
                        }
                        if (h != bottomNavigationBarHeight&&isScroll) {
                            // The call passes what=0 and a delay of 100, giving the layout time to
                            // settle after the keyboard change.
                            parent.sendMsgDelayed(0,100);
                        }
                    }
                });
        themeEdiText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isScroll = false;
                // Returning false lets the EditText handle the touch as usual; the listener only
                // records which field was touched.
                return false;
            }
        });
        exaplainEdiText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isScroll = true;
                return false;
            }
        });

        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection dialog is built on the first click and reused by later clicks.
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.date_select_date_time));
                    builder.setItems(R.array.set_date_time, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens the date picker, and onDateSet then chains to the time
                            // picker. Any other item writes the "valid forever" text, hides the
                            // time and tip, and detaches the date click so the text no longer
                            // reopens the picker. getTime recognises the choice by comparing
                            // against the same string.
                            if (which == 0) {
                                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
                            } else {
                                dateText.setText(toSpanNoLine(getString(R.string.valid_forever)));
                                timeText.setVisibility(View.GONE);
                                dateText.setVisibility(View.VISIBLE);
                                tipText.setVisibility(View.GONE);
                                dateText.setOnClickListener(null);
                            }
                        }
                    });
                    builder.create();
                    dialog = builder.show();
                } else {
                    dialog.show();
                }
            }
        });


        selectCinemaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityId = parent.getAreaId();
                // When the parent has no area id, the cinema screen is not opened and an error
                // toast is shown instead.
                if (cityId != null) {
                    SelectCinemaActivity.start(parent, SelectCinemaActivity.FLAG_GROUP_SELECT_CINEMA, cityId);
                } else {
                    ToastUtils.show(R.string.error_location_right);
                }
            }
        });

        initSetTimeDialog();

        // A preset group with a logo replaces the arrow with its avatar. No click listener is set
        // in this branch, so the invite button cannot change the group.
        if (groupBean != null && groupBean.getLogo() != null) {
            groupAvatar.setVisibility(View.VISIBLE);
            inviteNext.setVisibility(View.GONE);
            parent.loadImage(groupBean.getLogo(), groupAvatar);
            inviteBtn.setBackgroundColor(Color.WHITE);
            invitedGroup = groupBean;
        } else {
            inviteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // invitedGroup is read when the button is clicked, so the group chosen most
                    // recently is passed on.
                    InviteGroupActivity.start(getActivity(), invitedGroup);
                }
            });
        }


        return view;
    }

    private View.OnClickListener dateClick;
    private View.OnClickListener timeClick;

    /**
     * Creates the date and time pickers once, seeded with the current moment, along with the
     * listeners that reopen them from the date and time texts. Those listeners are only attached
     * after a first choice, in onDateSet and onTimeSet.
     */
    void initSetTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);

        // The date picker allows the current year through two years ahead, starting from today.
        datePickerDialog.setYearRange(year, year + 2);
        datePickerDialog.setStartDate(year, month, day);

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

    public void softbandShow() {
        scrollToBottom(exaplainLayout);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Calendar months start at 0, so a month value of 0 is shown as 1.
        int mMonth = month + 1;
        String date = year + "年" + mMonth + "月" + day + "日";
        dateText.setText(toSpanNoLine(date));
        // Choosing a date always opens the time picker next, so the pair is set together.
        timePickerDialog.show(getFragmentManager(), TIMEPICKER_TAG);
        dateText.setClickable(true);
        timeText.setClickable(true);
        dateText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        dateText.setOnClickListener(dateClick);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Each part is padded to two digits: hour 9 and minute 5 give "09:05", while hour 14 and
        // minute 30 give "14:30".
        String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)
                + ":"
                + (minute < 10 ? "0" + minute : minute);
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(toSpanNoLine(time));
        timeText.setOnClickListener(timeClick);
    }

    //取消下划线
    SpannableString toSpanNoLine(String text) {

        // All three spans cover the whole string. RelativeSizeSpan 1.0 keeps the text size
        // unchanged, and StyleSpan makes the text bold.
        SpannableString spanString = new SpannableString(text);
        int startIndex = 0;
        spanString.setSpan(new MyURLSpan(new Runnable() {
            @Override
            public void run() {

            }
        }), startIndex, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new RelativeSizeSpan(1.0f), startIndex, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Updates the invited group, for example after a pick on the invite screen. A null group, a
     * null logo or an empty logo hides the avatar with INVISIBLE, which keeps its layout space.
     */
    public void notifyDateChange(GroupBean _groupBean) {
        invitedGroup = _groupBean;
        if (invitedGroup != null && (invitedGroup.getLogo() != null && invitedGroup.getLogo().length() > 0)) {
            groupAvatar.setVisibility(View.VISIBLE);
            parent.loadImage(invitedGroup.getLogo(), groupAvatar);
        } else {
            groupAvatar.setVisibility(View.INVISIBLE);
        }
    }

    //滚动使子视图底部与ScrollView底部对齐
    private void scrollToBottom(final View childView) {
        int viewHeight = scrollView.getHeight();
        int childBottom = childView.getBottom();
        // Example: a ScrollView 1000 high and a child bottom at 1600 give scrollY 600.
        // ScrollView's scrollTo clamps the value to its child's bounds, so a negative value stays
        // at the top.
        int targetScrollY = childBottom - viewHeight;
        scrollView.scrollTo(0, targetScrollY);
    }


    /**
     * Shared by both payment buttons. The animation plays only when the tapped button was not
     * already selected, and the other button is always deselected.
     */
    class OnSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iBuyBtn:
                    if (!iBuyBtn.isSelected()) {
                        iBuyBtn.startAnimation(animation);
                    }

                    iBuyBtn.setSelected(true);
                    aaBuyBtn.setSelected(false);
                    freeType = IBUY;
                    break;
                case R.id.aaBuyBtn:
                    if (!aaBuyBtn.isSelected()) {
                        aaBuyBtn.startAnimation(animation);
                    }
                    iBuyBtn.setSelected(false);
                    aaBuyBtn.setSelected(true);
                    freeType = AABUY;
                    break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order and reports the first failure: 0 for an empty theme, 1
     * for no cinema, 2 when the date text still equals the select prompt, and 3 for an empty
     * explanation. Otherwise it returns 999 if an invited group with an id is set, and 4 if not.
     */
    public int isValid() {
        int res = 1;
        if (getTitle().length() < 1) {
            res = 0;
        } else if (cinema == null) {
            res = 1;
        } else if (dateText.getText().toString().equals(getString(R.string.date_select_date_time))) {
            res = 2;
        } else if (getISay().length() < 1) {
            res = 3;
        } else if (invitedGroup != null && invitedGroup.getId() != null) {
            res = 999;
        } else {
            res = 4;
        }
        return res;
    }

    public String getTitle() {
        return themeEdiText.getText().toString().trim();
    }

    public String getFreeType() {
        return String.valueOf(freeType);
    }

    /**
     * The date and time texts are joined with two spaces, for example the date text followed by "
     * 09:05", and the result is parsed into a number. The "valid forever" choice skips parsing.
     */
    public String getTime() {
        String s;
        if (dateText.getText().toString().equals(getString(R.string.valid_forever))) {
            s = VAILE_FOREVER;
        } else {
            String date = dateText.getText().toString().trim() + "  " + timeText.getText().toString().trim();
            s = String.valueOf(DateUtils.parseWithTime(date));
        }
        return s;
    }

    public String getISay() {
        return exaplainEdiText.getText().toString().trim();
    }

    /**
     * Requires setBean to have run first; before that, movie is null.
     */
    public String getMovieId() {
        return movie.getId();
    }

    /**
     * Both beans must be non-null, since their names are read here straight away to build the
     * "cinema - movie" label.
     */
    public void setBean(CinemaBean cinemaBean, MovieBean movieBean) {
        this.cinema = cinemaBean;
        this.movie = movieBean;
        cinemaName.setText(this.cinema.getName() + " - " + this.movie.getName());
    }

    public MovieBean getMovie() {
        return movie;
    }

    public CinemaBean getCinema() {
        return cinema;
    }

    public String getCinemaId() {
        return cinema.getId();
    }

    public void setGroupBean(GroupBean groupBean) {
        this.invitedGroup = groupBean;
    }

    /**
     * Example: a group id of 42 gives the text [{group_id:42}]. invitedGroup must be set, or the
     * call fails.
     */
    public String getInviteGroupId() {
        return "[{" + "group_id" + ":" + invitedGroup.getId() + "}]";
    }

    public String getGroupId() {
        return invitedGroup.getId();
    }

    public GroupBean getInvitedGroup() {
        return invitedGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the activity's decor view, which outlives this view hierarchy. It
        // is removed here so it stops touching views that reset is about to null.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        ButterKnife.reset(this);
    }


}
