/*
 * Shows a chat thread in a RecyclerView and picks one of two row layouts per message.
 * getItemViewType maps each message's type to 0 or 1. RecyclerView passes that code to
 * onCreateViewHolder, which inflates the matching layout. onBindViewHolder then fills the holder's
 * text view from the same list index.
 */
package com.fenlelia.android.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MsgHolders>{

    /**
     * Held by reference, so the item count and rows follow whatever the list contains when
     * RecyclerView asks.
     */
    private List<Message> mMessages;
    private Context context;
    private View layoutView;

    private int typeNum;

    public MessageAdapter(List<Message> messages, Context context){
        mMessages = messages;
        this.context = context;
    }

    @Override
    public MsgHolders onCreateViewHolder(final ViewGroup parent, int viewType) {

        // 0 - outgoing message, 1 - incoming message
        switch (viewType){
            case 0:
                // Passing the parent with attachToRoot false lets the row's XML layout params
                // apply while RecyclerView adds the view itself.
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.output_msg, parent, false);
                break;
            case 1:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.input_msg, parent, false);
                break;
        }
        return new MsgHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(MsgHolders holder, int position) {
        Message message = mMessages.get(position);
        holder.text.setText(message.getTextMsg());
    }



    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {

        // OUTPUT gives 0 and INPUT gives 1, matching the cases in onCreateViewHolder; for example,
        // an INPUT message at position 4 yields 1, so its row is inflated from input_msg.
        switch (mMessages.get(position).getType()){
            case OUTPUT:
                typeNum = 0;
                break;
            case INPUT:
                typeNum = 1;
                break;
        }

        return typeNum;
    }

    class MsgHolders extends RecyclerView.ViewHolder{

        public TextView text;
        public ImageView image;

        public MsgHolders(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so binding only sets text; both row
            // layouts must contain msg_txt.
            text = (TextView)itemView.findViewById(R.id.msg_txt);
        }
    }

}
