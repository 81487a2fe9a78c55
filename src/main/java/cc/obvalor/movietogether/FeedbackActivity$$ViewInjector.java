/*
 * Looks up FeedbackActivity's toolbar, done button and input field by id through ButterKnife and
 * stores them in its fields; reset clears each one to null.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

/**
 * 该类代替findViewById
 */
public class FeedbackActivity$$ViewInjector {
  /**
   * Every view is required, so a missing id stops injection with the quoted description; btnDone
   * is cast to TextView, not Button.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.FeedbackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.inputET, "field 'inputET'");
    target.inputET = (android.widget.EditText) view;
  }

  public static void reset(cc.obvalor.movietogether.FeedbackActivity target) {
    target.toolbar = null;
    target.btnDone = null;
    target.inputET = null;
  }
}
