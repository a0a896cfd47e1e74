/*
 * Asks the server for the site URL tied to a user name, using the CMD_GET_SITE_URL command. Its
 * JSON body carries only the command and the username from the arguments, with no userId, and is
 * posted to the API helper's getSystemApi call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.SystemApiResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class SystemApiLoader extends BaseErrorLoader<SystemApiResponse> {

    public static final int LOADER_ID = R.id.system_api;

    private String username = "";
    private final String CMD = "CMD_GET_SITE_URL";

    public SystemApiLoader(Context context, Bundle args) {
        super(context, args);
        // A missing or null username leaves the empty-string default in place, so the username key
        // is always sent.
        if(args != null && !args.isEmpty()) {
            if (args.getString("username") != null)
                username = args.getString("username");
        }
    }

    @Override
    protected Call<SystemApiResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("username", username);

        return HelperFactory.getApiHelper().getSystemApi(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));

    }

}
