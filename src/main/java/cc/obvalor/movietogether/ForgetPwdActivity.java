/*
 * Resets a forgotten password by phone: the user asks for an SMS code, then submits the phone, the
 * code and a new password. The get-code button calls SMSSDK and starts a countdown driven by
 * delayed messages through handler, which keeps the button disabled until the count reaches zero.
 * The submit button runs isValid, then reset sends the change to API.modifyPwd and turns error
 * codes into toasts. The SMSSDK event handler registered in onCreate reports send results and is
 * unregistered by close in onDestroy.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

  /**
   * NORMAL_TIME is where the countdown starts. The ERROR_ values and OK are the return codes of
   * isValid. ERROR_NOT_REGISTER is a server error code matched in reset's failure callback.
   */
  private final int NORMAL_TIME = 60;
  private final int ERROR_PHONE = 0;
  private final int ERROR_IDENTIFY_CODE = 1;
  private final int ERROR_PASSWORD = 2;
  private final int OK = 3;
  private final int ERROR_NOT_REGISTER = 1423;

  @InjectView(R.id.et_write_phone)
  EditText phone;
  @InjectView(R.id.btn_identify_code)
  TextView identifyCodeBtn;
  @InjectView(R.id.et_write_identify_code)
  EditText identifyCode;
  @InjectView(R.id.et_write_password)
  EditText password;
  @InjectView(R.id.finishBtn)
  TextView finishBtn;
  @InjectView(R.id.toolbar)
  Toolbar toolbar;

  private ProgressDialog progressDialog;
  private Runnable timer;
  private int count;
  private int computeTime;
  private boolean isCompute = true;
  /**
   * Guards sendVerificationCode: it is false while the countdown runs and true again once handler
   * counts down to zero.
   */
  private boolean isCanGetCode = true;
  /**
   * The field keeps the registered instance so close can unregister that same handler.
   */
  private EventHandler eh = null;

  public static void start(Context context) {
    Intent intent = new Intent(context, ForgetPwdActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_pwd);
    ButterKnife.inject(this);
    progressDialog = new ProgressDialog(this);
    // The dialog cannot be cancelled, so it stays up while modifyPwd is pending; only reset's
    // callbacks dismiss it.
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.sumbit_loading));

    toolbar.setTitle(R.string.title_activity_forget_pwd);
    finishBtn.setText(R.string.sumbit);
    toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    setSupportActionBar(toolbar);
    initSMSSdk();

    identifyCodeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This check rejects only an empty phone number; its format is left to SMSSDK.
        if (getPhone().length() > 0) {
          sendVerificationCode();
        } else {
          ToastUtils.show(R.string.register_phone_not_null);
        }
      }
    });

    finishBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isValid reports only the first check that fails, so just one toast appears even when
        // several fields are wrong.
        switch (isValid()) {
          case ERROR_PHONE:
            ToastUtils.show(R.string.register_input_mobile_number);
            break;
          case ERROR_IDENTIFY_CODE:
            ToastUtils.show(R.string.register_input_verifycode);
            break;
          case ERROR_PASSWORD:
            ToastUtils.show(R.string.register_input_password);
            break;
          default:
            progressDialog.show();
            reset();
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

    int id = item.getItemId();


    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void initSMSSdk() {
    eh = new EventHandler() {
      @Override
      public void afterEvent(final int event, int result, Object data) {

        // Toasts are posted through runOnUiThread so they reach the UI thread from whatever thread
        // the SDK calls this method on.
        if (result == SMSSDK.RESULT_COMPLETE) {
          if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {

          } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.show(R.string.register_verifycode_send_suc);
              }
            });
          }
        } else {
          ((Throwable) data).printStackTrace();
          // A failed result for any event ends here. The stack-trace line above casts data to
          // Throwable, so it relies on the SDK passing an exception in that case.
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


  int isValid() {
    int result = OK;
    // The checks run in the order phone, code, password. The trimmed password needs at least 4
    // characters, so "abc" gives ERROR_PASSWORD and "abcd" passes.
    if (getPhone().length() < 1) {
      result = ERROR_PHONE;
    } else if (getVerifyCode().length() < 1) {
      result = ERROR_IDENTIFY_CODE;
    } else if (getPassword().length() < 4) {
      result = ERROR_PASSWORD;
    }
    return result;
  }

  void reset() {
    // "86" is passed as the country code, the same one sendVerificationCode gives to SMSSDK.
    API.modifyPwd(getQueue(),
      getPhone(),
      getPassword(),
      "86",
      getVerifyCode(),
      new MyCallback.Callback1<Boolean>() {

        @Override
        public Object run(Boolean param) {
          ToastUtils.show("修改成功");
          progressDialog.dismiss();
          finish();
          return null;
        }

      },
      new MyCallback.Callback1<String>() {
        @Override
        public Object run(String param) {
          progressDialog.dismiss();

          // A non-null code must be a decimal string for Integer.valueOf. 1431 shows the
          // wrong-code toast, 1423 the not-registered toast, and any other value the generic
          // error. A null code only closes the dialog, with no toast.
          if (param != null) {
            int code = Integer.valueOf(param);

            switch (code) {
              case 1431:
                ToastUtils.show("验证码有误");
                break;

              case ERROR_NOT_REGISTER:
                ToastUtils.show("该帐号尚未注册");
                break;
              default:
                ToastUtils.show(R.string.err_normal);
                break;
            }
          }
          return null;
        }

      });
  }

  public void setCanGetCode() {
    identifyCodeBtn.setClickable(true);
    identifyCodeBtn.setBackgroundResource(R.drawable.selector_btn_identify_code);
    identifyCodeBtn.setText(R.string.register_get_identify_code);
  }

  /**
   * Shows the seconds left, e.g. 59 gives "59s" followed by the register_can_get_identify_code
   * string, and blocks clicks until setCanGetCode restores the button.
   */
  public void setCanGetCodeTime(int time) {
    identifyCodeBtn.setClickable(false);
    identifyCodeBtn.setBackgroundResource(R.color.gray15);
    identifyCodeBtn.setText(time + "s" + getString(R.string.register_can_get_identify_code));
  }

  @Override
  public void handler(Message msg) {
    // Message 0 is one countdown tick: arg1 carries the count, which is lowered by one and sent
    // again after 1000 ms while it stays above zero. Starting from 60, the button shows 59 down to
    // 1; the message carrying 1 drops the count to 0 and enables the button again.
    switch (msg.what) {
      case 0:
        count = msg.arg1;
        count--;
        if (count > 0) {
          Message mMsg = new Message();
          mMsg.what = 0;
          mMsg.arg1 = count;
          sendMsgDelayed(mMsg, 1000);
          isCanGetCode = false;
          setCanGetCodeTime(count);
        } else {
          setCanGetCode();
          isCanGetCode = true;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Does nothing while isCanGetCode is false. count is set to NORMAL_TIME before the first tick is
   * posted, so handler starts counting down from 60. The flag only turns false once handler
   * processes that first tick.
   */
  public void sendVerificationCode() {
    if (isCanGetCode) {
      count = NORMAL_TIME;
      SMSSDK.getVerificationCode("86", getPhone());
      runOnUiThread(timer = new Runnable() {
        public void run() {
          Message msg = new Message();
          msg.what = 0;
          msg.arg1 = count;
          sendMsg(msg);
        }
      });
    }
  }

  /**
   * All three getters trim, so leading or trailing spaces never reach validation or the server.
   */
  public String getPhone() {
    return phone.getText().toString().trim();
  }

  public String getPassword() {
    return password.getText().toString().trim();
  }

  public String getVerifyCode() {
    return identifyCode.getText().toString().trim();
  }

  /**
   * Unregistering stops SMSSDK from calling this activity's event handler after the activity is
   * destroyed.
   */
  void close() {
    isCompute = false;
    if (eh != null) {
      SMSSDK.unregisterEventHandler(eh);
    }
  }

  @Override
  protected void onDestroy() {
    close();
    super.onDestroy();
  }
}
