/*
 * Removes a lady from the current user's favorites. It sends the same CMD_REMOVE_FROM_FAVORITE
 * command as PhotoRemoveFromFavoriteLoader, but with a ladyId field in place of photoId and to the
 * removeFavorite endpoint; getLadyId returns the id that was sent.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.RemoveLadyFavoriteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class RemoveLadyFavoriteLoader extends BaseErrorLoader<RemoveLadyFavoriteResponse> {

    public static final int LOADER_ID = R.id.remove_fav;

    private static String CMD = "CMD_REMOVE_FROM_FAVORITE";
    private static String LADY_ID = "ladyId";
    private Long ladyId;

    public RemoveLadyFavoriteLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null && !args.isEmpty()) {
            // getLong gives 0 for a missing key, so 0 is treated as absent and ladyId stays null.
            if (args.getLong(LADY_ID) != 0)
                ladyId = args.getLong(LADY_ID);
        }
    }

    @Override
    protected Call<RemoveLadyFavoriteResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty(LADY_ID, ladyId);

        return HelperFactory.getApiHelper().removeFavorite(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }

    /**
     * Null when no non-zero id was supplied.
     */
    public Long getLadyId() {
        return this.ladyId;
    }
}
