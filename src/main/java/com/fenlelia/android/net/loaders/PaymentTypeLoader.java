/*
 * Asks the server for the payment type values available to the current user. getRequest builds a
 * JSON object with just the CMD_GET_PAYMENT_TYPE_VALUES command and the inherited userId and posts
 * it as an application/json body to the API helper's getPaymentType call; the arguments bundle is
 * only passed on to the superclass.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PaymentTypeResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PaymentTypeLoader extends BaseErrorLoader<PaymentTypeResponse> {

    public static final int LOADER_ID = R.id.get_payment_type;

    private static String CMD = "CMD_GET_PAYMENT_TYPE_VALUES";

    public PaymentTypeLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected Call<PaymentTypeResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);

        return HelperFactory.getApiHelper().getPaymentType(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }
}
