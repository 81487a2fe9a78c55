// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib), written from this app's calls.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-process IM client. It keeps, for every user who has connected or been written to in this
 * process, that user's copy of each conversation. One user is connected at a time: the one whose
 * id follows "im:" in the IM token. A message the connected user sends is stored for the sender
 * and copied (encoded, then decoded by its registered type) to each receiver:
 * <ul>
 * <li>private chat: the target user;</li>
 * <li>group: every other user who has opened or written to that group's conversation;</li>
 * <li>chat room: every other user who has joined the room and not quit it.</li>
 * </ul>
 * A receiver gets its copies when it next connects: each is then handed to the
 * OnReceiveMessageListener with the number still to come. So a test plays another user by
 * connecting with that user's token, sending, and connecting again with the first user's token.
 * Callbacks, the listener and the conversation watchers run later on the main thread; the calls
 * themselves are made on the main thread.
 */
public class RongIMClient {

    private static final String TOKEN_PREFIX = "im:";

    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static Handler sHandler;
    private static String sCurrentUserId;
    private static int sLastMessageId;
    /** Registered content classes by their MessageTag name. */
    private static final Map<String, Class<? extends MessageContent>> sMessageTypes = new HashMap<>();
    /** User id -> conversation key -> that user's copy of the messages, oldest first. */
    private static final Map<String, Map<String, List<Message>>> sConversations = new HashMap<>();
    /** User id -> copies received while that user was not connected. */
    private static final Map<String, List<Message>> sWaiting = new HashMap<>();
    private static final Map<String, Set<String>> sChatRoomMembers = new HashMap<>();
    /** Chat room id -> the messages sent into it, as their senders hold them. */
    private static final Map<String, List<Message>> sChatRoomHistory = new HashMap<>();
    private static final List<Runnable> sWatchers = new ArrayList<>();

    /**
     * Public so that the app can create one by reflection; all state is static.
     */
    public RongIMClient() {
    }

