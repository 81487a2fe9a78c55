// Stand-in for the RongCloud IM SDK's TextMessage (io.rong.message), written from this app's calls.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A plain text message; always registered.
 */
@MessageTag("text")
public class TextMessage extends MessageContent {

    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        content = parse(data).optString("content", null);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return toBytes("content", content);
    }
}
