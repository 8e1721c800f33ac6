/*
 * Builds a RecyclerView adapter out of a list of sections by flattening them into a cached row
 * list, where each row records its section, its item index and its view type, and a section may
 * start with a header row. StickyHeaderDecoration is added when the adapter attaches. Through
 * StickyHeaderCallbacks it asks which section a row belongs to, then draws the one shared header
 * view, bound to that section, over the top of the list. Each time the decoration draws, the
 * adapter arms a touch listener over the pinned area, so a tap there calls onHeaderClicked.
 * Sections report their changes through the notify and replace methods, which post a cache rebuild
 * followed by the matching RecyclerView notification.
 */
package stickyheader;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for RecyclerView with sticky headers.
 * To use, subclass it, supply the header view and attach the sections.
 */
public abstract class StickyHeaderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderCallbacks {
    /**
     * The sections of the adapter
     */
    public List<Section> sections = new ArrayList<>();

    /**
     * Created once in the constructor through createHeader and handed out for every header
     * position, so the decoration rebinds this one view to whichever section is pinned.
     */
    public final View headerView;

    public final ItemCache itemCache = new ItemCache();
    /**
     * Held weakly and set only in onAttachedToRecyclerView; until then every notify method and
     * both pin methods return early without doing anything.
     */
    public WeakReference<RecyclerView> recyclerRef = new WeakReference(null);
    public final StickyTouchListener touchListener = new StickyTouchListener();
    private StickyHeaderDecoration decoration;

    /**
     * Constructor
     *
     * @param context App context.
     */
    public StickyHeaderAdapter2(Context context) {
        super();
        // createHeader runs while this constructor is still executing, so a subclass's own field
        // initializers have not run yet when it is called.
        headerView = this.createHeader(context);
    }

    /**
     * Attaches the sections to the adapter.
     */
    public final void setSections(List<Section> sections) {

        // Copies the list so later edits to the caller's list do not change the adapter's
        // sections; the cache is rebuilt only after every section has its adapter set.
        this.sections = new ArrayList<>(sections);

        for (Section section : sections) {
            section.attachTo(this);
        }

        itemCache.rebuildEntries();
        this.notifyDataSetChanged();
    }

    @Override
    public final View createHeaderView(Context context, int headerPosition) {
        return headerView;
    }

    /**
     * headerPosition is a section index, as produced by getHeaderPositionFor; indexes outside the
     * section list are ignored.
     */
    @Override
    public final void bindHeaderView(View headerView, int headerPosition) {
        if (headerPosition >= 0 && headerPosition < sections.size()) {
            sections.get(headerPosition).bindHeader(headerView);
        }
    }

    @Override
    public final boolean isHeaderPosition(int itemPosition) {
        // Despite the parameter name, this receives a section index from the decoration and
        // answers whether that section shows a header row.
        if (itemPosition >= 0 && itemPosition < sections.size()) {
            return sections.get(itemPosition).hasHeader();
        }

        return false;
    }

    @Override
    public final void setPinnedHeader(int headerPosition, int headerHeight, View headerView) {
        // Clears the previous pinned state first; the listener is then removed before being added
        // again, so it stays registered once rather than once per draw.
        touchListener.reset();

        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        recyclerView.removeOnItemTouchListener(touchListener);
        touchListener.arm(headerPosition, headerHeight, headerView);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public final void clearPinnedHeader() {
        touchListener.reset();

        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        recyclerView.removeOnItemTouchListener(touchListener);
    }

    @Override
    public final int getHeaderPositionFor(int itemPosition) {
        // Returns the section index of the row, not an adapter position; rows outside the cache
        // give NO_POSITION, which the decoration treats as no header.
        if (itemPosition < 0 || itemPosition >= itemCache.getCount()) {
            return RecyclerView.NO_POSITION;
        }

        return itemCache.getEntry(itemPosition).sectionIndex;
    }

    /// Public Methods

    public final Integer getSectionPosition(Section section) {
        // Uses indexOf, so equality is by equals; a section no longer in the list gives null,
        // which the posted notify tasks turn into a full notifyDataSetChanged.
        int index = sections.indexOf(section);
        if (index == -1) return null;
        return getSectionIndexAt(index);
    }

    // Returns the adapter position of the first row of the given section index.
    public final int getSectionIndexAt(int position) {
        Integer idx = null;
        // Scans the cache for the first row whose section index is at least the requested one, so
        // an empty section maps to where the next section starts. Example: section 0 with a header
        // and two items and section 1 with one item give rows 0-2 for section 0 and row 3 for
        // section 1; index 1 returns 3 and index 2 returns the count, 4.
        for (int i = 0; i < itemCache.getCount(); i++) {
            if (itemCache.getEntry(i).sectionIndex < position) continue;
            idx = i;
            break;
        }

        if (idx == null) {
            return itemCache.getCount();
        }

        return idx;
    }

    public final void notifyItemsInserted(final Section section, final int offset, final int length) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        // post defers the work to the RecyclerView's message queue, so the cache rebuild and the
        // notification run together later rather than during the caller's call, and the section
        // position is looked up only after the rebuild.
        recyclerView.post(new Runnable() {
            public void run() {
                itemCache.rebuildEntries();
                // Drops all pooled view holders, so rows shown after this change get freshly
                // created holders instead of ones reused from the pool.
                recyclerView.getRecycledViewPool().clear();

                Integer pos = getSectionPosition(section);
                if (pos == null) {
                    StickyHeaderAdapter2.this.notifyDataSetChanged();
                } else {
                    // offset is already a row offset inside the section, header row included, so
                    // adding the section's first adapter position gives the adapter position of
                    // the first inserted row.
                    StickyHeaderAdapter2.this.notifyItemRangeInserted(pos + offset, length);
                }
            }
        });
    }

