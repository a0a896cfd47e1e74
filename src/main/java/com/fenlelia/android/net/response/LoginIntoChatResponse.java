package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.net.response.base.SuccessResponse;
import com.fenlelia.android.prefences.ProfilePrefences_;

public class LoginIntoChatResponse extends SuccessResponse {

    /**
     * Gson fills userType and balance by field name.
     */
    public static class Result {
        String userType;
        Integer balance;

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public Integer getBalance() {
            return balance;
        }

        public void setBalance(Integer balance) {
            this.balance = balance;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // Preferences are written only for a successful response that carries a balance, in one
        // edit applied asynchronously.
        if(isSuccess() && result != null && result.getBalance() != null) {
            ProfilePrefences_ prefences = new ProfilePrefences_(context);
            prefences.edit()
                    .balance().put(result.getBalance())
                    .userType().put(result.getUserType())
                    .apply();
        }
    }

    /**
     * Returns 0 when no result object or no balance was received. Otherwise it returns the server
     * value unchanged.
     */
    public Integer getBalance() {
        return result == null || result.getBalance() == null ? Integer.valueOf(0) : result.getBalance();
    }
}
