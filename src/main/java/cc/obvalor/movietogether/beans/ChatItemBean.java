/*
 * Holds one chat list entry: its id and type, display name and content, avatar URL and the other
 * user as a UserBean. Java serialization writes every field, so a non-null targetUserBean must
 * itself be Serializable or writing the list fails.
 */
package cc.obvalor.movietogether.beans;

import java.io.Serializable;

/**
 * One entry of the chat list. Serializable because ChatDB keeps the list with K.
 */
public class ChatItemBean implements Serializable {
    /**
     * Fixed at 1 so stored data still reads after compatible field changes; changing it makes
     * stored lists unreadable.
     */
    private static final long serialVersionUID = 1L;

    public ChatItemBean() {
    }

    private String id;
    private String type;
    private String name;
    private String content;
    private String avatarUrl;
    private UserBean targetUserBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public UserBean getTargetUserBean() {
        return targetUserBean;
    }
}
