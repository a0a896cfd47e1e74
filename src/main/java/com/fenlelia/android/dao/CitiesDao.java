/*
 * ORMLite DAO for the cities table. It reads cities sorted by name or by id, and on failure it
 * passes the error to the error helper and returns an empty list or null. saveAll replaces the
 * whole table in one batch on a background thread, then posts CitiesChangeEvent.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.CitiesChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.CityItem;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CitiesDao extends BaseDaoImpl<CityItem, Long> {

    public CitiesDao(ConnectionSource connectionSource, Class<CityItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<CityItem> getAll() {
        try {
            return queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    public CityItem getById(Long cityId) {
        CityItem cityItem = null;
        try {
            cityItem = queryForId(cityId);

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return cityItem;
    }

    /**
     * Runs on a new thread, so callers must wait for CitiesChangeEvent before reading. Names are
     * trimmed and must be non-null. Because the table is cleared first, createOrUpdate turns a
     * repeated id in the list into an update instead of a failed insert.
     */
    public void saveAll(final List<CityItem> cities) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {

                    TableUtils.clearTable(getConnectionSource(), CityItem.class);
                    for (CityItem city : cities) {
                        city.setName(city.getName().trim());
                        createOrUpdate(city);
                    }

                    EventBus.getDefault().post(new CitiesChangeEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

}
