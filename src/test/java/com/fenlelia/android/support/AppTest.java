package com.fenlelia.android.support;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListView;

import com.fenlelia.android.R;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.service.Red5ProService_;
import com.fenlelia.android.ui.DrawerActivity_;
import com.squareup.okhttp.HttpUrl;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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
        // A fresh EventBus: Robolectric drops the main looper's messages after each test, and a bus
        // whose main-thread poster had one queued then would never deliver to the main thread again.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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
     * Opens the drawer as a login does, with the permissions it asks for granted; Robolectric
     * hands the bound service's binder only when told which one.
     */
    protected DrawerActivity_ drawer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Red5ProService_.intent(app).get(),
                new ComponentName(app, Red5ProService_.class), Robolectric.buildService(Red5ProService_.class).create().get().onBind(null));
        loggedIn();
        return Robolectric.buildActivity(DrawerActivity_.class).setup().get();
    }

    /** Picks a section from the drawer's list and lets the drawer switch to it. */
    protected static void section(DrawerActivity_ drawer, int position) {
        ListView list = (ListView) drawer.findViewById(R.id.left_drawer);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drawer.getSupportFragmentManager().executePendingTransactions();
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
