/*
 * A mutable holder for one timeline entry. It keeps the entry id, the target it points to (id,
 * name and image url), a type code and a time stamp, each set and read through plain accessors
 * with no checks.
 */
package cc.obvalor.movietogether.beans;

/**
 * One entry of a user's timeline; type is the server's timeline_type.
 */
public class TimelineBean {
    public TimelineBean() {
    }

    private String id;
    private String targetId;
    private String targetName;
    private String targetImageUrl;
    /**
     * Kept as the raw int code, and 0 when it was never set.
     */
    private int type;
    /**
     * Kept as a long exactly as given, with no conversion in this class.
     */
    private long timeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetImageUrl() {
        return targetImageUrl;
    }

    public void setTargetImageUrl(String targetImageUrl) {
        this.targetImageUrl = targetImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
