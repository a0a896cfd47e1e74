/*
 * Extends the id-and-name model with a description and a list position. Both are appended to the
 * parcel after the id and name, so the chain of super calls keeps reads and writes in one shared
 * order.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * A row of a property table: name, its text (desc) and its place in the list (pos).
 */
public class BasePropertyModel extends BaseIdNameModel {

    @DatabaseField(columnName = "desc", dataType = DataType.STRING)
    String desc;
    @DatabaseField(columnName = "pos", dataType = DataType.INTEGER)
    int pos;

    public BasePropertyModel() {
    }

    /**
     * Sets only the name; the id and pos stay 0 and desc stays null until they are set.
     */
    public BasePropertyModel(String name) {
        setName(name);
    }

    /**
     * Reads the id and name through super, then desc and pos, mirroring writeToParcel field for
     * field.
     */
    public BasePropertyModel(Parcel in) {
        super(in);
        desc = in.readString();
        pos = in.readInt();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same place, or
     * every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(desc);
        dest.writeInt(pos);
    }

    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new BasePropertyModel(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new BasePropertyModel[size];
        }
    };
}
