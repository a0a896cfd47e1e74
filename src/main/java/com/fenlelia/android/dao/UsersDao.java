/*
 * Stores users through ORMLite and serves them sorted by first name then last name, either all,
 * filtered to online or favorite, or matched by a name search. Each read reports a SQLException to
 * the shared error helper and returns an empty list, or null for a single user. Both saveAll
 * variants trim name and place text, upsert on a background thread without clearing the table, and
 * post an event when done; one sends a fresh UsersSavedEvent, the other fills the caller's event
 * with the saved list.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.UsersSavedDataEvent;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.User;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsersDao extends BaseDaoImpl<User, Long> {

    public UsersDao(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<User> getAll() {
        List<User> users;
        try {
            // Sorting by lastName second only breaks ties among equal first names.
            users = queryBuilder().orderBy("firstName", true).orderBy("lastName", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            users = new ArrayList<>();
        }
        return users;
    }

    /**
     * Wraps the text in % on both sides, so it matches anywhere in either name: "ann" finds a last
     * name of "Joanne" or a first name of "Hanna".
     */
    public List<User> search(String searchString) {
        List<User> users;
        try {
            // bound arguments keep the search text out of the SQL itself
            users = queryBuilder().orderBy("firstName", true)
                    .orderBy("lastName", true).where()
                    .like("lastName", new SelectArg("%" + searchString + "%"))
                    .or()
                    .like("firstName", new SelectArg("%" + searchString + "%"))
                    .query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            users = new ArrayList<>();
        }
        return users;
    }

    public List<User> getOnline() {
        List<User> users;
        try {
            users = queryBuilder().orderBy("firstName", true).orderBy("lastName", true).where().eq("online", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            users = new ArrayList<>();
        }
        return users;
    }

    public List<User> getFavorite() {
        List<User> users;
        try {
            users = queryBuilder().orderBy("firstName", true).orderBy("lastName", true).where().eq("favorite", true).query();
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            users = new ArrayList<>();
        }
        return users;
    }

    /**
     * Writes only the favorite column for this id, then reads the row back so the caller gets the
     * stored state; null comes back if no row has the id or a query fails.
     */
    public User setUserFavorite(boolean favorite, long userId) {
        User user;
        try {
            UpdateBuilder<User, Long> updateBuilder = updateBuilder();
            updateBuilder
                    .updateColumnValue("favorite", favorite)
                    .where().eq("id", userId);
            updateBuilder.update();
            user = queryForId(userId);
        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
            user = null;
        }
        return user;
    }

    public void saveAll(final List<User> users) {
        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {
                    // Nothing is cleared first, so stored users missing from this list stay in the
                    // table.
                    for (User user : users) {
                        // Trimming before the upsert keeps stray spaces out of the stored first
                        // name, city and country.
                        user.setFirstName(user.getFirstName().trim());
                        user.setCityName(user.getCityName().trim());
                        user.setCountryName(user.getCountryName().trim());
                        createOrUpdate(user);
                    }
                    EventBus.getDefault().post(new UsersSavedEvent());
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        });
        thread.start();
    }

    public void saveAll(final List<User> users, final UsersSavedDataEvent event) {
        Thread thread = new Thread(() -> {
            try {
                callBatchTasks(() -> {
                    for (User user : users) {
                        user.setFirstName(user.getFirstName().trim());
                        user.setCityName(user.getCityName().trim());
                        user.setCountryName(user.getCountryName().trim());
                        createOrUpdate(user);
                    }
                    // The caller-made event receives the very list just saved, with its trimmed
                    // names, before it is posted.
                    event.setData(users);
                    EventBus.getDefault().post(event);
                    return null;
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }
}
