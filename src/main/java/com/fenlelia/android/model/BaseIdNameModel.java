/*
 * Adds a name column on top of the id. A parcel carries the id first and then the name, and the
 * Parcel constructor reads them back in that same order through the super call.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * An id with a name. Concrete, since ORMLite builds it for foreign fields such as
 * ProfileMen.country.
 */
public class BaseIdNameModel extends BaseIdModel {

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    String name;

    public BaseIdNameModel() {
    }

    /**
     * The super call reads the id first, then the name follows, matching writeToParcel.
     */
    public BaseIdNameModel(Parcel in) {
        super(in);
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    /**
     * Rebuilds this exact type; each subclass declares its own CREATOR so that a parcel comes back
     * as that subclass.
     */
    public static final Parcelable.Creator<BaseIdNameModel> CREATOR = new Parcelable.Creator<BaseIdNameModel>() {
        public BaseIdNameModel createFromParcel(Parcel in) {
            return new BaseIdNameModel(in);
        }

        public BaseIdNameModel[] newArray(int size) {
            return new BaseIdNameModel[size];
        }
    };
}
