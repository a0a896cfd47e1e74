/*
 * Generic list of search parameter choices for any BaseIdNameModel subtype, showing one text line
 * per element and passing a tapped element to an optional listener. Binding picks the label by
 * runtime type and stores the row position as a tag. The holder's click handler later uses that
 * tag to look the element up again.
 */
package com.fenlelia.android.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.model.BasePropertyModel;

import java.util.List;

public class SearchParamListAdapter<T extends BaseIdNameModel>
        extends RecyclerView.Adapter<SearchParamListAdapter<T>.RecyclerViewHolders> {

    private List<T> objects;

    /**
     * Declared with the raw interface type, so the compiler does not check that the listener's
     * element type matches T.
     */
    private OnBaseSearchModelListener mOnBaseSearchModelListener;

    public interface OnBaseSearchModelListener<T extends BaseIdNameModel> {
        void onBaseSearchModelClick(T baseSearchModel);
    }

    public SearchParamListAdapter(List<T> elements, OnBaseSearchModelListener onBaseSearchModelListener) {
        this.objects = elements;
        this.mOnBaseSearchModelListener = onBaseSearchModelListener;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {

        View layoutView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.search_param_list_item, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        // property models show their description, the rest show their name
        if (objects.get(position) instanceof BasePropertyModel) {
            // The element is fetched from the list on each branch; a BasePropertyModel shows
            // getDesc, and any other subtype falls back to getName.
            holder.searchParamItemTxt.setText(((BasePropertyModel)objects.get(position)).getDesc());
        } else {
            holder.searchParamItemTxt.setText(objects.get(position).getName());
        }

        // The click handler maps a tap back to its element through this tag, so it is reset on
        // every bind to follow view recycling.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView searchParamItemTxt;

        public RecyclerViewHolders(View itemView) {
            super(itemView);

            searchParamItemTxt = itemView.findViewById(R.id.search_param_txt_id);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener may be null; rows still render but taps do nothing. Otherwise, for
            // example, a tap on row 5 passes objects.get(5).
            if (mOnBaseSearchModelListener != null) {
                mOnBaseSearchModelListener.onBaseSearchModelClick(objects.get((int) v.getTag()));
            }
        }
    }
}
