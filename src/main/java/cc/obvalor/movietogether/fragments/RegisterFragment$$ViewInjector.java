/*
 * Binds the registration form's views into a RegisterFragment and clears them again. inject looks
 * up each of six views by id in the given source through the finder and casts it into the matching
 * package-private field. reset nulls the same six fields so the fragment stops holding its views
 * once they are torn down. The fragment calls inject while creating its view and reset when
 * destroying it.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class RegisterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterFragment target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the string
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.et_write_phone, "field 'phone'");
    target.phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_identify_code, "field 'identifyCodeBtn'");
    target.identifyCodeBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_write_identify_code, "field 'identifyCode'");
    target.identifyCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_write_password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.finishBtn, "field 'finishBtn'");
    target.finishBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.phoneVerifyImg, "field 'phoneVerifyImg'");
    target.phoneVerifyImg = (ImageView) view;
  }

  public static void reset(RegisterFragment target) {
    target.phone = null;
    target.identifyCodeBtn = null;
    target.identifyCode = null;
    target.password = null;
    target.finishBtn = null;
    target.phoneVerifyImg = null;
  }
}