    public final void notifyItemsChanged(final Section section, final int offset, final int length) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        recyclerView.post(new Runnable() {
            public void run() {
                itemCache.rebuildEntries();
                recyclerView.getRecycledViewPool().clear();

                Integer pos = getSectionPosition(section);
                if (pos == null) {
                    StickyHeaderAdapter2.this.notifyDataSetChanged();
                } else {
                    // Same flow as notifyItemsInserted; refreshHeader passes offset 0 and length 1
                    // here to redraw only the header row.
                    StickyHeaderAdapter2.this.notifyItemRangeChanged(pos + offset, length);
                }
            }
        });
    }

    public final void notifyItemsRemoved(final Section section, final int offset, final int length) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        recyclerView.post(new Runnable() {
            public void run() {
                itemCache.rebuildEntries();
                recyclerView.getRecycledViewPool().clear();

                Integer pos = getSectionPosition(section);
                if (pos == null) {
                    StickyHeaderAdapter2.this.notifyDataSetChanged();
                } else {
                    // Same flow as notifyItemsInserted, reporting the rows as removed starting at
                    // the section's first position plus offset.
                    StickyHeaderAdapter2.this.notifyItemRangeRemoved(pos + offset, length);
                }
            }
        });
    }

    public final void replaceItems(final Section section, final int offset, final int olength, final int nlength) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) return;

        recyclerView.post(new Runnable() {
            public void run() {
                itemCache.rebuildEntries();
                recyclerView.getRecycledViewPool().clear();

                Integer pos = getSectionPosition(section);
                if (pos == null) {
                    StickyHeaderAdapter2.this.notifyDataSetChanged();
                    return;
                }

                // The scroll offset is read before the notifications; when it was 0, the list is
                // scrolled back to position 0 afterwards so it stays at its top.
                int scrollOffset = recyclerView.computeVerticalScrollOffset();

                // A replace is reported as a removal of olength rows followed by an insertion of
                // nlength rows at the same position; either step is skipped when its length is
                // zero.
                if (olength > 0) {
                    StickyHeaderAdapter2.this.notifyItemRangeRemoved(pos + offset, olength);
                }

                if (nlength > 0) {
                    StickyHeaderAdapter2.this.notifyItemRangeInserted(pos + offset, nlength);
                }

                if (scrollOffset == 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    /// Overrides

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        // Attaching stores the view, adds a fresh decoration and rebuilds the cache, so sections
        // set before attaching show up now.
        recyclerRef = new WeakReference<>(view);
        decoration = new StickyHeaderDecoration(this);
        view.addItemDecoration(decoration);
        itemCache.rebuildEntries();
        this.notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        // Only the decoration is removed; recyclerRef still points at the old view for as long as
        // the weak reference holds it.
        if (decoration != null) {
            view.removeItemDecoration(decoration);
            decoration = null;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // View types come from the cache, so they reflect the sections as of the last rebuild.
        return itemCache.getEntry(position).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCache.CacheEntry entry = itemCache.getEntry(position);
        // A section index past the end of the list means the cache was built from an older section
        // list; the row is logged and left unbound instead of throwing.
        if (entry.sectionIndex >= sections.size()) {
            Log.e("MyChartError", "StickyHeaderSectionAdapter - item cache out of date");
            return;
        }

        Section section = sections.get(entry.sectionIndex);
        if (entry.isHeader) {
            // Header rows carry itemIndex -1, so they go to bindHeaderViewHolder, and only item
            // rows receive an item index.
            section.bindHeaderViewHolder(holder);
        } else {
            section.bindItemViewHolder(holder, entry.itemIndex);
        }
    }


    public abstract View createHeader(Context context);
    /**
     * Called by the touch listener with the pinned section's index and the shared header view when
     * a tap lands on the pinned header.
     */
    public abstract void onHeaderClicked(int headerIndex, View headerView);

    @Override
    public final int getItemCount() {
        return itemCache.getCount();
    }

    /// Classes

    public class StickyTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Set on a down inside the header area and cleared on every up, so a click needs both the
         * down and the up inside it.
         */
        public boolean armed = false;
        public int headerHeight = 0;
        public int headerPosition = RecyclerView.NO_POSITION;
        public View pinnedView;

        public StickyTouchListener() {
            super();
        }

        public void reset() {
            pinnedView = null;
            headerPosition = RecyclerView.NO_POSITION;
            headerHeight = 0;
        }

        public void arm(int headerPosition, int headerHeight, View headerView) {
            // headerHeight is the visible height reported by the decoration, which is smaller than
            // the view's height while the header is being pushed up.
            this.headerHeight = headerHeight;
            this.headerPosition = headerPosition;
            this.pinnedView = headerView;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Example: with headerHeight 40, a down at y 10 arms the listener, and an up at y 20
            // is consumed and reported as a header click; an up at y 60 is passed on to the list
            // and only disarms. Returning true on the up keeps the row under the pinned header
            // from handling the tap.
            int action = e.getAction();
            boolean consume = false;

            if (action == MotionEvent.ACTION_DOWN) {
                if (e.getY() < headerHeight) {
                    armed = true;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (e.getY() < headerHeight) {
                    consume = true;
                    if (armed && pinnedView != null && headerPosition >= 0) {
                        StickyHeaderAdapter2.this.onHeaderClicked(headerPosition, pinnedView);
                    }
                }
                armed = false;
            }

            return consume;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public class ItemCache {

        public List<CacheEntry> entries = new ArrayList<>();

        /**
         * A position at or past the end triggers a rebuild first; if it is still out of range
         * afterwards, ArrayList.get throws IndexOutOfBoundsException.
         */
        public CacheEntry getEntry(int position) {
            if (position >= entries.size()) {
                rebuildEntries();
            }

            return entries.get(position);
        }

        /**
         * Rebuilds from scratch in section order with one entry per row: in a section with a
         * header, row 0 becomes the header entry and row n maps to item n - 1. Example: a section
         * with a header and two items yields a header entry, then entries for item 0 and item 1.
         */
        public final void rebuildEntries() {
            entries.clear();

            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                boolean hasHeader = section.hasHeader();

                for (int pos = 0; pos < section.getRowCount(); pos++) {
                    CacheEntry entry = new CacheEntry();
                    entry.sectionIndex = i;
                    entry.isHeader = hasHeader && pos == 0;
                    if (entry.isHeader) {
                        entry.viewType = section.getHeaderViewType();
                        entry.itemIndex = -1;
                    } else {
                        int item = hasHeader ? pos - 1 : pos;
                        int vt = section.getItemViewTypeAt(item);
                        // Integer.MIN_VALUE marks a row with no view type, which ObservableSection
                        // returns for a null item; such rows get no entry, so later rows move up
                        // one position.
                        if (vt == Integer.MIN_VALUE) {
                            continue;
                        }
                        entry.viewType = vt;
                        entry.itemIndex = item;
                    }

                    entries.add(entry);
                }
            }
        }

        public int getCount() {
            return entries.size();
        }

        public class CacheEntry {
            public int sectionIndex = -1;
            public int itemIndex = -1;
            public boolean isHeader = false;
            public int viewType = -1;

            public CacheEntry() {
            }
        }
    }

    public static abstract class Section {
        /**
         * Set by attachTo from setSections; while it is null, refreshHeader does nothing and
         * ObservableSection's change handlers send no notification.
         */
        public StickyHeaderAdapter2 adapter;

        public abstract int getItemViewTypeAt(int index);

        public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract boolean hasHeader();

        public void bindHeader(View headerView) {}
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {}

        public abstract int getItemCount2();

        public int getHeaderViewType() {
            return -1;
        }

        /**
         * An empty section has no rows at all, not even its header; otherwise the header adds one
         * row. Example: three items with a header give 4 rows, and zero items give 0.
         */
        public final int getRowCount() {
            int count = getItemCount2();
            if (count <= 0) return 0;
            return hasHeader() ? count + 1 : count;
        }

        public final void attachTo(StickyHeaderAdapter2 adapter) {
            this.adapter = adapter;
        }

        public final void refreshHeader() {
            if (adapter == null) return;
            if (!hasHeader() || getItemCount2() <= 0) return;
            // Offset 0 is the header row because a section's rows start with its header.
            adapter.notifyItemsChanged(this, 0, 1);
        }
    }

    public static abstract class ObservableSection<ItemRowDataType> extends Section
    {
        public PEListObservable<ItemRowDataType> items = new PEListObservable<>(new ArrayList<ItemRowDataType>());

        public ObservableSection(PEListObservable<ItemRowDataType> observable) {
            // A null observable is replaced by an empty one, so items is never null after
            // construction.
            setObservable(observable == null ? new PEListObservable<>(new ArrayList<ItemRowDataType>()) : observable);
        }

        @Override
        public final int getItemViewTypeAt(int index) {
            ItemRowDataType row = getItem(index);
            if (row != null) {
                return getRowViewType(index, row);
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemRowDataType item = getItem(position);
            if (item != null) {
                bindRow(holder, position, item);
            }
        }

        public abstract int getRowViewType(int position, ItemRowDataType item);
        public abstract void bindRow(RecyclerView.ViewHolder holder, int position, ItemRowDataType item);

        /**
         * Counts rows including the header, as getRowCount does: null or an empty list gives 0.
         */
        public final int countItems(List<ItemRowDataType> items)
        {
            if (items == null || items.isEmpty()) return 0;
            int len = items.size();
            if (hasHeader()) len++;
            return len;
        }

        public final void setObservable(PEListObservable<ItemRowDataType> observable) {
            this.items = observable;
            PEBindingManager.removeBindingsFromObserver(this);

            // Each list event becomes a row-level change: inserts and deletes map directly, and a
            // replace becomes a ranged replace only when the old and new ranges start at the same
            // index; otherwise it is handled as a full onChanged.
            this.items.bindAndFire(this, new IPEListEventListener<ObservableSection<ItemRowDataType>, ItemRowDataType>() {
                @Override
                public void onReplace(ObservableSection<ItemRowDataType> sender, List<ItemRowDataType> array, List<ItemRowDataType> nArray, PEIndexRange oldRange, PEIndexRange newRange) {
                    if (oldRange.getLowerBound() != newRange.getLowerBound()) {
                        sender.onChanged(array);
                    } else {
                        sender.onReplaced(array, oldRange.getLowerBound(), oldRange.getLength(), newRange.getLength());
                    }
                }

                @Override
                public void onChange(ObservableSection<ItemRowDataType> sender, List<ItemRowDataType> array, List<ItemRowDataType> nArray) {
                    sender.onChanged(array);
                }

                @Override
                public void onDelete(ObservableSection<ItemRowDataType> sender, List<ItemRowDataType> array, List<ItemRowDataType> nArray, PEIndexRange range) {
                    sender.onDeleted(array, range.getLowerBound(), range.getLength());
                }

                @Override
                public void onInsert(ObservableSection<ItemRowDataType> sender, List<ItemRowDataType> array, List<ItemRowDataType> nArray, PEIndexRange range) {
                    sender.onInserted(array, range.getLowerBound(), range.getLength());
                }
            });
        }

        public final void onDeleted(List<ItemRowDataType> array, int index, int length) {
            // When the list is now empty, the whole section is reported through onChanged, since
            // its header row disappears along with its items.
            if (items.size() == 0) {
                onChanged(array);
                return;
            }
            // Item indexes move up by one when the section has a header, turning them into row
            // offsets within the section. Example: deleting item 0 of a section with a header that
            // starts at adapter position 5 removes from position 6.
            if (hasHeader()) index++;
            StickyHeaderAdapter2 adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemsRemoved(this, index, length);
            }
        }

        public final void onReplaced(List<ItemRowDataType> array, int index, int olength, int nlength) {
            // An empty new list or an empty current list changes whether the header row exists, so
            // the section falls back to onChanged.
            if (array == null || array.size() == 0 || items.size() == 0) {
                onChanged(array);
                return;
            }
            if (hasHeader()) index++;

            StickyHeaderAdapter2 adapter = this.adapter;
            if (adapter != null) {
                adapter.replaceItems(this, index, olength, nlength);
            }
        }

        public final void onChanged(List<ItemRowDataType> array) {
            // Both counts include the header row through countItems, and the offset is 0, so the
            // whole section, header included, is replaced.
            int nlen = countItems(array);
            int olen = countItems(items.getList());

            StickyHeaderAdapter2 adapter = this.adapter;
            if (adapter != null) {
                adapter.replaceItems(this, 0, nlen, olen);
            }
        }

        public final void onInserted(List<ItemRowDataType> array, int index, int length) {
            // An empty array goes through onChanged instead of a ranged insert.
            if (array == null || array.size() == 0) {
                onChanged(array);
                return;
            }
            if (hasHeader()) index++;
            StickyHeaderAdapter2 adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemsInserted(this, index, length);
            }
        }

        public final ItemRowDataType getItem(int index) {
            // Delegates to the observable's get; elsewhere a null result is treated as a row with
            // no view type and is left unbound.
            return items.get(index);
        }

        @Override
        public final int getItemCount2() {
            return items.size();
        }
    }
}
