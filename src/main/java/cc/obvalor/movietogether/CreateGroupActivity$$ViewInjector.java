/*
 * Binds each view field of CreateGroupActivity to its layout widget by resource ID, and clears
 * those fields again. inject() looks up all twenty views with findRequiredView and casts each one
 * to the field's declared type. reset() sets the same twenty fields to null. The two lists must
 * stay in step whenever a field is added to or removed from the activity.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

public class CreateGroupActivity$$ViewInjector {
  /**
   * The finder searches source; for ButterKnife.inject(this) that is the activity itself.
   * findRequiredView throws with the given description when an ID is absent, so a layout that
   * lacks any of these widgets stops injection instead of leaving a null field behind.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.CreateGroupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // Each cast must match the widget class declared in the layout, or it throws
    // ClassCastException here rather than on first use.
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.typeBtn, "field 'typeBtn'");
    target.typeBtn = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.typeName, "field 'typeName'");
    target.typeName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag1, "field 'hotTag1'");
    target.hotTag1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag2, "field 'hotTag2'");
    target.hotTag2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag3, "field 'hotTag3'");
    target.hotTag3 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag4, "field 'hotTag4'");
    target.hotTag4 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag5, "field 'hotTag5'");
    target.hotTag5 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hotTag6, "field 'hotTag6'");
    target.hotTag6 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    // gridView, nameEditText and avatarImageView use the app's own widget classes, so the layout
    // must declare those types or subclasses of them.
    target.gridView = (cc.obvalor.movietogether.widgets.HackedGridView) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.btn4, "field 'btn4'");
    target.btn4 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.introductionEditText, "field 'introductionEditText'");
    target.introductionEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = (cc.obvalor.movietogether.widgets.FilterEditText) view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (cc.obvalor.movietogether.widgets.SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.createBtn, "field 'createBtn'");
    target.createBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.locText, "field 'locText'");
    target.locText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn2, "field 'btn2'");
    target.btn2 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
    target.textView3 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.locBtn, "field 'locBtn'");
    target.locBtn = (android.widget.RelativeLayout) view;
  }

  /**
   * Only the references held by the target are dropped; the views themselves are left untouched.
   */
  public static void reset(cc.obvalor.movietogether.CreateGroupActivity target) {
    target.toolbar = null;
    target.typeBtn = null;
    target.typeName = null;
    target.hotTag1 = null;
    target.hotTag2 = null;
    target.hotTag3 = null;
    target.hotTag4 = null;
    target.hotTag5 = null;
    target.hotTag6 = null;
    target.gridView = null;
    target.scrollView = null;
    target.btn4 = null;
    target.introductionEditText = null;
    target.nameEditText = null;
    target.avatarImageView = null;
    target.createBtn = null;
    target.locText = null;
    target.btn2 = null;
    target.textView3 = null;
    target.locBtn = null;
  }
}
