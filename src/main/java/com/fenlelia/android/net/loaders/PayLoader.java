/*
 * Builds a CMD_PAY JSON request from the inherited userId plus a mode and a lady id read from the
 * arguments, and posts it through the API helper's pay call. The constructor captures the
 * arguments once; getRequest serializes them into a fresh JsonObject each time it runs.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PayResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PayLoader extends BaseErrorLoader<PayResponse> {

    public static final int LOADER_ID = R.id.pay;

    private static String CMD = "CMD_PAY";
    private int mode;
    private String ladyId = "";

    public PayLoader(Context context, Bundle args) {
        super(context, args);

        // Bundle.getInt yields 0 when the mode key is missing, so mode is 0 both then and when
        // args are null or empty.
        if (args != null && !args.isEmpty()) {
            mode = args.getInt("mode");
        }

        if (args != null && !args.isEmpty()) {
            if (args.getString("ladyId") != null) {
                ladyId = args.getString("ladyId");
            }
        }
    }

    @Override
    protected Call<PayResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("mode", mode);
        jsonObject.addProperty("ladyId", ladyId);

        return HelperFactory.getApiHelper().pay(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }
}
