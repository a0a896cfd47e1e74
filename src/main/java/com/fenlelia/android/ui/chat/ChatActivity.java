/*
 * Runs a chat screen with one contact, passed as the "user" extra. onCreate registers on the
 * EventBus and starts and binds Red5ProService; when the service connects, it is pointed at the
 * contact's id. afterViews shows a ChatFragment, fills the toolbar and starts a loader that looks
 * up the contact. The loader's results save themselves, and the UsersSavedEvent that follows loads
 * the User record that the profile click needs. The IChatMessaging methods pass the fragment's
 * requests on to the bound service, so they depend on onServiceConnected having run first.
 */
package com.fenlelia.android.ui.chat;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelia.android.R;
import com.fenlelia.android.events.UsersSavedEvent;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.model.Ladie;
import com.fenlelia.android.model.User;
import com.fenlelia.android.net.loaders.UsersFindParams;
import com.fenlelia.android.net.response.LoginIntoChatResponse;
import com.fenlelia.android.net.response.base.BaseResponse;
import com.fenlelia.android.net.response.base.NetErrorResponse;
import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.service.Red5ProService;
import com.fenlelia.android.service.Red5ProService_;
import com.fenlelia.android.ui.base.BaseActivity;
import com.fenlelia.android.ui.profile.ProfileBaseActivity_;
import com.red5pro.streaming.source.R5Camera;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<BaseResponse>, IChatMessaging {

/**
 * Registered in onCreate and unregistered in onDestroy; while registered, it delivers
 * UsersSavedEvent to onEventMainThread.
 */
private EventBus bus = EventBus.getDefault();

@Extra("user")
Ladie contact;
@Extra("transition")
String transitionName;

@ViewById(R.id.toolbar)
Toolbar mToolbar;
@ViewById(R.id.title)
TextView title;
@ViewById(R.id.subtitle)
TextView subtitle;
@ViewById(R.id.avatar)
ImageView avatar;
@ViewById(R.id.no_money_fl)
TextView noMoneyBanner;


ChatFragment chat;
/**
 * Stays null until a UsersSavedEvent loads it from the database; until then, taps on the title do
 * nothing.
 */
User user;

boolean bound = false;
/**
 * Set only in onServiceConnected; the messaging methods below use it without a null check.
 */
Red5ProService mRed5ProService;
ServiceConnection sConn;


@Override
public void newMessage(Intent intent) {
    // Both extras are required: message is dereferenced here and fromId on the next check.
    String message = intent.getStringExtra("message").replace("\n", "");
    String fromId = intent.getStringExtra("fromId");
    // Messages from the current contact are shown in the chat itself, others get a dialog
    if (!fromId.equals("" + contact.getId())) {
        try {
            // The sender is looked up locally first; the GetLadie task is the fallback when the
            // record is absent or the query fails.
            Ladie ladie = HelperFactory.getDatabaseHelper().getLadiesDao().queryForId(Long.valueOf(fromId));
            if (ladie != null) {
                showDialog(ladie, message);
            } else {
                new GetLadie().execute(intent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            new GetLadie().execute(intent);
        }
    }
}




@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bus.register(this);
    sConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            bound = true;
            mRed5ProService = ((Red5ProService.Red5ProServiceBinder) binder).getService();
            // The contact id is sent as a string, so id 7 becomes "7".
            mRed5ProService.addStreamListener(contact.getId() + "");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };
    // The service is started before binding, so it keeps running after unbindService in onDestroy
    // until it is stopped some other way.
    startService(Red5ProService_.intent(getBaseContext()).get());
    bindService(Red5ProService_.intent(getBaseContext()).get(), sConn,
            Context.BIND_AUTO_CREATE);
}

@AfterViews
public void afterViews() {
    chat = ChatFragment.getInstance(contact);
    // Added without a back stack entry, so pressing back leaves the activity instead of emptying
    // the container.
    changeContent(chat, false);
    createToolbar();
    Bundle arg = new Bundle();
    arg.putString("param", new UsersFindParams(contact.getId()).toJson());

    LoadersHelper.startLoader(this, R.id.ladies, arg);
}

@Override
public void onDestroy() {
    bus.unregister(this);
    // Resets the listened-to id to an empty string before unbinding, once the service is bound.
    if (mRed5ProService != null)
        mRed5ProService.addStreamListener("");
    unbindService(sConn);
    bound = false;
    super.onDestroy();
}

public void createToolbar() {
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if (contact != null) {
        title.setText(contact.getName());
    }

    HelperFactory.getPicasso().load(contact.getAvatar())
            .placeholder(R.drawable.ic_placeholder)
            .error(R.drawable.no_image)
            .fit()
            .centerCrop()
            .into(avatar);
    // This gives the avatar the shared-element name chosen by the screen that opened this one. It
    // applies only on API 21 and up, and only when a non-empty name was passed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transitionName != null && !transitionName.isEmpty()) {
        avatar.setTransitionName(transitionName);
    }
}

