// Stand-in for the RongCloud IM kit's IContainerItemProvider (io.rong.imkit.widget.provider), written from this app's calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Draws items of the kit's lists.
 */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /**
     * A message template: draws the rows of one content class (named by its ProviderTag) in the
     * conversation screen and answers taps on them.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T content);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }
}
