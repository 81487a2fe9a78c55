/*
 * Holds one movie: its ids, text details such as summary, length and cast, rating and count
 * strings, a flag, its RoomBean and a price. Every value other than the flag and the room is a
 * string, so counts and ratings need parsing by whoever shows or sorts them. It parcels itself,
 * nesting the RoomBean. The Parcel constructor must read the nineteen values in the same order
 * writeToParcel writes them.
 */
package cc.obvalor.movietogether.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie, as the movie list and movie detail replies describe it.
 */
public class MovieBean implements Parcelable {
    public MovieBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected MovieBean(Parcel in) {
        id = in.readString();
        doubanId = in.readString();
        name = in.readString();
        wepiaoId = in.readString();
        year = in.readString();
        summary = in.readString();
        length = in.readString();
        show_time = in.readString();
        coverUrl = in.readString();
        property = in.readString();
        director = in.readString();
        actor = in.readString();
        douban_rating = in.readString();
        douban_wish_count = in.readString();
        dobuan_comments_count = in.readString();
        wepiao_topic = in.readString();
        // The flag arrives as one byte; 0 is false and any other value is true.
        attentioned = in.readByte() != 0;
        // RoomBean's loader lets readParcelable find its CREATOR; a room that was null when
        // written round-trips as null.
        room = in.readParcelable(RoomBean.class.getClassLoader());
        // price is read last because writeToParcel writes it last. Moving either call breaks every
        // value from the mismatch onward.
        price = in.readString();
    }

    public static final Creator<MovieBean> CREATOR = new Creator<MovieBean>() {
        @Override
        public MovieBean createFromParcel(Parcel in) {
            return new MovieBean(in);
        }

        @Override
        public MovieBean[] newArray(int size) {
            return new MovieBean[size];
        }
    };

    private String id;
    private String doubanId;
    private String name;
    private String wepiaoId;
    private String year;
    private String summary;
    private String length;
    private String show_time;
    private String coverUrl;
    private String property;
    private String director;
    private String actor;
    /**
     * The rating and counts are kept as strings exactly as received, so an empty or non-numeric
     * value is stored unchanged.
     */
    private String douban_rating;
    private String douban_wish_count;
    private String dobuan_comments_count;
    private String wepiao_topic;
    private boolean attentioned;
    private RoomBean room;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoubanId() {
        return doubanId;
    }

    public void setDoubanId(String doubanId) {
        this.doubanId = doubanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWepiaoId() {
        return wepiaoId;
    }

    public void setWepiaoId(String wepiaoId) {
        this.wepiaoId = wepiaoId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDouban_rating() {
        return douban_rating;
    }

    public void setDouban_rating(String douban_rating) {
        this.douban_rating = douban_rating;
    }

    public String getDouban_wish_count() {
        return douban_wish_count;
    }

    public void setDouban_wish_count(String douban_wish_count) {
        this.douban_wish_count = douban_wish_count;
    }

    public String getDobuan_comments_count() {
        return dobuan_comments_count;
    }

    public void setDobuan_comments_count(String dobuan_comments_count) {
        this.dobuan_comments_count = dobuan_comments_count;
    }

    public String getWepiao_topic() {
        return wepiao_topic;
    }

    public void setWepiao_topic(String wepiao_topic) {
        this.wepiao_topic = wepiao_topic;
    }

    public boolean isAttentioned() {
        return attentioned;
    }

    public void setAttentioned(boolean attentioned) {
        this.attentioned = attentioned;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Zero: the movie carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(doubanId);
        dest.writeString(name);
        dest.writeString(wepiaoId);
        dest.writeString(year);
        dest.writeString(summary);
        dest.writeString(length);
        dest.writeString(show_time);
        dest.writeString(coverUrl);
        dest.writeString(property);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(douban_rating);
        dest.writeString(douban_wish_count);
        dest.writeString(dobuan_comments_count);
        dest.writeString(wepiao_topic);
        // The writer side of the one-byte flag: true becomes 1 and false becomes 0.
        dest.writeByte((byte) (attentioned ? 1 : 0));
        // room is nested as its own parcel together with its class name, so RoomBean and its
        // members must be parcelable at write time.
        dest.writeParcelable(room, flags);
        dest.writeString(price);
    }
}