    /**
     * Starts an empty IM in this process: no user, no messages, only TextMessage registered.
     */
    public static void init(Context context) {
        sHandler = new Handler(context.getMainLooper());
        sReceiveMessageListener = null;
        sCurrentUserId = null;
        sLastMessageId = 0;
        sMessageTypes.clear();
        sConversations.clear();
        sWaiting.clear();
        sChatRoomMembers.clear();
        sChatRoomHistory.clear();
        sWatchers.clear();
        registerMessageType(TextMessage.class);
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        sMessageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /**
     * Connects the user named by the token ("im:" followed by the user id), replacing any
     * connected user, and then hands that user the messages that came while it was away.
     */
    public static void connect(String token, final ConnectCallback callback) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        final String userId = token.substring(TOKEN_PREFIX.length());
        sCurrentUserId = userId;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
        List<Message> waiting = sWaiting.remove(userId);
        if (waiting != null) {
            hand(waiting);
        }
        notifyWatchers();
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * Disconnects the connected user; its copies stay and later messages wait for its next connect.
     */
    public void disconnect() {
        sCurrentUserId = null;
        notifyWatchers();
    }

    /**
     * Joins the chat room: the user's copy of the room becomes its last defMessageCount messages,
     * which are then handed to the OnReceiveMessageListener; later messages of the room reach it
     * until it quits.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (sCurrentUserId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        members(chatRoomId).add(sCurrentUserId);
        List<Message> history = history(chatRoomId);
        List<Message> copies = new ArrayList<>();
        for (Message sent : history.subList(Math.max(0, history.size() - defMessageCount), history.size())) {
            copies.add(copy(sent, sCurrentUserId));
        }
        List<Message> conversation = conversation(sCurrentUserId, Conversation.ConversationType.CHATROOM, chatRoomId);
        conversation.clear();
        conversation.addAll(copies);
        succeed(callback);
        hand(copies);
        notifyWatchers();
    }

    /**
     * Leaves the chat room and drops the user's copy of it.
     */
    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (sCurrentUserId == null) {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (!members(chatRoomId).remove(sCurrentUserId)) {
            fail(callback, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        conversations(sCurrentUserId).remove(key(Conversation.ConversationType.CHATROOM, chatRoomId));
        succeed(callback);
        notifyWatchers();
    }

    /**
     * Stores the message for the connected user and its receivers and reports its id. The push
     * texts are not used: nothing is pushed outside this process. Returns the sender's copy, or
     * null when the message is refused.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        ErrorCode error = null;
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (sCurrentUserId == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (tag == null || sMessageTypes.get(tag.value()) != content.getClass()) {
            error = ErrorCode.UNREGISTERED_MESSAGE_TYPE;
        } else if (type == Conversation.ConversationType.CHATROOM && !members(targetId).contains(sCurrentUserId)) {
            error = ErrorCode.NOT_IN_CHATROOM;
        }
        if (error != null) {
            final ErrorCode code = error;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, code);
                }
            });
            return null;
        }
        final Message sent = new Message(++sLastMessageId, type, targetId, sCurrentUserId,
                Message.MessageDirection.SEND, content, System.currentTimeMillis());
        conversation(sCurrentUserId, type, targetId).add(sent);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(sent.getMessageId());
            }
        });
        List<String> receivers = new ArrayList<>();
        if (type == Conversation.ConversationType.PRIVATE) {
            if (!targetId.equals(sCurrentUserId)) {
                receivers.add(targetId);
            }
        } else if (type == Conversation.ConversationType.GROUP) {
            for (Map.Entry<String, Map<String, List<Message>>> entry : sConversations.entrySet()) {
                if (!entry.getKey().equals(sCurrentUserId) && entry.getValue().containsKey(key(type, targetId))) {
                    receivers.add(entry.getKey());
                }
            }
        } else if (type == Conversation.ConversationType.CHATROOM) {
            history(targetId).add(sent);
            for (String member : members(targetId)) {
                if (!member.equals(sCurrentUserId)) {
                    receivers.add(member);
                }
            }
        }
        for (String receiver : receivers) {
            Message copy = copy(sent, receiver);
            conversation(receiver, type, copy.getTargetId()).add(copy);
            List<Message> waiting = sWaiting.get(receiver);
            if (waiting == null) {
                waiting = new ArrayList<>();
                sWaiting.put(receiver, waiting);
            }
            waiting.add(copy);
        }
        notifyWatchers();
        return sent;
    }

    /**
     * Deletes the connected user's copies with these ids; the result tells whether every id was
     * found. The callback may be null.
     */
    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        if (sCurrentUserId == null) {
            if (callback != null) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                });
            }
            return;
        }
        int deleted = 0;
        for (List<Message> messages : conversations(sCurrentUserId).values()) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int messageId : messageIds) {
                    if (id == messageId) {
                        it.remove();
                        deleted++;
                        break;
                    }
                }
            }
        }
        if (callback != null) {
            final boolean all = deleted == messageIds.length;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(all);
                }
            });
        }
        notifyWatchers();
    }

    /**
     * The connected user's copy of a conversation, oldest first; empty when nobody is connected.
     * Asking for a group's conversation makes the connected user one of the group's receivers.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        if (sCurrentUserId == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(conversation(sCurrentUserId, type, targetId));
    }

    /**
     * The watcher runs on the main thread after each change of the stored messages or of the
     * connected user.
     */
    public void addConversationWatcher(Runnable watcher) {
        sWatchers.add(watcher);
    }

    public void removeConversationWatcher(Runnable watcher) {
        sWatchers.remove(watcher);
    }

    private static void hand(List<Message> messages) {
        for (int i = 0; i < messages.size(); i++) {
            final Message message = messages.get(i);
            final int left = messages.size() - 1 - i;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sReceiveMessageListener != null) {
                        sReceiveMessageListener.onReceived(message, left);
                    }
                }
            });
        }
    }

    private static void notifyWatchers() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable watcher : new ArrayList<>(sWatchers)) {
                    watcher.run();
                }
            }
        });
    }

    private static void succeed(final OperationCallback callback) {
        if (callback != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private static void fail(final OperationCallback callback, final ErrorCode errorCode) {
        if (callback != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode);
                }
            });
        }
    }

    /**
     * The owner's copy of a sent message, its content decoded from the sender's encoding. In a
     * private chat the owner's target is the sender.
     */
    private static Message copy(Message sent, String owner) {
        MessageContent content = sent.getContent();
        String tag = content.getClass().getAnnotation(MessageTag.class).value();
        MessageContent decoded;
        try {
            decoded = sMessageTypes.get(tag).getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode a " + tag + " message", e);
        }
        String targetId = sent.getConversationType() == Conversation.ConversationType.PRIVATE
                ? sent.getSenderUserId() : sent.getTargetId();
        Message.MessageDirection direction = owner.equals(sent.getSenderUserId())
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        return new Message(++sLastMessageId, sent.getConversationType(), targetId, sent.getSenderUserId(),
                direction, decoded, sent.getSentTime());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static Map<String, List<Message>> conversations(String userId) {
        Map<String, List<Message>> conversations = sConversations.get(userId);
        if (conversations == null) {
            conversations = new HashMap<>();
            sConversations.put(userId, conversations);
        }
        return conversations;
    }

    private static List<Message> conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, List<Message>> conversations = conversations(userId);
        List<Message> messages = conversations.get(key(type, targetId));
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key(type, targetId), messages);
        }
        return messages;
    }

    private static Set<String> members(String chatRoomId) {
        Set<String> members = sChatRoomMembers.get(chatRoomId);
        if (members == null) {
            members = new HashSet<>();
            sChatRoomMembers.put(chatRoomId, members);
        }
        return members;
    }

    private static List<Message> history(String chatRoomId) {
        List<Message> history = sChatRoomHistory.get(chatRoomId);
        if (history == null) {
            history = new ArrayList<>();
            sChatRoomHistory.put(chatRoomId, history);
        }
        return history;
    }

    public enum ErrorCode {
        NOT_CONNECTED, NOT_IN_CHATROOM, UNREGISTERED_MESSAGE_TYPE
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        void onTokenIncorrect();
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        void onSuccess(Integer messageId);

        void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many of the messages handed over together are still to come
         * @return whether the message was handled
         */
        boolean onReceived(Message message, int left);
    }
}
