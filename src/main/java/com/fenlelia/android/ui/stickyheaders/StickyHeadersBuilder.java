/*
 * Collects the list adapter, the RecyclerView and the header adapter through chained setters, then
 * builds a decoration that draws its headers over the rows.
 */
package com.fenlelia.android.ui.stickyheaders;

import android.support.v7.widget.RecyclerView;

/**
 * Puts together the decoration that heads a RecyclerView's rows with sticky headers.
 */
public class StickyHeadersBuilder {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private StickyHeadersAdapter stickyHeadersAdapter;

    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter stickyHeadersAdapter) {
        this.stickyHeadersAdapter = stickyHeadersAdapter;
        return this;
    }

    /**
     * All three must be set first: the decoration registers an observer on the adapter in its
     * constructor, so a null adapter throws a NullPointerException.
     */
    public StickyHeadersItemDecoration build() {
        return new StickyHeadersItemDecoration(adapter, recyclerView, stickyHeadersAdapter, DrawOrder.OverItems);
    }
}
