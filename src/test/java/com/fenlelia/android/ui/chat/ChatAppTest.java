/*
 * Gives each chat test a logged-in drawer that has shown the balance 100, and tracks every screen
 * opened so that closeScreens can stop and destroy them in reverse order. Helpers open the
 * contacts section and open a chat from a started intent once the service is bound. Others let a
 * test write as the other side through R5Relay, read the chat's rows, and filter the server's
 * received bodies by command. hide marks screens already stopped, so closeScreens does not stop
 * them twice.
 */
package com.fenlelia.android.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;
import com.red5pro.streaming.R5Relay;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tests' way in, as the man takes it: logged in, the drawer binds the app's
 * Red5ProService_ and shows the balance of its first ping;
 * the contacts section opens a contact's chat. The test plays the lady through R5Relay.
 */
abstract class ChatAppTest extends AppTest {

    /**
     * Every controller in the order opened; closeScreens walks it backwards.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Screens already paused and stopped by hide.
     */
    private final Set<ActivityController<? extends Activity>> hidden = new HashSet<>();
    protected ActivityController<DrawerActivity_> drawer;

    @Before
    public void openDrawer() {
        // The new-message sound plays from any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        drawer = drawer();
        screens.add(drawer);
        // The balance arrives only with the service's first ping, so the header is waited for
        // before any test starts.
        waitFor("the balance of the service's first ping", () -> text(drawer.get(), R.id.profile_balance).equals("100"));
    }

    /** Destroys the screens, as leaving the app does. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // A hidden screen is already stopped, so it is only destroyed.
            if (!hidden.contains(screens.get(i)))
                screens.get(i).pause().stop();
            screens.get(i).destroy();
        }
        // Runs what the destroys posted to the main looper, so it does not spill into the next
        // test.
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
        // Recorded before setup, so a screen whose setup throws is still closed.
        screens.add(screen);
        return screen.setup();
    }

    /** Sends a screen to the background, as starting another screen over it does. */
    protected void hide(ActivityController<? extends Activity> screen) {
        screen.pause().stop();
        hidden.add(screen);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawer's contacts section, filled from CMD_GET_CONTACTS_LADIES. */
    protected RecyclerView contacts(int count) {
        // Position 1 of the drawer's list is the contacts section.
        section(drawer.get(), 1);
        RecyclerView list = (RecyclerView) drawer.get().findViewById(R.id.list);
        // Both the adapter and the number of laid-out rows are awaited, since the contacts come
        // from the server after the section opens.
        waitFor("the contacts", () -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** Taps the contact at this place and opens the chat it starts. */
    protected ActivityController<ChatActivity_> chat(int place) {
        // The seeded contacts number two; place picks the row, and the click starts the chat from
        // the drawer.
        contacts(2).getChildAt(place).findViewById(R.id.base_layout_id).performClick();
        return chatFrom(drawer);
    }

    /** Opens the chat the screen started, over it, and waits for the service. */
    protected ActivityController<ChatActivity_> chatFrom(ActivityController<? extends Activity> screen) {
        hide(screen);
        // The chat is built from the intent the hidden screen started.
        ActivityController<ChatActivity_> chat = open(Robolectric.buildActivity(ChatActivity_.class,
                shadowOf(screen.get()).getNextStartedActivity()));
        waitFor("the service", () -> chat.get().bound);
        // Robolectric's getCurrentFocus answers only what it is told: the list, as afterViews asks.
        shadowOf(chat.get()).setCurrentFocus(chat.get().findViewById(R.id.chat_rv));
        return chat;
    }

    /** The lady writes to the man, and the service's poll takes her message. */
    protected static void fromLady(String ladyId, String message) {
        R5Relay.sendPrivateMessage(ladyId, "1", message);
        // "1" matches MAN_ID, so the message is taken once nothing is pending for that user.
        waitFor("the service's poll", () -> R5Relay.pendingMessages("1").isEmpty());
    }

    /** The new-message popup, once it shows. */
    protected static Dialog popup() {
        waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The API calls of this command the stand-in server received. */
    protected List<String> sent(String command) {
        List<String> bodies = new ArrayList<>();
        for (String body : server.bodies())
            if (body.contains("\"cmd\":\"" + command + "\""))
                bodies.add(body);
        return bodies;
    }

    protected static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.msg)).setText(message);
        chat.findViewById(R.id.send).performClick();
    }

    /** The texts the chat's list shows. */
    protected static List<String> messages(Activity chat) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chat_rv);
        List<String> texts = new ArrayList<>();
        // Only the rows laid out are read, so a long chat gives only its visible texts.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.msg_txt)).getText().toString());
        return texts;
    }
}
