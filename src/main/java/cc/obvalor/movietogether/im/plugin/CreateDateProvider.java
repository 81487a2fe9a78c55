/*
 * Adds a "create event" button with a fixed icon and title to the chat input's extension panel. A
 * tap broadcasts a message through BaseActivity that carries the current conversation's target id.
 */
package cc.obvalor.movietogether.im.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

public class CreateDateProvider extends InputProvider.ExtendProvider {

    public CreateDateProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_im_add_date);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "创建活动";
    }

    /**
     * Broadcasts a request to create a date for the current conversation's target.
     */
    @Override
    public void onPluginClick(View view) {
        Conversation conversation = getCurrentConversation();
        Message message = new Message();
        // Only what and obj are set: what is 152, and obj holds the target id string as the
        // payload for whatever handles the broadcast.
        message.what = 152;
        message.obj = conversation.getTargetId();
        BaseActivity.broadcast(message);
    }
}
