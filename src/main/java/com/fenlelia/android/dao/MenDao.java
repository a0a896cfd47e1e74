/*
 * Reads and replaces stored Man rows through ORMLite, reporting query failures to the shared error
 * helper and returning an empty list or null instead. saveAll runs on its own background thread
 * and announces completion with a MenChangeEvent, so callers learn of the new data only through
 * that event.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.MenChangeEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Man;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MenDao extends BaseDaoImpl<Man, Long> {

    public MenDao(ConnectionSource connectionSource, Class<Man> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Man> getAll() {
        List<Man> men;
        try {
            men = queryForAll();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            men = new ArrayList<>();
        }
        return men;
    }

    /**
     * Gives null both when no row has this id and when the query fails.
     */
    public Man getById(Long profileId) {
        Man man;
        try {
            man = queryForId(profileId);
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            man = null;
        }
        return man;
    }

    public void saveAll(final List<Man> men) {
        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {
                    // Clearing first leaves the table holding exactly the given list; rows missing
                    // from it are gone.
                    TableUtils.clearTable(getConnectionSource(), Man.class);
                    for (Man man : men) {
                        createOrUpdate(man);
                    }
                    EventBus.getDefault().post(new MenChangeEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
        thread.start();
    }
}
