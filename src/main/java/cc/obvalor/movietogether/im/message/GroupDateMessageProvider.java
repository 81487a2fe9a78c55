/*
 * Renders GroupDateMessage items as a chat bubble showing a cover image, movie name, address and
 * title, aligned right for sent messages and left for received ones. newView inflates the row,
 * keeps a ViewHolder in the view's tag and lazily creates a request queue and image loader that
 * all instances share through static fields. bindView reads the holder back and fills it. A tap on
 * the bubble broadcasts the date id through BaseActivity, and a long press opens a one-item dialog
 * that deletes the message. The conversation summary is the message title.
 */
package cc.obvalor.movietogether.im.message;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.utils.LruImageLoader;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceInfo;
import io.rong.imlib.model.UserInfo;

@ProviderTag(messageContent = GroupDateMessage.class, showProgress = false)
public class GroupDateMessageProvider extends IContainerItemProvider.MessageProvider<GroupDateMessage> {

    /**
     * Both are set only on the first newView call, so bindView relies on newView having run before
     * it uses imageLoader.
     */
    static RequestQueue queue;
    static LruImageLoader imageLoader;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view  = LayoutInflater.from(context).inflate(R.layout.item_im_group_date, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        // Each null check creates the object once. The loader is built after the queue because it
        // is created from it.
        if ( queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        if ( imageLoader == null ) {
            imageLoader =  LruImageLoader.create(queue);
        }
        return view;
    }

    @Override
    public void bindView(View view, int index, GroupDateMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder)view.getTag();
        // With null content, the listeners and texts stay as they were set for the recycled view's
        // previous message.
        if ( content != null ) {
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.rootView.setGravity(Gravity.RIGHT);
                holder.backgroundView.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            } else {
                holder.rootView.setGravity(Gravity.LEFT);
                holder.backgroundView.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            }
            // A new listener is set on each bind and replaces the one from the view's previous
            // message, so a tap uses this content's id.
            holder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ask the activity to open the tapped group date
                    android.os.Message msg = new android.os.Message();
                    // Only what and obj are set on the message, and obj carries the value of
                    // content.getId().
                    msg.what = 153;
                    msg.obj = content.getId();
                    BaseActivity.broadcast(msg);
                }
            });
            holder.backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String name = null;
                    // Public-service conversations take the dialog title from the public service
                    // info cache, keyed by a ConversationKey built from the target id and type.
                    // Other conversations take it from the sender's cached user info. A cache miss
                    // leaves the title null.
                    if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                            || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
                        ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
                        PublicServiceInfo publicServiceInfo = RongContext.getInstance().getPublicServiceInfoCache().get(key.getKey());
                        if (publicServiceInfo != null)
                            name = publicServiceInfo.getName();

                    } else {
                        UserInfo userInfo = RongContext.getInstance().getUserInfoCache().get(message.getSenderUserId());
                        if (userInfo != null)
                            name = userInfo.getName();
                    }
                    // The dialog offers a single delete item, so index 0 is the only choice the
                    // listener handles.
                    String[] items = new String[1];
                    items[0] = v.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
                    // Showing the dialog casts the view's context, so the bubble must live in a
                    // FragmentActivity.
                    ArraysDialogFragment.newInstance(name, items)
                            .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                                @Override
                                public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                                    if ( which == 0 ) {
                                        // Deletes only this message by its id, and the null
                                        // callback means the outcome is not reported.
                                        RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, null);
                                    }
                                }
                            }).show(((FragmentActivity)v.getContext()).getSupportFragmentManager());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            // An empty title, movie name, address or logo empties that view, so a recycled row
            // keeps nothing of its last message.
            holder.titleTextView.setText(content.getTitle());
            holder.movieNameTextView.setText(content.getMovieName());
            holder.addressTextView.setText(content.getAddress());
            imageLoader.get(content.getLogo(), holder.coverImageView);
        }
    }

    @Override
    public Spannable getContentSummary(GroupDateMessage groupDateMessage) {
        // A null message or an empty title gives a null summary rather than an empty one.
        if ( groupDateMessage != null && !TextUtils.isEmpty(groupDateMessage.getTitle()))
        return new SpannableString(groupDateMessage.getTitle());
        return null;
    }

    @Override
    public void onItemClick(View view, int position, GroupDateMessage groupDateMessage, UIMessage uiMessage) {


    }

    @Override
    public void onItemLongClick(View view, int position, GroupDateMessage groupDateMessage, UIMessage uiMessage) {
    }

    /**
     * ButterKnife.inject in the constructor fills these fields and needs every listed id to be
     * present in the row layout.
     */
    static class ViewHolder {
        @InjectView(R.id.rootView) LinearLayout rootView;
        @InjectView(R.id.backView) View backgroundView;
        @InjectView(R.id.coverImageView) ImageView coverImageView;
        @InjectView(R.id.movieNameTextView) TextView movieNameTextView;
        @InjectView(R.id.addressTextView) TextView addressTextView;
        @InjectView(R.id.titleTextView) TextView titleTextView;

        ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }
    }
}
