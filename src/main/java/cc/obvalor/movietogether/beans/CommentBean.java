/*
 * Holds one comment: who wrote it (id, name, avatar), its text, an optional reply target by id and
 * name, and a numeric time stamp. It has neither parceling nor serialization, so it can only be
 * passed around in memory.
 */
package cc.obvalor.movietogether.beans;

/**
 * A comment on a date, optionally a reply to another user.
 */
public class CommentBean {
    public CommentBean() {
    }

    private String id;
    private String creatorId;
    private String creatorName;
    private String avatarUrl;
    private String content;
    /**
     * When toId and toName are null, the comment does not answer any user directly.
     */
    private String toId;
    private String toName;
    /**
     * A primitive long, so an unset time stamp reads as 0 rather than null.
     */
    private long timeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
