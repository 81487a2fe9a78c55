// Stand-in for the RongCloud IM SDK's Conversation (io.rong.imlib.model), written from this app's calls.
package io.rong.imlib.model;

import java.util.Locale;

/**
 * One conversation of the connected user: its type and the target (the other user, the group or
 * the chat room).
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        /**
         * The lower-case name, as it appears in the conversation URI path
         * (rong://&lt;package&gt;/conversation/&lt;name&gt;).
         */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }

        /**
         * The type whose {@link #getName()} is the given name.
         */
        public static ConversationType fromName(String name) {
            return valueOf(name.toUpperCase(Locale.US));
        }
    }

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
