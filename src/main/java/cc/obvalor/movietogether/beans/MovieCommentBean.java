/*
 * Holds one movie comment's author name, text, source and time, all as strings, for
 * MovieCommentAdapter to show.
 */
package cc.obvalor.movietogether.beans;

/**
 * A short comment on a movie.
 */
public class MovieCommentBean {
    public MovieCommentBean() {
    }

    private String name;
    private String content;
    /**
     * MovieCommentAdapter hides its source line when this is null or empty.
     */
    private String from;
    private String time;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
