/*
 * Keeps payment type values in their ORMLite table, serving them all at once or looked up by name.
 * Failed reads are passed to the shared error helper and replaced by an empty list or null.
 * saveAll rewrites the table off the calling thread and then posts a PaymentTypeChangeEvent
 * holding the saved list.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.PaymentTypeChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.PaymentTypeValues;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PaymentTypeValuesDao extends BaseDaoImpl<PaymentTypeValues, Long> {


    public PaymentTypeValuesDao(ConnectionSource connectionSource,
                                Class<PaymentTypeValues> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<PaymentTypeValues> getAll() {
        List<PaymentTypeValues> paymentTypeValues;
        try {
            paymentTypeValues = queryForAll();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            paymentTypeValues = new ArrayList<>();
        }
        return paymentTypeValues;
    }

    /**
     * Only the first row whose name column equals the argument is returned; a SQLException yields
     * null instead.
     */
    public PaymentTypeValues getByName(String name) {
        List<PaymentTypeValues> paymentTypeValues;
        try {
            paymentTypeValues = queryForEq("name", name);

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            return null;
        }
        return paymentTypeValues.get(0);
    }

    public void saveAll(final List<PaymentTypeValues> paymentTypeValues) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {
                    TableUtils.clearTable(getConnectionSource(), PaymentTypeValues.class);
                    for (PaymentTypeValues paymentType : paymentTypeValues) {
                        createOrUpdate(paymentType);
                    }
                    // The event is posted from inside the batch callable, so subscribers are
                    // notified before callBatchTasks returns and before the background thread
                    // ends.
                    EventBus.getDefault().post(new PaymentTypeChangeEvent(paymentTypeValues));
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
        thread.start();

    }
}
