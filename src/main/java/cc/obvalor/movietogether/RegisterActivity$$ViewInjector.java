/*
 * Binds the two view fields of RegisterActivity. inject looks up the fragment container and the
 * toolbar in source as required views and casts each one to its field type. reset sets both fields
 * back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'framelayout'");
    target.framelayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(cc.obvalor.movietogether.RegisterActivity target) {
    target.framelayout = null;
    target.toolbar = null;
  }
}
