// Stand-in for the RongCloud IM kit's ConversationKey (io.rong.imkit.model), written from this app's calls.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Names a conversation by its type and target, as the kit's caches key it.
 */
public class ConversationKey {

    private final String key;

    private ConversationKey(String key) {
        this.key = key;
    }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        return new ConversationKey(type.getName() + ":" + targetId);
    }

    public String getKey() {
        return key;
    }
}
