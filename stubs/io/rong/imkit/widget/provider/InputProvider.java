// Stand-in for the RongCloud IM kit's InputProvider (io.rong.imkit.widget.provider), written from this app's calls.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

/**
 * Something the conversation screen's input offers. The screen that shows it tells it its
 * fragment and conversation.
 */
public abstract class InputProvider {

    private final RongContext mContext;
    private Fragment mCurrentFragment;
    private Conversation mCurrentConversation;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public Conversation getCurrentConversation() {
        return mCurrentConversation;
    }

    public void setCurrentConversation(Fragment fragment, Conversation conversation) {
        mCurrentFragment = fragment;
        mCurrentConversation = conversation;
    }

    /**
     * An item of the plugin panel: an icon and a title; a tap calls onPluginClick.
     */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
