/*
 * Every model inherits this long id and its parcel handling. The id is always the first value
 * written to a parcel, and each subclass's Parcel constructor calls this one first, before it
 * reads its own fields.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of every stored model: the "id" column. An id from the server is stored as it is; a row
 * that the app makes itself (id 0) gets a generated one.
 */
public class BaseIdModel implements Parcelable {

    @DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
    long id;

    public BaseIdModel() {
    }

    public BaseIdModel(long id) {
        this.id = id;
    }

    /**
     * Reads the id first, so it must stay in step with writeToParcel.
     */
    public BaseIdModel(Parcel in) {
        id = in.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }
}
