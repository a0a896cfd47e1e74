/*
 * ORMLite DAO for the contact list. It offers sorted reads, a name substring search and an
 * online-only filter. There are two asynchronous writers: saveAll replaces the table and
 * addNewLady appends to it. Both post ContactsSavedEvent from their worker thread when the batch
 * finishes.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.ContactsSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Ladie;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LadiesDao extends BaseDaoImpl<Ladie, Long> {

    public LadiesDao(ConnectionSource connectionSource, Class<Ladie> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Ladie> getAll() {
        try {
            // A descending isOnline sort puts online entries first, and each group is then sorted
            // alphabetically by name.
            return queryBuilder().orderBy("isOnline", false).orderBy("name", true).query();

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    public List<Ladie> search(String searchString) {
        try {
            // Wrapping the term in % gives a substring match: "an" finds "Anna" and "Diana". A
            // null term becomes "%null%".
            String preparedString = "%" + searchString + "%";
            return queryBuilder().orderBy("name", true).where().like("name", preparedString).query();

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    public List<Ladie> getOnline() {
        try {
            return queryBuilder()
                    .orderBy("name", true)
                    .where().eq("isOnline", true)
                    .query();

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Clears the table and inserts the whole list on a background thread, so ids that clash inside
     * the list make create fail. The SQLException is then printed and no event is posted.
     */
    public void saveAll(final List<Ladie> ladies) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {

                    TableUtils.clearTable(getConnectionSource(), Ladie.class);
                    for (Ladie ladie : ladies) {
                        create(ladie);
                    }

                    EventBus.getDefault().post(new ContactsSavedEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();

    }

    /**
     * Unlike saveAll, it keeps the existing rows and only appends the given ladies, so an id
     * already stored makes create throw.
     */
    public void addNewLady(final List<Ladie> ladies) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {

                    for (Ladie ladie : ladies) {
                        create(ladie);
                    }

                    EventBus.getDefault().post(new ContactsSavedEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();

    }
}
