package cc.obvalor.movietogether;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.LoginHaveDataFragment;
import cc.obvalor.movietogether.fragments.LoginNoDataFragment;
import cc.obvalor.movietogether.mqtt.PushService;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

/**
 * 登录页面：已知用户时只输入密码（LoginHaveDataFragment），否则输入手机号和密码或用第三方账号登录
 * （LoginNoDataFragment）。登录成功后进入 MainActivity 并关闭其他页面。
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG_FRAGMENT = "login";

    /**
     * The known user. The password-only page needs its phone number, so a user without one gets
     * the full login page.
     */
    private UserBean userBean;
    private LoginHaveDataFragment haveDataFragment;
    private LoginNoDataFragment noDataFragment;
    private ProgressDialog progressDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * userBean may be null; the login page then asks for the phone number too.
     */
    public static void start(Context context, UserBean userBean) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("userbean", userBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登录...");
        progressDialog.setCancelable(false);

        userBean = getIntent().getParcelableExtra("userbean");

        // After a recreation the fragment manager has already restored the page.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            if (userBean != null && !TextUtils.isEmpty(userBean.getPhone())) {
                Bundle args = new Bundle();
                args.putParcelable("userbean", userBean);
                fragment = Fragment.instantiate(this, LoginHaveDataFragment.class.getName(), args);
            } else {
                fragment = new LoginNoDataFragment();
            }
            getFragmentManager().beginTransaction().add(R.id.loginContainer, fragment, TAG_FRAGMENT).commit();
        }
        if (fragment instanceof LoginHaveDataFragment) {
            haveDataFragment = (LoginHaveDataFragment) fragment;
        } else {
            noDataFragment = (LoginNoDataFragment) fragment;
        }
    }

    /**
     * 已知用户，只用密码登录
     */
    public void loginHaveData() {
        login(userBean.getPhone(), haveDataFragment.getPwd());
    }

    /**
     * 手机号 + 密码登录
     */
    public void loginNoData() {
        login(noDataFragment.getPhone(), noDataFragment.getPwd());
    }

    /**
     * 第三方账号登录。type 为 "weixin"（只有 code）、"weibo"（token）或 "qq"（token 和 openId）。
     */
    public void loginOtherAccount(String type, String token, String openId, String code) {
        progressDialog.show();
        API.login2(getQueue(), type, token, openId, code, new MyCallback.Callback1<UserBean>() {
            @Override
            public Object run(UserBean param) {
                loginSuccess(param);
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String error) {
                progressDialog.dismiss();
                // null means no reply reached the app; a code means the server refused the sign-in.
                if (error == null) {
                    ToastUtils.show(R.string.err_normal);
                } else {
                    ToastUtils.show("第三方登录失败，请重试");
                }
                return null;
            }
        });
    }

    private void login(final String mobile, final String pwd) {
        progressDialog.show();
        API.login(getQueue(), mobile, pwd, new MyCallback.Callback1<UserBean>() {
            @Override
            public Object run(UserBean param) {
                AppContext.saveAccount(mobile, pwd);
                loginSuccess(param);
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String error) {
                progressDialog.dismiss();
                if (error == null) {
                    ToastUtils.show(R.string.err_normal);
                } else {
                    ToastUtils.show("登录失败，请检查手机号和密码");
                }
                return null;
            }
        });
    }

    /**
     * API.login / login2 have saved the token and the user. Push starts for the new user, the main
     * screen opens, and every older screen closes.
     */
    private void loginSuccess(UserBean user) {
        progressDialog.dismiss();
        PushService.actionStart(_this);
        MainActivity.start(_this, user);
        Message msg = new Message();
        msg.what = 100;
        broadcast(msg);
        finish();
    }

    @Override
    public void handler(Message msg) {
        // 0: the soft keyboard changed the visible area; keep the password row in view.
        if (msg.what == 0 && haveDataFragment != null && haveDataFragment.getView() != null) {
            haveDataFragment.softbandShow();
        }
        super.handler(msg);
    }

    /**
     * QQ and Weibo sign-in are started on this activity, so their results arrive here and go on
     * to the page that started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (noDataFragment != null) {
            noDataFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
