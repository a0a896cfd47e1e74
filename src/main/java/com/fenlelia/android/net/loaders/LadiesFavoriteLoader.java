/*
 * Requests one page of the user's favorite ladies, ordered by first name ascending, with
 * retrieveCount set in the body. The paging values start and count come from the bundle.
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

public class LadiesFavoriteLoader extends BaseErrorLoader<UsersResponse>{

    public static final int LOADER_ID = R.id.ladies_favorite;

    private static String CMD = "CMD_GET_FAVORITES";

    Integer start = 0;
    Integer count = 100;

    public LadiesFavoriteLoader(Context context, Bundle bundle) {
        super(context, bundle);
        // Any non-empty bundle overrides both defaults, and a missing key reads as 0. A bundle
        // holding only userId therefore gives start 0 and count 0, not 100.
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
        json.addProperty("retrieveCount", true);
        json.addProperty("orderType", "BY_FNAME_ASC");

        return HelperFactory.getApiHelper().getLadiesFavorite(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
