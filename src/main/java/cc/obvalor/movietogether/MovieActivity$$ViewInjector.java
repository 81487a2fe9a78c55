/*
 * Binds MovieActivity's thirteen view fields to the views found by id in a given source, and
 * clears them again; inject must run before the activity touches any of these fields, and reset
 * drops every reference inject set.
 */
package cc.obvalor.movietogether;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MovieActivity$$ViewInjector {
  /**
   * Each view is cast at once to its field's type, so a layout element of another type fails here
   * with a ClassCastException. The quoted third argument names the field, so a failed lookup can
   * say which field it was for.
   */
  public static void inject(ButterKnife.Finder finder, final MovieActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.baseMsg, "field 'baseMsg'");
    target.baseMsg = (TextView) view;
    view = finder.findRequiredView(source, R.id.introdution, "field 'introdution'");
    target.introdution = (TextView) view;
    view = finder.findRequiredView(source, R.id.chatBtn, "field 'chatBtn'");
    target.chatBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentBtn, "field 'commentBtn'");
    target.commentBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.dateBtn, "field 'dateBtn'");
    target.dateBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.collaspbleHeader, "field 'collaspbleHeader'");
    target.collaspbleHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.headLayout, "field 'headLayout'");
    target.headLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.movieMsgBtn, "field 'movieMsgBtn'");
    target.movieMsgBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = (ImageView) view;
  }

  /**
   * Nulls the same thirteen fields that inject sets, so the target no longer holds those views;
   * any use of them after this needs another inject.
   */
  public static void reset(MovieActivity target) {
    target.title = null;
    target.baseMsg = null;
    target.introdution = null;
    target.chatBtn = null;
    target.commentBtn = null;
    target.dateBtn = null;
    target.collaspbleHeader = null;
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.headLayout = null;
    target.viewpager = null;
    target.movieMsgBtn = null;
    target.cover = null;
  }
}
