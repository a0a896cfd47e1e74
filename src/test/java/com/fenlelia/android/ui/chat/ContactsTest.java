/*
 * Robolectric tests of the chat contacts list. Rows built by contacts(2) are read through marks,
 * and a row click is followed to the ChatActivity_ it starts. A private message from a sender not
 * yet listed is relayed to check that the list grows only while the main looper runs. A separate
 * test checks that Ladie and Man equality and hashing ignore a changed avatar.
 */
package com.fenlelia.android.ui.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenlelia.android.R;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.Man;
import com.red5pro.streaming.R5Relay;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends ChatAppTest {

    /**
     * Builds, for example, "Olga online camera microphone": the name text, then one word for each
     * of the three state icons that is VISIBLE, always in the order online, camera, microphone. An
     * icon that is INVISIBLE or GONE adds nothing.
     */
    private static String marks(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.contact_item_name)).getText()
                + (row.findViewById(R.id.online_id).getVisibility() == View.VISIBLE ? " online" : "")
                + (row.findViewById(R.id.cam_state_id).getVisibility() == View.VISIBLE ? " camera" : "")
                + (row.findViewById(R.id.mic_state_id).getVisibility() == View.VISIBLE ? " microphone" : "");
    }

    @Test
    public void contactsShowTheLadiesAndOpenTheirChat() {
        RecyclerView list = contacts(2);
        assertEquals("Irina online microphone", marks(list.getChildAt(0)));
        assertEquals("Olga online camera microphone", marks(list.getChildAt(1)));
        // Clicking the second row must start ChatActivity_ with that lady parcelled under "user",
        // and the parcel must carry id 101.
        list.getChildAt(1).findViewById(R.id.base_layout_id).performClick();
        Intent chat = shadowOf(drawer.get()).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(101, ((Ladie) chat.getParcelableExtra("user")).getId());
    }

    @Test
    public void aLadyOrManFreshFromTheServerIsTheSameKey() {
        Ladie lady = new Ladie(101);
        lady.setAvatar("new.png");
        // A set holding a fresh Ladie(101) must find the one with a new avatar, so equals and
        // hashCode must agree on the id whatever the avatar. The same holds for Man.
        assertTrue(new HashSet<>(List.of(new Ladie(101))).contains(lady));
        Man man = new Man(1);
        man.setAvatar("new.png");
        assertTrue(new HashSet<>(List.of(new Man(1))).contains(man));
    }

    @Test
    public void aNewSenderJoinsTheContactsOnTheMainThreadOnly() throws InterruptedException {
        RecyclerView list = contacts(2);
        // Her message fetches and stores her, and the list reloads.
        R5Relay.sendPrivateMessage("102", "1", "Natalia here");
        // Polls for up to 15 s while the list still shows two rows. Each pass lets the main looper
        // run, then sleeps 20 ms with it idle and checks that the count did not move. A change
        // made off the main thread would fail the assertion.
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getItemCount() == 2 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            int count = list.getAdapter().getItemCount();
            Thread.sleep(20);
            assertEquals("contacts changed while the main thread was idle", count, list.getAdapter().getItemCount());
        }
        // The adapter count alone is not enough: her third row must also be laid out.
        waitFor("her row", () -> list.getChildCount() == 3);
    }
}
