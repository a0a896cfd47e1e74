/*
 * Before each test a StandInServer starts on the port of the app's api_server URL. After each
 * test, the app's calls and the main looper are left to settle before the server stops. Then the
 * singletons that outlive Robolectric's per-test application are cleared. Subclasses build the
 * app's state through helpers that mirror a login: a stored user id, granted permissions, a bound
 * Red5ProService_ and the drawer. waitFor is the common loop: it runs the main looper and checks a
 * condition until a ten-second deadline.
 */
package com.fenlelia.android.support;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.ApiHelper;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.service.Red5ProService_;
import com.fenlelia.android.ui.DrawerActivity_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.red5pro.streaming.R5Relay;
import com.squareup.okhttp.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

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
    private ServiceController<Red5ProService_> red5;
    /**
     * Taken when the test object is built, before crashes can replace it. stopServer puts it back
     * so that one test's collector does not catch the next test's errors.
     */
    private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startServer() throws Exception {
        // Only the port is taken from the URL, and the server listens on it so the app's requests
        // reach it unchanged.
        server = StandInServer.start(HttpUrl.parse(RuntimeEnvironment.getApplication().getString(R.string.api_server)).port());
    }

    @After
    public void stopServer() {
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        // A request still open would fail once the server stops, and its callback would run in
        // the next test, before that test's application is set up.
        waitFor("the app's last requests", () -> ApiHelper.getClient().getDispatcher().getRunningCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
        // red5 is set only by tests that bound the service.
        if (red5 != null)
            red5.destroy();
        // Robolectric gives each test a new application, but these singletons would keep the
        // receivers and subscribers of the last test's screens. The bus would also keep a main
        // thread delivery that Robolectric dropped from the looper, and deliver none after it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        R5Relay.reset();
        // ORMLite keeps one database helper for the process: the next test opens its own.
        OpenHelperManager.setHelper(null);
    }

    /**
     * Plays Android's part of bindService for the app's Red5ProService_: the service is created
     * and its binder handed to whoever binds it.
     */
    protected Red5ProService_ red5Service() {
        // Created but not bound: the binder is registered below so that the app's own bindService
        // receives it.
        red5 = Robolectric.buildService(Red5ProService_.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Red5ProService_.class), red5.get().onBind(new Intent()));
        return red5.get();
    }

    /**
     * Collects what the app's threads throw and nothing catches, from now until the test ends: on a
     * device each would end the app.
     */
    protected static List<Throwable> crashes() {
        // A copy-on-write list, because the handler can add from a background thread while the
        // test reads the list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        return crashes;
    }

    /** Waits until the AsyncTasks started so far have ended and their results reached the screens. */
    protected static void waitForTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs its tasks one after another, so this runs after theirs.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("the app's tasks", done::get);
        // Running the main looper then delivers what the finished tasks posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the seeded man's id as a login does, so the loaders send it. */
    protected void loggedIn() {
        new ProfilePrefences_(RuntimeEnvironment.getApplication()).edit().userId().put(MAN_ID).apply();
    }

    /** Opens the drawer as a login does, with the permissions it asks for granted. */
    protected ActivityController<DrawerActivity_> drawer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logged in first: binding starts the service's stream under the stored user id.
        loggedIn();
        // The binder is registered before the activity is built, so the drawer's bindService finds
        // it while it starts.
        red5Service();
        return Robolectric.buildActivity(DrawerActivity_.class).setup();
    }

    /** Picks a section from the drawer's list and lets the drawer switch to it. */
    protected static void section(DrawerActivity_ drawer, int position) {
        ListView list = (ListView) drawer.findViewById(R.id.left_drawer);
        list.performItemClick(list.getChildAt(position), position, position);
        // Advances the main looper's clock by half a second, so messages posted with a delay up to
        // then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Commits the fragment switch now, so callers can look up the new fragment at once.
        drawer.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Runs the main looper until the condition holds: network replies, database threads and
     * EventBus deliveries reach the main thread through it.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds from now; the loop fails the test once the wall clock passes it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                // The pause leaves time to network and database threads that the looper does not
                // run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked error.
                throw new RuntimeException(e);
            }
        }
    }
}
