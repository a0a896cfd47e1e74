/*
 * Sends an invitation with a message to a correspondent. The constructor copies correspondentID
 * and message from the bundle. getRequest sends both, with cmd and userId, to the invite call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.InviteResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class InviteLoader extends BaseErrorLoader<InviteResponse> {

    public static final int LOADER_ID = R.id.invite;

    /**
     * Both fields default to empty strings, so a key missing from the bundle is sent as "" rather
     * than null.
     */
    private String correspondentID = "";
    private String message = "";

    private static String CMD = "CMD_INVITE";

    public InviteLoader(Context context, Bundle bundle) {
        super(context, bundle);
        if (bundle != null && !bundle.isEmpty() &&
                bundle.getString("correspondentID") != null)
            correspondentID = bundle.getString("correspondentID");
        if (bundle != null && !bundle.isEmpty() &&
                bundle.getString("message") != null)
            message = bundle.getString("message");
    }

    @Override
    protected Call<InviteResponse> getRequest() {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", CMD);
        json.addProperty("userId", userId);
        // The bundle key correspondentID goes out under the JSON key corrId.
        json.addProperty("corrId", correspondentID);
        json.addProperty("message", message);
        return HelperFactory.getApiHelper().inviteUser(
                RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
