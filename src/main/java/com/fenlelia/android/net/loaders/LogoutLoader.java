/*
 * Sends a logout request for the current user. It reads nothing from its arguments; getRequest
 * passes the userId field inherited from BaseErrorLoader to the API helper's logout call.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.SuccesEmptyResponse;

import retrofit.Call;

public class LogoutLoader extends BaseErrorLoader<SuccesEmptyResponse> {

    public static final int LOADER_ID = R.id.logout_request;

    public LogoutLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected Call<SuccesEmptyResponse> getRequest() {
        return HelperFactory.getApiHelper().logout(userId);
    }

}
