package com.fenlelia.android.support;

import android.os.Looper;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.squareup.okhttp.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stand-in API server: each test gets a freshly
 * seeded server on the address of the app's api_server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The seeded man of the stand-in server. */
    protected static final long MAN_ID = 1;
    protected static final String MAN_LOGIN = "john@example.com";
    protected static final String MAN_PASSWORD = "secret1";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(HttpUrl.parse(RuntimeEnvironment.getApplication().getString(R.string.api_server)).port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the seeded man's id as a login does, so the loaders send it. */
    protected void loggedIn() {
        new ProfilePrefences_(RuntimeEnvironment.getApplication()).edit().userId().put(MAN_ID).apply();
    }

    /**
     * Runs the main looper until the condition holds: network replies, database threads and
     * EventBus deliveries reach the main thread through it.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
