/*
 * Keeps height options in the height table. The int constructor builds one option from
 * centimetres, using the number as both pos and name, and a centimetre/feet label as desc.
 */
package com.fenlelia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

import java.text.DecimalFormat;

@DatabaseTable(tableName = "height")
public class PropertyHeight extends BasePropertyModel {
    public PropertyHeight() {
        super();
    }

    public PropertyHeight(int height) {
        super();
        setPos(height);
        setName(String.valueOf(height));
        setDesc(convertToFeet(height));
    }

    /**
     * Multiplies centimetres by 0.032808 and formats with ".##", which rounds half-even to at most
     * two decimals, drops trailing zeros and omits a leading zero. For example, 180 gives 5.90544,
     * shown as "180 CM / 5.91 FT".
     */
    private String convertToFeet(int height) {
        double ft = height * 0.032808;
        DecimalFormat df = new DecimalFormat(".##");
        return height + " CM / " + df.format(ft) + " FT";
    }

    public PropertyHeight(Parcel in) {
        super(in);
    }

    /**
     * Android locates this field by its exact name. It rebuilds PropertyHeight objects only
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<BasePropertyModel> CREATOR = new Parcelable.Creator<BasePropertyModel>() {
        public BasePropertyModel createFromParcel(Parcel in) {
            return new PropertyHeight(in);
        }

        public BasePropertyModel[] newArray(int size) {
            return new PropertyHeight[size];
        }
    };

}
