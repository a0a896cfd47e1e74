/*
 * Holds religion options in the religion table with inherited columns only.
 * ProfileMen.getReligionFull queries it by the id in the profile's religion field.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "religion")
public class PropertyReligion extends BasePropertyModel {
    public PropertyReligion() {
        super();
    }

    public PropertyReligion(Parcel in) {
        super(in);
    }

    /**
     * Android finds this by the name CREATOR. It rebuilds PropertyReligion instances and arrays of
     * that subclass.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyReligion(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyReligion[size];
        }
    };

}
