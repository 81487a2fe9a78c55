package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

/**
 * Binds the name, address and clickable container of an item row. All three are required, so
 * inject fails if the layout lacks one of these ids.
 */
public class CinemaListAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.CinemaListAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cinemaName, "field 'cinemaName'");
    target.cinemaName = (TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = (TextView) view;
    view = finder.findRequiredView(source, R.id.itemBtn, "field 'itemBtn'");
    target.itemBtn = (RelativeLayout) view;
  }

  /**
   * Clears the view references so the holder no longer keeps the views.
   */
  public static void reset(cc.obvalor.movietogether.adapters.CinemaListAdapter.ItemViewHolder target) {
    target.cinemaName = null;
    target.address = null;
    target.itemBtn = null;
  }
}
