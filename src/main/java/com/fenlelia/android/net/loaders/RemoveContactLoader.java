/*
 * Removes a contact of the current user by posting a CMD_REMOVE_CONTACT JSON body to the API
 * helper's removeContact call. The correspondent id comes from the arguments in the constructor
 * and is sent with the inherited userId.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.RemoveContactResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class RemoveContactLoader extends BaseErrorLoader<RemoveContactResponse> {

    public static final int LOADER_ID = R.id.remove_contact;

    private static String CMD = "CMD_REMOVE_CONTACT";
    private String correspondentID;

    public RemoveContactLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null && !args.isEmpty()) {
            // A missing key leaves correspondentID null.
            if (args.getString("correspondentID") != null)
                correspondentID = args.getString("correspondentID");
        }
    }

    @Override
    protected Call<RemoveContactResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        // The argument key is correspondentID but the server field is corrId, e.g.
        // {"cmd":"CMD_REMOVE_CONTACT","userId":"42","corrId":"7"}.
        jsonObject.addProperty("corrId", correspondentID);

        return HelperFactory.getApiHelper().removeContact(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }

}
