/*
 * Requests the current user's properties with a CMD_USER_PROP command. getRequest builds a JSON
 * object from the command and the inherited userId and posts it as an application/json body
 * through the API helper's getLadyProp call; the constructor takes no values from its arguments.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PropertiesResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PropertiesLoader extends BaseErrorLoader<PropertiesResponse> {

    public static final int LOADER_ID = R.id.properties;

    private static String CMD = "CMD_USER_PROP";

    public PropertiesLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected Call<PropertiesResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);

        return HelperFactory.getApiHelper().getLadyProp(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        );
    }

}
