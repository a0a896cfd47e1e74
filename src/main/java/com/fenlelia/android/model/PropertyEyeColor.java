/*
 * Holds eye color options as rows of the eyeColor table, using inherited columns only.
 * ProfileMen.getEyeColorFull queries this table by id.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "eyeColor")
public class PropertyEyeColor extends BasePropertyModel {
    public PropertyEyeColor() {
        super();
    }

    public PropertyEyeColor(Parcel in) {
        super(in);
    }

    /**
     * The creator is typed as the base class but builds PropertyEyeColor instances, and newArray
     * returns a PropertyEyeColor array.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyEyeColor(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyEyeColor[size];
        }
    };

}
