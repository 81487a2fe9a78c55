/*
 * Binds the six views of ForgetPwdActivity's layout to its fields through ButterKnife: the phone,
 * code and password inputs, the get-code and submit buttons, and the toolbar. reset nulls each
 * field.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

/**
 * 该类代替findViewById
 */
public class ForgetPwdActivity$$ViewInjector {
  /**
   * Here the ids differ from the field names: et_write_phone goes to phone, btn_identify_code to
   * identifyCodeBtn, et_write_identify_code to identifyCode and et_write_password to password. The
   * quoted description names the field, and a missing id stops injection with that description.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ForgetPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_write_phone, "field 'phone'");
    target.phone = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btn_identify_code, "field 'identifyCodeBtn'");
    target.identifyCodeBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_write_identify_code, "field 'identifyCode'");
    target.identifyCode = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_write_password, "field 'password'");
    target.password = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.finishBtn, "field 'finishBtn'");
    target.finishBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
  }

  public static void reset(cc.obvalor.movietogether.ForgetPwdActivity target) {
    target.phone = null;
    target.identifyCodeBtn = null;
    target.identifyCode = null;
    target.password = null;
    target.finishBtn = null;
    target.toolbar = null;
  }
}
