/*
 * Binds the views of ImpressionActivity's layout into its fields and clears them again. inject
 * looks up each id through the Finder, which requires every view to exist, and casts it to the
 * field's type. reset sets the same five fields back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.apmem.tools.layouts.FlowLayout;

@SuppressWarnings("unchecked")
public class ImpressionActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ImpressionActivity target, Object source) {
View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.doneBtn, "field 'doneBtn'");
    target.doneBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagInput, "field 'tagInput'");
    target.tagInput = (EditText) view;
    view = finder.findRequiredView(source, R.id.tagsView, "field 'tagsView'");
    target.tagsView = (FlowLayout) view;
    // The id textView1 feeds the field tagSection; the message string names the field, not the id.
    view = finder.findRequiredView(source, R.id.textView1, "field 'tagSection'");
    target.tagSection = (TextView) view;
    }

  public static void reset(cc.obvalor.movietogether.ImpressionActivity target) {
    target.toolbar = null;
    target.doneBtn = null;
    target.tagInput = null;
    target.tagsView = null;
    target.tagSection = null;
  }
}
