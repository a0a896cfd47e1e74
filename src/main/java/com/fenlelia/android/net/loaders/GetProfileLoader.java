/*
 * Fetches a profile. The body holds cmd and the userId the base class resolved from the bundle or
 * from profile preferences.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.ProfileManResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class GetProfileLoader extends BaseErrorLoader<ProfileManResponse> {

    public static final int LOADER_ID = R.id.profile_get;

    private static String CMD = "CMD_GET_MAN";

    public GetProfileLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected Call<ProfileManResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        // A userId string in the bundle replaces the stored id in this body, so the same loader
        // can ask for a profile other than the stored user's.
        json.addProperty("userId", userId);
        return HelperFactory.getApiHelper().getProfile(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
