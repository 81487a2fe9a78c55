/*
 * Binds the header row's views for CommentAdapter.HeaderViewHolder. inject looks up each view id
 * in source through the ButterKnife Finder and casts the result into the matching holder field.
 * reset clears those same fields back to null. Both methods cover the same twenty-two fields, so a
 * field added to the holder needs a lookup in inject and a null in reset. HeaderViewHolder's
 * constructor reaches this class through ButterKnife.inject.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.HackedGridView;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class CommentAdapter$HeaderViewHolder$$ViewInjector
{
    /**
     * Every lookup is required: findRequiredView throws when source has no view with that id, and
     * the quoted field name is used in the error message, so the header layout must contain all
     * twenty-two ids. Each cast must also match the real view class, or it fails with a
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final CommentAdapter.HeaderViewHolder target, Object source)
    {

        View view;
        view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
        target.avatarImageView = (SelectableRoundedImageView) view;

        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
        target.infoTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.tagTextView, "field 'tagTextView'");
        target.tagTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.tagTextView2, "field 'tagTextView2'");
        target.tagTextView2 = (TextView) view;

        view = finder.findRequiredView(source, R.id.tagTextView3, "field 'tagTextView3'");
        target.tagTextView3 = (TextView) view;

        view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
        target.coverImageView = (ImageView) view;

        view = finder.findRequiredView(source, R.id.feeTextView, "field 'feeTextView'");
        target.feeTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
        target.countTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
        target.addressTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.timeTextView, "field 'timeTextView'");
        target.timeTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.noteTextView, "field 'noteTextView'");
        target.noteTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.groupTagImageView, "field 'groupTagImageView'");
        target.groupTagImageView = (ImageView) view;

        view = finder.findRequiredView(source, R.id.movieNameTextView, "field 'movieNameTextView'");
        target.movieNameTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.moviePropertyTextView, "field 'moviePropertyTextView'");
        target.moviePropertyTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.movieDirectorTextView, "field 'movieDirectorTextView'");
        target.movieDirectorTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.movieActorTextView, "field 'movieActorTextView'");
        target.movieActorTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.movieLengthTextView, "field 'movieLengthTextView'");
        target.movieLengthTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.enlistedCountTextView, "field 'enlistedCountTextView'");
        target.enlistedCountTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.enlistedFriendsGridView, "field 'enlistedFriendsGridView'");
        // The adapter later casts this grid's layout params to RelativeLayout.LayoutParams, so in
        // the layout this view is expected to sit inside a RelativeLayout.
        target.enlistedFriendsGridView = (HackedGridView) view;

        view = finder.findRequiredView(source, R.id.commentsDividerView, "field 'commentsDividerView'");
        // The view with this id must be a TextView or a subclass, even though the adapter only
        // toggles its visibility.
        target.commentsDividerView = (TextView) view;

        view = finder.findRequiredView(source, R.id.moiveDetailBtn, "field 'moiveDetailBtn'");
        target.moiveDetailBtn = (RelativeLayout) view;
    }

    /**
     * Sets every field that inject filled back to null, dropping the holder's references to the
     * header views. Any bind before a fresh inject would meet null views.
     */
    public static void reset(CommentAdapter.HeaderViewHolder target)
    {
        target.avatarImageView = null;
        target.titleTextView = null;
        target.infoTextView = null;
        target.tagTextView = null;
        target.tagTextView2 = null;
        target.tagTextView3 = null;
        target.coverImageView = null;
        target.feeTextView = null;
        target.countTextView = null;
        target.addressTextView = null;
        target.timeTextView = null;
        target.noteTextView = null;
        target.groupTagImageView = null;
        target.movieNameTextView = null;
        target.moviePropertyTextView = null;
        target.movieDirectorTextView = null;
        target.movieActorTextView = null;
        target.movieLengthTextView = null;
        target.enlistedCountTextView = null;
        target.enlistedFriendsGridView = null;
        target.commentsDividerView = null;
        target.moiveDetailBtn = null;
    }
}
