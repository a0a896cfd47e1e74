/*
 * Sends a request that adds one lady, identified by ladyId from the bundle, to the current user's
 * favorites. The constructor reads the id and the base class fills userId. getRequest then packs
 * cmd, userId and ladyId into a JSON body for the helper's favorite call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.AddLadyFavoriteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class AddLadyFavoriteLoader extends BaseErrorLoader<AddLadyFavoriteResponse> {

    public static final int LOADER_ID = R.id.add_fav;

    private static String CMD = "CMD_ADD_TO_FAVORITE";
    private static String LADY_ID = "ladyId";

    private long ladyId;

    public AddLadyFavoriteLoader(Context context, Bundle bundle) {
        super(context, bundle);
        // Bundle.getLong returns 0 for a missing key, so a bundle without a usable id leaves
        // ladyId at its default 0.
        if (bundle != null && !bundle.isEmpty() && bundle.getLong(LADY_ID) != 0)
            ladyId = bundle.getLong(LADY_ID);
    }

    @Override
    protected Call<AddLadyFavoriteResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        json.addProperty(LADY_ID, ladyId);
        return HelperFactory.getApiHelper().addFavorite(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Autoboxing the primitive field means callers never get null here; an unset id comes back as
     * 0.
     */
    public Long getLadyId() {
        return ladyId;
    }
}
