/*
 * Runs the profile form for ProfileSettingActivity: avatar picking, a gender toggle, a birthday
 * picker and the skip and done actions. onCreateView binds the views, keeps the host activity and
 * wires every click. Avatar bytes come in through setAvatarBitmap, and the entered values are
 * exposed through the public getters. Done calls the host's uploadAvatar when avatar bytes are
 * present and uploadProfile otherwise, while skip calls parent.skip.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.CropActivity;
import cc.obvalor.movietogether.ProfileSettingActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.ImageUtils;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.FilterEditText;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class ProfileSettingFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    @InjectView(R.id.avatar)
    SelectableRoundedImageView avatar;
    @InjectView(R.id.usernameEditText)
    FilterEditText usernameEditText;
    @InjectView(R.id.femaleImage)
    ImageView femaleImage;
    @InjectView(R.id.femaleBtn)
    RelativeLayout femaleBtn;
    @InjectView(R.id.maleImage)
    ImageView maleImage;
    @InjectView(R.id.maleBtn)
    RelativeLayout maleBtn;
    @InjectView(R.id.birthText)
    TextView birthText;
    @InjectView(R.id.birthLayout)
    RelativeLayout birthLayout;
    @InjectView(R.id.myRootView)
    RelativeLayout myRootView;
    @InjectView(R.id.skipBtn)
    TextView skipBtn;
    @InjectView(R.id.doneBtn)
    TextView doneBtn;

    private final String DATEPICKER_TAG = "datepicker";
    private final String DATEFORMAT = "yyyy-MM-dd";
    /**
     * Number of years before the current year that the birthday picker offers.
     */
    private final int YEARRANGE = 100;

    private DatePickerDialog datePickerDialog;

    private Animation animation;

    private Bitmap avatarBitmap;
    /**
     * Raw avatar bytes as given to setAvatarBitmap; the field is null until then, and whether it
     * is set decides which upload the done button triggers.
     */
    private byte[] bitmap;

    private ProfileSettingActivity parent;
    private InputMethodManager inputMethodManager;

    /**
     * Result codes of isValid, matched by the switch on the done button.
     */
    private final int ERROR_USERNAME = 0;
    private final int ERROR_BIRTHDAY = 1;
    private final int OK = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_setting, container, false);
        ButterKnife.inject(this, view);
        parent = (ProfileSettingActivity) getActivity();
        inputMethodManager = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in_switcher);
        Calendar calendar = Calendar.getInstance();
        // The current year is read before calendar.set overwrites the fields, so the picker range
        // ends at this year and starts YEARRANGE (100) years earlier.
        int year = calendar.get(Calendar.YEAR);
        // The picker opens at this fixed day; month 0 is the first month because Calendar months
        // start at zero.
        calendar.set(1995, 0, 1);
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        datePickerDialog.setYearRange(year - YEARRANGE, year);
        datePickerDialog.setYearFirstShow();

        // Starts with the female option marked, and getGender returns "female" whenever maleImage
        // is not selected.
        femaleImage.setSelected(true);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                CropActivity.start(parent);
            }
        });

        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale animation runs only on a real switch; tapping the option that is
                // already selected just sets the same state again.
                if (!femaleImage.isSelected()) {
                    femaleImage.startAnimation(animation);
                }
                femaleImage.setSelected(true);
                maleImage.setSelected(false);
            }
        });

        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!maleImage.isSelected()) {
                    maleImage.startAnimation(animation);
                }
                femaleImage.setSelected(false);
                maleImage.setSelected(true);
            }
        });

        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (isValid()) {
                    case ERROR_USERNAME:
                        ToastUtils.show(R.string.register_username);
                        break;
                    case ERROR_BIRTHDAY:
                        ToastUtils.show(R.string.register_birthday);
                        break;
                    case OK:
                    default:
                        // Branches on the raw avatar bytes set by setAvatarBitmap, not on the
                        // decoded avatarBitmap.
                        if (bitmap != null) {
                            parent.uploadAvatar();
                        } else {
                            parent.uploadProfile();
                        }
                        break;
                }
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.skip();
            }
        });

        myRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        return view;
    }

    int isValid() {
        return OK;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker reports months from zero, as the Calendar values passed to newInstance show,
        // so 0 becomes 1 before display.
        month = month + 1;
        // Builds the displayed text from year, month and day with literal separators between them,
        // and getBirthday later reads this same text back.
        String date = year + "年" + month + "月" + day + "日";
        birthText.setText(date);
    }

    private void hideSoftKeyboard() {
        // Uses the username field's window token to close the keyboard for that window; flag 0
        // passes no extra hide conditions.
        inputMethodManager.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
    }

    public String getUserName() {
        // The name is trimmed, so leading or trailing spaces are not part of it.
        return usernameEditText.getText().toString().trim();
    }

    public String getGender() {
        return maleImage.isSelected() ? "male" : "female";
    }

    public byte[] getAvatar() {
        return bitmap;
    }

    public long getBirthday() {
        String birthday = birthText.getText().toString().trim();
        // Parses the displayed birth text through DateUtils, so the format written in onDateSet
        // has to stay one that parseOnlyDate accepts.
        return DateUtils.parseOnlyDate(birthday);
    }

    /**
     * 设置头像图片
     */
    public void setAvatarBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
        // Keeps both forms: the bytes for getAvatar and the upload check, and the decoded bitmap
        // for display.
        avatarBitmap = ImageUtils.bytes2Bitmap(bitmap);
        avatar.setImageBitmap(avatarBitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
