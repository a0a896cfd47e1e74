/*
 * Shows payment methods as single-line rows, reusing the search parameter list item layout, and
 * reports the tapped method to a listener given at construction. Binding writes each element's
 * name, a fixed text colour and the row's position tag. The holder acts as its own click listener
 * and reads that tag to fetch the same element from the list.
 */
package com.fenlelia.android.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.PaymentTypeValues;

import java.util.List;

public class PaymentTypeListAdapter
        extends RecyclerView.Adapter<PaymentTypeListAdapter.RecyclerViewHolders> {

    private Context context;
    private List<PaymentTypeValues> types;
    private String coinsName = "";

    /**
     * Overwritten on every bind, so it holds the element bound most recently.
     */
    private PaymentTypeValues values;

    private OnTypeItemListener mOnTypeItemListener;

    public interface OnTypeItemListener {
        void onTypeItemClick(View view, PaymentTypeValues typeValues);
    }

    public PaymentTypeListAdapter(Context context, List<PaymentTypeValues> elements,
                                  OnTypeItemListener onTypeItemListener) {
        this.context = context;
        this.types = elements;
        this.mOnTypeItemListener = onTypeItemListener;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.search_param_list_item, parent, false);

        return new RecyclerViewHolders(layoutView);

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        values = types.get(position);
        // The colour is reapplied on each bind because holders are recycled between rows.
        holder.txtType.setTextColor(ContextCompat.getColor(context, R.color.list_item_text_color));
        holder.txtType.setText(values.getName());
        // The click handler reads this tag to find the element, so it must be refreshed whenever a
        // holder is rebound to a new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public String getCoinsName() {
        return coinsName;
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView txtType;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // Registered once per holder, so later binds only need to update the tag.
            itemView.setOnClickListener(this);

            txtType = itemView.findViewById(R.id.search_param_txt_id);
        }

        @Override
        public void onClick(View v) {
            // The position tag from onBindViewHolder selects the element; for example, a tap on
            // the first row passes types.get(0).
            mOnTypeItemListener.onTypeItemClick(v, types.get((int) v.getTag()));
        }
    }
}
