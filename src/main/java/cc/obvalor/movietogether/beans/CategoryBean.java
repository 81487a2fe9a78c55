/*
 * Holds a group category's id, name and introduction, and lets Android pass it between components
 * as a Parcel. The Parcel constructor and writeToParcel must list the three strings in the same
 * order, since a Parcel carries no field names.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group category.
 */
public class CategoryBean implements Parcelable {
    public CategoryBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected CategoryBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        introduction = in.readString();
    }

    /**
     * Android rebuilds instances through this field; newArray returns an array of the requested
     * size with null slots.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    private String id;
    private String name;
    private String introduction;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(introduction);
    }
}
