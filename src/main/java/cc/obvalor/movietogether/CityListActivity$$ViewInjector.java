/*
 * Looks up CityListActivity's container layout, city list, side bar, dialog text view and
 * current-address text by id, casts each to its field's type and stores it on the target; reset
 * clears all five fields.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.widgets.SideBar;

public class CityListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (RelativeLayout)view;
    // The list is bound from country_lvcountry and the side bar from sidrbar, so these ids, not
    // the field names, must exist in the layout.
    view = finder.findRequiredView(source, R.id.country_lvcountry, "field 'sortListView'");
    target.sortListView = (RecyclerView)view;
    view = finder.findRequiredView(source, R.id.sidrbar, "field 'sideBar'");
    target.sideBar = (SideBar)view;
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = (TextView)view;
    view = finder.findRequiredView(source, R.id.currentAddress, "field 'currentAddress'");
    target.currentAddress = (TextView)view;
  }

  public static void reset(CityListActivity target) {
    target.container = null;
    target.sortListView = null;
    target.sideBar = null;
    target.dialog = null;
    target.currentAddress = null;
  }
}
