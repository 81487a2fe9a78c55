/*
 * Binds the single sectionText TextView of a ContactAdapter section row, found by id through the
 * ButterKnife Finder. reset clears it again. The adapter sets its text on each bind.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class ContactAdapter$SectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.ContactAdapter.SectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
    target.sectionText = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.adapters.ContactAdapter.SectionViewHolder target) {
    target.sectionText = null;
  }
}
