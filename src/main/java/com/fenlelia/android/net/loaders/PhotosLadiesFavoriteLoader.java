/*
 * Fetches one page of the current user's favorites with CMD_GET_FAVORITES. The constructor sets
 * the page window from start and count, and getRequest sends them with userId and retrieveCount
 * set to true to the getPhotosLadiesFavorite call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PhotosLadiesFavoriteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PhotosLadiesFavoriteLoader extends BaseErrorLoader<PhotosLadiesFavoriteResponse> {

    public static final int LOADER_ID = R.id.photos_ladies_fav;

    private static String CMD = "CMD_GET_FAVORITES";
    Integer start = 0;
    Integer count = 100;

    public PhotosLadiesFavoriteLoader(Context context, Bundle args) {
        super(context, args);

        // The defaults of 0 and 100 hold only when args are null or empty; a bundle that lacks
        // these keys gets 0 from getInt for each, so {start=20} alone sends start 20 and count 0.
        if (args != null && !args.isEmpty()) {
            start = args.getInt("start");
            count = args.getInt("count");
        }
    }

    @Override
    protected Call<PhotosLadiesFavoriteResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("start", start);
        jsonObject.addProperty("count", count);
        jsonObject.addProperty("retrieveCount", true);

        return HelperFactory.getApiHelper().getPhotosLadiesFavorite(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }
}
