/*
 * Keeps weight options in the weight table. The int constructor builds an option from kilograms,
 * using the number as pos and name and a kg/lbs label as desc.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

import java.text.DecimalFormat;

@DatabaseTable(tableName = "weight")
public class PropertyWeight extends BasePropertyModel {
    public PropertyWeight() {
        super();
    }

    public PropertyWeight(int weight) {
        super();
        setPos(weight);
        setName(String.valueOf(weight));
        setDesc(convertToLBS(weight));
    }

    /**
     * Multiplies kilograms by 2.2046 and formats with ".##" (at most two decimals, half-even
     * rounding, no trailing zeros, default locale). For example, 70 gives 154.322, shown as "70 KG
     * / 154.32 LBS".
     */
    private String convertToLBS(int weight) {
        double lbs = weight * 2.2046;
        DecimalFormat df = new DecimalFormat(".##");
        return weight + " KG / " + df.format(lbs) + " LBS";
    }

    public PropertyWeight(Parcel in) {
        super(in);
    }

    /**
     * Android reads this field by its exact name. Each parcel becomes a PropertyWeight through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyWeight(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyWeight[size];
        }
    };

}
