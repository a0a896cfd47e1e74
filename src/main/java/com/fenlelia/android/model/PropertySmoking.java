/*
 * Stores smoking options in the smoking table. ProfileMen's smoker field points here, and
 * getSmokerFull reads rows by id.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "smoking")
public class PropertySmoking extends BasePropertyModel {
    public PropertySmoking() {
        super();
    }

    public PropertySmoking(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds PropertySmoking objects from a parcel by delegating to BasePropertyModel's Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertySmoking(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertySmoking[size];
        }
    };

}
