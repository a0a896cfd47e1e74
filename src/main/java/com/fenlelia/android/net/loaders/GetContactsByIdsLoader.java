/*
 * Fetches contacts for a list of ids taken from the bundle. The body is built with org.json so the
 * ids go out as a JSON array. It is sent through the same getContacts call that the plain contacts
 * loader uses.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.GetContactsResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

public class GetContactsByIdsLoader extends BaseErrorLoader<GetContactsResponse> {

    public static final int LOADER_ID = R.id.get_contacts_ladies_by_ids;

    private static String CMD = "CMD_GET_LADIES";

    ArrayList<String> ids;

    public GetContactsByIdsLoader(Context context, Bundle bundle) {
        super(context, bundle);
        // ids stays null unless the bundle has an "ids" key.
        if (bundle != null && !bundle.isEmpty() &&
        bundle.containsKey("ids"))
            ids = bundle.getStringArrayList("ids");
    }

    @Override
    protected Call<GetContactsResponse> getRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", CMD);
            json.put("userId", userId);
            // Each string in the list becomes one array element, in list order.
            JSONArray idArray = new JSONArray(ids);
            json.put("ids", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HelperFactory.getApiHelper().getContacts(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
