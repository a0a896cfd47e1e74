/*
 * Holds one payment amount option. Its name, coins, total, percoins and discount are read from the
 * same-named JSON keys, stored as columns of the paymentAmountValues table, and offered through
 * getters only.
 */
package com.fenlelia.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "paymentAmountValues")
public class PaymentAmountValues extends BaseIdModel{
    @Expose @SerializedName("name")
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    /**
     * A primitive long, so a key that is absent or null in the JSON leaves 0; the same holds for
     * total, percoins and discount.
     */
    @Expose @SerializedName("coins")
    @DatabaseField(dataType = DataType.LONG)
    private long coins;
    @Expose @SerializedName("total")
    @DatabaseField(dataType = DataType.LONG)
    private long total;
    @Expose @SerializedName("percoins")
    @DatabaseField(dataType = DataType.LONG)
    private long percoins;
    @Expose @SerializedName("discount")
    @DatabaseField(dataType = DataType.LONG)
    private long discount;

    /**
     * No-arg constructor that ORMLite needs to build rows and Gson uses when parsing.
     */
    public PaymentAmountValues() {}

    public String getName() {
        return name;
    }

    public long getCoins() {
        return coins;
    }

    public long getPerCoins() {
        return percoins;
    }

    public long getTotal() {
        return total;
    }

    public long getDiscount() {
        return discount;
    }
}
