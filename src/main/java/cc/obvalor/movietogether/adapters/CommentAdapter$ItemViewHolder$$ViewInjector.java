/*
 * Binds the four views of a comment row into CommentAdapter.ItemViewHolder. inject finds each
 * required id in source, throwing when one is missing, and casts it into the holder field; reset
 * nulls the same four fields. The ids must exist in the layout the adapter inflates for comment
 * rows, and the avatar must be a SelectableRoundedImageView.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class CommentAdapter$ItemViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final CommentAdapter.ItemViewHolder target, Object source)
    {

        View view;
        view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
        target.avatarImageView = (SelectableRoundedImageView) view;

        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
        target.contentTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.timeStampTextView, "field 'timeStampTextView'");
        target.timeStampTextView = (TextView) view;
    }

    public static void reset(CommentAdapter.ItemViewHolder target)
    {
        target.avatarImageView = null;
        target.nameTextView = null;
        target.contentTextView = null;
        target.timeStampTextView = null;
    }
}
