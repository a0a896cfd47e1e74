/*
 * Gives ProfileMen rows only the generic ORMLite DAO operations keyed by Long ids, with no queries
 * or helpers of its own.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.model.ProfileMen;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ProfileManDao extends BaseDaoImpl<ProfileMen, Long> {

    public ProfileManDao(ConnectionSource connectionSource, Class<ProfileMen> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
