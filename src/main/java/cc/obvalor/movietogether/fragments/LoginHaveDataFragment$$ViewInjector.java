/*
 * Binds the seven views of the returning-user login screen from its layout and nulls them on
 * reset. LoginHaveDataFragment calls these through ButterKnife in onCreateView and onDestroyView.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class LoginHaveDataFragment$$ViewInjector {
  /**
   * Every view is required: a missing id throws with the quoted field name, and a view of another
   * type fails at its cast. bottomLine is kept as a plain View because the fragment only reads its
   * bottom edge.
   */
  public static void inject(ButterKnife.Finder finder, final LoginHaveDataFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = (TextView) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view;
    view = finder.findRequiredView(source, R.id.avatarImg, "field 'avatarImg'");
    target.avatarImg = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.forgetPwdBtn, "field 'forgetPwdBtn'");
    target.forgetPwdBtn = (TextView) view;
  }

  /**
   * Clearing the fields lets the fragment drop its view references after onDestroyView; they stay
   * null until the next inject.
   */
  public static void reset(LoginHaveDataFragment target) {
    target.login = null;
    target.password = null;
    target.scrollView = null;
    target.bottomLine = null;
    target.avatarImg = null;
    target.userName = null;
    target.forgetPwdBtn = null;
  }
}
