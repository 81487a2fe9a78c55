/*
 * Carries five strings as an IM message content. The sending side builds it from the fields and
 * encode turns them into bytes; the receiving side rebuilds it through the byte[] constructor.
 * Both paths use the same five keys, so a key renamed in one place must be renamed in the other.
 */
package cc.obvalor.movietogether.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A date shared into a chat: its id, title, movie name, cinema address and cover url. Drawn as a
 * card by GroupDateMessageProvider.
 */
@MessageTag("mt:group_date")
public class GroupDateMessage extends MessageContent {

    private final String id;
    private final String title;
    private final String movieName;
    private final String address;
    private final String logo;

    public GroupDateMessage(String id, String title, String movieName, String address, String logo) {
        this.id = id;
        this.title = title;
        this.movieName = movieName;
        this.address = address;
        this.logo = logo;
    }

    public GroupDateMessage(byte[] data) {
        JSONObject json = parse(data);
        // optString with a null fallback leaves a field null when its key is absent, rather than
        // an empty string.
        id = json.optString("id", null);
        title = json.optString("title", null);
        movieName = json.optString("movieName", null);
        address = json.optString("address", null);
        logo = json.optString("logo", null);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public byte[] encode() {
        return toBytes("id", id, "title", title, "movieName", movieName, "address", address, "logo", logo);
    }
}
