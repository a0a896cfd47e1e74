/*
 * Holds one man's profile, read from JSON by its SerializedName keys and cached in the men table.
 * Identity, for equality and hashing, is by id alone. It carries the same profile, link and icon
 * fields as Ladie but none of the gift, call or free-minute ones. Parceling carries only the base
 * fields and the avatar.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "men")
public class Man extends BaseIdNameModel {
    @Expose
    @SerializedName("profLink")
    @DatabaseField(dataType = DataType.STRING)
    private String profLink;
    @Expose
    @SerializedName("from")
    @DatabaseField(dataType = DataType.STRING)
    private String from;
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
    @SerializedName("favIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String favIcon;
    @Expose
    @SerializedName("mailIcon")
    @DatabaseField(dataType = DataType.STRING)
    private String mailIcon;
    @Expose
    @SerializedName("isOnline")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean isOnline;
    @Expose
    @SerializedName("hasVideo")
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean hasVideo;
    /**
     * Has no Expose, SerializedName or DatabaseField annotation, so ORMLite keeps no column for it
     * and a Man loaded from the men table has it null.
     */
    private Boolean hasAudio;

    public Man() {
    }

    /**
     * A man known only by id, which equals and hashCode treat as matching any full instance with
     * that id.
     */
    public Man(long id) {
        setId(id);
    }

    public Boolean getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(Boolean hasAudio) {
        this.hasAudio = hasAudio;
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

    public String getMailLink() {
        return mailLink;
    }

    public void setMailLink(String mailLink) {
        this.mailLink = mailLink;
    }

    /**
     * Returns the boxed flag unchanged, so it may be null.
     */
    public Boolean getOnline() {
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

    /**
     * Equal to any Man with the same id, whatever its other fields; a Ladie with that id never
     * matches, because the instanceof check fails.
     */
    @Override
    public boolean equals(Object o) {
        return ((o instanceof Man) && (((Man) o).getId() == getId()));
    }

    /**
     * Hashes the id alone to stay consistent with equals; for example, id 7 gives
     * Long.valueOf(7).hashCode(), which is 7.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(getId()).hashCode();
    }

    /**
     * Reads the base fields and then the avatar, the order writeToParcel uses; every other field,
     * hasAudio included, stays null.
     */
    public Man(Parcel in) {
        super(in);
        setAvatar(in.readString());
    }

    public static final Parcelable.Creator<Man> CREATOR = new Parcelable.Creator<Man>() {
        @Override
        public Man createFromParcel(Parcel in) {
            return new Man(in);
        }

        @Override
        public Man[] newArray(int size) {
            return new Man[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getAvatar());
    }
}
