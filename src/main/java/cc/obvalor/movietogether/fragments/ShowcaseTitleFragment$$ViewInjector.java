/*
 * Binds the two text views of a ShowcaseTitleFragment by id from the given source, and reset nulls
 * them again. The ids textView13 and textView14 feed the title and subTitle fields.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class ShowcaseTitleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowcaseTitleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView13, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView14, "field 'subTitle'");
    target.subTitle = (TextView) view;
  }

  public static void reset(ShowcaseTitleFragment target) {
    target.title = null;
    target.subTitle = null;
  }
}
