/*
 * Connects the eleven views of the profile form to ProfileSettingFragment's fields by id, casting
 * each one to the type its field declares, and clears all of them in reset. ButterKnife.inject
 * runs inject from onCreateView, and ButterKnife.reset runs reset from onDestroyView.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.FilterEditText;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class ProfileSettingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.ProfileSettingFragment target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and uses the quoted field name in its
    // message, so a missing view fails here rather than showing up later as a null.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.usernameEditText, "field 'usernameEditText'");
    target.usernameEditText = (FilterEditText) view;
    view = finder.findRequiredView(source, R.id.femaleImage, "field 'femaleImage'");
    target.femaleImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.femaleBtn, "field 'femaleBtn'");
    target.femaleBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.maleImage, "field 'maleImage'");
    target.maleImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.maleBtn, "field 'maleBtn'");
    target.maleBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.birthText, "field 'birthText'");
    target.birthText = (TextView) view;
    view = finder.findRequiredView(source, R.id.birthLayout, "field 'birthLayout'");
    target.birthLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.myRootView, "field 'myRootView'");
    target.myRootView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.skipBtn, "field 'skipBtn'");
    target.skipBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.doneBtn, "field 'doneBtn'");
    target.doneBtn = (TextView) view;
  }

  /**
   * After this the fragment keeps no reference to the destroyed view tree, and the fields stay
   * null until the next inject.
   */
  public static void reset(cc.obvalor.movietogether.fragments.ProfileSettingFragment target) {
    target.avatar = null;
    target.usernameEditText = null;
    target.femaleImage = null;
    target.femaleBtn = null;
    target.maleImage = null;
    target.maleBtn = null;
    target.birthText = null;
    target.birthLayout = null;
    target.myRootView = null;
    target.skipBtn = null;
    target.doneBtn = null;
  }
}
