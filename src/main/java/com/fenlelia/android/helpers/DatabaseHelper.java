/*
 * Opens the app's ORMLite SQLite database and hands out one DAO per table, each built lazily on
 * first request and then reused by this helper instance. TABLE_CLASSES drives both table creation
 * on first open and the rebuild on a version bump, where every listed table is dropped and
 * recreated, so stored rows do not survive an upgrade. SQL failures are passed to the ErrorHelper
 * instead of being thrown, so a getter whose DAO could not be built returns null and tries again
 * on its next call. The constructor reads the ErrorHelper from HelperFactory, so that helper must
 * be set up before this class is opened.
 */
package com.fenlelia.android.helpers;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenlelia.android.dao.BasePropertyDao;
import com.fenlelia.android.dao.CitiesDao;
import com.fenlelia.android.dao.CountriesDao;
import com.fenlelia.android.dao.LadiesDao;
import com.fenlelia.android.dao.MenDao;
import com.fenlelia.android.dao.MessagesDao;
import com.fenlelia.android.dao.PaymentAmountValuesDao;
import com.fenlelia.android.dao.PaymentTypeValuesDao;
import com.fenlelia.android.dao.ProfileManDao;
import com.fenlelia.android.dao.UsersDao;
import com.fenlelia.android.dao.UsersDetailDao;
import com.fenlelia.android.dao.UsersPhotoDao;
import com.fenlelia.android.model.BasePropertyModel;
import com.fenlelia.android.model.CityItem;
import com.fenlelia.android.model.CountryItem;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.Man;
import com.fenlelia.android.model.PaymentAmountValues;
import com.fenlelia.android.model.PaymentTypeValues;
import com.fenlelia.android.model.ProfileMen;
import com.fenlelia.android.model.PropertyDrinker;
import com.fenlelia.android.model.PropertyEducation;
import com.fenlelia.android.model.PropertyEnglishSkill;
import com.fenlelia.android.model.PropertyEyeColor;
import com.fenlelia.android.model.PropertyHairColor;
import com.fenlelia.android.model.PropertyHeight;
import com.fenlelia.android.model.PropertyMaritalStatus;
import com.fenlelia.android.model.PropertyReligion;
import com.fenlelia.android.model.PropertySmoking;
import com.fenlelia.android.model.PropertyWeight;
import com.fenlelia.android.model.PropertyZodiac;
import com.fenlelia.android.model.User;
import com.fenlelia.android.model.UserDetail;
import com.fenlelia.android.model.UserPhoto;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * File name of the SQLite database inside the app's private database directory.
     */
    private static final String DATABASE_NAME = "dream1love.db";

    // increse this value for EACH update of database structure
    private static final int DATABASE_VERSION = 30;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Taken from HelperFactory in the constructor and used by every catch block in this class.
     */
    private ErrorHelper mErrorHelper;

    /**
     * Each DAO field starts null and is filled on the first call to its getter; a failed build
     * leaves it null.
     */
    private UsersDao mUsersDao;
    private UsersDetailDao mUsersDetailDao;
    private UsersPhotoDao mUsersPhotoDao;
    private LadiesDao mLadiesDao;
    private MenDao mMenDao;
    private CountriesDao mCountriesDao;
    private CitiesDao mCitiesDao;
    private ProfileManDao mProfileManDao;
    /**
     * The eleven property DAOs share the BasePropertyDao type and are chosen by model class in
     * getBasePropertyDao.
     */
    private BasePropertyDao mEducationDao;
    private BasePropertyDao mEnglishSkillDao;
    private BasePropertyDao mDrinkerDao;
    private BasePropertyDao mReligionDao;
    private BasePropertyDao mZodiacDao;
    private BasePropertyDao mEyeColorDao;
    private BasePropertyDao mHairColorDao;
    private BasePropertyDao mMaritalStatusDao;
    private BasePropertyDao mSmokingDao;
    private BasePropertyDao mHeightDao;
    private BasePropertyDao mWeightDao;
    private MessagesDao mMessagesDao;
    private PaymentTypeValuesDao mPaymentTypeValuesDao;
    private PaymentAmountValuesDao mPaymentAmountValuesDao;

    /**
     * Tables are created and dropped in this array order; MessagesDao has no model class in this
     * list and is built without the connection source.
     */
    private static final Class[] TABLE_CLASSES = {Ladie.class, Man.class,
            CountryItem.class, CityItem.class, User.class, UserDetail.class, UserPhoto.class,
            PropertyEducation.class, PropertyEnglishSkill.class, PropertyDrinker.class,
            PropertyReligion.class, PropertyZodiac.class, PropertyEyeColor.class,
            PropertyHairColor.class, PropertyMaritalStatus.class, PropertySmoking.class, PropertyHeight.class,
            PropertyWeight.class,
            ProfileMen.class,
            PaymentTypeValues.class,
            PaymentAmountValues.class
    };

    private Context context;

    public DatabaseHelper(Context context) {
        // The version number decides whether onCreate or onUpgrade runs when the database is
        // opened; the null argument leaves SQLite's default cursor factory in place.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // ErrorHelper.get ignores the context and returns HelperFactory's shared instance, which
        // HelperFactory.setHelper assigns before it opens this helper.
        mErrorHelper = ErrorHelper.get(context);
        this.context = context;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Stops at the first table that fails, so the tables after it in TABLE_CLASSES are not
            // created.
            createTables(connectionSource, TABLE_CLASSES);
        } catch (SQLException e) {
            // The unchecked Android SQLException also writes a log line before being reported; the
            // checked java.sql.SQLException thrown by ORMLite is only reported.
            Log.e("onCreate", "error creating DB " + DATABASE_NAME);
            mErrorHelper.onException(e);
        } catch (java.sql.SQLException e) {
            mErrorHelper.onException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion)
    {
        try {
            // Every upgrade, whatever the two version numbers are, rebuilds the schema from
            // scratch: going from 29 to 30, for example, empties every table in TABLE_CLASSES.
            dropTables(connectionSource, TABLE_CLASSES);
            // onCreate catches its own errors, so only failures while dropping reach the catch
            // below.
            onCreate(db, connectionSource);
        } catch (java.sql.SQLException e) {
            Log.e("onUpgrade", "error upgrading db " + DATABASE_NAME + " from ver " + oldVersion);
            mErrorHelper.onException(e);
        }
    }

    private void createTables(ConnectionSource connectionSource, Class<?>... tableClasses) throws java.sql.SQLException {
        for (Class<?> tableClass : tableClasses) {
            // createTable issues a plain CREATE TABLE, which is why onUpgrade drops every table
            // before calling onCreate again.
            TableUtils.createTable(connectionSource, tableClass);
        }
    }

    private void dropTables(ConnectionSource connectionSource, Class<?>... tableClasses) throws java.sql.SQLException {
        for (Class<?> tableClass : tableClasses) {
            // The true flag makes ORMLite ignore errors for a table, such as one that does not
            // exist yet, so the loop carries on to the next class.
            TableUtils.dropTable(connectionSource, tableClass, true);
        }
    }

    /**
     * Returns the DAO for the Ladies table.
     */
    public LadiesDao getLadiesDao() {
        // If the DAO constructor throws, the field stays null, null is returned and the next call
        // tries again.
        if (mLadiesDao == null) {
            try {
                mLadiesDao = new LadiesDao(getConnectionSource(), Ladie.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mLadiesDao;
    }

    public MenDao getMenDao() {
        // Same lazy pattern as getLadiesDao: a failed build returns null and is retried on the
        // next call.
        if(mMenDao == null) {
            try {
                mMenDao = new MenDao(getConnectionSource(), Man.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mMenDao;
    }

    /**
     * Returns the DAO for the Countries table.
     */
    public CountriesDao getCountriesDao() {
        // Built once per helper; callers get the same CountriesDao object on every later call.
        if (mCountriesDao == null) {
            try {
                mCountriesDao = new CountriesDao(getConnectionSource(), CountryItem.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mCountriesDao;
    }

    /**
     * Returns the DAO for the Cities table.
     */
    public CitiesDao getCitiesDao() {
        if (mCitiesDao == null) {
            try {
                mCitiesDao = new CitiesDao(getConnectionSource(), CityItem.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mCitiesDao;
    }

    /**
     * Returns the DAO for the Users table.
     */
    public UsersDao getUsersDao() {
        if (mUsersDao == null) {
            try {
                mUsersDao = new UsersDao(getConnectionSource(), User.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mUsersDao;
    }

    /**
     * Returns the DAO for the UsersDetail table.
     */
    public UsersDetailDao getUsersDetailDao() {
        if (mUsersDetailDao == null) {
            try {
                mUsersDetailDao = new UsersDetailDao(getConnectionSource(), UserDetail.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mUsersDetailDao;
    }

    /**
     * Returns the DAO for the UsersPhoto table.
     */
    public UsersPhotoDao getUsersPhotoDao() {
        if (mUsersPhotoDao == null) {
            try {
                mUsersPhotoDao = new UsersPhotoDao(getConnectionSource(), UserPhoto.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mUsersPhotoDao;
    }

    /**
     * Returns the DAO for the given property table, or null for an unknown class.
     */
    public BasePropertyDao getBasePropertyDao(Class<? extends BasePropertyModel> cls) {
        // Stays null when cls matches none of the branches below, and is returned as null in that
        // case.
        BasePropertyDao dao = null;
        try {
            // Classes are compared by identity, so only these exact classes match; a subclass of
            // one of them falls through and gets null.
            if (cls == PropertyEducation.class) {
                // The chained assignment stores the new DAO in its field and returns it in one
                // step; later calls take the else branch and return the stored object.
                if (mEducationDao == null)
                    dao = mEducationDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mEducationDao;
            } else if (cls == PropertyDrinker.class) {
                if (mDrinkerDao == null)
                    dao = mDrinkerDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mDrinkerDao;
            } else if (cls == PropertyEyeColor.class) {
                if (mEyeColorDao == null)
                    dao = mEyeColorDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mEyeColorDao;
            } else if (cls == PropertyHairColor.class) {
                if (mHairColorDao == null)
                    dao = mHairColorDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mHairColorDao;
            } else if (cls == PropertyMaritalStatus.class) {
                if (mMaritalStatusDao == null)
                    dao = mMaritalStatusDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mMaritalStatusDao;
            } else if (cls == PropertyZodiac.class) {
                if (mZodiacDao == null)
                    dao = mZodiacDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mZodiacDao;
            } else if (cls == PropertyEnglishSkill.class) {
                if (mEnglishSkillDao == null)
                    dao = mEnglishSkillDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mEnglishSkillDao;
            } else if (cls == PropertyReligion.class) {
                if (mReligionDao == null)
                    dao = mReligionDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mReligionDao;
            } else if (cls == PropertySmoking.class) {
                if (mSmokingDao == null)
                    dao = mSmokingDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mSmokingDao;
            } else if (cls == PropertyHeight.class) {
                // Example: the first call with PropertyHeight.class builds mHeightDao and returns
                // it; a second call with the same class returns that same object.
                if (mHeightDao == null)
                    dao = mHeightDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mHeightDao;
            } else if (cls == PropertyWeight.class) {
                if (mWeightDao == null)
                    dao = mWeightDao = new BasePropertyDao<>(getConnectionSource(), cls);
                else
                    dao = mWeightDao;
            }
        } catch (java.sql.SQLException e) {
            // A failed build leaves the matching field null, so this call returns null and the
            // next call for the same class tries again.
            mErrorHelper.onException(e);
        }

        return dao;
    }

    /**
     * Returns the DAO for the ProfileMen table.
     */
    public ProfileManDao getProfileMenDao() {
        // Lazy like the other getters; null after a failed build, retried on the next call.
        if (mProfileManDao == null) {
            try {
                mProfileManDao = new ProfileManDao(getConnectionSource(), ProfileMen.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mProfileManDao;
    }

    public MessagesDao getMessageDao() {
        if (mMessagesDao == null) {
            try {
                // Unlike the other DAOs this one is built with no connection source or model
                // class, and the catch below takes any Exception, not only SQL ones.
                mMessagesDao = new MessagesDao();
            } catch (Exception e) {
                mErrorHelper.onException(e);
            }
        }
        return mMessagesDao;
    }

    public PaymentTypeValuesDao getPaymentTypeValuesDao() {
        // Built once on first request; on failure null is returned and the build is retried next
        // time.
        if (mPaymentTypeValuesDao == null) {
            try {
                mPaymentTypeValuesDao = new PaymentTypeValuesDao(getConnectionSource(), PaymentTypeValues.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mPaymentTypeValuesDao;
    }

    public PaymentAmountValuesDao getPaymentAmountValuesDao() {
        if (mPaymentAmountValuesDao == null) {
            try {
                mPaymentAmountValuesDao = new PaymentAmountValuesDao(getConnectionSource(), PaymentAmountValues.class);
            } catch (java.sql.SQLException e) {
                mErrorHelper.onException(e);
            }
        }
        return mPaymentAmountValuesDao;
    }
}
