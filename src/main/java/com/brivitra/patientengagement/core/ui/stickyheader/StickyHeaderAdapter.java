package com.brivitra.patientengagement.core.ui.stickyheader;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract RecyclerView adapter, intended to provide the data for a RecyclerView and manage the view positioning of that data in
 * the UI.  StickyHeaderAdapter supports functionality similar to ListView in that it separates data into sections.  Each section may
 * provide a section header which will overlay the RecyclerView items, and "stick" to the top of the current scrolled view.  StickyHeaderAdapter
 * provides methods for adding or removing sections and updating those sections, and ensuring that the RecyclerView is notified of changes
 * correctly.
 */
public abstract class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStickyHeaderDelegate {

    /**
     * Sections in display order. The position cache is built from this list, so rebuild it after
     * any change and before notifying the RecyclerView.
     */
    private List<Section> _sections = new ArrayList<>();
    private final StickyHeaderAdapter.ItemCacheManager _cacheManager = new ItemCacheManager();
    /**
     * Empty until onAttachedToRecyclerView. While empty, section-driven updates are dropped and
     * the header touch listener is never registered.
     */
    private WeakReference<RecyclerView> _recyclerViewBox = new WeakReference<>(null);
    private final OnItemTouchListener _itemTouchListener = new OnItemTouchListener();
    private StickyHeaderItemDecoration _itemDecoration;
    private final View _stickyHeaderView;
    
    public StickyHeaderAdapter(Context context) {
        super();
        // Runs while the superclass constructor is still executing, so an implementation cannot
        // rely on its own subclass fields being assigned yet.
        _stickyHeaderView = getStickyHeaderView(context);
    }

    @Deprecated
    public StickyHeaderAdapter() {
        // No header view is created here, so getStickyHeaderView(Context, int) returns null and
        // the decoration never draws a sticky header.
        _stickyHeaderView = null;
    }
    
    /**
     * Sets the sections of the adapter, overwriting the previous sections.
     * @param sections New sections
     */
    public void setSections(List<Section> sections) {
        // The list is copied, so later changes to the caller's list are not seen, but the Section
        // objects themselves are shared.
        _sections = new ArrayList<>(sections);

        for (Section section: sections) {
            section.setParentAdapter(this);
        }

        // getItemCount reads the cache, so the cache must be rebuilt before notifying.
        _cacheManager.updateCache();
        notifyDataSetChanged();
    }

    /**
     * Gets the sections that have been set on the adapter.
     * @return List of sections
     */
    @Deprecated
    public final List<Section> getSections() {
        // Returns the adapter's own list, not a copy. Changing it neither rebuilds the cache nor
        // notifies the RecyclerView.
        return _sections;
    }

    /**
     * Adds a section to the adapter, at the given index position
     * @param section Section to add.
     * @param index Position index of the new section
     */
    public final void addSection(int index, Section section) {
        // An index outside 0..size is ignored without error. An index equal to size appends the
        // section.
        if (index < 0 || index > _sections.size()) {
            return;
        }

        section.setParentAdapter(this);
        _sections.add(index, section);
        _cacheManager.updateCache();
        // Computed after the cache rebuild, so the new section's first item sets the start. An
        // empty section inserts 0 items at the next section's start.
        notifyItemRangeInserted(getStartPositionOfSection(index), section.getItemCount());
    }

