/*
 * Removes a photo from the current user's favorites: the constructor reads a photo id from the
 * arguments, getRequest posts a CMD_REMOVE_FROM_FAVORITE JSON body with userId and photoId to
 * removePhotoFromFavorite, and getUserPhotoId returns the id used. It mirrors
 * PhotoAddToFavoriteLoader apart from the command and endpoint.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PhotoRemoveFromFavoriteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PhotoRemoveFromFavoriteLoader extends BaseErrorLoader<PhotoRemoveFromFavoriteResponse> {

    public static final int LOADER_ID = R.id.remove_photo_from_fav;

    private static String CMD = "CMD_REMOVE_FROM_FAVORITE";
    private static String PHOTO_ID = "photoId";
    private Long photoId;

    public PhotoRemoveFromFavoriteLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null && !args.isEmpty()) {
            // A stored 0, like a missing key, leaves photoId null, since getLong cannot tell the
            // two apart.
            if (args.getLong(PHOTO_ID) != 0)
                photoId = args.getLong(PHOTO_ID);
        }
    }

    @Override
    protected Call<PhotoRemoveFromFavoriteResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty(PHOTO_ID, photoId);

        return HelperFactory.getApiHelper().removePhotoFromFavorite(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }

    /**
     * Returns null when no non-zero id was passed in.
     */
    public Long getUserPhotoId() {
        return this.photoId;
    }
}
