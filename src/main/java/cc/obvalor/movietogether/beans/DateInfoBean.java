/*
 * Pairs a numeric type with the user, the DateBean concerned and a text, as one notice row.
 */
package cc.obvalor.movietogether.beans;

/**
 * One row of the date notices list: who did what on which date.
 */
public class DateInfoBean {
    public DateInfoBean() {
    }

    /**
     * A plain int with no named constants here; an unset type reads as 0.
     */
    private int type;
    private UserBean user;
    private DateBean date;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
