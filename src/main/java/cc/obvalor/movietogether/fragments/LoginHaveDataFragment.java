/*
 * Shows the login form for a user whose name and avatar are already known, so only a password is
 * asked for. The user comes from the "userbean" argument; the view shows the name and loads the
 * avatar through an image loader built on the activity's queue. A global layout listener on the
 * window's decor view compares the visible area with its first measurement and notifies the
 * LoginActivity when it differs. softbandShow scrolls the form so its bottom line is in view, and
 * login and password recovery are handed to the activity and to ForgetPwdActivity.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.ForgetPwdActivity;
import cc.obvalor.movietogether.LoginActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class LoginHaveDataFragment extends Fragment {
    @InjectView(R.id.scrollView) ScrollView scrollView;
    @InjectView(R.id.bottomLine) View bottomLine;
    @InjectView(R.id.login) TextView login;
    @InjectView(R.id.password) EditText password;
    @InjectView(R.id.avatarImg) SelectableRoundedImageView avatarImg;
    @InjectView(R.id.userName) TextView userName;
    @InjectView(R.id.forgetPwdBtn) TextView forgetPwdBtn;

    private UserBean userBean;

    private LoginActivity parent;
    private LruImageLoader imageLoader;
    private View rootView;
    /**
     * Gap between the root view's bottom and the visible frame's bottom at the first layout; later
     * layouts are compared against this baseline.
     */
    private int bottomNavigationBarHeight;
    /**
     * This flag is never set back to true, so a recreated view keeps the baseline measured for the
     * first one.
     */
    private boolean firstLayout = true;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are optional. Without them, or without the "userbean" parcelable, userBean
        // stays null and the name and avatar are left as the layout defines them.
        if (getArguments() != null) {
            userBean = getArguments().getParcelable("userbean");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_have_data, container, false);
        ButterKnife.inject(this, view);
        parent = (LoginActivity) getActivity();
        imageLoader = LruImageLoader.create(parent.getQueue());
        rootView = parent.getWindow().getDecorView();
        if (userBean != null) {
            userName.setText(userBean.getName());
            // A null or empty avatar URL skips the load and leaves the layout's image in place.
            if (!TextUtils.isEmpty(userBean.getAvatarUrl())) {
                imageLoader.get(userBean.getAvatarUrl(), avatarImg);
            }
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // get screen height and calculate the difference with the
                // useable area from the r
                int height = rootView.getRootView().getBottom() - r.bottom;
                // For example, if the first layout measures 96 the baseline becomes 96. If the
                // visible frame later ends 700 higher, height is 796, differs from 96, and
                // sendMsgDelayed(0, 100) is called. This repeats on every layout while the gap
                // differs, not just once.
                if (firstLayout) {
                    bottomNavigationBarHeight = height;
                    firstLayout = false;
                }
                if (height != bottomNavigationBarHeight) {
                    parent.sendMsgDelayed(0, 100);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the trimmed text that getPwd returns.
                if (getPwd().length() > 0) {
                    parent.loginHaveData();
                } else {
                    ToastUtils.show(R.string.login_password);
                }
            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.start(getActivity());
            }
        });
        return view;
    }


    public String getPwd() {
        return password.getText().toString().trim();
    }


    public void softbandShow() {
        scrollToBottom(bottomLine);
    }

    private void scrollToBottom(View childView) {
        int viewHeight = scrollView.getHeight();
        int childBottom = childView.getBottom();
        // For example, with a scroll view 800 tall and bottomLine's bottom at 1200, this scrolls
        // to 400, which puts the line at the lower edge.
        int targetScrollY = childBottom - viewHeight;
        scrollView.scrollTo(0, targetScrollY);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The decor view belongs to the activity and outlives this fragment's views, so the
        // listener is detached here before the fields are reset.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        ButterKnife.reset(this);
    }
}
