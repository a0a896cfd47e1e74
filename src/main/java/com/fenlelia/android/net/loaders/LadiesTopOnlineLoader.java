/*
 * Requests the list selected by CMD_GET_TOP_ONLINE_LADIES through getLadies. Unlike the paged
 * lists, the body has no start or count, only cmd and userId.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.UsersResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class LadiesTopOnlineLoader extends BaseErrorLoader<UsersResponse> {

    public static final int LOADER_ID = R.id.ladies_top_online;

    private static String CMD = "CMD_GET_TOP_ONLINE_LADIES";

    public LadiesTopOnlineLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected Call<UsersResponse> getRequest() {
        JsonObject json = new JsonObject();
        // Only this cmd value tells the request apart from the other lists sent to getLadies.
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        return HelperFactory.getApiHelper().getLadies(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
