/*
 * Sets a SectionViewHolder's title text view and icon-styled next button from source by resource
 * id, casting each found view to its field type. reset nulls both fields again.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import com.joanzapata.widget.IconTextView;

public class GroupAdapter$SectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupAdapter.SectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn'");
    target.nextBtn = (IconTextView) view;
  }

  public static void reset(GroupAdapter.SectionViewHolder target) {
    target.titleTextView = null;
    target.nextBtn = null;
  }
}
