/*
 * Holds one user's profile row for the ORMLite "users" table and carries it between Android
 * components as a Parcelable. Country and city are stored both as ids and as names. getCountryName
 * and getCityName answer from the row with no query, while getCountry and getCity fetch the full
 * items through the database helper's DAOs. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, starting with the base class's part, or later values shift
 * into the wrong fields.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlelia.android.helpers.HelperFactory;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "users")
public class User extends BaseIdNameModel {

    @DatabaseField(dataType = DataType.STRING) String firstName;
    @DatabaseField(dataType = DataType.STRING) String lastName;
    /**
     * The primitive columns (age, the ids and the four flags) default to 0 or false until set, so
     * an unset id is 0 rather than null.
     */
    @DatabaseField(dataType = DataType.INTEGER) int age;
    @DatabaseField(dataType = DataType.LONG) long countryId;
    @DatabaseField(dataType = DataType.STRING) String countryName;
    @DatabaseField(dataType = DataType.LONG) long cityId;
    @DatabaseField(dataType = DataType.STRING) String cityName;
    @DatabaseField(dataType = DataType.STRING) String lastVisit;
    @DatabaseField(dataType = DataType.STRING) String photoLnk;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean favorite;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean online;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean chatAvailable;
    @DatabaseField(dataType = DataType.BOOLEAN) boolean videochatAvailable;

    public User() {
    }

    /**
     * The display name is the first name alone; lastName is not part of it.
     */
    @Override
    public String getName() {
        return getFirstName();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Takes a boxed Integer but stores a primitive, so passing null throws NullPointerException on
     * unboxing; setCountryId and setCityId behave the same way with Long.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Runs a DAO lookup on every call, keyed by the stored countryId, and caches nothing on this
     * object, so the result reflects the countries table at call time.
     */
    public CountryItem getCountry() {
        return HelperFactory.getDatabaseHelper().getCountriesDao().getById(getCountryId());
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    /**
     * Same lookup as getCountry, against the cities DAO and keyed by cityId.
     */
    public CityItem getCity() {
        return HelperFactory.getDatabaseHelper().getCitiesDao().getById(getCityId());
    }

    public String getCityName() {
        return cityName;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setPhotoLnk(String photoLnk) {
        this.photoLnk = photoLnk;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setOnline(boolean online) { this.online = online; }

    public void setChatAvailable(boolean chatAvailable) { this.chatAvailable = chatAvailable; }

    public void setVideochatAvailable(boolean videochatAvailable) { this.videochatAvailable = videochatAvailable; }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Boxes the primitive field, so it never returns null; an unset age comes back as 0, and the
     * same holds for getCountryId and getCityId.
     */
    public Integer getAge() {
        return age;
    }

    public Long getCountryId() {
        return countryId;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getPhotoLnk() {
        return photoLnk;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isOnline() { return online; }

    public boolean isChatAvailable() { return chatAvailable; }

    public boolean isVideochatAvailable() { return videochatAvailable; }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first; the Parcel constructor reads them back through
        // super(in) before reading its own.
        super.writeToParcel(dest, flags);
        dest.writeString(getFirstName());
        dest.writeString(getLastName());
        dest.writeInt(getAge());
        dest.writeLong(getCountryId());
        dest.writeString(getCountryName());
        dest.writeLong(getCityId());
        dest.writeString(getCityName());
        dest.writeString(getLastVisit());
        dest.writeString(getPhotoLnk());
        // Each boolean travels as one byte, 1 for true and 0 for false, and the Parcel constructor
        // decodes it by comparing with 1.
        dest.writeByte((byte) (isFavorite() ? 1 : 0));
        dest.writeByte((byte) (isOnline() ? 1 : 0));
        dest.writeByte((byte) (isChatAvailable() ? 1 : 0));
        dest.writeByte((byte) (isVideochatAvailable() ? 1 : 0));
    }

    /**
     * Android finds this creator by its exact field name and uses it to rebuild single User
     * objects or arrays from a Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A new field must be added at the
     * same position in both methods; otherwise, for example, a readLong would consume bytes that
     * were written as a string.
     */
    public User(Parcel in) {
        super(in);
        setFirstName(in.readString());
        setLastName(in.readString());
        setAge(in.readInt());
        setCountryId(in.readLong());
        setCountryName(in.readString());
        setCityId(in.readLong());
        setCityName(in.readString());
        setLastVisit(in.readString());
        setPhotoLnk(in.readString());
        setFavorite(in.readByte() == (byte) 1);
        setOnline(in.readByte() == (byte) 1);
        setChatAvailable(in.readByte() == (byte) 1);
        setVideochatAvailable(in.readByte() == (byte) 1);
    }
}
