/*
 * Holds the payment type options parsed into result and, on save, writes them to their table
 * through the shared database helper; a missing result stores nothing.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.PaymentTypeValues;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class PaymentTypeResponse extends SuccessResponse {

    public static class Result {

        private long totalCount;

        /**
         * Gson builds Result through its no-argument constructor, so a list missing from the JSON
         * stays empty instead of null.
         */
        private ArrayList<PaymentTypeValues> paymentTypeValues = new ArrayList<>();

        public ArrayList<PaymentTypeValues> getPaymentTypeValues() {
            return paymentTypeValues;
        }

        public long getTotalCount() {
            return totalCount;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        if(result != null) {
            HelperFactory.getDatabaseHelper().getPaymentTypeValuesDao().saveAll(result.getPaymentTypeValues());
        }
    }

}
