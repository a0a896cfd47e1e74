/*
 * Holds the payment amount options parsed into result and, on save, writes them to their table
 * through the shared database helper; totalCount is only exposed through its getter.
 */
package com.fenlelia.android.net.response;

import android.content.Context;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.PaymentAmountValues;
import com.fenlelia.android.net.response.base.SuccessResponse;

import java.util.ArrayList;

public class PaymentAmountResponse extends SuccessResponse {

    public static class Result {

        private long totalCount;

        /**
         * Gson builds Result through its no-argument constructor, so a list missing from the JSON
         * stays empty instead of null.
         */
        private ArrayList<PaymentAmountValues> paymentAmountValues = new ArrayList<>();

        public ArrayList<PaymentAmountValues> getPaymentAmountValues() {
            return paymentAmountValues;
        }

        public long getTotalCount() {
            return totalCount;
        }
    }

    protected Result result;

    @Override
    public void save(Context context) {
        // A missing result stores nothing.
        if(result != null) {
            HelperFactory.getDatabaseHelper().getPaymentAmountValuesDao().saveAll(result.getPaymentAmountValues());
        }
    }
}
