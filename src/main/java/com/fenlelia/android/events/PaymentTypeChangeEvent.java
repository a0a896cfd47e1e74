/*
 * Event carrying a list of PaymentTypeValues; the no-argument constructor leaves it empty, never
 * null.
 */
package com.fenlelia.android.events;

import com.fenlelia.android.model.PaymentTypeValues;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeChangeEvent extends BaseEvent {
    List<PaymentTypeValues> data = new ArrayList<>();

    public PaymentTypeChangeEvent() {
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the event.
     */
    public PaymentTypeChangeEvent(List<PaymentTypeValues> data) {
        this.data.addAll(data);
    }

    public List<PaymentTypeValues> getData() {
        return data;
    }

    /**
     * Unlike the constructor, keeps the caller's own list instead of copying it.
     */
    public void setData(List<PaymentTypeValues> data) {
        this.data = data;
    }
}
