/*
 * An abstract base fragment that needs its host activity to implement ContentInterface and passes
 * every content-switching request on to it. The host reference is set in onAttach and cleared in
 * onDetach, so the changeContent methods work only while the fragment is attached. While resumed,
 * it listens on the local broadcast manager for "ERROR_ACCESS_DENIED". That broadcast starts a
 * logout request and replaces the task with the login screen.
 */
package com.fenlelia.android.ui.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.LoadersHelper;
import com.fenlelia.android.interfaces.ContentInterface;
import com.fenlelia.android.ui.login.AuthRegActivity_;

public abstract class BaseFragment extends Fragment {

/**
 * Dereferenced without a null check by each changeContent method, so those methods throw
 * NullPointerException if called before onAttach or after onDetach.
 */
ContentInterface mContentInterface;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}


@Override
public void onDestroy() {
    super.onDestroy();
}

@Override
public void onAttach(Context context) {
    super.onAttach(context);
    // Refuses to attach to a host that does not implement ContentInterface, so the host type is
    // checked once here instead of at each call.
    if (context instanceof ContentInterface) {
        mContentInterface = (ContentInterface) context;
    } else {
        throw new RuntimeException("ContentInterface not implemented in activity");
    }
}

/**
 * This one-argument form always adds the transaction to the back stack.
 */
public void changeContent(Fragment fragment) {
    mContentInterface.changeContent(fragment, true);
}

@Override
public void onResume() {
    super.onResume();
    // Registration is paired with unregistration in onPause, so access-denied broadcasts are
    // handled only while the fragment is resumed.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mErrorAccessDenied,
            new IntentFilter("ERROR_ACCESS_DENIED"));

}
@Override
public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mErrorAccessDenied);
}



public void changeContent(Fragment fragment, boolean addToBackStack) {
    mContentInterface.changeContent(fragment, addToBackStack);
}

 @TargetApi(Build.VERSION_CODES.KITKAT)
    public void changeContentWithEffects(Fragment fragment, View view, boolean addToBackStack) {
        mContentInterface.changeContentWithEffects(fragment, view, addToBackStack);
    }


@Override
public void onDetach() {
    super.onDetach();
    mContentInterface = null;
}

protected void hideKeyboard() {
    InputMethodManager inputManager = (InputMethodManager)
            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    View focus = getActivity().getCurrentFocus();
    // With no focused view there is no window token to hide the keyboard from, so the method
    // returns without doing anything.
    if (focus == null) {
        return;
    }
    inputManager.hideSoftInputFromWindow(focus.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
}

/**
 * Each fragment instance has its own receiver, which is registered and unregistered in onResume
 * and onPause.
 */
public BroadcastReceiver mErrorAccessDenied = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the logout request on this fragment's loaders, with callbacks that don't read its
        // reply, then replaces the whole task with the login screen. CLEAR_TASK takes effect only
        // together with NEW_TASK.
        LoadersHelper.startLoader(BaseFragment.this, R.id.logout_request, Bundle.EMPTY, LoadersHelper.NO_REPLY);
        AuthRegActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK ).start();
    }
};

}
