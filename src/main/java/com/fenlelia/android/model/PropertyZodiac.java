/*
 * Stores zodiac options in the zodiac table using only BasePropertyModel's inherited columns.
 * ProfileMen has no field of this type.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "zodiac")
public class PropertyZodiac extends BasePropertyModel {
    public PropertyZodiac() {
        super();
    }

    public PropertyZodiac(Parcel in) {
        super(in);
    }

    /**
     * Builds PropertyZodiac objects and arrays from parcels. All reading is done by
     * BasePropertyModel's Parcel constructor.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyZodiac(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyZodiac[size];
        }
    };

}
