/*
 * Holds one notification's fields as plain strings, filled one at a time through setters after the
 * empty constructor. Nothing is checked or converted, so a field left unset stays null. Readers
 * get the sender id, notification type, subject and body back through getters.
 */
package cc.obvalor.movietogether.beans;

/**
 * A push notification as the MQTT client receives it.
 */
public class SysMsgBean {
    /**
     * Builds an empty notification, with every field null until its setter is called.
     */
    public SysMsgBean() {
    }

    private String senderId;
    private String receiver_id;
    private String notification_type;
    private String notifiable_type;
    private String notifiable_id;
    private String subject;
    private String body;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public void setNotifiable_type(String notifiable_type) {
        this.notifiable_type = notifiable_type;
    }

    public void setNotifiable_id(String notifiable_id) {
        this.notifiable_id = notifiable_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
