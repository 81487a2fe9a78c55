/*
 * Binds the eight views of the phone-and-password login screen, including the three third-party
 * login buttons, and nulls them on reset. LoginNoDataFragment calls these through ButterKnife.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class LoginNoDataFragment$$ViewInjector {
  /**
   * Each view is required, so a layout missing any id throws with the quoted field name, and a
   * view of a different type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final LoginNoDataFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = (TextView) view;
    view = finder.findRequiredView(source, R.id.registerBtn, "field 'registerBtn'");
    target.registerBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.forgetPwdBtn, "field 'forgetPwdBtn'");
    target.forgetPwdBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'");
    target.wechatBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'");
    target.qqBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.weiboBtn, "field 'weiboBtn'");
    target.weiboBtn = (ImageView) view;
  }

  /**
   * Clearing all eight fields keeps the fragment from holding views after onDestroyView until the
   * next inject.
   */
  public static void reset(LoginNoDataFragment target) {
    target.login = null;
    target.registerBtn = null;
    target.phone = null;
    target.password = null;
    target.forgetPwdBtn = null;
    target.wechatBtn = null;
    target.qqBtn = null;
    target.weiboBtn = null;
  }
}
