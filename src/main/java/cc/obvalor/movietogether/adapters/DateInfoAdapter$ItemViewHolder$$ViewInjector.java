/*
 * Binds the seven views of a DateInfoAdapter.ItemViewHolder through ButterKnife's Finder. inject
 * looks up each view id in the source and casts it into the matching holder field. reset sets
 * those same fields back to null, so the two methods must stay in step whenever a field is added
 * or removed.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class DateInfoAdapter$ItemViewHolder$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which fails with an error naming the field when the id is
     * absent from the source. The casts assume the layout declares each id with the matching
     * widget type.
     */
    public static void inject(ButterKnife.Finder finder, final DateInfoAdapter.ItemViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
        target.avatarImageView = (SelectableRoundedImageView) view;
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.tagTextView, "field 'tagTextView'");
        target.tagTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.tagTextView2, "field 'tagTextView2'");
        target.tagTextView2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.tagTextView3, "field 'tagTextView3'");
        target.tagTextView3 = (TextView) view;
        view = finder.findRequiredView(source, R.id.ensureBtn, "field 'ensureBtn'");
        target.ensureBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
        target.contentTextView = (TextView) view;
    }

    /**
     * Only clears the holder's references; it does not touch the views themselves.
     */
    public static void reset(DateInfoAdapter.ItemViewHolder target) {
        target.avatarImageView = null;
        target.nameTextView = null;
        target.tagTextView = null;
        target.tagTextView2 = null;
        target.tagTextView3 = null;
        target.ensureBtn = null;
        target.contentTextView = null;
    }
}
