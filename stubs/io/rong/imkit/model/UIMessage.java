// Stand-in for the RongCloud IM kit's UIMessage (io.rong.imkit.model), written from this app's calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * A message as one row of the conversation screen hands it to its template.
 */
public class UIMessage {

    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public int getMessageId() {
        return message.getMessageId();
    }
}
