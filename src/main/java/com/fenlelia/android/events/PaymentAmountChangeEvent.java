/*
 * Event carrying a list of PaymentAmountValues; the no-argument constructor leaves it empty, never
 * null.
 */
package com.fenlelia.android.events;

import com.fenlelia.android.model.PaymentAmountValues;

import java.util.ArrayList;
import java.util.List;

public class PaymentAmountChangeEvent extends BaseEvent{
    List<PaymentAmountValues> data = new ArrayList<>();

    public PaymentAmountChangeEvent() {
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the event.
     */
    public PaymentAmountChangeEvent(List<PaymentAmountValues> data) {
        this.data.addAll(data);
    }

    public List<PaymentAmountValues> getData() {
        return data;
    }

    /**
     * Unlike the constructor, keeps the caller's own list instead of copying it.
     */
    public void setData(List<PaymentAmountValues> data) {
        this.data = data;
    }
}
