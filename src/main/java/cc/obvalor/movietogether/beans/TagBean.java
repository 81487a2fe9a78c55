/*
 * Carries a tag's id, name and count between Android components as a Parcelable. A parcel holds no
 * field names, so writeToParcel and the Parcel constructor must handle the three fields in the
 * same order: string, string, int. CREATOR is how the platform rebuilds the object on the
 * receiving side.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An impression or group tag and how many times it was given.
 */
public class TagBean implements Parcelable {
    public TagBean() {
    }

    public TagBean(String id, String name, int number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected TagBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        number = in.readInt();
    }

    /**
     * Parcelable requires this static field, through which the platform rebuilds single TagBean
     * objects and arrays of them from a parcel.
     */
    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };

    private String id;
    private String name;
    private int number;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(number);
    }
}
