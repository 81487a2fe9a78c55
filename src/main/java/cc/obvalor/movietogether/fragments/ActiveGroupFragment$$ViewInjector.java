/*
 * Binds the fifteen views of ActiveGroupFragment to its fields and clears them again. inject looks
 * up each view by its resource id in the given source and casts it to the field's type. reset
 * nulls the same fields so that the fragment stops holding views once its layout is gone.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class ActiveGroupFragment$$ViewInjector {
  /**
   * Each lookup is required: the finder is handed a description naming the field, for use if the
   * id is absent. A view whose type differs from the field fails the cast. The order of lookups is
   * free, since each field is set independently.
   */
  public static void inject(ButterKnife.Finder finder, final ActiveGroupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.themeEdiText, "field 'themeEdiText'");
    target.themeEdiText = (EditText) view;
    view = finder.findRequiredView(source, R.id.iBuyBtn, "field 'iBuyBtn'");
    target.iBuyBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.aaBuyBtn, "field 'aaBuyBtn'");
    target.aaBuyBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.dateBtn, "field 'dateBtn'");
    target.dateBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.exaplainEdiText, "field 'exaplainEdiText'");
    target.exaplainEdiText = (EditText) view;
    view = finder.findRequiredView(source, R.id.exaplainLayout, "field 'exaplainLayout'");
    target.exaplainLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn'");
    target.inviteBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.dateText, "field 'dateText'");
    target.dateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeText, "field 'timeText'");
    target.timeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.groupAvatar, "field 'groupAvatar'");
    target.groupAvatar = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.inviteNext, "field 'inviteNext'");
    target.inviteNext = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selectCinemaBtn, "field 'selectCinemaBtn'");
    target.selectCinemaBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cinemaName, "field 'cinemaName'");
    target.cinemaName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tipText, "field 'tipText'");
    target.tipText = (TextView) view;
  }

  /**
   * Sets every field that inject filled back to null, one for one; a field added to inject must
   * also be cleared here.
   */
  public static void reset(ActiveGroupFragment target) {
    target.themeEdiText = null;
    target.iBuyBtn = null;
    target.aaBuyBtn = null;
    target.dateBtn = null;
    target.exaplainEdiText = null;
    target.exaplainLayout = null;
    target.inviteBtn = null;
    target.scrollView = null;
    target.dateText = null;
    target.timeText = null;
    target.groupAvatar = null;
    target.inviteNext = null;
    target.selectCinemaBtn = null;
    target.cinemaName = null;
    target.tipText = null;
  }
}
