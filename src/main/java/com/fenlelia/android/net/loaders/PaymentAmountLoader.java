/*
 * Asks the server for the payment amount values available to the current user. getRequest wraps a
 * JSON object holding only the command and the inherited userId, e.g.
 * {"cmd":"CMD_GET_PAYMENT_AMOUNT_VALUES","userId":"42"}, into an application/json body for the API
 * helper's getPaymentAmount call; the arguments are only passed to the superclass.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PaymentAmountResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PaymentAmountLoader extends BaseErrorLoader<PaymentAmountResponse> {

    public static final int LOADER_ID = R.id.get_payment_amount;

    private static String CMD = "CMD_GET_PAYMENT_AMOUNT_VALUES";


    public PaymentAmountLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected Call<PaymentAmountResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);

        return HelperFactory.getApiHelper().getPaymentAmount(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }
}
