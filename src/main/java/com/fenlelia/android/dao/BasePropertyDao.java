/*
 * Generic ORMLite DAO for name/desc/pos property tables, keyed by Long ids. Read helpers report
 * SQL errors and return an empty list or null instead of throwing. saveAll rebuilds the whole
 * table on a background thread and announces completion with PropertySavedEvent. save inserts an
 * item only when isExist finds no matching row.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.PropertySavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.BasePropertyModel;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BasePropertyDao<T extends BasePropertyModel> extends BaseDaoImpl<T, Long> {

    public BasePropertyDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<T> getAll() {
        try {
            // Sorted by name, then desc, both ascending.
            return queryBuilder().orderBy("name", true).orderBy("desc", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    public List<T> getAllOrderByNumber() {
        try {
            return queryBuilder().orderBy("pos", true).orderBy("desc", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Every condition is ANDed onto "id is not null", so an item with empty name and desc matches
     * whatever row comes first. No wildcards are added, so LIKE matches the stored text as given.
     * Returns null for a null item, no match, or a swallowed SQLException.
     */
    public T isExist(T item) {
        T genericModel = null;
        if (item != null)
            try {
                Where<T, Long> where = queryBuilder().where().isNotNull("id");

                if (item.getDesc() != null && !item.getDesc().isEmpty()) {
                    where.and().like("desc", item.getDesc());
                }

                if (item.getName() != null && !item.getName().isEmpty()) {
                    where.and().like("name", item.getName());
                }

                genericModel = where.queryForFirst();
            } catch (SQLException e) {
            }
        return genericModel;
    }

    public T findByPos(int pos) {
        T result = null;
        try {
            result = queryBuilder().where().eq("pos", pos).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns at once. The worker clears the table, then inserts every row with trimmed name and
     * desc, so both must be non-null. The event is posted from the worker thread, not the UI
     * thread.
     */
    public void saveAll(final List<T> items) {

        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {

                    TableUtils.clearTable(getConnectionSource(), dataClass);
                    for (T row : items) {
                        row.setName(row.getName().trim());
                        row.setDesc(row.getDesc().trim());
                        row.setPos(row.getPos());
                        create(row);
                    }

                    EventBus.getDefault().post(new PropertySavedEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }


    /**
     * After create, the row is looked up again, so the caller gets the stored row found by
     * isExist.
     */
    public T save(T item) {
        T saved = null;
        try {
            saved = isExist(item);

            if (saved == null) {
                create(item);
                saved = isExist(item);
            }

        } catch (SQLException ignored) {

        }

        return saved;
    }

}
