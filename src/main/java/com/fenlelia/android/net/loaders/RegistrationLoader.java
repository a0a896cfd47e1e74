/*
 * Submits a sign-up request. The constructor turns the JSON string under signUpParams into a
 * SignUpRequestBody and sets its command to CMD_REG, overwriting any cmd the string held;
 * getRequest serializes that body back to JSON for the signUp call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.SuccesEmptyResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class RegistrationLoader extends BaseErrorLoader<SuccesEmptyResponse> {

    public static final int LOADER_ID = R.id.sign_up;

    private static String CMD = "CMD_REG";
    private SignUpRequestBody signUpRequestBody;

    public RegistrationLoader(Context context, Bundle args) {
        super(context, args);
        if (args != null && !args.isEmpty() && args.containsKey("signUpParams")) {
            signUpRequestBody = SignUpRequestBody.fromJson(args.getString("signUpParams"));
            signUpRequestBody.setCmd(CMD);
        }
    }

    @Override
    protected Call<SuccesEmptyResponse> getRequest() {
        // Without signUpParams no body exists, so no call is built and null is returned.
        if (signUpRequestBody == null) {
            return null;
        }
        return HelperFactory.getApiHelper().signUp(
                RequestBody.create(MediaType.parse("application/json"), signUpRequestBody.toJson()));
    }
}
