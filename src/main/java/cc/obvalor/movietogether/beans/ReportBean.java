/*
 * Holds one report reason: its id and title, the type and id of what it applies to, and its
 * creation and update times, all as the strings received.
 */
package cc.obvalor.movietogether.beans;

/**
 * A report reason offered by the server.
 */
public class ReportBean {
    public ReportBean() {
    }

    private String id;
    /**
     * ReportAdapter shows this as the row text of its single-choice list.
     */
    private String title;
    private String reportmsgable_id;
    private String reportmsgable_type;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReportmsgable_id(String reportmsgable_id) {
        this.reportmsgable_id = reportmsgable_id;
    }

    public String getReportmsgable_type() {
        return reportmsgable_type;
    }

    public void setReportmsgable_type(String reportmsgable_type) {
        this.reportmsgable_type = reportmsgable_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
