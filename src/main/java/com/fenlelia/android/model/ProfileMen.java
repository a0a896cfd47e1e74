/*
 * Stores a man's profile as an ORMLite row in the profile_men table. Plain columns hold personal
 * details, and foreign columns point at rows in the separate property lookup tables and at a
 * country. The plain getters return the field as stored. Each *Full getter takes the id kept in
 * its foreign field, loads the whole row from that property's own table through HelperFactory's
 * database helper, and falls back to an empty BasePropertyModel. getPhotosFull queries the photo
 * DAO for this profile rather than reading the photos collection. Parceling carries only what
 * BaseIdModel writes.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlelia.android.helpers.HelperFactory;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The id column comes from BaseIdModel. Each field below carries an ORMLite annotation, so a new
 * field added without one stays out of the table.
 */
@DatabaseTable(tableName = "profile_men")
public class ProfileMen extends BaseIdModel {
    @DatabaseField(dataType = DataType.STRING)
    String email;
    /**
     * Stored as a DATE column. Age is its own column below and is not computed from this value
     * anywhere in this class.
     */
    @DatabaseField(dataType = DataType.DATE)
    Date birthday;
    @DatabaseField(dataType = DataType.STRING)
    String firstName;
    @DatabaseField(dataType = DataType.STRING)
    String lastName;
    @DatabaseField(dataType = DataType.INTEGER)
    int age;
    /**
     * In ORMLite a foreign field stores only the referenced row's id, so a loaded profile usually
     * holds a country object with just its id set.
     */
    @DatabaseField(foreign = true)
    BaseIdNameModel country;
    @DatabaseField(dataType = DataType.STRING)
    String streetAddress;
    @DatabaseField(dataType = DataType.STRING)
    String phone;
    @DatabaseField(dataType = DataType.STRING)
    String photoLnk;
    /**
     * Each property field is typed as the base class, but its id points into one subclass table.
     * The matching *Full getter names which table it is, and ORMLite keeps only the id here.
     */
    @DatabaseField(foreign = true)
    BasePropertyModel eyeColor;
    @DatabaseField(foreign = true)
    BasePropertyModel hairColor;
    @DatabaseField(foreign = true)
    BasePropertyModel height;
    @DatabaseField(foreign = true)
    BasePropertyModel weight;
    @DatabaseField(foreign = true)
    BasePropertyModel education;
    @DatabaseField(foreign = true)
    BasePropertyModel religion;
    @DatabaseField(foreign = true)
    BasePropertyModel smoker;
    @DatabaseField(foreign = true)
    BasePropertyModel drinker;
    @DatabaseField(foreign = true)
    BasePropertyModel maritalStatus;
    @DatabaseField(dataType = DataType.STRING)
    String nativeLanguage;
    @DatabaseField(dataType = DataType.STRING)
    String secondLanguage;
    @DatabaseField(dataType = DataType.STRING)
    String job;
    /**
     * A primitive column, so an unset value reads back as 0 and cannot be told apart from an
     * explicit zero.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    int childrenCount;
    @DatabaseField(dataType = DataType.STRING)
    String childrenSex;
    @DatabaseField(dataType = DataType.STRING)
    String childrenAge;
    @DatabaseField(dataType = DataType.STRING)
    String character;
    @DatabaseField(dataType = DataType.STRING)
    String hobbies;
    @DatabaseField(dataType = DataType.STRING)
    String lookingFor;
    @DatabaseField(dataType = DataType.STRING)
    String lookingAge;
    /**
     * ORMLite fills this with a lazy collection of the UserPhoto rows that point at this profile
     * when the profile is read from the database. On an object built in code it stays null unless
     * set.
     */
    @ForeignCollectionField
    Collection<UserPhoto> photos;
    /**
     * Primitive boolean, so it defaults to false when never set.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    boolean mailSubscriber;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year, separated by dots, in the
     * default time zone. A new SimpleDateFormat is made on each call, and a missing birthday gives
     * the empty string instead of null.
     */
    public String getBirthdayStr() {
        return birthday != null ? new SimpleDateFormat("dd.MM.yyyy").format(birthday) : "";
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns an empty BasePropertyModel when no eye color is set. Otherwise it reloads the full
     * row from the PropertyEyeColor table by the id held in the foreign field.
     */
    public BasePropertyModel getEyeColorFull() {
        if (this.eyeColor == null) {
            return new BasePropertyModel();
        } else {
            // ORMLite's queryForId returns null when no row has that id, so a dangling id yields
            // null here and not the empty fallback.
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEyeColor.class)
                        .queryForId(this.eyeColor.getId());
            } catch (SQLException e) {
                // Only SQLException is caught here, so other exceptions from the helper or DAO
                // propagate to the caller.
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(BasePropertyModel eyeColor) {
        this.eyeColor = eyeColor;
    }

    /**
     * Same lookup as getEyeColorFull, against the PropertyHairColor table, and again it catches
     * SQLException only.
     */
    public BasePropertyModel getHairColorFull() {
        if (this.hairColor == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHairColor.class)
                        .queryForId(this.hairColor.getId());
            } catch (SQLException e) {
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getHairColor() {
        return hairColor;
    }

    public void setHairColor(BasePropertyModel hairColor) {
        this.hairColor = hairColor;
    }

    /**
     * Looks up the PropertyEducation table. Any Exception, not only SQLException, is turned into
     * an empty model, so a failed lookup cannot be told apart from an unset value.
     */
    public BasePropertyModel getEducationFull() {
        if (this.education == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyEducation.class)
                        .queryForId(this.education.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getEducation() {
        return education;
    }

    public void setEducation(BasePropertyModel education) {
        this.education = education;
    }

    /**
     * Same pattern against the PropertyReligion table. A missing field or any exception gives an
     * empty model, and an unknown id gives null.
     */
    public BasePropertyModel getReligionFull() {
        if (this.religion == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyReligion.class)
                        .queryForId(this.religion.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getReligion() {
        return religion;
    }

    public void setReligion(BasePropertyModel religion) {
        this.religion = religion;
    }

    public BasePropertyModel getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * Reloads the full row from the PropertyMaritalStatus table by the stored id, with the same
     * empty-model fallback for null and for any exception.
     */
    public BasePropertyModel getMaritalStatusFull() {
        if (this.maritalStatus == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyMaritalStatus.class)
                        .queryForId(this.maritalStatus.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    public void setMaritalStatus(BasePropertyModel maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * Reads from the PropertyDrinker table, whose ORMLite table is drinker.
     */
    public BasePropertyModel getDrinkerFull() {
        if (this.drinker == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyDrinker.class)
                        .queryForId(this.drinker.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getDrinker() {
        return drinker;
    }

    public void setDrinker(BasePropertyModel drinker) {
        this.drinker = drinker;
    }

    /**
     * The smoker field resolves through PropertySmoking, whose table is named smoking.
     */
    public BasePropertyModel getSmokerFull() {
        if (this.smoker == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertySmoking.class)
                        .queryForId(this.smoker.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    /**
     * Reads from the PropertyHeight table. Those rows carry a centimetre name and a cm/ft
     * description when built with PropertyHeight's int constructor.
     */
    public BasePropertyModel getHeightFull() {
        if (this.height == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyHeight.class)
                        .queryForId(this.height.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    /**
     * Reads from the PropertyWeight table, whose rows built from an int hold a kg/lbs description.
     */
    public BasePropertyModel getWeightFull() {
        if (this.weight == null) {
            return new BasePropertyModel();
        } else {
            try {
                return (BasePropertyModel) HelperFactory.getDatabaseHelper().getBasePropertyDao(PropertyWeight.class)
                        .queryForId(this.weight.getId());
            } catch (Exception e) {
                return new BasePropertyModel();
            }
        }
    }

    public BasePropertyModel getSmoker() {
        return smoker;
    }

    public void setSmoker(BasePropertyModel smoker) {
        this.smoker = smoker;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public String getSecondLanguage() {
        return secondLanguage;
    }

    public void setSecondLanguage(String secondLanguage) {
        this.secondLanguage = secondLanguage;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public String getChildrenSex() {
        return childrenSex;
    }

    public void setChildrenSex(String childrenSex) {
        this.childrenSex = childrenSex;
    }

    public String getChildrenAge() {
        return childrenAge;
    }

    public void setChildrenAge(String childrenAge) {
        this.childrenAge = childrenAge;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    public String getLookingAge() {
        return lookingAge;
    }

    public void setLookingAge(String lookingAge) {
        this.lookingAge = lookingAge;
    }

    public Collection<UserPhoto> getPhotos() {
        return photos;
    }

    /**
     * Always returns a new, modifiable list and never null. The list is empty when photos was
     * never populated or when the query fails.
     */
    public List<UserPhoto> getPhotosFull() {
        List<UserPhoto> usersPhotos = new ArrayList<>();

        // A null collection is taken to mean the profile did not come from the database, so no
        // query is made.
        if (this.photos != null) {
            try {
                // Asks the photo DAO's queryForProfile for this profile and copies the results.
                // Any exception is swallowed and leaves the list empty.
                usersPhotos.addAll(HelperFactory.getDatabaseHelper().getUsersPhotoDao().queryForProfile(this));
            } catch (Exception e) {
            }
        }
        return usersPhotos;
    }

    public void setPhotos(Collection<UserPhoto> photos) {
        this.photos = photos;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public BaseIdNameModel getCountry() {
        return country;
    }

    public void setCountry(BaseIdNameModel country) {
        this.country = country;
    }

    public String getPhotoLnk() {
        return photoLnk;
    }

    public void setPhotoLnk(String photoLnk) {
        this.photoLnk = photoLnk;
    }

    public BasePropertyModel getHeight() {
        return height;
    }

    public void setHeight(BasePropertyModel height) {
        this.height = height;
    }

    public BasePropertyModel getWeight() {
        return weight;
    }

    public void setWeight(BasePropertyModel weight) {
        this.weight = weight;
    }

    public boolean isMailSubscriber() {
        return mailSubscriber;
    }

    public void setMailSubscriber(boolean mailSubscriber) {
        this.mailSubscriber = mailSubscriber;
    }

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public ProfileMen() {
        super();
    }

    /**
     * Creates a profile with only its id, for example to serve as a reference, and leaves every
     * other field at its default.
     */
    public ProfileMen(long id) {
        super(id);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reads back only what BaseIdModel wrote, so it must stay in step with writeToParcel.
     */
    public ProfileMen(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild ProfileMen objects
     * from a parcel.
     */
    public static final Parcelable.Creator<ProfileMen> CREATOR = new Parcelable.Creator<ProfileMen>() {
        public ProfileMen createFromParcel(Parcel in) {
            return new ProfileMen(in);
        }

        public ProfileMen[] newArray(int size) {
            return new ProfileMen[size];
        }
    };

}
