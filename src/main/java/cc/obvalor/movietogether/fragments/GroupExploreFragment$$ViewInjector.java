/*
 * Binds GroupExploreFragment's seven injected view fields from a layout source and clears them
 * again, following ButterKnife's pattern for @InjectView fields. inject resolves each id through
 * the Finder and casts it to the field's declared type. reset nulls the same seven fields, so the
 * fragment keeps no view references after its view is destroyed.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import com.amap.api.maps2d.MapView;

public class GroupExploreFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes ButterKnife
   * throw, and the quoted field name appears in the error; each cast must match the widget type
   * the layout declares.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.GroupExploreFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btnReturnToTop, "field 'btnReturnToTop'");
    target.btnReturnToTop = (TextView) view;
    view = finder.findRequiredView(source, R.id.locationBtn, "field 'locationBtn'");
    target.locationBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.flyBtn, "field 'flyBtn'");
    target.flyBtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Nulls every field set by inject; the fragment's callbacks test recyclerView or mapView for
   * null to detect this state.
   */
  public static void reset(cc.obvalor.movietogether.fragments.GroupExploreFragment target) {
    target.recyclerView = null;
    target.mapView = null;
    target.headerView = null;
    target.btnReturnToTop = null;
    target.locationBtn = null;
    target.flyBtn = null;
    target.emptyView = null;
  }
}
