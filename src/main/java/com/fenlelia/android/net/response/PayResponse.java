package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;

public class PayResponse extends SuccessResponse {

    public static class Result {
        private String ladyId;
        private Integer balance;
        private Integer payState;
    }

    protected Result result;

    @Override
    public void save(Context context) {
        ProfilePrefences_ prefences = new ProfilePrefences_(context);
        // Stores the returned balance in the profile preferences; a failed call or one without a
        // result keeps the stored balance.
        if (isSuccess() && result != null)
            prefences.balance().put(result.balance);
    }

    /**
     * Returns 3 when the call failed or carried no result object.
     */
    public Integer getPayState() {
        return !isSuccess() ? Integer.valueOf(3) :
                result != null ? result.payState : Integer.valueOf(3);
    }

    /**
     * Returns 0 when the call failed or carried no result object.
     */
    public Integer getBalance() {
        return !isSuccess() ? Integer.valueOf(0) : result != null ? result.balance : Integer.valueOf(0);
    }
}
