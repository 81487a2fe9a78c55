/*
 * Shows the phone-and-password login form with WeChat, QQ and Weibo buttons, and hands each
 * successful attempt to the hosting LoginActivity. Views are bound in onCreateView, while the
 * click handlers are attached in onViewCreated, which is also where parent is first set. Password
 * login is gated by isValid, and each third-party button starts an authorization through
 * LSSDKHelper. QQ and Weibo keep the returned handler so onActivityResult can route the result
 * page back to the right SDK. getPhone and getPwd expose the trimmed inputs.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.ForgetPwdActivity;
import cc.obvalor.movietogether.LoginActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.RegisterActivity;
import cc.obvalor.movietogether.lssdk.LSResult;
import cc.obvalor.movietogether.lssdk.LSSDKHelper;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class LoginNoDataFragment extends Fragment {
    @InjectView(R.id.login) TextView login;
    @InjectView(R.id.registerBtn) TextView registerBtn;
    @InjectView(R.id.phone) EditText phone;
    @InjectView(R.id.password) EditText password;
    @InjectView(R.id.forgetPwdBtn) TextView forgetPwdBtn;
    @InjectView(R.id.wechatBtn) ImageView wechatBtn;
    @InjectView(R.id.qqBtn) ImageView qqBtn;
    @InjectView(R.id.weiboBtn) ImageView weiboBtn;

    private LoginActivity parent;

    /**
     * isValid returns one of these three codes; the login click shows a toast for the first two
     * and treats any other value as valid.
     */
    private final int ERROR_PHONE = 0; // 请输入您的手机号
    private final int ERROR_PASSWORD = 1; // 请输入密码
    private final int OK = 2;

    /**
     * Both handlers stay null until their button is clicked, and each click replaces the previous
     * one.
     */
    private IUiListener iUiListener = null; // 授权回调
    private SsoHandler mSsoHandler = null; // 微博SSO

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_no_data, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parent is set here rather than in onCreate, so it is null until the view has been
        // created.
        parent = (LoginActivity) getActivity();
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(parent);
            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.start(parent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is checked first, so with both fields empty only the phone
                // prompt is shown.
                switch (isValid()) { // 验证数据
                    case ERROR_PHONE:
                        ToastUtils.show(R.string.register_input_mobile_number);
                        break;
                    case ERROR_PASSWORD:
                        ToastUtils.show(R.string.login_password);
                        break;
                    default: // 验证成功
                        parent.loginNoData();
                        break;
                }
            }
        });


        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preTask and onFaild are empty, so only a successful authorization reaches the
                // activity.
                LSSDKHelper.authWechat(parent, new LSSDKHelper.LSCallback() {
                    @Override
                    public void preTask() {

                    }

                    @Override
                    public void onSuccess(LSResult result) {
                        String type = "weixin";
                        // WeChat passes only the returned code. Weibo passes a token, and QQ a
                        // token plus the open id, with null in the slots each one does not use.
                        parent.loginOtherAccount(type, null, null, result.code);
                    }

                    @Override
                    public void onFaild(String msg) {

                    }
                });
            }
        });

        weiboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned SsoHandler is kept because the Weibo result arrives through
                // onActivityResult.
                mSsoHandler = LSSDKHelper.authWeiBo(parent, new LSSDKHelper.LSCallback() {
                    @Override
                    public void preTask() {

                    }

                    @Override
                    public void onSuccess(LSResult result) {
                        String type = "weibo";
                        parent.loginOtherAccount(type, result.token, null, null);
                    }

                    @Override
                    public void onFaild(String msg) {

                    }
                });
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned listener is kept so onActivityResult can pass the QQ result to
                // Tencent.
                iUiListener = LSSDKHelper.authQQ(parent, new LSSDKHelper.LSCallback() {
                    @Override
                    public void preTask() {

                    }

                    @Override
                    public void onSuccess(LSResult result) {
                        String type = "qq";
                        parent.loginOtherAccount(type, result.token, result.opeanId, null);
                    }

                    @Override
                    public void onFaild(String msg) {

                    }
                });
            }
        });

    }

    public String getPhone() {
        return phone.getText().toString().trim();
    }

    public String getPwd() {
        return password.getText().toString().trim();
    }

    int isValid() {
        // Both fields are trimmed, so input of only spaces counts as empty. For example, a phone
        // of "  " returns ERROR_PHONE even if a password was typed.
        if (phone.getText().toString().trim().length() < 1) {
            return ERROR_PHONE;
        } else if (password.getText().toString().trim().length() < 1) {
            return ERROR_PASSWORD;
        } else {
            return OK;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ branch is taken only for this request code while a listener exists. Every other
        // result, including this code before any QQ click, goes to the Weibo handler if one was
        // created. The superclass call runs in all cases.
        if (requestCode == 11101 && iUiListener != null) { // QQ认证页返回
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        } else if (mSsoHandler != null) { // 微博SSO回调
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
