/*
 * Holds the app-wide helpers in static fields: setHelper fills them and releaseHelper clears them,
 * so the getters return null before the first setHelper and after releaseHelper. setHelper creates
 * the ErrorHelper first because the DatabaseHelper constructor and the Picasso listener both read
 * it through getErrorHelper. It also keeps the session's password and token set, which both
 * setHelper and releaseHelper reset.
 */
package com.fenlelia.android.helpers;

import android.content.Context;

import com.fenlelia.android.error.CatchStrategyType;
import com.fenlelia.android.net.DreamNetwork;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.okhttp.HttpUrl;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.HashSet;

public class HelperFactory {
    private static DatabaseHelper sDatabaseHelper;
    private static ErrorHelper sErrorHelper;
    private static DreamNetwork sApiHelper;
    private static Picasso sPicasso;
    private static String userPassword = "";
    private static HashSet<String> token;
    private static Context sContext;
    public static final boolean CRASH = false;

    public synchronized static ErrorHelper getErrorHelper() {
        return sErrorHelper;
    }

    public synchronized static DreamNetwork getApiHelper() {
        return sApiHelper;
    }

    public synchronized static DatabaseHelper getDatabaseHelper() {
        return sDatabaseHelper;
    }

    public synchronized static Picasso getPicasso() {
        return sPicasso;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static void setUserPassword(String userPasswordNew) {
        userPassword = userPasswordNew;
    }

    public static HashSet<String> getToken() {
        return token;
    }

    public static void setToken(HashSet<String> token) {
        HelperFactory.token = token;
    }

    public static void setHelper(Context context, HttpUrl baseUrl) {
        sContext = context;
        userPassword = "";
        token = null;
        // ErrorHelper keeps its own singleton, so after a release and a new setHelper the same
        // instance and strategy come back.
        sErrorHelper = ErrorHelper.getInstance(CatchStrategyType.TERM);
        sApiHelper = ApiHelper.getInstance(baseUrl);
        // OpenHelperManager counts each getHelper call and closes the database when releaseHelper
        // brings the count back to zero, so each setHelper should be matched by one releaseHelper.
        sDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        sPicasso = new Picasso.Builder(context)
                .listener((picasso, uri, exception) -> getErrorHelper().onException(exception))
                .loggingEnabled(false)
                .downloader(new OkHttpDownloader(ApiHelper.getPicassoClient()))
                .build();
    }

    public static void releaseHelper() {
        sErrorHelper = null;
        OpenHelperManager.releaseHelper();
        sDatabaseHelper = null;
        sApiHelper = null;
        userPassword = "";
        token = null;
        // Calls shutdown on the Picasso instance, so releaseHelper expects setHelper to have run
        // first.
        sPicasso.shutdown();
        sPicasso = null;
        System.gc();
    }
}