    /**
     * Removes the given section, if it has been added to the adapter
     * @param section Section to remove
     */
    public final void removeSection(Section section) {
        int position = _sections.indexOf(section);

        if (position == -1) {
            return;
        }

        // Count and start are read before removal, because once the section leaves the list and
        // cache neither can be found.
        int itemCount = section.getItemCount();
        Integer adapterPosition = getStartPositionOfSection(position);
        _sections.remove(position);
        _cacheManager.updateCache();
        notifyItemRangeRemoved(adapterPosition, itemCount);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean sectionIncludesStickyHeader(int section) {
        if (section < 0 || section >= _sections.size()) {
            return false;
        }

        return _sections.get(section).includeSectionHeader();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final View getStickyHeaderView(Context context, int section) {
        return _stickyHeaderView;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void bindStickyHeaderData(View view, int section) {
        if (section < 0 || section >= _sections.size()) {
            return;
        }

        _sections.get(section).bindStickyHeaderData(view);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void stickyHeaderDrawnOverSection(int section, int stickyHeaderOnScreenHeight, View stickyHeaderView) {
        // The listener is removed before it is added, so it is registered at most once no matter
        // how often the header is drawn.
        _itemTouchListener.reset();
        RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(_itemTouchListener);
            _itemTouchListener.configureListener(section, stickyHeaderOnScreenHeight, stickyHeaderView);
            recyclerView.addOnItemTouchListener(_itemTouchListener);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void stickyHeaderNotDrawn() {
        _itemTouchListener.reset();
        RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(_itemTouchListener);
        }
    }

    /**
     * Called when the sticky header is tapped by the user. Perform any requisite navigation here.
     * @param section The section index of the tapped sticky header
     * @param stickyHeaderView The view of the sticky header
     */
    public abstract void stickyHeaderTapped(int section, View stickyHeaderView);

    /**
     * Creates the view used to display the sticky header. Called once, from the constructor.
     * @param context Context to create the view with
     * @return The sticky header view
     */
    public abstract View getStickyHeaderView(Context context);

    /**
     * @inheritDoc
     */
    @Override
    public final int getSectionForItem(int itemPosition) {
        // A position still past the end after the rebuild, or a negative one, throws from the list
        // lookup.
        return _cacheManager.getCacheForItem(itemPosition)._section;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held weakly so the adapter does not keep the RecyclerView alive.
        _recyclerViewBox = new WeakReference<>(recyclerView);
        _itemDecoration = new StickyHeaderItemDecoration(this);
        recyclerView.addItemDecoration(_itemDecoration);
        _cacheManager.updateCache();
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (_itemDecoration != null) {
            recyclerView.removeItemDecoration(_itemDecoration);
            _itemDecoration = null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCacheManager.ItemCache itemCache = _cacheManager.getCacheForItem(position);
        if (itemCache._section >= _sections.size()) {
            //This should not happen, but note that if the sections list in the adapter changed, the adapter data changed event may not have happened
            //and if/when it does, this will still get resolved.  This case should prevent a crash.
            Log.e("MyChartError", "WPStickyHeaderSectionAdapter - item cache out of date");
            return;
        }

        Section section = _sections.get(itemCache._section);
        if (itemCache._isHeader) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindRowViewHolder(holder, itemCache._itemRowInSection);
        }
    }
    
    @Override
    public final int getItemViewType(int position) {
        return _cacheManager.getCacheForItem(position)._viewType;
    }

    @Override
    public final int getItemCount() {
        // The count comes from the cache, not the sections. It only changes after updateCache.
        return _cacheManager.cachedItemCount();
    }

    /**
     * Returns null when the section is not in the adapter (identity/equals lookup). Callers then
     * fall back to notifyDataSetChanged.
     */
    private Integer getStartPositionOfSection(Section section) {
        int sectionIndex = _sections.indexOf(section);
        if (sectionIndex == -1) {
            return null;
        }

        return getStartPositionOfSection(sectionIndex);
    }

    /**
     * Returns the position of the first cached item whose section is at or after sectionIndex, or
     * the item count if there is none. Example: sections of 3 and 2 items give starts 0, 3 and,
     * for index 2, 5. An empty section shares the next section's start.
     */
    private int getStartPositionOfSection(int sectionIndex) {
        //Rather than tracking these positions, we'll calculate them as we need them, in response to data events from the adapter and/or sections.
        Integer positionFound = null;
        for (int position = 0; position < _cacheManager.cachedItemCount(); position++) {
            ItemCacheManager.ItemCache itemCache = _cacheManager.getCacheForItem(position);
            if (itemCache._section >= sectionIndex) {
                positionFound = position;
                break;
            }
        }

        return positionFound == null ? _cacheManager.cachedItemCount() : positionFound;
    }

    /**
     * itemSectionPosition counts items within the section, header included, so 0 is the header
     * when there is one.
     */
    private void reloadedItemsInSection(final Section section, final int itemSectionPosition, final int reloadCount) {
        final RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView == null) {
            return;
        }

        // Posted rather than run inline, so the notify happens outside the current layout or
        // scroll pass. The cache and section position are read when the runnable runs, not when it
        // is posted.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _cacheManager.updateCache();
                Integer adapterPosition = getStartPositionOfSection(section);
                if (adapterPosition == null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeChanged(adapterPosition + itemSectionPosition, reloadCount);
                }
            }
        });
    }

