/*
 * Requests the country list. Unlike the other loaders here, the body carries only cmd and no
 * userId, even though the base constructor still resolves one.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.GetCountriesResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class GetCountriesLoader extends BaseErrorLoader<GetCountriesResponse> {

    public static final int LOADER_ID = R.id.get_countries;

    private static String CMD = "CMD_GET_COUNTRIES";

    public GetCountriesLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected Call<GetCountriesResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        return HelperFactory.getApiHelper().getCountries(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
