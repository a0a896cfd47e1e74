/*
 * Stores UserPhoto rows through ORMLite and finds them by owning user detail, by user, or by
 * profile. Lookup by User goes through two steps: the detail DAO from HelperFactory finds the
 * user's UserDetail, then photos are matched on that. Saving runs on a background thread, inserts
 * or updates each photo, and posts the same UsersSavedEvent the detail DAO uses. Marking a photo
 * favorite updates one column and then reads the row back.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.model.UserPhoto;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsersPhotoDao extends BaseDaoImpl<UserPhoto, Long> {

    public UsersPhotoDao(ConnectionSource connectionSource, Class<UserPhoto> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Matches photos on the user_id column against the detail; returns an empty list when the
     * query throws SQLException.
     */
    public List<UserPhoto> queryForDetailUser(UserDetail userDetail) {
        List<UserPhoto> userPhotos = new ArrayList<>();
        try {
            userPhotos = queryBuilder().where().eq("user_id",userDetail).query();
        } catch (SQLException e) {
        }
        return userPhotos;
    }
    /**
     * Depends on the detail row already being saved, since the photo match uses the UserDetail
     * found here, not the User itself.
     */
    public List<UserPhoto> queryForUser(User user) {
        UserDetail userDetail = HelperFactory.getDatabaseHelper().getUsersDetailDao().queryForUser(user);
        return queryForDetailUser(userDetail);
    }
    /**
     * Same pattern as the detail lookup but on profile_id; an SQLException yields an empty list.
     */
    public List<UserPhoto> queryForProfile(ProfileMen profile) {
        List<UserPhoto> userPhotos = new ArrayList<>();
        try {
            userPhotos = queryBuilder().where().eq("profile_id",profile).query();
        } catch (SQLException e) {
        }
        return userPhotos;
    }
    /**
     * Each id is optional: for example, with ids 5 and null, every photo is linked to detail 5 and
     * keeps its existing profile. Unlike the detail save, nothing is cleared first, so existing
     * photos stay unless overwritten.
     */
    public void saveAll(final List<UserPhoto> usersPhoto, final Long userDetailId,final Long profileId) {
        Thread background = new Thread(() -> {
            try {
                callBatchTasks(
                        () -> {
                            for(UserPhoto userPhoto : usersPhoto){
                                // A new UserDetail built from the id alone is enough to set the
                                // foreign key.
                                if (userDetailId!=null) userPhoto.setUser(new UserDetail(userDetailId));
                                if (profileId!=null) userPhoto.setProfile(new ProfileMen(profileId));
                                // Inserts when the photo's id is not yet stored, otherwise updates
                                // that row.
                                createOrUpdate(userPhoto);
                            }
                            EventBus.getDefault().post(new UsersSavedEvent());
                            return null;
                        });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
        background.start();
    }
    /**
     * Returns the photo reloaded after the update, so the caller sees the stored value; returns
     * null when no row has photoId or when an SQLException is handed to the error helper.
     */
    public UserPhoto setUserPhotoFavorite(boolean favorite, long photoId){
        UserPhoto resultPhoto = null;
        try {
            UpdateBuilder<UserPhoto, Long> updateBuilder = updateBuilder();
            updateBuilder.updateColumnValue("favorite", favorite).where().eq("id", photoId);
            updateBuilder.update();

            resultPhoto = queryForId(photoId);

        } catch (SQLException e) {
            HelperFactory.getErrorHelper().onException(e);
        }
        return resultPhoto;
    }
}
