/*
 * Holds one group: its own strings, its CategoryBean, the creater and member UserBeans, a joined
 * flag, a position and tag names. It parcels itself, nesting CategoryBean and UserBean parcels, so
 * a whole group can pass between Android components in one Parcel. The Parcel constructor must
 * read back in the order writeToParcel writes, and each nested value must be read the way it was
 * written.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One group with its category, creator, members and tag names.
 */
public class GroupBean implements Parcelable {
    public GroupBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected GroupBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        introduction = in.readString();
        movieId = in.readString();
        // readParcelable needs the nested class's loader to find its CREATOR; a category that was
        // null when written comes back null.
        category = in.readParcelable(CategoryBean.class.getClassLoader());
        creater = in.readParcelable(UserBean.class.getClassLoader());
        // joined travels as one byte: 1 for true and 0 for false, and any nonzero byte reads as
        // true.
        joined = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Pairs with writeTypedList; a members list that was null when written reads back as null.
        members = in.createTypedArrayList(UserBean.CREATOR);
        // Pairs with writeStringArray; a null tags array round-trips as null.
        tags = in.createStringArray();
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    private String id;
    private String name;
    private String logo;
    private String introduction;
    private String movieId;
    private CategoryBean category;
    private UserBean creater;
    private boolean joined;
    private double latitude;
    private double longitude;
    /**
     * getMembers and getTags hand out the held list and array, so callers that change them change
     * this group.
     */
    private ArrayList<UserBean> members;
    private String[] tags;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public UserBean getCreater() {
        return creater;
    }

    public void setCreater(UserBean creater) {
        this.creater = creater;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<UserBean> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<UserBean> members) {
        this.members = members;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(introduction);
        dest.writeString(movieId);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(creater, flags);
        dest.writeByte((byte) (joined ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Written as a typed list, without class names, so the reader must rebuild it with
        // UserBean.CREATOR.
        dest.writeTypedList(members);
        dest.writeStringArray(tags);
    }
}
