package cc.obvalor.movietogether.im.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Sent to an enlisted user when the date's owner accepts the enlistment (API.confirmDateEnlist):
 * the date and the owner's phone. Drawn by EnsureMessageProvider.
 */
@MessageTag("mt:ensure")
public class EnsureMessage extends MessageContent {

    private final String dateId;
    private final String mobile;

    public EnsureMessage(String dateId, String mobile) {
        this.dateId = dateId;
        this.mobile = mobile;
    }

    public EnsureMessage(byte[] data) {
        JSONObject json = parse(data);
        dateId = json.optString("dateId", null);
        mobile = json.optString("mobile", null);
    }

    /**
     * The phone of the user who accepted the enlistment.
     */
    public String getEnlistUserPhone() {
        return mobile;
    }

    @Override
    public byte[] encode() {
        return toBytes("dateId", dateId, "mobile", mobile);
    }
}
