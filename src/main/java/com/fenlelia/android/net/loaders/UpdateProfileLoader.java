/*
 * Pushes the current user's locally stored profile to the server as a CMD_UPDATE_MAN update. Each
 * getRequest builds an OtputUser, whose constructor loads the ProfileMen row for the inherited
 * userId through the database helper and copies its fields, resolving lookup values to positions
 * or names. Gson then serializes that object, whose field names become the JSON keys, into the
 * application/json body of updateProfile.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.net.response.SuccesEmptyResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.sql.SQLException;

import retrofit.Call;

public class UpdateProfileLoader extends BaseErrorLoader<SuccesEmptyResponse> {

    public static final int LOADER_ID = R.id.profile_update;

    private static String CMD = "CMD_UPDATE_MAN";

    public UpdateProfileLoader(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * A new OtputUser is built on each call, so the body reflects the database at the time the
     * request is created.
     */
    @Override
    protected Call<SuccesEmptyResponse> getRequest() {
        return HelperFactory.getApiHelper().updateProfile(
                RequestBody.create(MediaType.parse("application/json"), new OtputUser().toJson()));
    }

    // Request body for the profile update, filled from the locally stored profile
    private class OtputUser {
        /**
         * cmd and userId are held as fields so that Gson writes them into the body alongside the
         * profile data.
         */
        String cmd = CMD;
        String userId = UpdateProfileLoader.this.userId;
        String heightType = "CM";
        String weightType = "KG";
        String firstName;
        String lastName;
        String streetAddres;
        Long countryId;
        String phone;
        boolean mailSubscriber;
        String birthday;
        String height;
        String weight;
        String eyeColor;
        String hairColor;
        String maritalStatus;
        String religion;
        String drinker;
        String education;
        boolean smoking;
        String nativeLang;
        String secondLang;
        String character;
        String hobbies;
        String job;
        Integer childrenCount;
        String childrenSex;
        String childrenYear;
        String lookingFor;
        String lookingAge;

        /**
         * Field initializers run before this body, so this.userId already holds the outer loader's
         * userId when it is parsed to a Long for the lookup.
         */
        public OtputUser() {
            ProfileMen user;
            try {
                user = HelperFactory.getDatabaseHelper().getProfileMenDao().queryForId(Long.valueOf(this.userId));
            } catch (SQLException e) {
                // On a database error the constructor returns early; Gson skips null fields by
                // default, so the body then holds only cmd, userId, heightType, weightType and the
                // primitive flags mailSubscriber and smoking, both false.
                return;
            }
            this.firstName = user.getFirstName();
            this.lastName = user.getLastName();
            this.streetAddres = user.getStreetAddress();
            if (user.getCountry() != null) {
                this.countryId = user.getCountry().getId();
            }
            this.phone = user.getPhone();
            this.mailSubscriber = user.isMailSubscriber();
            this.birthday = user.getBirthdayStr();
            // Height and weight are sent as the position of the resolved entry, not the stored
            // value, turned into a string.
            if (user.getHeight() != null) {
                this.height = String.valueOf(user.getHeightFull().getPos());
            }
            if (user.getWeight() != null) {
                this.weight = String.valueOf(user.getWeightFull().getPos());
            }
            // These lookup fields are sent by the name of the resolved entry.
            if (user.getEyeColor() != null) {
                this.eyeColor = user.getEyeColorFull().getName();
            }
            if (user.getHairColor() != null) {
                this.hairColor = user.getHairColorFull().getName();
            }
            if (user.getMaritalStatus() != null) {
                this.maritalStatus = user.getMaritalStatusFull().getName();
            }
            if (user.getReligion() != null) {
                this.religion = user.getReligionFull().getName();
            }
            if (user.getDrinker() != null) {
                this.drinker = user.getDrinkerFull().getName();
            }
            if (user.getEducation() != null) {
                this.education = user.getEducationFull().getName();
            }
            // smoking is true whenever any smoker value is stored, whatever that value is.
            this.smoking = user.getSmoker() != null;
            this.nativeLang = user.getNativeLanguage();
            this.secondLang = user.getSecondLanguage();
            this.character = user.getCharacter();
            this.hobbies = user.getHobbies();
            this.job = user.getJob();
            this.childrenCount = user.getChildrenCount();
            this.childrenSex = user.getChildrenSex();
            // The children's age is sent under the field name childrenYear.
            this.childrenYear = user.getChildrenAge();
            this.lookingFor = user.getLookingFor();
            this.lookingAge = user.getLookingAge();
        }

        public String toJson() {
            return new Gson().toJson(this);
        }
    }
}
