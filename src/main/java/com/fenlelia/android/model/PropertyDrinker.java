/*
 * Maps BasePropertyModel's inherited columns onto the drinker table and adds no fields of its own.
 * Its rows serve as lookup values that profiles reference by id.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "drinker")
public class PropertyDrinker extends BasePropertyModel {
    public PropertyDrinker() {
        super();
    }

    public PropertyDrinker(Parcel in) {
        super(in);
    }

    /**
     * Declared over BasePropertyModel but builds PropertyDrinker objects. Array covariance lets
     * newArray return a subclass array.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyDrinker(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyDrinker[size];
        }
    };

}
