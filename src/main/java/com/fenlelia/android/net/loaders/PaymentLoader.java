/*
 * Posts a CMD_PAY request to the API helper's payCoins call, carrying a payment type and amount
 * taken from the arguments. It shares its command string with PayLoader but sends paymentType and
 * paymentAmount in place of mode and ladyId, to a different endpoint.
 */
package com.fenlelia.android.net.loaders;

import android.content.Context;
import android.os.Bundle;

import com.fenlelia.android.R;
import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.net.response.PaymentResponse;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Call;

public class PaymentLoader extends BaseErrorLoader<PaymentResponse> {

    public static final int LOADER_ID = R.id.payment_pay;

    private static String CMD = "CMD_PAY";
    /**
     * Both values are static, so they are shared by every PaymentLoader; each construction with
     * non-empty args overwrites them, and a loader built without args sends whatever the last one
     * stored.
     */
    private static String paymentType = "";
    private static String paymentAmount = "";

    public PaymentLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null && !args.isEmpty()) {
            paymentType = args.getString("paymentType");
            paymentAmount = args.getString("paymentAmount");
        }
    }

    @Override
    protected Call<PaymentResponse> getRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", CMD);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("paymentType", paymentType);
        jsonObject.addProperty("paymentAmount", paymentAmount);

        return HelperFactory.getApiHelper().payCoins(
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
    }
}
