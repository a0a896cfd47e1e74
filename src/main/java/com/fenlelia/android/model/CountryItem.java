/*
 * Keeps the id and name of BaseIdNameModel, with its own table and its own CREATOR.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A country of the server's geo list, stored in the countries table.
 */
@DatabaseTable(tableName = "countries")
public class CountryItem extends BaseIdNameModel {

    public CountryItem() {
    }

    /**
     * The Long is unboxed by setId(long), so passing a null id throws a NullPointerException.
     */
    public CountryItem(Long id, String name) {
        setId(id);
        setName(name);
    }

    public CountryItem(Parcel in) {
        super(in);
    }

    /**
     * Lets a parcel come back as a CountryItem instead of the base type.
     */
    public static final Parcelable.Creator<CountryItem> CREATOR = new Parcelable.Creator<CountryItem>() {
        public CountryItem createFromParcel(Parcel in) {
            return new CountryItem(in);
        }

        public CountryItem[] newArray(int size) {
            return new CountryItem[size];
        }
    };
}