    private void deletedItemsInSection(final Section section, final int itemSectionPosition, final int deleteCount) {
        final RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _cacheManager.updateCache();
                Integer adapterPosition = getStartPositionOfSection(section);
                if (adapterPosition == null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(adapterPosition + itemSectionPosition, deleteCount);
                }
            }
        });
    }

    private void insertedItemsInSection(final Section section, final int itemSectionPosition, final int insertCount) {
        final RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _cacheManager.updateCache();
                Integer adapterPosition = getStartPositionOfSection(section);
                if (adapterPosition == null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(adapterPosition + itemSectionPosition, insertCount);
                }
            }
        });
    }

    /**
     * Removes and then inserts at the same position. A zero count skips that notification.
     */
    private void replacedItemsInSection(final Section section, final int itemSectionPosition, final int deleteCount, final int insertCount) {
        final RecyclerView recyclerView = _recyclerViewBox.get();
        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _cacheManager.updateCache();
                Integer adapterPosition = getStartPositionOfSection(section);
                if (adapterPosition == null) {
                    notifyDataSetChanged();
                } else {
                    // Read before the notifications so the check below reflects the offset as it
                    // was before the replace.
                    int scrollPosition = recyclerView.computeVerticalScrollOffset();

                    if (deleteCount > 0) {
                        notifyItemRangeRemoved(adapterPosition + itemSectionPosition, deleteCount);
                    }

                    if (insertCount > 0) {
                        notifyItemRangeInserted(adapterPosition + itemSectionPosition, insertCount);
                    }

                    if (scrollPosition == 0) {
                        //notifying item range removed and item range inserted causes the RecyclerView to handle location of the view while animating
                        //in some cases this causes the recycler view to remain AT the previous scroll position which may not be intended, so if it was 0
                        //previously, we want to ensure it is still 0 after the replace
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        });
    }

    /**
     * Consumes taps on the sticky header band at the top of the RecyclerView. Its state is set by
     * the adapter each time the header is drawn and cleared when it is not.
     */
    public class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
        private boolean _trackingButtonRelease = false;
        private int _stickyHeaderOnScreenHeight = 0;
        private int _section = -1;
        private View _stickyHeaderView;

        private OnItemTouchListener() {
        }

        public void configureListener(int stickyHeaderNum, int stickyHeaderOnScreenHeight, View stickyHeaderView) {
            _stickyHeaderOnScreenHeight = stickyHeaderOnScreenHeight;
            _section = stickyHeaderNum;
            _stickyHeaderView = stickyHeaderView;
        }


        public void reset() {
            _stickyHeaderView = null;
            _section = -1;
            _stickyHeaderOnScreenHeight = 0;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            boolean didHandleEvent = false;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Y is relative to the RecyclerView. The band is 0 up to the header's
                    // on-screen height, and after reset the band has height 0.
                    if (e.getY() < _stickyHeaderOnScreenHeight) {
                        _trackingButtonRelease = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (e.getY() < _stickyHeaderOnScreenHeight) {
                        // Fires only when the press also began inside the band and a header is
                        // configured. An UP inside the band is consumed even when it does not
                        // fire.
                        if (_trackingButtonRelease && _stickyHeaderView != null && _section >= 0) {
                            stickyHeaderTapped(_section, _stickyHeaderView);
                        }
                        didHandleEvent = true;
                    }
                    _trackingButtonRelease = false;

                    break;
            }

            return didHandleEvent;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            //Not used
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            //Not used
        }
    }

    /**
     * Flattens the sections into one entry per adapter position. Example: a section with a header
     * and 3 rows followed by a headerless section with 2 rows gives entries header, rows 0-2 of
     * section 0, then rows 0-1 of section 1.
     */
    public class ItemCacheManager {
        private List<ItemCache> _itemCache = new ArrayList<>();

        private ItemCacheManager() {
        }

        private void updateCache() {
            // The cache is rebuilt from scratch on every call, with a cost linear in the total
            // item count.
            _itemCache.clear();

            for (int sectionNum = 0; sectionNum < _sections.size(); sectionNum++) {
                Section section = _sections.get(sectionNum);
                boolean hasHeader = section.includeSectionHeader();

                // Bounded by getItemCount, so an empty section without includeEmptySectionHeader
                // contributes no entry, not even its header.
                for (int positionNum = 0; positionNum < section.getItemCount(); positionNum++) {
                    ItemCache itemCache = new ItemCache();
                    itemCache._section = sectionNum;
                    itemCache._isHeader = hasHeader && positionNum == 0;

                    if (itemCache._isHeader) {
                        itemCache._viewType = section.getHeaderViewType();
                        itemCache._itemRowInSection = -1;
                    } else {
                        // When there is a header, rows shift by one: position 1 is row 0.
                        int itemRowInSection = hasHeader ? positionNum - 1 : positionNum;
                        itemCache._itemRowInSection = itemRowInSection;
                        itemCache._viewType = section.getRowViewType(itemRowInSection);
                    }

                    _itemCache.add(itemCache);
                }
            }
        }

        public ItemCache getCacheForItem(int position) {
            // A request past the end triggers a rebuild first, covering sections that grew without
            // a cache update.
            if (position >= _itemCache.size()) {
                updateCache();
            }

            return _itemCache.get(position);
        }

        public int cachedItemCount() {
            return _itemCache.size();
        }

        public class ItemCache {
            public int _section = -1;
            public int _itemRowInSection = -1;
            public boolean _isHeader = false;
            public int _viewType = -1;

            private ItemCache() {
            }
        }
    }

    /**
     * An abstract section to include in a StickyHeaderAdapter list.  Each section contains a set of rows,
     * and optionally a header.  ParentAdapter property should be managed by the the StickyHeaderAdapter.
     */
    public static abstract class Section {

        /**
         * Set by setSections and addSection. It is null until then, and reloadSectionHeader does
         * nothing while it is null.
         */
        public StickyHeaderAdapter _parentAdapter;
        public final void setParentAdapter(StickyHeaderAdapter parent) {
            _parentAdapter = parent;
        }

        /**
         * Get the number of data rows in this section
         * @return Number of rows
         */
        public abstract int getRowCount();

        /**
         * Get the view type for the specified row in this section
         * @param position Row index
         * @return View type of the row
         */
        public abstract int getRowViewType(int position);

        /**
         * @return Whether to show a header for this section in the list
         */
        public abstract boolean includeSectionHeader();

        /**
         * @return Whether to still show the section header when the section has no rows
         */
        public boolean includeEmptySectionHeader() {
            return false;
        }

        /**
         * @return The view type to return when a header is present in the section, typically should be a view type different from all of the row view types
         */
        public int getHeaderViewType() {
            return -1;
        }

        /**
         * Binds the data for the row at the specified index
         * @param viewHolder View holder for the row
         * @param rowPosition Position of the row
         */
        public abstract void onBindRowViewHolder(RecyclerView.ViewHolder viewHolder, int rowPosition);

        /**
         * Binds the data for the header
         * @param viewHolder View holder for the header
         */
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            //do nothing by default, sections may choose not to show a header
        }

        /**
         * Binds data to an instance of the sticky header.  The same view instance is used repeatedly to display the sticky
         * header and is re-bound depending on the location of items in the RecyclerView
         * @param headerView View instance
         */
        public void bindStickyHeaderData(View headerView) {
            //do nothing by default
        }

        /**
         * @return The total number of items in this section.  Row count plus one if this section has a header.
         */
        public final int getItemCount() {
            int rowCount = getRowCount();

            // A negative row count is treated as an empty section with no header.
            if (rowCount < 0) {
                return 0;
            }

            if (rowCount == 0 && !includeEmptySectionHeader()) {
                //Empty sections do not render a header unless specified otherwise
                return 0;
            }

            // Example: 3 rows with a header gives 4. 0 rows with includeEmptySectionHeader and a
            // header gives 1. 0 rows with includeEmptySectionHeader but no header gives 0.
            if (includeSectionHeader()) {
                rowCount++;
            }

            return rowCount;
        }

        /**
         * Reloads the section header
         */
        public final void reloadSectionHeader(){

            if (_parentAdapter == null){
                return;
            }

            // Reloads only adapter item 0 of the section. A header shown for a section with no
            // rows is not reloaded here.
            if (includeSectionHeader() && getRowCount() > 0){
                _parentAdapter.reloadedItemsInSection(this, 0, 1);
            }
        }
    }
}
