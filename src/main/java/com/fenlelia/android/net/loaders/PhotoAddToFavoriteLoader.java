/*
 * Adds a photo to the current user's favorites by posting a CMD_ADD_TO_FAVORITE JSON body with the
 * inherited userId and a photo id from the arguments to the API helper's addPhotoToFavorite call.
 * The id read in the constructor is kept, so getUserPhotoId can report which photo this loader was
 * for.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PhotoAddToFavoriteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PhotoAddToFavoriteLoader extends BaseErrorLoader<PhotoAddToFavoriteResponse> {

    public static final int LOADER_ID = R.id.add_photo_to_fav;

    private static String CMD = "CMD_ADD_TO_FAVORITE";
    private static String PHOTO_ID = "photoId";
    private Long photoId;

    public PhotoAddToFavoriteLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null && !args.isEmpty()) {
            // Bundle.getLong returns 0 for a missing key, so 0 counts as no id and photoId stays
            // null.
            if (args.getLong(PHOTO_ID) != 0)
                photoId = args.getLong(PHOTO_ID);
        }
    }

    @Override
    protected Call<PhotoAddToFavoriteResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty(PHOTO_ID, photoId);

        return HelperFactory.getApiHelper().addPhotoToFavorite(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }

    public Long getUserPhotoId() {
        return this.photoId;
    }

}
