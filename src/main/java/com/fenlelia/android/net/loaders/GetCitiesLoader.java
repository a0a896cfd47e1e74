/*
 * Requests the cities of one country. countryId comes from the bundle and is sent with cmd and
 * userId in the JSON body of the cities call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.GetCitiesResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class GetCitiesLoader extends BaseErrorLoader<GetCitiesResponse> {

    public static final int LOADER_ID = R.id.get_cities;

    private long countryId;

    private static String CMD = "CMD_GET_CITIES";

    public GetCitiesLoader(Context context, Bundle bundle) {
        // Uses the base constructor that passes true as alwaysNew.
        super(context, bundle, true);
        // A negative id is ignored and a missing key reads as 0. In both cases countryId ends up
        // 0, so only values of 0 or more from the bundle are used.
        if (bundle != null && !bundle.isEmpty() &&
                bundle.getLong("countryId") >= 0)
            countryId = bundle.getLong("countryId");
    }

    @Override
    protected Call<GetCitiesResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        // The long id is written as a JSON number.
        json.addProperty("countryId", countryId);
        return HelperFactory.getApiHelper().getCities(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
