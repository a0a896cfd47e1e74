/*
 * Shows the contact list used to open chats. initLoader starts the contacts load. When a
 * ContactsSavedEvent arrives, the contacts are read from the database on a new thread and passed
 * to initLadieAdapter, which creates or refreshes the ContactsRecyclerAdapter on the UI thread
 * through listView.post. Clicking an online contact opens ChatActivity with that contact as the
 * "user" extra, using a shared-element fade on API 21 and later. onPause removes the list's child
 * views, and onResume sets swipe refresh up again.
 */
package com.fenlelia.android.ui.chat;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;

import com.fenlelia.android.DreamApp_;
import com.fenlelia.android.R;
import com.fenlelia.android.events.ContactsSavedEvent;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.ui.adapters.ContactsRecyclerAdapter;
import com.fenlelia.android.ui.ladies.LadiesListFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frag_list)
public class ChatsListFragment extends LadiesListFragment implements ContactsRecyclerAdapter.OnContactItemListener {

    /**
     * Built through the generated ChatsListFragment_ builder, with no arguments.
     */
    public static ChatsListFragment getInstance() {
        return ChatsListFragment_.builder().build();
    }

    /**
     * Null until the first post from initLadieAdapter runs, and replaced whenever it holds no
     * items.
     */
    ContactsRecyclerAdapter adapterContacts;

    @AfterViews
    public void afterViews() {
    }

    @Override
    public void initLoader() {
        // Starts the contacts load under the get_contacts_ladies id, with an empty argument
        // bundle.
        LoadersHelper.startLoader(this, R.id.get_contacts_ladies, Bundle.EMPTY);
    }

    @Override
    public void onPause() {
        listView.removeAllViews();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setSwipeRefresh();
    }

    @Override
    public CharSequence getTitle() {
        return DreamApp_.getInstance().getResources().getString(R.string.title_activity_chat);
    }

    @Override
    public void onContactItemClick(View v, Ladie item) {
        // Only online contacts can be opened in the chat
        if (item.isOnline()) {
            // Window fades and scene transitions need API 21, so older devices start the activity
            // without options.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setExitTransition(new Fade());
                getActivity().getWindow().setEnterTransition(new Fade());

                // The clicked view's transition name pairs it with the shared element in
                // ChatActivity, and the same name is also sent as the "transition" extra.
                Bundle bundle =
                        ActivityOptions
                                .makeSceneTransitionAnimation(getActivity(), v, v.getTransitionName())
                                .toBundle();

                ChatActivity_.intent(getActivity())
                        .extra("user", item)
                        .extra("transition", v.getTransitionName())
                        .withOptions(bundle)
                        .start();
            } else {
                ChatActivity_.intent(getActivity())
                        .extra("user", item)
                        .start();
            }
        }
    }

    public void onEventMainThread(ContactsSavedEvent event) {
        // The DAO query runs off the main thread. The adapter is only built, attached or refreshed
        // later, on the main thread, through listView.post.
        new Thread(() -> initLadieAdapter(getContactsData())).start();
    }

    /**
     * Overridden with an empty body, so a UsersSavedEvent never reloads this list.
     */
    @Override
    public void onEventMainThread(UsersSavedEvent event) {
    }

    /**
     * Runs the ladies DAO getAll query. It is called from the worker thread in onEventMainThread,
     * so it must not touch views.
     */
    public List<Ladie> getContactsData() {
        return HelperFactory.getDatabaseHelper().getLadiesDao().getAll();
    }

    void initLadieAdapter(List<Ladie> data) {
        // The first event, with the adapter null, creates a new adapter. A later event, with the
        // adapter holding for example 5 items, only swaps its data. An adapter with 0 items is
        // replaced, not updated.
        if (adapterContacts == null || adapterContacts.getItemCount() == 0) {

            // The adapter is built and set on the UI thread. The null check covers the view being
            // gone by the time the post runs.
            listView.post(() -> {
                adapterContacts = new ContactsRecyclerAdapter(data, this);
                if (listView != null) listView.setAdapter(adapterContacts);
            });
        } else {
            // Its data changes on the UI thread, together with the notification.
            listView.post(() -> {
                if (adapterContacts != null) {
                    adapterContacts.updateData(data);
                    adapterContacts.notifyDataSetChanged();
                }
            });
        }
    }

}
