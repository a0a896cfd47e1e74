/*
 * Takes the id and name columns and the parceling from BaseIdNameModel; its own CREATOR makes a
 * parcel come back as a CityItem rather than the base type.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of the chosen country, as the server lists it, stored in the cities table.
 */
@DatabaseTable(tableName = "cities")
public class CityItem extends BaseIdNameModel {

    /**
     * No-argument constructor for ORMLite when it builds rows.
     */
    public CityItem() {
    }

    public CityItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CityItem> CREATOR = new Parcelable.Creator<CityItem>() {
        public CityItem createFromParcel(Parcel in) {
            return new CityItem(in);
        }

        public CityItem[] newArray(int size) {
            return new CityItem[size];
        }
    };
}
