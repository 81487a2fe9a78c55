/*
 * Binds each view field of GroupDetailActivity to its view in a layout, and clears those fields
 * again. inject looks up twenty ids in turn through the ButterKnife finder on the given source,
 * casts each result to the field's declared type and stores it on the target. reset sets the same
 * twenty fields back to null. inject must run after the layout has been set on the source. A
 * missing id or a view of another type stops it partway with an exception, and the fields assigned
 * before that point keep their values.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import org.apmem.tools.layouts.FlowLayout;

public class GroupDetailActivity$$ViewInjector
{
  /**
   * The third argument is what the finder searches. The quoted string after each id names the
   * field in the error message when that id cannot be found. The single view variable is reused
   * for every lookup before the cast.
   */
  public static void inject (ButterKnife.Finder finder, GroupDetailActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar)view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView)view;
    view = finder.findRequiredView(source, R.id.tagsView, "field 'tagsView'");
    target.tagsView = (FlowLayout)view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (TextView)view;
    view = finder.findRequiredView(source, R.id.introductionTextView, "field 'introductionTextView'");
    target.introductionTextView = (TextView)view;
    // The five member avatars are bound as separate fields, which the activity later gathers into
    // an array in numbered order.
    view = finder.findRequiredView(source, R.id.memberImageView1, "field 'memberImageView1'");
    target.memberImageView1 = (SelectableRoundedImageView)view;
    view = finder.findRequiredView(source, R.id.memberImageView2, "field 'memberImageView2'");
    target.memberImageView2 = (SelectableRoundedImageView)view;
    view = finder.findRequiredView(source, R.id.memberImageView3, "field 'memberImageView3'");
    target.memberImageView3 = (SelectableRoundedImageView)view;
    view = finder.findRequiredView(source, R.id.memberImageView4, "field 'memberImageView4'");
    target.memberImageView4 = (SelectableRoundedImageView)view;
    view = finder.findRequiredView(source, R.id.memberImageView5, "field 'memberImageView5'");
    target.memberImageView5 = (SelectableRoundedImageView)view;
    // btn3 and btn4 are bound as RelativeLayout containers, so the layout must declare those ids
    // on RelativeLayout elements or the cast fails.
    view = finder.findRequiredView(source, R.id.btn3, "field 'btn3'");
    target.btn3 = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (ImageView)view;
    view = finder.findRequiredView(source, R.id.dateTitleTextView, "field 'dateTitleTextView'");
    target.dateTitleTextView = (TextView)view;
    view = finder.findRequiredView(source, R.id.dateCreatorTextView, "field 'dateCreatorTextView'");
    target.dateCreatorTextView = (TextView)view;
    view = finder.findRequiredView(source, R.id.dateTimeTextView, "field 'dateTimeTextView'");
    target.dateTimeTextView = (TextView)view;
    view = finder.findRequiredView(source, R.id.btn4, "field 'btn4'");
    target.btn4 = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView)view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = (TextView)view;
    view = finder.findRequiredView(source, R.id.btnJoin, "field 'btnJoin'");
    target.btnJoin = (TextView)view;
    view = finder.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
    target.bottomBar = (LinearLayout)view;
  }

  /**
   * Drops every reference that inject stored, so the activity no longer holds its views. Until
   * inject runs again, any use of those fields sees null.
   */
  public static void reset (GroupDetailActivity target)
  {
    target.toolbar = null;
    target.avatarImageView = null;
    target.tagsView = null;
    target.nameTextView = null;
    target.introductionTextView = null;
    target.memberImageView1 = null;
    target.memberImageView2 = null;
    target.memberImageView3 = null;
    target.memberImageView4 = null;
    target.memberImageView5 = null;
    target.btn3 = null;
    target.coverImageView = null;
    target.dateTitleTextView = null;
    target.dateCreatorTextView = null;
    target.dateTimeTextView = null;
    target.btn4 = null;
    target.scrollView = null;
    target.textView1 = null;
    target.btnJoin = null;
    target.bottomBar = null;
  }
}
