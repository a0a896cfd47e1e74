/*
 * Holds the filters and paging settings for a user search and moves them between components in two
 * forms: as a Parcel, through writeToParcel and the Parcel constructor, and as JSON through Gson.
 * The two Parcel methods must write and read the fields in the same order and with the same
 * encoding, because a Parcel carries no field names. Unset filters stay null, while paging starts
 * from start 0 and count 100 with retrieveCount true and order BY_FNAME_ASC.
 */
package com.fenlelia.android.net.loaders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

// Параметры поиска пользователей.
public class UsersFindParams implements Parcelable{

    public static final String KEY = "param";

    // Команда
    String cmd;
    // id пользователя
    Long userId;

    // Начиная с </ br>
    Integer start = 0;
    // Количество </ br>
    Integer count = 100;
    // Возвращать количество </ br>
    boolean retrieveCount = true;
    // Порядок сортировки </ br>
    String orderType = "BY_FNAME_ASC";

    /**
     * Set on its own by the one-argument constructor; like the other ids it is parcelled as a
     * nullable value.
     */
    Long id;
    // Минимальный возраст </ br>
    Integer minAge;
    // Максимальный возраст </ br>
    Integer maxAge;
    // Минимальный рост </ br>
    Float minHeight;
    // Максимальный рост </ br>
    Float maxHeight;
    // Минимальный вес </ br>
    Float minWeight;
    // Максимальный вес </ br>
    Float maxWeight;
    // id страны </ br>
    Long countryId;
    // id области </ br>
    Long stateId;
    // id города </ br>
    Long cityId;
    // id знака зодиака </ br>
    String zodiac;
    // id цвета глаз </ br>
    String eyeColor;
    // id цвета волос </ br>
    String hairColor;
    // id степени владения английского </ br>
    String englishSkill;
    // id религии </ br>
    String religion;
    // id алкогольной зависимости </ br>
    String drinker;
    // Курящие </ br>
    Boolean smoking;
    // Есть дети </ br>
    Boolean children;
    // Онлайн </ br>
    Boolean online;
    // Есть видео
    Boolean hasVideo;
    // Скоро др
    Boolean birthdaySoon;

    /**
     * Gson's fromJson uses this constructor, so any field missing from the JSON keeps its
     * initializer; for example, count stays 100.
     */
    public UsersFindParams() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved in
     * one method must be moved the same way in the other, or every later field is read from the
     * wrong bytes.
     */
    public UsersFindParams(Parcel in) {
        setCmd(in.readString());
        // A null class loader is enough here because only null and boxed Long, Integer and Float
        // values are read back.
        setUserId((Long) in.readValue(null));
        setStart(in.readInt());
        setCount(in.readInt());
        // Ids and filters travel as values and booleans as one byte, with 2 standing for null, so
        // an unset filter stays unset after unparcelling.
        setRetrieveCount(ByteToBoolean(in.readByte()));
        setOrderType(in.readString());
        setId((Long) in.readValue(null));
        setMinAge((Integer) in.readValue(null));
        setMaxAge((Integer) in.readValue(null));
        setMinHeight((Float) in.readValue(null));
        setMaxHeight((Float) in.readValue(null));
        setMinWeight((Float) in.readValue(null));
        setMaxWeight((Float) in.readValue(null));
        setCountryId((Long) in.readValue(null));
        setStateId((Long) in.readValue(null));
        setCityId((Long) in.readValue(null));
        // readString gives back null for a string written as null, so unset text filters also
        // survive the round trip.
        setZodiac(in.readString());
        setEyeColor(in.readString());
        setHairColor(in.readString());
        setEnglishSkill(in.readString());
        setReligion(in.readString());
        setDrinker(in.readString());
        setSmoking(ByteToBoolean(in.readByte()));
        setChildren(ByteToBoolean(in.readByte()));
        setOnline(ByteToBoolean(in.readByte()));
        setHasVideo(ByteToBoolean(in.readByte()));
        setBirthdaySoon(ByteToBoolean(in.readByte()));
    }

