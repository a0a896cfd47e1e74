/*
 * Stores education options in the education table, using only the columns inherited from
 * BasePropertyModel. ProfileMen.getEducationFull loads rows from here.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "education")
public class PropertyEducation extends BasePropertyModel {
    public PropertyEducation() {
        super();
    }

    public PropertyEducation(Parcel in) {
        super(in);
    }

    /**
     * Android finds this by the name CREATOR. createFromParcel passes the parcel to the
     * constructor above, which reads only what BasePropertyModel wrote.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyEducation(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyEducation[size];
        }
    };

}
