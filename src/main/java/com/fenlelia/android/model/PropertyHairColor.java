/*
 * Holds hair color options in the hairColor table, with no columns beyond BasePropertyModel's.
 * ProfileMen.getHairColorFull reads rows from here by id.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hairColor")
public class PropertyHairColor extends BasePropertyModel {
    public PropertyHairColor() {
        super();
    }

    public PropertyHairColor(Parcel in) {
        super(in);
    }

    /**
     * Android reads this field by its exact name. Each parcel becomes a PropertyHairColor through
     * the Parcel constructor above.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyHairColor(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyHairColor[size];
        }
    };

}
