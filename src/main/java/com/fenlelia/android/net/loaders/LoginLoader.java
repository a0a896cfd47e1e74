/*
 * Logs a user in with a name and password taken from the loader's arguments. The constructor reads
 * both once, and getRequest passes them to the API helper's login call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.LoginResponse;

import retrofit.Call;

public class LoginLoader extends BaseErrorLoader<LoginResponse> {

    public static final int LOADER_ID = R.id.login;

    private String userName;
    private String userPass;

    public LoginLoader(Context context, Bundle args) {
        super(context, args);
        // Absent keys leave the fields null, and login then receives null for them.
        if (args != null && !args.isEmpty()) {
            if (args.getString("userName") != null)
                userName = args.getString("userName");
            if (args.getString("userPass") != null)
                userPass = args.getString("userPass");
        }
    }

    @Override
    protected Call<LoginResponse> getRequest() {
        return HelperFactory.getApiHelper().login(userName, userPass);
    }
}
