// Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter): a
// RecyclerView adapter that lays out its sections one after another, in the order they were
// added (or at the index given), each as its header, its content items and its footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPES_PER_SECTION = 3;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    /** Each section added gets its own block of view types, so its rows use its own layouts. */
    private final Map<Section, Integer> viewTypeBase = new HashMap<>();
    private final Map<Integer, Section> sectionOfViewTypeBase = new HashMap<>();
    private int nextViewTypeBase = 0;

    /** The sections by tag, in their order in the adapter. */
    public LinkedHashMap<String, Section> getSections() {
        return sections;
    }

    public void addSection(String tag, Section section) {
        // Removing the tag first moves a reused tag to the end. The library puts the section
        // straight into its ordered map, which keeps a reused tag at its old place.
        sections.remove(tag);
        sections.put(tag, section);
        register(section);
    }

    /** Adds (or moves) the section under the tag to the given section index. */
    public void addSection(int index, String tag, Section section) {
        sections.remove(tag);
        List<Map.Entry<String, Section>> entries = new ArrayList<>(sections.entrySet());
        sections.clear();
        int at = Math.max(0, Math.min(index, entries.size()));
        for (int i = 0; i < entries.size(); i++) {
            if (i == at) sections.put(tag, section);
            sections.put(entries.get(i).getKey(), entries.get(i).getValue());
        }
        if (!sections.containsKey(tag)) sections.put(tag, section);
        register(section);
    }

    /** The section added under the tag, or null. */
    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public Section getSection(int index) {
        int i = 0;
        for (Section section : sections.values()) {
            if (i++ == index) return section;
        }
        throw new IndexOutOfBoundsException("Invalid section index: " + index + ", sections: " + sections.size());
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** The section's index among the sections, or -1 when it is not in this adapter. */
    public int getSectionIndex(Section section) {
        int i = 0;
        for (Section s : sections.values()) {
            if (s == section) return i;
            i++;
        }
        return -1;
    }

    public void removeSection(String tag) {
        Section removed = sections.remove(tag);
        if (removed != null) unregister(removed);
    }

    public void removeSection(Section section) {
        String tag = null;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getValue() == section) {
                tag = entry.getKey();
                break;
            }
        }
        if (tag != null) removeSection(tag);
    }

    /** The adapter position of the section's first row (its header when it has one). */
    private int getSectionPosition(Section section) {
        int start = 0;
        for (Section s : sections.values()) {
            if (s == section) return start;
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Invalid section");
    }

    /** The adapter position of the content item at the position within the section. */
    public int getPositionInAdapter(Section section, int position) {
        return getSectionPosition(section) + (section.hasHeader() ? 1 : 0) + position;
    }

    public void notifyItemChangedInSection(String tag, int position) {
        notifyItemChangedInSection(requireSection(tag), position);
    }

    public void notifyItemChangedInSection(Section section, int position) {
        notifyItemChanged(getPositionInAdapter(section, position));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts here. The library's adapter leaves out sections set invisible, and
        // this stub's Section has no way to be invisible.
        for (Section section : sections.values()) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = viewTypeBase.get(section);
                int local = position - start;
                if (section.hasHeader() && local == 0) return base + VIEW_TYPE_HEADER;
                if (section.hasFooter() && local == total - 1) return base + VIEW_TYPE_FOOTER;
                return base + VIEW_TYPE_ITEM;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position: " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int kind = viewType % VIEW_TYPES_PER_SECTION;
        Section section = sectionOfViewTypeBase.get(viewType - kind);
        if (section == null) throw new IllegalStateException("No section for view type " + viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (kind) {
            case VIEW_TYPE_HEADER: {
                View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
                return section.getHeaderViewHolder(view);
            }
            case VIEW_TYPE_FOOTER: {
                View view = inflater.inflate(section.getFooterResourceId(), parent, false);
                return section.getFooterViewHolder(view);
            }
            default: {
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int local = position - start;
                if (section.hasHeader() && local == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && local == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, local - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position: " + position);
    }

    private Section requireSection(String tag) {
        Section section = sections.get(tag);
        if (section == null) throw new IllegalArgumentException("Invalid tag: " + tag);
        return section;
    }

    private void register(Section section) {
        if (viewTypeBase.containsKey(section)) return;
        viewTypeBase.put(section, nextViewTypeBase);
        sectionOfViewTypeBase.put(nextViewTypeBase, section);
        nextViewTypeBase += VIEW_TYPES_PER_SECTION;
    }

    private void unregister(Section section) {
        if (sections.containsValue(section)) return;
        Integer base = viewTypeBase.remove(section);
        if (base != null) sectionOfViewTypeBase.remove(base);
    }
}
