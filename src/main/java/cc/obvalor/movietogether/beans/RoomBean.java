/*
 * Holds a chat room's id, name, description, avatar, movie id and members, and parcels them so
 * that MovieBean can nest it. The Parcel constructor reads the five strings and then the member
 * list in the order writeToParcel writes them.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A movie's chat room and the users in it.
 */
public class RoomBean implements Parcelable {
    public RoomBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected RoomBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        avatar = in.readString();
        movieId = in.readString();
        // Rebuilds members through UserBean.CREATOR; a list that was null when written comes back
        // null, and an empty one comes back empty.
        memberList = in.createTypedArrayList(UserBean.CREATOR);
    }

    public static final Creator<RoomBean> CREATOR = new Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel in) {
            return new RoomBean(in);
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };

    private String id;
    private String name;
    private String description;
    private String avatar;
    private String movieId;
    /**
     * getMemberList returns the held list itself, so changes made through it change this room.
     */
    private ArrayList<UserBean> memberList;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public ArrayList<UserBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<UserBean> memberList) {
        this.memberList = memberList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(avatar);
        dest.writeString(movieId);
        // writeTypedList stores each member without its class name, which is why the reader must
        // name UserBean.CREATOR.
        dest.writeTypedList(memberList);
    }
}
