// Stand-in for the RongCloud IM kit's ConversationFragment (io.rong.imkit.fragment), written from this app's calls.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.obvalor.movietogether.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation named by the host activity's intent data
 * (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..): its messages, each drawn by the
 * template registered for its content (text plainly), above the input (an InputView with id
 * android.R.id.toggle): "+", text field and send button, then the plugin panel (R.id.rc_plugins)
 * listing the plugin items of the conversation type. A chat room is joined while the screen
 * exists.
 */
public class ConversationFragment extends Fragment {

    /** How many earlier messages of a chat room are shown on joining it. */
    private static final int CHATROOM_HISTORY = 50;

    private Conversation mConversation;
    private final List<Message> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private EditText mEditText;
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity().getIntent().getData();
        mConversation = new Conversation(Conversation.ConversationType.fromName(uri.getLastPathSegment()),
                uri.getQueryParameter("targetId"));
        if (mConversation.getConversationType() == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().joinChatRoom(mConversation.getTargetId(), CHATROOM_HISTORY,
                    new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            refresh();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Toast.makeText(RongContext.getInstance(), "加入聊天室失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        ListView listView = (ListView) view.findViewById(R.id.rc_list);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Message message = mMessages.get(position);
                IContainerItemProvider.MessageProvider template = template(message);
                if (template != null) {
                    template.onItemClick(((ViewGroup) row).getChildAt(1), position, message.getContent(), new UIMessage(message));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                Message message = mMessages.get(position);
                IContainerItemProvider.MessageProvider template = template(message);
                if (template == null) {
                    return false;
                }
                template.onItemLongClick(((ViewGroup) row).getChildAt(1), position, message.getContent(), new UIMessage(message));
                return true;
            }
        });

        // The input built here has only a text field, a send button and the plugin items. Unlike
        // the public IM kit's conversation input, it offers no voice or emoji entry.
        mEditText = (EditText) view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        final View extend = view.findViewById(R.id.rc_extend);
        final ViewGroup plugins = (ViewGroup) view.findViewById(R.id.rc_plugins);
        InputProvider.ExtendProvider[] providers = RongIM.getInstance().getInputExtensionProviders(mConversation.getConversationType());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final InputProvider.ExtendProvider provider : providers) {
            TextView item = new TextView(getActivity());
            item.setText(provider.obtainPluginTitle(getActivity()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onPluginClick(v);
                }
            });
            plugins.addView(item);
        }
        View toggle = view.findViewById(R.id.rc_plugin_toggle);
        toggle.setVisibility(providers.length == 0 ? View.GONE : View.VISIBLE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extend.getVisibility() == View.VISIBLE && plugins.getVisibility() == View.VISIBLE) {
                    extend.setVisibility(View.GONE);
                } else {
                    plugins.setVisibility(View.VISIBLE);
                    extend.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plugin items are shared by all conversations of a type: they act for the one in front.
        for (InputProvider.ExtendProvider provider : RongIM.getInstance().getInputExtensionProviders(mConversation.getConversationType())) {
            provider.setCurrentConversation(this, mConversation);
        }
        RongIMClient.getInstance().addConversationWatcher(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeConversationWatcher(mRefresh);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mConversation.getConversationType() == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().quitChatRoom(mConversation.getTargetId(), null);
        }
        super.onDestroy();
    }

    private void refresh() {
        mMessages.clear();
        mMessages.addAll(RongIMClient.getInstance().getMessages(mConversation.getConversationType(), mConversation.getTargetId()));
        mAdapter.notifyDataSetChanged();
    }

    private void send() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RongIMClient.getInstance().sendMessage(mConversation.getConversationType(), mConversation.getTargetId(),
                new TextMessage(text), null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        mEditText.setText("");
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(RongContext.getInstance(), "消息发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private static IContainerItemProvider.MessageProvider template(Message message) {
        return RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    /**
     * Each row: a sender line (name and time) above the content drawn by its template, on the
     * sender's side, or centred when the template asks for it.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ids are not stable; ListView may ask for a position past a shortened list
            // (a kept selection after a delete), so the position itself is the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = mMessages.get(position);
            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider template = template(message);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) convertView;
            // A row is reused only for the same content class, since its body came from that
            // class's template.
            if (row == null || row.getTag() != content.getClass()) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                TextView sender = new TextView(getActivity());
                sender.setTextSize(12);
                sender.setTextColor(Color.GRAY);
                row.addView(sender);
                View body;
                if (template != null) {
                    body = template.newView(getActivity(), row);
                } else {
                    TextView text = new TextView(getActivity());
                    text.setPadding(padding, padding, padding, padding);
                    text.setTextColor(Color.BLACK);
                    body = text;
                }
                row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setTag(content.getClass());
            }
            ProviderTag tag = template == null ? null : template.getClass().getAnnotation(ProviderTag.class);
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            if (tag != null && tag.centerInHorizontal()) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                row.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            }
            TextView sender = (TextView) row.getChildAt(0);
            // In the public IM kit, showPortrait decides whether the sender's avatar is drawn.
            // This stub draws no avatars: the flag only shows or hides a grey text line with the
            // sender's name and the sent time as HH:mm. The name falls back to the sender's user
            // id when the user info cache yields null.
            if (tag == null || tag.showPortrait()) {
                UserInfo userInfo = RongContext.getInstance().getUserInfoCache().get(message.getSenderUserId());
                String name = userInfo == null ? message.getSenderUserId() : userInfo.getName();
                sender.setText(name + "  " + DateFormat.format("HH:mm", message.getSentTime()));
                sender.setVisibility(View.VISIBLE);
            } else {
                sender.setVisibility(View.GONE);
            }
            View body = row.getChildAt(1);
            if (template != null) {
                template.bindView(body, position, content, new UIMessage(message));
            } else {
                TextView text = (TextView) body;
                if (content instanceof TextMessage) {
                    text.setText(((TextMessage) content).getContent());
                } else {
                    text.setText("[" + content.getClass().getAnnotation(MessageTag.class).value() + "]");
                }
                text.setBackgroundResource(sent ? R.drawable.rc_ic_bubble_no_right : R.drawable.rc_ic_bubble_no_left);
            }
            return row;
        }
    }
}
