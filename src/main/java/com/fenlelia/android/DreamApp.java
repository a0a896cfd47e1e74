/*
 * Application entry point: at process start it configures the shared helper with the API server
 * address read from resources, starts crash reporting through Fabric, and sets Calligraphy's
 * default font. At shutdown it releases the helper before the base class tears down.
 */
package com.fenlelia.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.fenlelia.android.helpers.HelperFactory;
import com.squareup.okhttp.HttpUrl;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.EApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@EApplication
public class DreamApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Set the helper
        HelperFactory.setHelper(getApplicationContext(), HttpUrl.parse(DreamApp_.getInstance().getString(R.string.api_server)));

        // Fabric
        Fabric.with(this, new Crashlytics());

        // The font path is relative to the assets folder, and layouts can override it per view
        // through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/helveticaneuecyr-light-webfont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }
}
