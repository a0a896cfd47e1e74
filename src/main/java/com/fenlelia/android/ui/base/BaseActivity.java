/*
 * Base for the app's screens. It wraps the context with Calligraphy, shows a popup for each
 * incoming message, and sends the user to the auth screen when access is denied. It also overlays
 * a progress view and swaps fragments into R.id.container, with or without shared-element
 * transitions. Receivers are registered in onResume and unregistered in onPause, so only the
 * foreground activity reacts to local broadcasts. A message names its sender by id: the sender is
 * looked up in the local database and, when absent, GetLadie fetches it from the server before the
 * popup is shown.
 */
package com.fenlelia.android.ui.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.interfaces.ContentInterface;
import com.fenlelia.android.interfaces.SwipeRefreshInterface;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.net.response.GetContactsResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;
import com.fenlelia.android.ui.MainActivity;
import com.fenlelia.android.ui.chat.ChatActivity_;
import com.fenlelia.android.ui.login.AuthRegActivity_;
import com.fenlelia.android.ui.widget.NewMessageDialog;
import com.fenlelia.android.utils.UiUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements ContentInterface {
    /**
     * The popup now on screen, if any; kept so a newer message or onPause can cancel it.
     */
    NewMessageDialog dialog;

    /**
     * Registered for "HAVE_NEW_MESSAGE" in onResume; each broadcast goes to newMessage, which
     * subclasses may override.
     */
    public BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newMessage(intent);
        }
    };

    /**
     * Used when the sender is not stored locally: fetches and saves the sender off the UI thread,
     * then reads it back and shows the popup on the UI thread.
     */
    public class GetLadie extends AsyncTask<Intent, Void, Void> {

        @Override
        protected Void doInBackground(Intent... params) {
            // Extras are copied into fields because onPostExecute gets no parameters; AsyncTask
            // makes writes in doInBackground visible to onPostExecute.
            message = params[0].getStringExtra("message").replace("\n", "");
            fromId = params[0].getStringExtra("fromId");
            JSONObject postdata = new JSONObject();
            try {
                // Asks for the ladies with the listed ids, here only the sender, on behalf of the
                // logged-in user id from preferences.
                postdata.put("cmd", "CMD_GET_LADIES");
                postdata.put("userId", String.valueOf(new ProfilePrefences_(getApplicationContext()).userId().get()));
                ArrayList<String> ids = new ArrayList<String>();
                ids.add(fromId);
                postdata.put("ids", new JSONArray(ids));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // execute() runs the call synchronously, which is allowed because doInBackground
                // is off the UI thread.
                GetContactsResponse response = HelperFactory.getApiHelper().getContacts(
                        RequestBody.create(MediaType.parse("application/json"), postdata.toString())
                ).execute().body();
                // An error status leaves no body, and nothing to save.
                if (response != null)
                    response.save(getApplicationContext());
                // Holds the task two seconds before onPostExecute, delaying the popup by that
                // much.
                Thread.sleep(2000);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }
        String message;
        String fromId;
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Reads the sender from the database the response was saved into; a sender still
                // missing shows nothing.
                Ladie ladie = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(Long.valueOf(fromId));
                // A screen closed during the fetch has no window left to show the dialog on.
                if (ladie != null && !isFinishing() && !isDestroyed()){
                    showDialog(ladie, message);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strips newlines from the message; fromId must parse as a long. A sender found locally is
     * shown at once, and a missing sender or a database error hands the intent to GetLadie.
     */
    public void newMessage(Intent intent){
        String message = intent.getStringExtra("message").replace("\n", "");
        final String fromId = intent.getStringExtra("fromId");

        try {
            Ladie ladie = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(Long.valueOf(fromId));
            if (ladie != null)
                showDialog(ladie, message);
            else
                new GetLadie().execute(intent);
        } catch (SQLException e) {
            e.printStackTrace();
            new GetLadie().execute(intent);
        }
    }

    /**
     * Cancelling the old popup keeps one on screen at a time; tapping the new one opens the chat
     * with the sender as the "user" extra.
     */
    protected void showDialog(Ladie ladie, String message){
        if (dialog != null)
            dialog.cancel();
        dialog = new NewMessageDialog(this, message, ladie.getName(), ladie.getAvatar());
        dialog.setOnClickListener(new NewMessageDialog.OnSnackClickListener() {
            @Override
            public void clickStartChat() {
                ChatActivity_.intent(BaseActivity.this).extra("user", ladie).start();
            }
        });
        dialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Adds the progress layout as the last child of R.id.container. hideProgress removes the last
     * child, so each showProgress needs one hideProgress after it, with nothing else added to the
     * container in between.
     */
    public void showProgress() {
        UiUtils.hideKeyboard(this);
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.container);
        View.inflate(this, R.layout.progress_layout, rootLayout);
    }

    public void hideProgress() {
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.container);
        rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress layout is present.
        if (findViewById(R.id.progress_layout) == null) {
            UiUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    /**
     * Registered for "ERROR_ACCESS_DENIED" only while the activity is in the foreground.
     */
    public BroadcastReceiver mErrorAccessDenied = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the logout request, whose reply no screen reads, then opens the auth screen.
            // NEW_TASK and CLEAR_TASK drop every activity in the back stack.
            LoadersHelper.startLoader(BaseActivity.this, R.id.logout_request, Bundle.EMPTY, LoadersHelper.NO_REPLY);
            AuthRegActivity_.intent(context)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Closes the popup when the screen leaves the foreground.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();


        // Each unregister matches a register in onResume, so receivers are active only between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mErrorAccessDenied);
        // ChatActivity registers too: its newMessage shows the popup for other ladies only.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewMessageReceiver);
        // This condition mirrors the one in onResume, keeping both connection receivers paired.
        if (!(this instanceof MainActivity)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionClosedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionsStartStreamingReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mErrorAccessDenied,
                new IntentFilter("ERROR_ACCESS_DENIED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mNewMessageReceiver,
                new IntentFilter("HAVE_NEW_MESSAGE"));
        if (!(this instanceof MainActivity)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionClosedReceiver,
                    new IntentFilter("CONNECTION_CLOSED"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionsStartStreamingReceiver,
                    new IntentFilter("START_STREAMING"));
        }

    }

    private BroadcastReceiver mConnectionsStartStreamingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private BroadcastReceiver mConnectionClosedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    public void changeContent(Fragment fragment, boolean addToBackStack) {

        // Stops refreshing on every current fragment that supports it, so no spinner keeps running
        // on a fragment being replaced.
        UiUtils.hideKeyboard(this);
        FragmentManager fm = getSupportFragmentManager();

        List<Fragment> fragments = fm.getFragments();

        if (fragments != null) {
            for (Fragment fr : fragments) {
                if (fr instanceof SwipeRefreshInterface) {
                    ((SwipeRefreshInterface) fr).stopRefreshing();
                }
            }
        }

        // The tag is the class name plus a count: with two fragments attached, a ProfileFragment
        // gets "…ProfileFragment:2". When getFragments() returns null, the back-stack entry count
        // is used.
        String backStateName = fragment.getClass().getName() + ":" + (fragments == null ? fm.getBackStackEntryCount() : fragments.size());
        FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);

        // Only with addToBackStack can Back undo the replace; the entry has no name.
        if (addToBackStack)
            ft.addToBackStack(null);
        try {
            // commit() throws IllegalStateException once the activity has saved its state; the
            // swap is then dropped and only logged.
            ft.commit();
        } catch (IllegalStateException e) {
            Log.e("change_content", e.getLocalizedMessage());
        }


    }


    /**
     * The annotation only silences lint; callers must run on Lollipop or newer, because transition
     * names and shared-element transitions are used.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void changeContentWithEffects(Fragment fragment, View mainImage, boolean addToBackStack) {

        UiUtils.hideKeyboard(this);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null) {
            for (Fragment fr : fragments) {
                if (fr instanceof SwipeRefreshInterface) {
                    ((SwipeRefreshInterface) fr).stopRefreshing();
                }
            }
        }

        // Image matrix, bounds and transform changes animate together for 300 ms, both on entering
        // and on returning.
        TransitionSet transitionSet = new TransitionSet();

        transitionSet.addTransition(new ChangeImageTransform());
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeTransform());

        transitionSet.setDuration(300);

        fragment.setSharedElementEnterTransition(transitionSet);
        fragment.setSharedElementReturnTransition(transitionSet);

        String backStateName = fragment.getClass().getName() + ":" + (fragments == null ? fm.getBackStackEntryCount() : fragments.size());

        FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, backStateName);

        // A mainImage without a transition name (a screen opened without a "transition" extra)
        // is swapped in without a shared element.
        if (mainImage.getTransitionName() != null)
            ft.addSharedElement(mainImage, mainImage.getTransitionName());

        if (addToBackStack)
            ft.addToBackStack(null);

        try {
            ft.commit();
        } catch (IllegalStateException e) {
            Log.e("change_content", e.getLocalizedMessage());
        }

    }
}
