/*
 * Binds the eleven views that MyProfileActivity edits to its fields by resource id, and nulls them
 * again in reset. Each lookup is required, so inject must run after the profile layout is set, and
 * a missing id fails naming the field. Views are cast to the field types, including the custom
 * image, gender and filtered edit widgets. The layout's view classes must therefore match, or the
 * cast throws.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.widgets.FilterEditText;
import cc.obvalor.movietogether.widgets.GenderTextView;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class MyProfileActivity$$ViewInjector {
  /**
   * Each view is found from source on its own and assigned straight to its field, so the order of
   * the lookups does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MyProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.avatarBtn, "field 'avatarBtn'");
    target.avatarBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.nickNameBtn, "field 'nickNameBtn'");
    target.nickNameBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.genderBtn, "field 'genderBtn'");
    target.genderBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.birBtn, "field 'birBtn'");
    target.birBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.genderTextView, "field 'genderTextView'");
    target.genderTextView = (GenderTextView) view;
    view = finder.findRequiredView(source, R.id.nickNameTextView, "field 'nickNameTextView'");
    target.nickNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.nickNameEditText, "field 'nickNameEditText'");
    target.nickNameEditText = (FilterEditText) view;
    view = finder.findRequiredView(source, R.id.ageTextView, "field 'ageTextView'");
    target.ageTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
  }

  /**
   * Clears every bound field so the activity no longer holds the views; the fields stay null until
   * inject runs again.
   */
  public static void reset(cc.obvalor.movietogether.MyProfileActivity target) {
    target.toolbar = null;
    target.avatarImageView = null;
    target.avatarBtn = null;
    target.nickNameBtn = null;
    target.genderBtn = null;
    target.birBtn = null;
    target.genderTextView = null;
    target.nickNameTextView = null;
    target.nickNameEditText = null;
    target.ageTextView = null;
    target.scrollView = null;
  }
}
