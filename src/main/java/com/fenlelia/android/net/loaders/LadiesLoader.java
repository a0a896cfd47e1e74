/*
 * Runs a lady search whose filters arrive as a JSON string under the param key. The parsed params
 * object gets the command and the user id set on it, then is serialized whole as the request body.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.UsersResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class LadiesLoader extends BaseErrorLoader<UsersResponse> {

    public static final int LOADER_ID = R.id.ladies;

    private static String CMD = "CMD_GET_LADIES";

    UsersFindParams params;

    public LadiesLoader(Context context, Bundle bundle) {
        super(context, bundle);

        if (bundle != null && !bundle.isEmpty() && bundle.containsKey("param")) {
            params = UsersFindParams.fromJson(bundle.getString("param"));
            params.setCmd(CMD);
            // userId must be a numeric string here, or Long.valueOf throws NumberFormatException.
            params.setUserId(Long.valueOf(userId));
        }
    }

    @Override
    protected Call<UsersResponse> getRequest() {
        // Without a param key no params were built, so no call is created and null is returned.
        return params == null ? null : HelperFactory.getApiHelper().getLadies(
                RequestBody.create(MediaType.parse("application/json"), params.toJson()));
    }
}
