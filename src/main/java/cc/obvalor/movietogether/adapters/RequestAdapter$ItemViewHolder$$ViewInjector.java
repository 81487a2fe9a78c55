/*
 * Fills the seven view fields of RequestAdapter.ItemViewHolder from a source by resource id, and
 * reset nulls them again. The holder's constructor reaches inject through its
 * ButterKnife.inject(this, itemView) call.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class RequestAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is absent from the layout. Each cast fails if the layout declares a different view
   * class at that id; for example, ensureBtn must be a TextView or a subclass of it.
   */
  public static void inject(ButterKnife.Finder finder, final RequestAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView, "field 'tagTextView'");
    target.tagTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView2, "field 'tagTextView2'");
    target.tagTextView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView3, "field 'tagTextView3'");
    target.tagTextView3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.ensureBtn, "field 'ensureBtn'");
    target.ensureBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
    target.contentTextView = (TextView) view;
  }

  public static void reset(RequestAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.tagTextView = null;
    target.tagTextView2 = null;
    target.tagTextView3 = null;
    target.ensureBtn = null;
    target.contentTextView = null;
  }
}
