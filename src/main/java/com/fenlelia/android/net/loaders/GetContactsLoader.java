/*
 * Requests the current user's contacts. The body carries only cmd and userId, so what is asked for
 * depends on the resolved user alone.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.GetContactsResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class GetContactsLoader extends BaseErrorLoader<GetContactsResponse> {

    public static final int LOADER_ID = R.id.get_contacts_ladies;

    private static String CMD = "CMD_GET_CONTACTS_LADIES";

    public GetContactsLoader(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected Call<GetContactsResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        return HelperFactory.getApiHelper().getContacts(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
