/*
 * Stores English skill levels in the englishSkill table, using only BasePropertyModel's inherited
 * columns. ProfileMen has no field of this type.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "englishSkill")
public class PropertyEnglishSkill extends BasePropertyModel {
    public PropertyEnglishSkill() {
        super();
    }

    public PropertyEnglishSkill(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds PropertyEnglishSkill objects by passing the parcel straight to BasePropertyModel's
     * Parcel constructor, so the read order is set there.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyEnglishSkill(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyEnglishSkill[size];
        }
    };

}
