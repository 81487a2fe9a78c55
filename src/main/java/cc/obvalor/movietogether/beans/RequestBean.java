/*
 * Holds one request: a numeric type, the UserBean who made it, the GroupBean concerned and the
 * request text.
 */
package cc.obvalor.movietogether.beans;

/**
 * One friend or group request.
 */
public class RequestBean {
    public RequestBean() {
    }

    /**
     * An unset type reads as 0; nothing in this class ties the type to whether groupBean is set.
     */
    private int type;
    private UserBean creator;
    private GroupBean groupBean;
    private String requestContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserBean getCreator() {
        return creator;
    }

    public void setCreator(UserBean creator) {
        this.creator = creator;
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }
}
