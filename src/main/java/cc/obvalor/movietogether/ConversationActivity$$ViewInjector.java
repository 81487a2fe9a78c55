/*
 * Generated ButterKnife binder for ConversationActivity, covering only its toolbar: inject looks
 * it up by id and assigns it, and reset sets it back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class ConversationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ConversationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(cc.obvalor.movietogether.ConversationActivity target) {
    target.toolbar = null;
  }
}
