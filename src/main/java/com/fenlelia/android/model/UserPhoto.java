/*
 * Holds one photo row for the ORMLite "usersphotos" table, with a small and a big image link, a
 * favorite flag, and optional foreign references to a UserDetail and a ProfileMen. The photo also
 * travels as a Parcelable, but only the base part, the two links and the flag are written. As a
 * result, user and profile are null on any copy rebuilt from a Parcel.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usersphotos")
public class UserPhoto extends BaseIdModel {

    @DatabaseField(dataType = DataType.STRING) String photoLnk;
    @DatabaseField(dataType = DataType.STRING) String photoBigLnk;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean favorite;
    /**
     * With foreign = true, ORMLite stores the referenced object's id in this row rather than its
     * fields.
     */
    @DatabaseField(foreign = true) UserDetail user;
    @DatabaseField(foreign = true) ProfileMen profile;


    /**
     * Both plain constructors set the id to Long.MAX_VALUE. The Parcel constructor does not,
     * leaving the id to super(in).
     */
    public UserPhoto() {
        setId(Long.MAX_VALUE);
    }

    /**
     * Uses one link for both the small and the big image.
     */
    public UserPhoto(String link) {
        setId(Long.MAX_VALUE);
        setPhotoLnk(link);
        setPhotoBigLnk(link);
    }

    public String getPhotoLnk() {
        return photoLnk;
    }

    public void setPhotoLnk(String photoLnk) {
        this.photoLnk = photoLnk;
    }

    public String getPhotoBigLnk() {
        return photoBigLnk;
    }

    public void setPhotoBigLnk(String photoBigLnk) {
        this.photoBigLnk = photoBigLnk;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public UserDetail getUser() {
        return user;
    }

    public void setUser(UserDetail user) {
        this.user = user;
    }

    public ProfileMen getProfile() {
        return profile;
    }

    public void setProfile(ProfileMen profile) {
        this.profile = profile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(getPhotoLnk());
        dest.writeString(getPhotoBigLnk());
        // The flag is written as a single byte, 1 or 0, and read back by comparing with 1.
        dest.writeByte((byte) (isFavorite() ? 1 : 0));
    }

    public static final Parcelable.Creator<UserPhoto> CREATOR = new Parcelable.Creator<UserPhoto>() {
        @Override
        public UserPhoto createFromParcel(Parcel in) {
            return new UserPhoto(in);
        }

        @Override
        public UserPhoto[] newArray(int size) {
            return new UserPhoto[size];
        }
    };

    public UserPhoto(Parcel in) {
        super(in);
        setPhotoLnk(in.readString());
        setPhotoBigLnk(in.readString());
        setFavorite(in.readByte() == (byte) 1);
    }
}