    /**
     * Leaves every other field at its default, so the paging values stay 0, 100 and true.
     */
    public UsersFindParams(Long id) {
        setId(id);
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean getRetrieveCount() {
        return retrieveCount;
    }

    public void setRetrieveCount(boolean retrieveCount) {
        this.retrieveCount = retrieveCount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public Float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(Float minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * The Integer overloads call floatValue, so they need a non-null argument; clearing a bound
     * goes through the Float overload, as in setMinHeight((Float) null). An integer 170 is stored
     * as 170.0f.
     */
    public void setMinHeight(Integer minHeight) {
        this.minHeight = minHeight.floatValue();
    }

    public Float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(Float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight.floatValue();
    }

    public Float getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(Float minWeight) {
        this.minWeight = minWeight;
    }

    public void setMinWeight(Integer minWeight) {
        this.minWeight = minWeight.floatValue();
    }

    public Float getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(Float maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setMaxWeight(Integer maxWeight) {
        this.maxWeight = maxWeight.floatValue();
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public Long getStateId() {
        return stateId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(String eyeColor) {
        this.eyeColor = eyeColor;
    }

    public String getHairColor() {
        return hairColor;
    }

    public void setHairColor(String hairColor) {
        this.hairColor = hairColor;
    }

    public String getEnglishSkill() {
        return englishSkill;
    }

    public void setEnglishSkill(String englishSkill) {
        this.englishSkill = englishSkill;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getDrinker() {
        return drinker;
    }

    public void setDrinker(String drinker) {
        this.drinker = drinker;
    }

    public Boolean getSmoking() {
        return smoking;
    }

    public void setSmoking(Boolean smoking) {
        this.smoking = smoking;
    }

    public Boolean getChildren() {
        return children;
    }

    public void setChildren(Boolean children) {
        this.children = children;
    }

    public Boolean isOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Boolean getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public Boolean getBirthdaySoon() {
        return birthdaySoon;
    }

    public void setBirthdaySoon(Boolean birthdaySoon) {
        this.birthdaySoon = birthdaySoon;
    }

    // конвертация в json
    public String toJson() {
        return new Gson().toJson(this);
    }

    // конвертация из json
    public static UsersFindParams fromJson(String json) {
        return new Gson().fromJson(json, UsersFindParams.class);
    }

    // null -> 2, true -> 1, false -> 0
    private byte BooleanToByte(Boolean b) {
        return b == null ? 2 : (byte) (b ? 1 : 0);
    }

    /**
     * Inverse of BooleanToByte: 2 gives null, 1 gives true and any other byte gives false, so 0
     * and a stray 5 both read as false.
     */
    private Boolean ByteToBoolean(byte b) {
        return b == 2 ? null : b == 1;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads back, field
     * by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCmd());
        dest.writeValue(getUserId());
        // writeInt unboxes start and count, so both must be non-null before parcelling; they stay
        // non-null unless a setter was given null.
        dest.writeInt(getStart());
        dest.writeInt(getCount());
        // retrieveCount is a primitive, so only 0 or 1 is written for it and it never comes back
        // as null.
        dest.writeByte(BooleanToByte(getRetrieveCount()));
        dest.writeString(getOrderType());
        dest.writeValue(getId());
        dest.writeValue(getMinAge());
        dest.writeValue(getMaxAge());
        dest.writeValue(getMinHeight());
        dest.writeValue(getMaxHeight());
        dest.writeValue(getMinWeight());
        dest.writeValue(getMaxWeight());
        dest.writeValue(getCountryId());
        dest.writeValue(getStateId());
        dest.writeValue(getCityId());
        dest.writeString(getZodiac());
        dest.writeString(getEyeColor());
        dest.writeString(getHairColor());
        dest.writeString(getEnglishSkill());
        dest.writeString(getReligion());
        dest.writeString(getDrinker());
        dest.writeByte(BooleanToByte(getSmoking()));
        dest.writeByte(BooleanToByte(getChildren()));
        dest.writeByte(BooleanToByte(isOnline()));
        dest.writeByte(BooleanToByte(getHasVideo()));
        dest.writeByte(BooleanToByte(getBirthdaySoon()));
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray supplies typed arrays of the given size.
     */
    public static final Parcelable.Creator<UsersFindParams> CREATOR
            = new Parcelable.Creator<UsersFindParams>() {
        @Override
        public UsersFindParams createFromParcel(Parcel in) {
            return new UsersFindParams(in);
        }

        @Override
        public UsersFindParams[] newArray(int size) {
            return new UsersFindParams[size];
        }
    };
}
