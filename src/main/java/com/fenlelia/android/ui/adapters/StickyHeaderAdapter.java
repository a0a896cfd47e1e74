/*
 * Gives each row of a list of names a header id and a header view, both taken from the upper-cased
 * first letter of the name. The sticky header decoration puts one header above each run of
 * neighbouring rows that share an id.
 */
package com.fenlelia.android.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.model.BaseIdNameModel;
import com.fenlelia.android.ui.stickyheaders.StickyHeadersAdapter;

import java.util.List;

/**
 * Heads the rows of a list of names with the first letter of each name.
 */
public class StickyHeaderAdapter implements StickyHeadersAdapter<StickyHeaderAdapter.HeaderHolder> {

    private final List<BaseIdNameModel> items;

    public StickyHeaderAdapter(List<BaseIdNameModel> items) {
        this.items = items;
    }

    /**
     * A null or empty name gives an empty letter, and so an empty header.
     */
    private String letter(int position) {
        String name = items.get(position).getName();
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the letter's char code: "anna" and "Alex" both give 'A' (65), so they share a
        // header. An empty name gives 0.
        String letter = letter(position);
        return letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderHolder viewHolder, int position) {
        viewHolder.letter.setText(letter(position));
    }

    /**
     * The cast assumes the root of the sticky_header layout is itself a TextView.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView letter;

        HeaderHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView;
        }
    }
}
