/*
 * Positions run through the sections in the order they were added, and each section takes one
 * header row plus its adapter's rows. getItem, getItemViewType and getView walk the sections,
 * subtracting each section's size until the position falls inside one. View types follow the same
 * layout: type 0 for headers, then each section's own types shifted past those of earlier
 * sections.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections: each section is a header row with its title, followed by the rows of
 * its own adapter. Header rows cannot be clicked.
 */
public class SectionedAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    private static final class Section {
        final String title;
        final Adapter adapter;

        Section(String title, Adapter adapter) {
            this.title = title;
            this.adapter = adapter;
        }
    }

    private final Context context;
    private final List<Section> sections = new ArrayList<>();

    public SectionedAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither this method nor clearSections notifies observers, so the caller calls
     * notifyDataSetChanged after changing sections.
     */
    public void addSection(String title, Adapter adapter) {
        sections.add(new Section(title, adapter));
    }

    public void clearSections() {
        sections.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : sections) {
            // An empty section still counts its header: sections of 2 and 3 items give 2+1+3+1 = 7
            // rows.
            count += section.adapter.getCount() + 1;
        }
        return count;
    }

    /**
     * The section title for a header row, else the item of the section's adapter.
     */
    @Override
    public Object getItem(int position) {
        // Example with sections of 2 and 3 items: position 4 is past the first section's 3 rows,
        // becomes 1 in the second section, and returns that adapter's item 0. A position past the
        // end returns null.
        for (Section section : sections) {
            if (position == 0) {
                return section.title;
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                return section.adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int types = 1;
        for (Section section : sections) {
            types += section.adapter.getViewTypeCount();
        }
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        // With a first section of 2 view types and a second of 1, the first section maps to types
        // 1 and 2 and the second to type 3, matching getViewTypeCount's total of 4.
        int typeOffset = TYPE_HEADER + 1;
        for (Section section : sections) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                return typeOffset + section.adapter.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }
        // Positions past the last row get IGNORE_ITEM_VIEW_TYPE, which the list does not recycle.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Section section : sections) {
            if (position == 0) {
                // A recycled TextView is reused for the header; otherwise a plain, unstyled
                // TextView is built.
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                header.setText(section.title);
                return header;
            }
            int size = section.adapter.getCount() + 1;
            if (position < size) {
                // The list took the type count when the adapter was set, before its sections: a header may come back here.
                return section.adapter.getView(position - 1, convertView instanceof TextView ? null : convertView, parent);
            }
            position -= size;
        }
        return convertView;
    }
}
