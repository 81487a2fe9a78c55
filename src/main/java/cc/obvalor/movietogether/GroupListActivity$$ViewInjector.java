/*
 * Binds GroupListActivity's toolbar, recycler list and empty-state text to their layout ids by
 * finder lookup and cast, and reset nulls the same three fields. A missing id or a view of the
 * wrong type makes inject throw.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class GroupListActivity$$ViewInjector
{
  public static void inject (ButterKnife.Finder finder, GroupListActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar)view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView)view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView)view;
  }

  public static void reset (GroupListActivity target)
  {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
