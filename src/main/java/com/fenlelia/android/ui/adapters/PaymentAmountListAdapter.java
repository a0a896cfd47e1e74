/*
 * Lists purchasable amount options and forwards a tapped row's values object to a listener
 * supplied at construction. Each row shows coins, per-coin price, total and discount.
 * onBindViewHolder stores the row's position as the item view's tag, and the holder's click
 * handler reads that tag back to fetch the same element from the list. All rows share one layout,
 * so viewType plays no part.
 */
package com.fenlelia.android.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.PaymentAmountValues;

import java.util.List;

public class PaymentAmountListAdapter extends RecyclerView.Adapter<PaymentAmountListAdapter.RecyclerViewHolders> {

    private Context context;
    private List<PaymentAmountValues> amounts;
    private String coinsName = "";

    /**
     * Overwritten on every bind, so it holds the element bound most recently.
     */
    private PaymentAmountValues values;

    private OnAmountItemListener mOnAmountItemListener;

    public interface OnAmountItemListener {
        void onAmountItemClick(View view, PaymentAmountValues amountValues);
    }

    public PaymentAmountListAdapter(Context context, List<PaymentAmountValues> elements,
                                    OnAmountItemListener onAmountItemListener) {
        this.context = context;
        this.amounts = elements;
        this.mOnAmountItemListener = onAmountItemListener;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {

        View layoutView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_amount_list_item, parent, false);

        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        values = amounts.get(position);
        // Each value is turned into text with String.valueOf, with no rounding or currency
        // formatting applied.
        holder.txtCoins.setText(String.valueOf(values.getCoins()));
        holder.txtPerCoins.setText(String.valueOf(values.getPerCoins()));
        holder.txtTotal.setText(String.valueOf(values.getTotal()));
        holder.txtDiscount.setText(String.valueOf(values.getDiscount()));

        // The click handler finds this row's element through this tag; setting it on every bind
        // keeps a recycled view pointing at its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public String getCoinsName() {
        return coinsName;
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView txtCoins;
        public TextView txtPerCoins;
        public TextView txtTotal;
        public TextView txtDiscount;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // The holder is its own click listener, registered once when the view is created
            // rather than on each bind.
            itemView.setOnClickListener(this);

            txtCoins = itemView.findViewById(R.id.coins);
            txtPerCoins = itemView.findViewById(R.id.per_coins);
            txtTotal = itemView.findViewById(R.id.total);
            txtDiscount = itemView.findViewById(R.id.discount);
        }

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in onBindViewHolder; for example, tapping the third row
            // reads tag 2 and passes amounts.get(2) along with the tapped view.
            mOnAmountItemListener.onAmountItemClick(v, amounts.get((int) v.getTag()));
        }
    }

}
