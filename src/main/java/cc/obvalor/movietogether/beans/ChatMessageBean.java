/*
 * Holds one chat message: the sender's name and avatar, the text, a direction flag and a date
 * string, all written by Java serialization.
 */
package cc.obvalor.movietogether.beans;

import java.io.Serializable;

/**
 * One chat message. comMeg is true for a received message. Serializable because ChatDB keeps
 * the history with K.
 */
public class ChatMessageBean implements Serializable {
    /**
     * Stored histories deserialize only while this stays 1.
     */
    private static final long serialVersionUID = 1L;

    public ChatMessageBean() {
    }

    private String avatarUrl;
    private String name;
    private String text;
    /**
     * A primitive, so a message whose flag was never set counts as not received.
     */
    private boolean comMeg;
    private String date;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isComMeg() {
        return comMeg;
    }

    public void setIsComMeg(boolean comMeg) {
        this.comMeg = comMeg;
    }

    public String getDate() {
        return date;
    }
}
