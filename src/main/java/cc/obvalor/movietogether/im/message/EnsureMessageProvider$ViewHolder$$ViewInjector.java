/*
 * Binds the textView field of an EnsureMessageProvider.ViewHolder to the view with id textView
 * inside a source and nulls it again in reset; findRequiredView fails when that view is absent.
 */
package cc.obvalor.movietogether.im.message;

import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class EnsureMessageProvider$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EnsureMessageProvider.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (android.widget.TextView) view;
  }

  public static void reset(EnsureMessageProvider.ViewHolder target) {
    target.textView = null;
  }
}
