/*
 * Binds the report dialog's list and its cancel and send buttons into the ViewHolder; the
 * ViewHolder constructor reaches this through ButterKnife.inject with the inflated dialog view as
 * source.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

@SuppressWarnings("unchecked")
public class ImpressionMangeActivity$TagSelectOnClick$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ImpressionMangeActivity.TagSelectOnClick.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.cancleBtn, "field 'cancleBtn'");
    target.cancleBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn'");
    target.sendBtn = (TextView) view;
  }

  /**
   * Sets the three bound fields back to null.
   */
  public static void reset(cc.obvalor.movietogether.ImpressionMangeActivity.TagSelectOnClick.ViewHolder target) {
    target.recyclerView = null;
    target.cancleBtn = null;
    target.sendBtn = null;
  }
}