@OptionsItem(android.R.id.home)
public void onHome() {
    // The own camera is stopped before leaving the screen.
    chat.selfCameraStop();
    onBackPressed();
}

@Click(R.id.title)
public void onProfileShow(){
    if(user != null){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setExitTransition(new Fade());
        getWindow().setEnterTransition(new Fade());
        // The avatar is shared under the name "avatar" with the profile screen; below API 21 the
        // profile opens without the animation.
        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this, avatar,
                "avatar").toBundle();

        ProfileBaseActivity_.intent(this)
                .extra("user", user)
                .extra("isShort", true)
                .withOptions(bundle)
                .start();
    } else {
        ProfileBaseActivity_.intent(this)
                .extra("user", user)
                .extra("isShort", true)
                .start();
    }
    }
}


/**
 * EventBus calls this on the main thread because of the method name. If the query fails, user
 * keeps its previous value.
 */
public void onEventMainThread(UsersSavedEvent event) {
    try {
        user = HelperFactory.getDatabaseHelper().getUsersDao().queryForId(contact.getId());
    } catch (SQLException e) {

    }
}


@Override
public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
    return LoadersHelper.getLoader(id, args);
}

@Override
public void onLoadFinished(final Loader<BaseResponse> loader, final BaseResponse data) {
    try {
        // Each loader is destroyed after it delivers, so the same id starts fresh next time; any
        // failure while destroying is ignored.
        getSupportLoaderManager().destroyLoader(loader.getId());
    } catch (Exception e){}
    // Successful responses persist themselves. A failure shows a toast only for NetErrorResponse,
    // posted through the toolbar so it runs on the UI thread.
    if (data.isSuccess()) {
        ((SuccessResponse) data).save(this);
    } else {
        mToolbar.post(() -> {
            if (data instanceof NetErrorResponse) {
                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
            }
        });
    }
    // The balance is passed to the fragment whether or not the response succeeded.
    if (data instanceof LoginIntoChatResponse && chat != null) {
        chat.setupBalance(((LoginIntoChatResponse) data).getBalance());
    }
}

@Override
public void onLoaderReset(Loader<BaseResponse> loader) {
    getSupportLoaderManager().destroyLoader(loader.getId());
}




@Override
public void sendVideoMode(String mode) {
    if(contact != null){
        mRed5ProService.sendVideoMode(contact.getId() + "",mode);
    }
}

@Override
public void sendMessage(String message) {
    mRed5ProService.sendPrivateMessage(contact.getId() + "",message);
}

@Override
public void selfCameraOn(R5Camera camera, SurfaceView surface, String streamName) {
    mRed5ProService.startPublishStreamWithCamera(camera, surface, streamName);
}

@Override
public void selfCameraOff() {
    mRed5ProService.detachAll();
}

@Click(R.id.no_money_fl)
protected void noMoneyTap(){
    // Tapping the banner sends a login-into-chat request; its response reaches chat.setupBalance
    // in onLoadFinished.
    LoadersHelper.startLoader(this, R.id.login_into_chat, Bundle.EMPTY);
}

@Override
public void setBalance(Integer value) {
    subtitle.setText(getString(R.string.balance_subtitle, value+""));
    // A value below 10 turns the subtitle red; for example 9 is red and 10 goes back to the
    // title's colors. The value is unboxed, so a null value throws.
    if(value < 10){
        subtitle.setTextColor(Color.RED);
    } else {
        subtitle.setTextColor(title.getTextColors());
    }
    // The no-money banner appears only at exactly zero.
    if(value == 0){
        noMoneyBanner.setVisibility(View.VISIBLE);
    } else {
        noMoneyBanner.setVisibility(View.GONE);
    }
}
}
