// Stand-in for SectionedRecyclerViewAdapter's Section
// (io.github.luizgrp.sectionedrecyclerviewadapter): one block of rows in a
// SectionedRecyclerViewAdapter: an optional header, its content items and an optional footer,
// each inflated from the layout its SectionParameters names.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    final boolean hasHeader() {
        return parameters.headerResourceId != SectionParameters.NONE;
    }

    final boolean hasFooter() {
        return parameters.footerResourceId != SectionParameters.NONE;
    }

    final int getItemResourceId() {
        return parameters.itemResourceId;
    }

    final int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    final int getFooterResourceId() {
        return parameters.footerResourceId;
    }

    /** The rows this section takes in the adapter: header, items and footer. */
    public final int getSectionItemsTotal() {
        // Counts the content items plus the header and footer rows. The library's Section counts
        // one row in place of its items while its state is loading, failed or empty.
        return getContentItemsTotal() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("You need to implement getHeaderViewHolder() if you set headerResourceId");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        throw new UnsupportedOperationException("You need to implement getFooterViewHolder() if you set footerResourceId");
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
