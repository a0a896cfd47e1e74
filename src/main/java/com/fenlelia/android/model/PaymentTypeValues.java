/*
 * Holds one payment type option: its name is read from the JSON key "name" and stored in the
 * paymentTypeValues table, and its id comes from BaseIdModel.
 */
package com.fenlelia.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "paymentTypeValues")
public class PaymentTypeValues extends BaseIdModel {
    @Expose @SerializedName("name")
    @DatabaseField(dataType = DataType.STRING)
    private String name;

    public PaymentTypeValues() {}

    public String getName() {
        return name;
    }
}
