/*
 * Loads the detail record of one lady. Her id comes from the bundle and is sent with cmd and
 * userId to the lady detail call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.UsersDetailResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class LadiesDetailLoader extends BaseErrorLoader<UsersDetailResponse> {

    public static final int LOADER_ID = R.id.ladies_detail;

    private static String CMD = "CMD_GET_LADY";

    /**
     * Boxed, so it stays null when the bundle has no ladyId key.
     */
    Long ladyId;

    public LadiesDetailLoader(Context context, Bundle bundle) {
        super(context, bundle);
        // The check is containsKey rather than a non-zero test, so an explicit 0 in the bundle is
        // kept as 0.
        if (bundle != null && !bundle.isEmpty() &&
                bundle.containsKey("ladyId"))
            ladyId = bundle.getLong("ladyId");
    }

    @Override
    protected Call<UsersDetailResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("ladyId", ladyId);
        json.addProperty("userId", userId);
        return HelperFactory.getApiHelper().getLadiesDetail(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
