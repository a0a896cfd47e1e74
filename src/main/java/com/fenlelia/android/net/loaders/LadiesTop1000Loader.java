/*
 * Requests a page of the list selected by CMD_GET_LADIES_TOP1000 through the shared getLadies
 * call, with start and count taken from the bundle and retrieveCount set.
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

public class LadiesTop1000Loader extends BaseErrorLoader<UsersResponse> {

    public static final int LOADER_ID = R.id.ladies_top1000;

    private static String CMD = "CMD_GET_LADIES_TOP1000";

    Integer start = 0;
    Integer count = 100;

    public LadiesTop1000Loader(Context context, Bundle bundle) {
        super(context, bundle);
        // The defaults 0 and 100 hold only for a null or empty bundle. Otherwise each value comes
        // from getInt, which yields 0 for an absent key.
        if (bundle != null && !bundle.isEmpty()) {
            start = bundle.getInt("start");
            count = bundle.getInt("count");
        }
    }

    @Override
    protected Call<UsersResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        json.addProperty("start", start);
        json.addProperty("count", count);
        // The cmd value is all that separates this body from the newest and top-like requests.
        json.addProperty("retrieveCount", true);
        return HelperFactory.getApiHelper().getLadies(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
