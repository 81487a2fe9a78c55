// Stand-in for the RongCloud IM SDK's MessageContent (io.rong.imlib.model), written from this app's calls.
package io.rong.imlib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The content of a message. A content class carries an {@link io.rong.imlib.MessageTag}, is
 * registered with RongIM.registerMessageType, encodes itself as JSON bytes and has a constructor
 * taking those bytes; a receiver's copy is decoded from the sender's encoding.
 */
public abstract class MessageContent {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public abstract byte[] encode();

    /**
     * Reads bytes written by {@link #toBytes(String...)}.
     */
    protected static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException("message content is not JSON", e);
        }
    }

    /**
     * Encodes name/value pairs (name, value, name, value, ...) as a JSON object; a null value
     * leaves its name out.
     */
    protected static byte[] toBytes(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString().getBytes(UTF_8);
    }
}
