/*
 * Holds one lady's profile as it arrives from the server and is cached locally. Each exposed field
 * is read from the JSON key in its SerializedName and stored as a column of the ladies table.
 * Identity, for equality and hashing, rests on the id from BaseIdNameModel alone. Parceling
 * carries only the base fields, the avatar and the free-minute flag, in that order.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ladies")
public class Ladie extends BaseIdNameModel {
    @Expose
    @SerializedName("profLink")
    @DatabaseField(dataType = DataType.STRING)
    private String profLink;
    @Expose
    @SerializedName("from")
    @DatabaseField(dataType = DataType.STRING)
    private String from;
    /**
     * Boxed and stored as INTEGER_OBJ, so an age missing from the JSON stays null rather than
     * becoming 0, in memory and in the table.
     */
    @Expose
    @SerializedName("age")
    @DatabaseField(dataType = DataType.INTEGER_OBJ)
    private Integer age;
    @Expose
    @SerializedName("avatar")
    @DatabaseField(dataType = DataType.STRING)
    private String avatar;
    @Expose
    @SerializedName("mailLink")
    @DatabaseField(dataType = DataType.STRING)
    private String mailLink;
    @Expose
    @SerializedName("giftLink")
    @DatabaseField(dataType = DataType.STRING)
    private String giftLink;
    @Expose
    @SerializedName("callLink")
    @DatabaseField(dataType = DataType.STRING)
    private String callLink;
    @Expose
    @SerializedName("favIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String favIcon;
    @Expose
    @SerializedName("mailIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String mailIcon;
    @Expose
    @SerializedName("giftIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String giftIcon;
    @Expose
    @SerializedName("callIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String callIcon;
    /**
     * These four flags are boxed Booleans, so each can be null when the server omits it; only the
     * hasFreeMinute getter maps null to false.
     */
    @Expose
    @SerializedName("isOnline")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean isOnline;
    @Expose
    @SerializedName("hasVideo")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean hasVideo;
    @Expose
    @SerializedName("hasAudio")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean hasAudio;
    @Expose
    @SerializedName("hasFreeMinute")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean hasFreeMinute;

    /**
     * No-arg constructor that ORMLite needs to build rows and Gson uses when parsing.
     */
    public Ladie() {
    }

    /**
     * A lady known only by id; that is enough for equals and hashCode to match a full instance
     * with the same id.
     */
    public Ladie(long id) {
        setId(id);
    }

    public String getProfLink() {
        return profLink;
    }

    public void setProfLink(String profLink) {
        this.profLink = profLink;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMailLink() {
        return mailLink;
    }

    public void setMailLink(String mailLink) {
        this.mailLink = mailLink;
    }

    public String getGiftLink() {
        return giftLink;
    }

    public void setGiftLink(String giftLink) {
        this.giftLink = giftLink;
    }

    public String getCallLink() {
        return callLink;
    }

    public void setCallLink(String callLink) {
        this.callLink = callLink;
    }

    public String getFavIcon() {
        return favIcon;
    }

    public void setFavIcon(String favIcon) {
        this.favIcon = favIcon;
    }

    public String getMailIcon() {
        return mailIcon;
    }

    public void setMailIcon(String mailIcon) {
        this.mailIcon = mailIcon;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getCallIcon() {
        return callIcon;
    }

    public void setCallIcon(String callIcon) {
        this.callIcon = callIcon;
    }

    /**
     * Returns the flag as stored, so unboxing it into a boolean throws NullPointerException when
     * isOnline was never set.
     */
    public Boolean isOnline() {
        return isOnline;
    }

    public void setOnline(Boolean online) {
        isOnline = online;
    }

    public Boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public Boolean getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Maps null to false; for example, a lady parsed without hasFreeMinute reads as false here.
     * writeToParcel relies on this when it turns the flag into a byte.
     */
    public Boolean getHasFreeMinute() {
        return hasFreeMinute == null ? false : hasFreeMinute;
    }

    public void setHasFreeMinute(Boolean hasFreeMinute) {
        this.hasFreeMinute = hasFreeMinute;
    }

    /**
     * Equal to any Ladie with the same id, whatever its other fields; a Man with the same id is
     * not equal, because the instanceof check fails.
     */
    @Override
    public boolean equals(Object o) {
        return ((o instanceof Ladie) && (((Ladie) o).getId() == getId()));
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, as equals compares it alone.
        return Long.valueOf(getId()).hashCode();
    }

    /**
     * Reads in the order writeToParcel writes: base fields, then avatar, then one byte. Any
     * nonzero byte gives true, and a null flag was written as 0, so it comes back false rather
     * than null. All other fields stay null.
     */
    public Ladie(Parcel in) {
        super(in);
        setAvatar(in.readString());
        setHasFreeMinute(in.readByte() != 0);
    }

    public static final Parcelable.Creator<Ladie> CREATOR = new Parcelable.Creator<Ladie>() {
        @Override
        public Ladie createFromParcel(Parcel in) {
            return new Ladie(in);
        }

        @Override
        public Ladie[] newArray(int size) {
            return new Ladie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the parcel constructor, since a Parcel is read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getAvatar());
        dest.writeByte((byte) (getHasFreeMinute() ? 1 : 0));
    }
}
