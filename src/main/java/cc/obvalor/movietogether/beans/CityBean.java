/*
 * Holds one city with its own id, a parent id and a level, plus the letter the list sorts and
 * groups by. It is stored through Java serialization.
 */
package cc.obvalor.movietogether.beans;

import java.io.Serializable;

/**
 * A city of the city list; sortLetters is the first pinyin letter the city list groups by.
 * Serializable because the list is kept with K.
 */
public class CityBean implements Serializable {
    /**
     * Kept at 1 so stored city lists still deserialize; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    public CityBean() {
    }

    private String id;
    private String name;
    private String level;
    private String wepiao_id;
    private String parent_id;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getWepiao_id() {
        return wepiao_id;
    }

    public void setWepiao_id(String wepiao_id) {
        this.wepiao_id = wepiao_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
