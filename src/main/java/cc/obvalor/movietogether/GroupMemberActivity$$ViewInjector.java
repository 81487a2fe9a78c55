/*
 * Binds GroupMemberActivity's toolbar, recycler list and swipe-to-refresh container by id lookup
 * and cast, and reset nulls those three fields. inject must follow setContentView on the source. A
 * missing id or a view of another type throws before the remaining fields are set.
 */
package cc.obvalor.movietogether;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class GroupMemberActivity$$ViewInjector
{
  public static void inject (ButterKnife.Finder finder, GroupMemberActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar)view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView)view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout)view;
  }

  public static void reset (GroupMemberActivity target)
  {
    target.toolbar = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
