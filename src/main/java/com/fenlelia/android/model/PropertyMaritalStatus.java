/*
 * Stores marital status options in the maritalStatus table using BasePropertyModel's inherited
 * columns. ProfileMen.getMaritalStatusFull resolves a profile's stored id against it.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "maritalStatus")
public class PropertyMaritalStatus extends BasePropertyModel {
    public PropertyMaritalStatus() {
        super();
    }

    public PropertyMaritalStatus(Parcel in) {
        super(in);
    }

    /**
     * Creates PropertyMaritalStatus objects from parcels through the constructor above. The
     * creator's generic type stays the base class.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyMaritalStatus(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyMaritalStatus[size];
        }
    };

}
