/*
 * Binds the single section-title TextView of MemberAdapter.SectionViewHolder by its resource id in
 * inject, and reset nulls it so the holder drops its reference to the view.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MemberAdapter$SectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemberAdapter.SectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
    target.sectionText = (TextView) view;
  }

  public static void reset(MemberAdapter.SectionViewHolder target) {
    target.sectionText = null;
  }
}
