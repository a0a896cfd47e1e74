/*
 * Sends the chat login command for the current user. The body holds cmd and userId and goes to the
 * loginUserIntoChat call, whose response comes back typed as LoginIntoChatResponse.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.LoginIntoChatResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class LoginIntoChatLoader extends BaseErrorLoader<LoginIntoChatResponse> {

    public static final int LOADER_ID = R.id.login_into_chat;

    private static String CMD = "CMD_LOGIN_USER";

    public LoginIntoChatLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected Call<LoginIntoChatResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        // This userId was resolved by BaseErrorLoader's constructor, from the bundle or else from
        // profile preferences.
        json.addProperty("userId", userId);
        return HelperFactory.getApiHelper().loginUserIntoChat(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
