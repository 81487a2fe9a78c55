/*
 * Binds each view field of ActivePeopleFragment to its view in the inflated layout, and clears
 * those bindings again. inject looks up each id through the Finder and casts the view it finds to
 * the field's declared type. reset sets the same twenty fields back to null. The fragment reaches
 * these methods through ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView,
 * so the fields are usable only between those two calls.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class ActivePeopleFragment$$ViewInjector {
    /**
     * source is the root view inflated by the fragment. findRequiredView fails with the quoted
     * field description when an id is missing from the layout, so every listed id must exist in
     * that layout.
     */
    public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.ActivePeopleFragment target, Object source) {
        // One scratch reference is reused for every lookup, and each result is stored in its field
        // before the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.themeEdiText, "field 'themeEdiText'");
        // If the layout holds a view of a different class under this id, this cast throws
        // ClassCastException, so the layout and the field types must agree.
        target.themeEdiText = (EditText) view;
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
        view = finder.findRequiredView(source, R.id.dateLayout, "field 'dateLayout'");
        target.dateLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.selectCinemaBtn, "field 'selectCinemaBtn'");
        target.selectCinemaBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.takeFriBtn, "field 'takeFriBtn'");
        target.takeFriBtn = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.inviteNext, "field 'inviteNext'");
        target.inviteNext = (ImageView) view;
        view = finder.findRequiredView(source, R.id.cinemaName, "field 'cinemaName'");
        target.cinemaName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tipText, "field 'tipText'");
        target.tipText = (TextView) view;
        view = finder.findRequiredView(source, R.id.femaleBtn, "field 'femaleBtn'");
        target.femaleBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.maleBtn, "field 'maleBtn'");
        target.maleBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.anyoneBtn, "field 'anyoneBtn'");
        target.anyoneBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.iBuyBtn, "field 'iBuyBtn'");
        target.iBuyBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.yBuyBtn, "field 'yBuyBtn'");
        target.yBuyBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.aaBuyBtn, "field 'aaBuyBtn'");
        target.aaBuyBtn = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.inviteImg, "field 'inviteImg'");
        // The field type is a custom widget class, so the layout must declare this exact class for
        // the cast to succeed.
        target.inviteImg = (SelectableRoundedImageView) view;
    }

    /**
     * Drops every view reference that inject stored, so the fragment holds no views once its
     * hierarchy is gone. Any field read after this call is null.
     */
    public static void reset(cc.obvalor.movietogether.fragments.ActivePeopleFragment target) {
        target.themeEdiText = null;
        target.exaplainEdiText = null;
        target.exaplainLayout = null;
        target.inviteBtn = null;
        target.scrollView = null;
        target.dateText = null;
        target.timeText = null;
        target.dateLayout = null;
        target.selectCinemaBtn = null;
        target.takeFriBtn = null;
        target.inviteNext = null;
        target.cinemaName = null;
        target.tipText = null;
        target.femaleBtn = null;
        target.maleBtn = null;
        target.anyoneBtn = null;
        target.iBuyBtn = null;
        target.yBuyBtn = null;
        target.aaBuyBtn = null;
        target.inviteImg = null;
    }
}
