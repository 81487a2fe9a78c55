/*
 * Binds MovieMsgActivity's toolbar and six text views by id through a ButterKnife finder, and
 * reset nulls the same seven fields. Each lookup is required, so the layout in use must contain
 * all seven ids.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MovieMsgActivity$$ViewInjector {
  /**
   * Views are looked up from source and stored on target. The string names the field in the error
   * raised when an id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MovieMsgActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.director, "field 'director'");
    target.director = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.role, "field 'role'");
    target.role = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.release, "field 'release'");
    target.release = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.category, "field 'category'");
    target.category = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (android.widget.TextView) view;
  }

  /**
   * Drops the seven view references held by the target and changes nothing else.
   */
  public static void reset(cc.obvalor.movietogether.MovieMsgActivity target) {
    target.toolbar = null;
    target.title = null;
    target.director = null;
    target.role = null;
    target.release = null;
    target.category = null;
    target.time = null;
  }
}
