/*
 * Holds one date record (its title, group, creator, enlisted and joined user lists, cinema, movie,
 * payment and invitation codes, time, flags, status and counts) and moves it between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two must
 * always change together. copy overwrites an existing instance with another's values in place, so
 * every holder of that reference sees the update.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DateBean implements Parcelable {
    public DateBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A parcel carries no field names,
     * so any mismatch shifts every later value into the wrong field. Nested beans are read with
     * their own class's loader so that their CREATOR can be found.
     */
    protected DateBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readInt();
        groupBean = in.readParcelable(GroupBean.class.getClassLoader());
        creator = in.readParcelable(UserBean.class.getClassLoader());
        // Pairs with writeTypedList, so a list that was written as null comes back as null rather
        // than as an empty list.
        enlistedUsers = in.createTypedArrayList(UserBean.CREATOR);
        joinedUsers = in.createTypedArrayList(UserBean.CREATOR);
        Cinema = in.readParcelable(CinemaBean.class.getClassLoader());
        movie = in.readParcelable(MovieBean.class.getClassLoader());
        whoPay = in.readInt();
        inviteCount = in.readInt();
        inviteGender = in.readInt();
        time = in.readLong();
        // Booleans travel as a single byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        outofdate = in.readByte() != 0;
        note = in.readString();
        status = in.readString();
        effective = in.readByte() != 0;
        enlistedCount = in.readInt();
        commentCount = in.readInt();
    }

    /**
     * Android uses this to rebuild instances; newArray only allocates an array of the given size
     * with every slot null.
     */
    public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel in) {
            return new DateBean(in);
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };

    private String id;
    private String title;
    /**
     * Starts at 0 for beans made with the no-argument constructor; the parcel constructor
     * overwrites it with the stored value.
     */
    private int type = 0;
    private GroupBean groupBean;
    private UserBean creator;
    /**
     * Stays null until set, and a null list is written and restored as null.
     */
    private ArrayList<UserBean> enlistedUsers;
    private ArrayList<UserBean> joinedUsers;
    private CinemaBean Cinema;
    private MovieBean movie;
    private int whoPay;
    private int inviteCount;
    private int inviteGender;
    private long time;
    private boolean outofdate;
    private String note;
    private String status;
    private boolean effective;
    private int enlistedCount;
    private int commentCount;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public UserBean getCreator() {
        return creator;
    }

    public void setCreator(UserBean creator) {
        this.creator = creator;
    }

    public ArrayList<UserBean> getEnlistedUsers() {
        return enlistedUsers;
    }

    public void setEnlistedUsers(ArrayList<UserBean> enlistedUsers) {
        this.enlistedUsers = enlistedUsers;
    }

    public ArrayList<UserBean> getJoinedUsers() {
        return joinedUsers;
    }

    public void setJoinedUsers(ArrayList<UserBean> joinedUsers) {
        this.joinedUsers = joinedUsers;
    }

    public CinemaBean getCinema() {
        return Cinema;
    }

    public void setCinema(CinemaBean cinema) {
        Cinema = cinema;
    }

    public MovieBean getMovie() {
        return movie;
    }

    public void setMovie(MovieBean movie) {
        this.movie = movie;
    }

    public int getWhoPay() {
        return whoPay;
    }

    public void setWhoPay(int whoPay) {
        this.whoPay = whoPay;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getInviteGender() {
        return inviteGender;
    }

    public void setInviteGender(int inviteGender) {
        this.inviteGender = inviteGender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isOutofdate() {
        return outofdate;
    }

    public void setOutofdate(boolean outofdate) {
        this.outofdate = outofdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public int getEnlistedCount() {
        return enlistedCount;
    }

    public void setEnlistedCount(int enlistedCount) {
        this.enlistedCount = enlistedCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returning 0 flags no special contents, such as file descriptors, in this object's flattened
     * form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites every one of the 19 fields with item's values. Strings and primitives carry over
     * as values, but the nested beans and both user lists are assigned by reference, so later
     * changes to item's lists or beans show through this object as well. A null item throws
     * NullPointerException at the first getter.
     */
    public void copy(DateBean item){
        this.id = item.getId();
        this.title = item.getTitle();
        this.type = item.getType();
        this.groupBean = item.getGroupBean();
        this.creator = item.getCreator();
        this.enlistedUsers = item.getEnlistedUsers();
        this.joinedUsers = item.getJoinedUsers();
        this.Cinema = item.getCinema();
        this.movie = item.getMovie();
        this.whoPay = item.getWhoPay();
        this.effective = item.isEffective();
        this.inviteCount = item.getInviteCount();
        this.inviteGender = item.getInviteGender();
        this.time = item.getTime();
        this.outofdate = item.isOutofdate();
        this.note = item.getNote();
        this.enlistedCount = item.getEnlistedCount();
        this.commentCount = item.getCommentCount();
        this.status = item.getStatus();
    }

    /**
     * Write order must stay identical to the read order in the Parcel constructor. Nested beans
     * receive flags for their own writeToParcel, and the user lists use writeTypedList, which
     * writes a length and then each element, or a null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeParcelable(groupBean, flags);
        dest.writeParcelable(creator, flags);
        dest.writeTypedList(enlistedUsers);
        dest.writeTypedList(joinedUsers);
        dest.writeParcelable(Cinema, flags);
        dest.writeParcelable(movie, flags);
        dest.writeInt(whoPay);
        dest.writeInt(inviteCount);
        dest.writeInt(inviteGender);
        dest.writeLong(time);
        dest.writeByte((byte) (outofdate ? 1 : 0));
        dest.writeString(note);
        dest.writeString(status);
        dest.writeByte((byte) (effective ? 1 : 0));
        dest.writeInt(enlistedCount);
        dest.writeInt(commentCount);
    }
}
