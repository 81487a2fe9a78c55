/*
 * Holds a user's profile and carries it between screens as a Parcelable. The Parcel constructor
 * reads the ten fields in exactly the order writeToParcel writes them, so adding or moving a field
 * means changing both together. getAge prefers a stored age string and otherwise derives one from
 * the birthday through DateUtils.getAge.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cc.obvalor.movietogether.utils.DateUtils;

/**
 * A user: the logged-in account (kept by AppContext) or anyone shown in a list.
 */
public class UserBean implements Parcelable {
    public UserBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected UserBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
        gender = in.readString();
        // Read as a long in the slot that writeToParcel fills with writeLong; reading it with any
        // other type would shift every later field.
        birthday = in.readLong();
        age = in.readString();
        relation = in.readInt();
        // createStringArray and createIntArray build new arrays from the parcel, pairing with
        // writeStringArray and writeIntArray. A null array written on one side comes back as null
        // on the other.
        tags = in.createStringArray();
        counts = in.createIntArray();
        phone = in.readString();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    private String id;
    private String name;
    private String avatarUrl;
    private String gender;
    /**
     * Stored as a long and passed to DateUtils.getAge when no age string is set; it is 0 if never
     * set.
     */
    private long birthday;
    /**
     * Null means no age was set, which makes getAge fall back to the birthday.
     */
    private String age;
    private int relation;
    private String[] tags;
    private int[] counts;
    private String phone;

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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * The age the server sent, or else the age worked out from the birthday.
     */
    public String getAge() {
        // An empty string still counts as set here; only null leads to the birthday calculation.
        if (age != null) {
            return age;
        }
        return DateUtils.getAge(birthday);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Returns the stored array itself, so a change made to it changes this user.
     */
    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int[] getCounts() {
        return counts;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(gender);
        dest.writeLong(birthday);
        dest.writeString(age);
        dest.writeInt(relation);
        dest.writeStringArray(tags);
        dest.writeIntArray(counts);
        dest.writeString(phone);
    }
}
