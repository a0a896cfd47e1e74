/*
 * Stores UserDetail rows through ORMLite, keyed by Long ids. Reads pick a user's detail by the
 * user_id column. Writes replace the whole table on a background thread, then post a
 * UsersSavedEvent on the default EventBus so subscribers know the save has finished.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

public class UsersDetailDao extends BaseDaoImpl<UserDetail, Long> {

    public UsersDetailDao(ConnectionSource connectionSource, Class<UserDetail> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns the first row whose user_id matches the given user, or null when no row matches or
     * when the query throws SQLException.
     */
    public UserDetail queryForUser(User user){
        UserDetail userDetail = null;
        try {
            userDetail = queryBuilder().where().eq("user_id",user).queryForFirst();
        } catch (SQLException e) {
        }
        return userDetail;
    }
    /**
     * Returns at once, because the work runs on a new thread; callers must wait for
     * UsersSavedEvent to see the new rows.
     */
    public void saveAll(final List<UserDetail> details) {
        Thread background = new Thread(() -> {
            try {
                callBatchTasks(
                        () -> {
                            // Clearing first means the table afterwards holds only the given
                            // details; an empty list leaves the table empty.
                            TableUtils.clearTable(getConnectionSource(), UserDetail.class);
                            for (UserDetail detail : details)
                                create(detail);
                            // Posted only after every create has succeeded; if any step throws,
                            // callBatchTasks fails and this line is skipped.
                            EventBus.getDefault().post(new UsersSavedEvent());
                            return null;
                        });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        background.start();
    }
}
