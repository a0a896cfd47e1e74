/*
 * Works with a StickyHeadersAdapter that gives each position a header id; a position starts a
 * section when its id differs from the one before it. getItemOffsets pushes each section's first
 * row down by its header's height, and drawHeaders paints the headers either under or over the
 * rows, as drawOrder says. Header views are cached by id in headers, and the adapter observer
 * clears that cache on a full data change.
 */
package com.fenlelia.android.ui.stickyheaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves room above the first row of each header id and draws that header there; the header of
 * the topmost row stays pinned to the top until the next header pushes it up. Headers are built
 * once per header id and dropped when the adapter's data changes.
 */
public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter adapter;
    private final RecyclerView recyclerView;
    private final StickyHeadersAdapter stickyHeadersAdapter;
    private final DrawOrder drawOrder;
    /**
     * One measured view per header id, reused across frames, so binding runs only on the first
     * request for that id.
     */
    private final Map<Long, View> headers = new HashMap<>();

    public StickyHeadersItemDecoration(RecyclerView.Adapter adapter, RecyclerView recyclerView,
                                       StickyHeadersAdapter stickyHeadersAdapter, DrawOrder drawOrder) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.stickyHeadersAdapter = stickyHeadersAdapter;
        this.drawOrder = drawOrder;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headers.clear();
            }
        });
    }

    private boolean startsSection(int position) {
        // Position 0 always starts a section. With ids A, A, B, rows 0 and 2 get headers.
        return position == 0 || stickyHeadersAdapter.getHeaderId(position) != stickyHeadersAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View header(int position) {
        long id = stickyHeadersAdapter.getHeaderId(position);
        View view = headers.get(id);
        if (view == null) {
            // Built with the RecyclerView as parent, then measured and laid out by hand at its
            // full width, since it never joins the view tree.
            RecyclerView.ViewHolder holder = stickyHeadersAdapter.onCreateViewHolder(recyclerView);
            stickyHeadersAdapter.onBindViewHolder(holder, position);
            view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, view);
        }
        return view;
    }

    private int position(View child) {
        // A position at or past the item count is treated as no position.
        int position = recyclerView.getChildAdapterPosition(child);
        return position < adapter.getItemCount() ? position : RecyclerView.NO_POSITION;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = position(view);
        // A row that starts a section gets a top gap as high as its header; every other row gets
        // none.
        outRect.set(0, position != RecyclerView.NO_POSITION && startsSection(position) ? header(position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawOrder == DrawOrder.UnderItems)
            drawHeaders(c);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawOrder == DrawOrder.OverItems)
            drawHeaders(c);
    }

    private void drawHeaders(Canvas c) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = position(child);
            // The first visible child always draws its section's header, even in mid-section,
            // which is what keeps that header pinned.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsSection(position)))
                continue;
            View header = header(position);
            // A header sits just above its row but never above the top of the list: a row at 10
            // with a header 40 high gives max(0, -30) = 0.
            int top = Math.max(0, child.getTop() - header.getHeight());
            if (i == 0) {
                // The pinned header leaves as the next section's first row comes up under it.
                View next = i + 1 < recyclerView.getChildCount() ? recyclerView.getChildAt(i + 1) : null;
                int nextPosition = next == null ? RecyclerView.NO_POSITION : position(next);
                if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition))
                    top = Math.min(top, next.getTop() - 2 * header.getHeight());
            }
            c.save();
            c.translate(0, top);
            header.draw(c);
            c.restore();
        }
    }
}
