/*
 * ORMLite DAO for the countries table. Lookups return the list sorted by name or a single row by
 * id. SQL errors go to the shared error helper, and the caller gets an empty list or null. saveAll
 * rebuilds the table asynchronously and signals completion with CountriesChangeEvent.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.CountriesChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.CountryItem;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CountriesDao extends BaseDaoImpl<CountryItem, Long> {

    public CountriesDao(ConnectionSource connectionSource, Class<CountryItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<CountryItem> getAll() {
        try {
            return queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    public CountryItem getById(Long countryId) {
        CountryItem countryItem = null;
        try {
            countryItem = queryForId(countryId);

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return countryItem;
    }

    /**
     * Returns immediately. The batch clears the table, trims each name (names must be non-null)
     * and writes it with createOrUpdate, so two countries with the same id leave only the later
     * one. If an SQLException occurs, it is printed and no event is posted.
     */
    public void saveAll(final List<CountryItem> countries) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {

                    TableUtils.clearTable(getConnectionSource(), CountryItem.class);
                    for (CountryItem country : countries) {
                        country.setName(country.getName().trim());
                        createOrUpdate(country);
                    }

                    EventBus.getDefault().post(new CountriesChangeEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

}
