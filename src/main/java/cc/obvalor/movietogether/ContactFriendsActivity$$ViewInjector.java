/*
 * Generated ButterKnife binder for ContactFriendsActivity: inject copies the toolbar, list and
 * empty-state views into the activity's fields, and reset clears those fields again.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ContactFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ContactFriendsActivity target, Object source) {
    View view;
    // Each lookup is required, and the quoted field name is the description ButterKnife puts in
    // its error when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.ContactFriendsActivity target) {
    // Nulling the fields drops the activity's references to the released views.
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
