/*
 * Binds the contact row holder's avatar, name and add-button views by resource id from a source
 * view, and clears those fields again. The holder's fields can be read only after inject has run,
 * and reset drops the references.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

/**
 * {@link ContactFriendAdapter.ItemViewHolder} 的视图注入
 */
public class ContactFriendAdapter$ItemViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ContactFriendAdapter.ItemViewHolder target, Object source) {
        // Each lookup is required, so a layout without one of these ids fails here, and the quoted
        // field name labels that failure.
        View view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
        target.avatarImageView = (SelectableRoundedImageView) view;
        view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
        target.tagName = (TextView) view;
        view = finder.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
        target.addBtn = (TextView) view;
    }

    public static void reset(ContactFriendAdapter.ItemViewHolder target) {
        target.avatarImageView = null;
        target.tagName = null;
        target.addBtn = null;
    }
}
