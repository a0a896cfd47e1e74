/*
 * Stores payment amount values through ORMLite and hands them out whole or by name. Reads report a
 * SQLException to the shared error helper and fall back to an empty list or null. saveAll replaces
 * the whole table on a background thread and posts a PaymentAmountChangeEvent carrying the same
 * list it saved, so subscribers can use the new values without querying again.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.PaymentAmountChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.PaymentAmountValues;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PaymentAmountValuesDao extends BaseDaoImpl<PaymentAmountValues, Long> {

    public PaymentAmountValuesDao(ConnectionSource connectionSource,
                                  Class<PaymentAmountValues> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<PaymentAmountValues> getAll() {
        List<PaymentAmountValues> paymentAmountValuesList;
        try {
            paymentAmountValuesList = queryForAll();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            paymentAmountValuesList = new ArrayList<>();
        }
        return paymentAmountValuesList;
    }

    /**
     * Matches the name column exactly and returns the first matching row; a query failure gives
     * null.
     */
    public PaymentAmountValues getByName(String name) {
        List<PaymentAmountValues> paymentAmountValues;
        try {
            paymentAmountValues = queryForEq("name", name);

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            return null;
        }
        return paymentAmountValues.get(0);
    }

    public void saveAll(final List<PaymentAmountValues> paymentAmountValues) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {
                    // Wiping the table before inserting keeps stale amounts from surviving a
                    // refresh, and doing it inside the batch runs it together with the inserts
                    // that follow.
                    TableUtils.clearTable(getConnectionSource(), PaymentAmountValues.class);
                    for (PaymentAmountValues paymentAmount : paymentAmountValues) {
                        createOrUpdate(paymentAmount);
                    }
                    EventBus.getDefault().post(new PaymentAmountChangeEvent(paymentAmountValues));
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
        thread.start();

    }

}
