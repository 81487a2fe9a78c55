/*
 * Runs the phone-number sign-up screen. It hosts the register fragment, asks SMSSDK to send a
 * verification code, and submits the phone, password and code through the API. verifyPhone sets
 * isCanRegister, and register checks that flag before submitting anything. sendVerificationCode
 * starts a countdown that handler drives with message 0 once per second, and isCanGetCode stays
 * false until the countdown reaches zero. After a successful sign-up, nextStep opens the profile
 * screen, starts the push service, broadcasts message 100 and finishes this activity.
 */
package cc.obvalor.movietogether;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.RegisterFragment;
import cc.obvalor.movietogether.mqtt.PushService;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterActivity extends BaseActivity {

    @InjectView(R.id.fragment_container)
    FrameLayout framelayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    private RegisterFragment registerFragment;
    private FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;

    //验证码相关
    private UserBean userBean;
    /**
     * Seconds left before another code may be requested. sendVerificationCode sets it to
     * NORMAL_TIME, and each handled message 0 lowers it by one.
     */
    private int count;
    /**
     * Length of the countdown in steps, where each step is one message posted 1000 ms after the
     * previous one.
     */
    private final int NORMAL_TIME=60;
    /**
     * Error codes that the failure callback in register maps to their own toasts. Any other
     * numeric code gets the generic error text.
     */
    private final int ERROR_PHONE_EXIST=1421;
    private final int ERROR_VERIFY_CODE=1431;
    /**
     * verifyPhone clears this when the phone is already taken. While it is false, register shows
     * the account-exists toast and submits nothing.
     */
    private boolean isCanRegister = true;
    /**
     * False while the countdown is running, so sendVerificationCode ignores taps until handler
     * counts down to zero.
     */
    private boolean isCanGetCode = true;

    private EventHandler eh=null;
    /**
     * close sets this so that a pending countdown message does nothing and posts no further step.
     */
    private boolean isStopTime=false;

    public static void start(Context context){
        Intent intent=new Intent(context,RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection has to run before the toolbar is used below and before hideSoftKeyboard reads
        // the toolbar's window token.
        ButterKnife.inject(this);
        inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        progressDialog=new ProgressDialog(this);
        // Because the dialog is not cancelable, it stays on screen until a callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.register_is_registing));

        toolbar.setTitle(R.string.title_activity_register);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        setSupportActionBar(toolbar);
        setupFragments();

        // The handler is kept in eh so that close can unregister it when the activity is
        // destroyed.
        initSMSSdk();
    }

    /**
     * A surviving "register" fragment is kept with what the user typed; a new one is added under
     * the tag only when there is none.
     */
    private void setupFragments(){
        fragmentManager=getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        registerFragment=(RegisterFragment)fragmentManager.findFragmentByTag("register");
        if(registerFragment==null){
            registerFragment=(RegisterFragment) Fragment.instantiate(this,RegisterFragment.class.getName(),null);
            fragmentTransaction.add(R.id.fragment_container,registerFragment,"register");
        }
        fragmentTransaction.commit();
    }

    private void initSMSSdk() {
        // The toast goes through runOnUiThread so it shows on the main thread whatever thread the
        // SDK calls back on. Results that are not complete are printed, and the user is told the
        // code was not sent.
        eh=new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//验证码已发送
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(R.string.register_verifycode_send_suc);
                            }
                        });
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("验证码发送失败");
                        }
                    });
                }
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    // **************Click________________________//
    public void register(){
        // When API.isHost is false, a host request is started. Its callback ignores the result,
        // and the registration below goes out without waiting for it.
        if(!API.isHost){
            API.requestHost(getQueue(),new MyCallback.Callback1<Boolean>() {
                @Override
                public Object run(Boolean arg) {
                    return null;
                }
            });
        }
        hideSoftKeyboard();
        if(isCanRegister) {//可以注册时直接提交数据注册，用户名被占不能注册
            progressDialog.setMessage(getString(R.string.register_is_registing));
            progressDialog.show();
            // Sends the fixed type "mobile" and country code "86". The same "86" is passed to
            // SMSSDK.getVerificationCode.
            API.register(getQueue(), registerFragment.getPhone(), registerFragment.getPassword(),
                    "mobile", "86", registerFragment.getVerifyCode(), new MyCallback.Callback1<UserBean>() {
                @Override
                public Object run(UserBean param) {
                    userBean=param;
                    // The account and the user are stored before nextStep finishes this activity
                    // and broadcasts to the others.
                    AppContext.saveAccount(registerFragment.getPhone(), registerFragment.getPassword());
                    AppContext.setUser(param);
                    nextStep();
                    return null;
                }
            }, new MyCallback.Callback1<String>() {
                @Override
                public Object run(String param) {
                    progressDialog.dismiss();
                    // A null error string dismisses the dialog and shows no toast. For example,
                    // "1431" parses to 1431 and shows the verify-code error, while "500" falls
                    // through to the generic message.
                    if (param != null) {
                        int code = Integer.valueOf(param);
                        switch (code) {
                            case ERROR_PHONE_EXIST://账号已存在
                                ToastUtils.show(R.string.account_exist);
                                break;
                            case ERROR_VERIFY_CODE://验证码错误
                                ToastUtils.show(R.string.register_verifycode_error);
                                break;
                            default://未定义错误信息
                                ToastUtils.show(R.string.err_normal);
                                break;
                        }
                    }
                    return null;
                }
            });
        }else{//已注册提示
            ToastUtils.show(R.string.account_exist);
        }
    }

    /**
     * The profile screen is started with the user returned by register. finishAllActivity comes
     * last, so the broadcast and finish happen after that launch.
     */
    public void nextStep(){
        ProfileSettingActivity.start(_this,userBean);
        progressDialog.dismiss();
        PushService.actionStart(_this);
        finishAllActivity();
    }

    /**
     * Ends the same way as nextStep, but first registers with the chat server. When arg is null it
     * shows a warning toast and then carries on anyway.
     */
    public void regiterRongCloud(){
        API.IMRegister(getQueue(), new MyCallback.Callback1<String>() {
            @Override
            public Object run(String arg) {
                if(arg==null){
                    ToastUtils.show("聊天服务器注册失败，可能无法使用聊天");
                }
                ProfileSettingActivity.start(_this, userBean);
                progressDialog.dismiss();
                PushService.actionStart(_this);
                finishAllActivity();

                return null;
            }
        });
    }

    /**
     * The first callback treats the number as taken: it hides the verify controls and blocks
     * register. The second callback allows registering again for any result, and shows the verify
     * controls only for error "1423".
     */
    public void verifyPhone(){
        if(validPhone(registerFragment.getPhone())){
            API.verifyPhone(getQueue(), registerFragment.getPhone(), new MyCallback.Callback1<Boolean>() {
                @Override
                public Object run(Boolean param) {
                    registerFragment.hidenPhoneVerify();
                    isCanRegister=false;
                    ToastUtils.show(R.string.account_exist);
                    return null;
                }
            }, new MyCallback.Callback1<String>() {
                @Override
                public Object run(String param) {
                    if(param!=null){
                        if(param.equals("1423"))registerFragment.showPhoneVerify();
                    }
                    isCanRegister=true;
                    return null;
                }
            });
        }else {
            ToastUtils.show(R.string.phone_format_no_right);
            registerFragment.hidenPhoneVerify();
        }
    }

    //**********************HandlerStart**********************/
    @Override
    public void handler(Message msg) {
        try {
            switch (msg.what) {
                case 0://获取验证码
                    // Once close has run, no next message is posted, so the chain stops.
                    if(!isStopTime) {
                        count = msg.arg1;
                        count--;
                        if (count > 0) {
                            Message mMsg=new Message();
                            mMsg.what=0;
                            mMsg.arg1=count;
                            sendMsgDelayed(mMsg, 1000);
                            isCanGetCode = false;
                            registerFragment.setCanGetCodeTime(count);
                        } else {
                            registerFragment.setCanGetCode();
                            isCanGetCode = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //**********************HandlerEnd**********************/


    //发送验证码
    public void sendVerificationCode(){
        if (validPhone(registerFragment.getPhone())){
            if(isCanGetCode) {//当60秒到了才能重新请求验证码
                // count is set here and read by the Runnable below. That Runnable sends the first
                // step at once through sendMsg.
                count = NORMAL_TIME;//一分钟后才能点击获取验证码按钮
                // The result arrives later in afterEvent of eh. The countdown starts whether or
                // not the send succeeds.
                SMSSDK.getVerificationCode("86",registerFragment.getPhone());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg=new Message();
                        msg.what=0;
                        msg.arg1=count;
                        sendMsg(msg);
                    }
                });
            }
        }else {
            ToastUtils.show(R.string.phone_format_no_right);
            registerFragment.hidenPhoneVerify();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    //*************Normal Methods***////
    //广播消息销毁所有activity;

    public void finishAllActivity(){
        // Sends message 100 through broadcast, then finishes this activity.
        Message msg=new Message();
        msg.what=100;
        broadcast(msg);
        finish();
    }

    public boolean validPhone(String phone){
        // Any string of exactly 11 characters passes. Null fails, and so does any other length,
        // such as a 10-character number.
        return phone!=null && phone.length()==11;

    }

    public void hideSoftKeyboard(){
        // Uses the window token of the toolbar, so the injected toolbar must be present.
        inputMethodManager.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);

    }

    /**
     * 停止倒计时并注销短信回调
     */
    void close(){
        isStopTime = true;
        if(eh!=null)
            SMSSDK.unregisterEventHandler(eh);
    }

    @Override
    protected void onDestroy() {
        // close runs first, which stops the countdown and unregisters eh.
        close();

        super.onDestroy();
    }
}
