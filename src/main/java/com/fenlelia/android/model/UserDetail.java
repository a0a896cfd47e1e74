/*
 * Stores a lady's profile fields in one row and passes them between screens as a Parcelable. The
 * parcel carries the id, then every field from birthday to interests in a fixed order, and the
 * Parcel constructor reads them back in that same order. Neither user nor photos goes into the
 * parcel, so a copy rebuilt from one has a null user, and its getPhotos loads the photos from the
 * database. getHasChildrenStr turns the boolean into the app's own yes or no text.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A lady's details (CMD_GET_LADY), keyed by the server's id and linked to her User row through
 * user_id. Her photos are stored in the photos table under this id.
 */
@DatabaseTable(tableName = "usersdetail")
public class UserDetail extends BaseIdModel {

    /**
     * Foreign field: the row stores only the User's id in user_id.
     */
    @DatabaseField(foreign = true, columnName = "user_id") User user;
    @DatabaseField(dataType = DataType.STRING) String birthday;
    @DatabaseField(dataType = DataType.STRING) String maritalStatus;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean hasChildren;
    @DatabaseField(dataType = DataType.INTEGER) int height;
    @DatabaseField(dataType = DataType.INTEGER) int weight;
    @DatabaseField(dataType = DataType.STRING) String drinker;
    @DatabaseField(dataType = DataType.STRING) String smoker;
    @DatabaseField(dataType = DataType.STRING) String eyeColor;
    @DatabaseField(dataType = DataType.STRING) String hairColor;
    @DatabaseField(dataType = DataType.STRING) String englishSkill;
    @DatabaseField(dataType = DataType.STRING) String otherLanguages;
    @DatabaseField(dataType = DataType.STRING) String education;
    @DatabaseField(dataType = DataType.STRING) String character;
    @DatabaseField(dataType = DataType.STRING) String occupation;
    @DatabaseField(dataType = DataType.STRING) String religion;
    @DatabaseField(dataType = DataType.STRING) String interests;
    /**
     * Filled from the server's reply; a row read from the database takes its photos from the
     * photos table.
     */
    List<UserPhoto> photos;

    /**
     * Used by ORMLite, which builds rows with this constructor and then fills in the fields.
     */
    public UserDetail() {
    }

    /**
     * Keeps the server's id, so the row is saved under that id rather than a generated one.
     */
    public UserDetail(long id) {
        super(id);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<UserPhoto> getPhotos() {
        // A non-null list is returned as it is, even when it is empty. When the list is null,
        // every call runs a new query by this detail, so rows from the database or from a parcel
        // reach the database each time.
        return photos != null ? photos
                : HelperFactory.getDatabaseHelper().getUsersPhotoDao().queryForDetailUser(this);
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getHasChildrenStr() {
        // Reads the text through the application instance. A fresh object has hasChildren false,
        // so it gives the no string.
        return DreamApp_.getInstance().getString(hasChildren ? R.string.yes : R.string.no);
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getDrinker() {
        return drinker;
    }

    public String getSmoker() {
        return smoker;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public String getHairColor() {
        return hairColor;
    }

    public String getEnglishSkill() {
        return englishSkill;
    }

    public String getOtherLanguages() {
        return otherLanguages;
    }

    public String getEducation() {
        return education;
    }

    public String getCharacter() {
        return character;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getReligion() {
        return religion;
    }

    public String getInterests() {
        return interests;
    }

    /**
     * The order here must match the Parcel constructor below, field for field. hasChildren goes as
     * one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(birthday);
        dest.writeString(maritalStatus);
        dest.writeByte((byte) (hasChildren ? 1 : 0));
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(drinker);
        dest.writeString(smoker);
        dest.writeString(eyeColor);
        dest.writeString(hairColor);
        dest.writeString(englishSkill);
        dest.writeString(otherLanguages);
        dest.writeString(education);
        dest.writeString(character);
        dest.writeString(occupation);
        dest.writeString(religion);
        dest.writeString(interests);
    }

    /**
     * Reads the values in writeToParcel's order; any byte other than 1 reads back as false.
     */
    public UserDetail(Parcel in) {
        super(in);
        birthday = in.readString();
        maritalStatus = in.readString();
        hasChildren = in.readByte() == (byte) 1;
        height = in.readInt();
        weight = in.readInt();
        drinker = in.readString();
        smoker = in.readString();
        eyeColor = in.readString();
        hairColor = in.readString();
        englishSkill = in.readString();
        otherLanguages = in.readString();
        education = in.readString();
        character = in.readString();
        occupation = in.readString();
        religion = in.readString();
        interests = in.readString();
    }

    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }

        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
