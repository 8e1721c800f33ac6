/*
 * Turns menu groups or search results into sticky-header sections for the home menu list.
 * setMenuGroups makes one section per group from its features. updateResults sorts the search
 * results by group, then cuts them into one section per run of the same group, or makes a single
 * no-results section. When a row is tapped, its section logs a MENU_SELECTED audit with the
 * section's query and then asks the controller to open the feature.
 */
package com.brivitra.patientengagement.homepage.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.stickyheader.StickyHeaderAdapter;
import com.brivitra.patientengagement.homepage.HomepageController;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEvent;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuAuditEventUtils;
import com.brivitra.patientengagement.homepage.audit.HomePageMenuSearchItem;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuAdapter extends StickyHeaderAdapter {

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public MenuViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Maps the view-type ints the sections report to layouts: HEADER is 0 and ROW is 1.
     */
    public enum MenuViewType {
        UNKNOWN(-1),
        HEADER(0),
        ROW(1);

        private int _viewId;
        private MenuViewType(int id) {
            _viewId = id;
        }

        /**
         * Scans the constants in order, so 1 gives ROW and 7 falls through to UNKNOWN.
         */
        public static MenuViewType fromViewId(int viewId) {
            MenuViewType result = UNKNOWN;
            for(MenuViewType menuType : values()) {
                if(menuType.getViewId() == viewId) {
                    result = menuType;
                    break;
                }
            }

            return result;
        }

        public int getViewId() {
            return _viewId;
        }
    }

    /**
     * Passed to every section, which calls it to open a tapped row's feature.
     */
    private HomepageController searchListener;
    private IPEPerson person;

    public MenuAdapter(@NonNull Context context, @NonNull HomepageController searchListener, @NonNull IPEPerson person) {
        super(context);

        this.searchListener = searchListener;
        this.person = person;
    }

    /**
     * One header plus its rows. query is "" for the browsing menu and holds the typed text for
     * search sections, and it is used only in the row-tap audit.
     */
    public static class MenuSection extends Section {
        private MenuHeaderView.HeaderDisplayItem headerData;
        private List<MenuRowView.RowItem> rows;
        private HomepageController searchListener;
        private IPEPerson person;

        private String query;

        public MenuSection(MenuHeaderView.HeaderDisplayItem headerData,
                           List<MenuRowView.RowItem> rows,
                           HomepageController searchListener,
                           IPEPerson person) {
            this(headerData, rows, searchListener, person, "");
        }

        // Used when constructing MenuSections for Search
        public MenuSection(MenuHeaderView.HeaderDisplayItem headerData,
                           List<MenuRowView.RowItem> rows,
                           HomepageController searchListener,
                           IPEPerson person,
                           String query) {
            this.headerData = headerData;
            this.rows = rows;
            this.searchListener = searchListener;
            this.person = person;

            this.query = query;
        }

        @Override
        public void bindStickyHeaderData(View view) {
            super.bindStickyHeaderData(view);

            // Views that are not MenuHeaderView keep whatever the base class bound.
            if(view instanceof MenuHeaderView) {
                ((MenuHeaderView) view).bind(headerData, person);
            }
        }

        @Override
        public boolean includeSectionHeader() {
            return true;
        }

        /**
         * The no-results section has null rows, so its message is carried only by this header.
         */
        @Override
        public boolean includeEmptySectionHeader() {
            return true;
        }

        /**
         * @return the number of rows this section contains
         */
        @Override
        public int getRowCount() {
            // Null rows count as zero, which is how the no-results section is built.
            return rows != null ? rows.size() : 0;
        }

        /**
         * @return the view type for the given row
         */
        @Override
        public int getRowViewType(int row) {
            return MenuViewType.ROW.getViewId();
        }

        /**
         * @return the view type used for this section's header
         */
        @Override
        public int getHeaderViewType() {
            return MenuViewType.HEADER.getViewId();
        }

        /**
         * Binds the header data of this section to the header view.
         *
         * @param holder a ViewHolder for this section's header
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            super.onBindHeaderViewHolder(holder);

            if(holder.itemView instanceof MenuHeaderView) {
                ((MenuHeaderView)(holder.itemView)).bind(headerData, person);
            }
        }

        /**
         * Binds the data of a row to its view and opens the row's feature when it is tapped.
         *
         * @param row       the row number this section contains
         * @param holder    a ViewHolder for the row
         */
        @Override
        public void onBindRowViewHolder(RecyclerView.ViewHolder holder, final int row) {
            if(holder.itemView instanceof MenuRowView) {
                final MenuRowView.RowItem rowData = rows.get(row);
                MenuRowView menuRow = ((MenuRowView) (holder.itemView));
                // The second argument marks the last row, so with four rows only row 3 gets true.
                menuRow.bind(rowData, row == getRowCount() - 1, person);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Plain menu rows return a null matched description, so their audit
                        // carries the feature id and the empty query.
                        HomePageMenuSearchItem item = new HomePageMenuSearchItem(rowData.getFeature().getId(), rowData.getMatchedDescription());
                        HomePageMenuAuditEventUtils.INSTANCE.logEvent(new HomePageMenuAuditEvent(HomePageMenuAuditEvent.MenuActionType.MENU_SELECTED, query, item));
                        searchListener.openFeature(view.getContext(), null, rowData.getFeature());

                    }
                });
            }
        }

        /**
         * Static accessors for a section's private query and controller.
         */
        public static String getQuery(MenuSection section) { return section.query; }

        public static HomepageController getSearchListener(MenuSection section) { return section.searchListener; }
    }

    /**
     * @return A new view to be used for the sticky header view.
     */
    @Override
    public View getStickyHeaderView(Context context) {
        // A detached instance of the same header layout that header rows inflate.
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.wp_hmp_menu_header, null, false);
    }

    /**
     * Taps on the sticky header do nothing.
     */
    @Override
    public void stickyHeaderTapped(int rawY, View view) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any id other than HEADER or ROW maps to UNKNOWN and throws below.
        MenuViewType menuViewType = MenuViewType.fromViewId(viewType);

        RecyclerView.ViewHolder holder;

        switch(menuViewType) {
            case HEADER:
                holder = new MenuViewHolder(inflater.inflate(R.layout.wp_hmp_menu_header, parent, false));
                break;
            case ROW:
                holder = new MenuViewHolder(inflater.inflate(R.layout.wp_hmp_menu_row, parent, false));
                break;
            case UNKNOWN:
            default:
                throw new RuntimeException("Invalid Menu View Type");
        }

        return holder;
    }

    /**
     * Each group and its item array must be non-null, and HomePageMenuView filters out any that
     * are not. Each item becomes a row exposing the feature's own text and icon, with no sub text
     * and no matched description. The group itself serves as the header, and all sections are
     * passed to setSections in one call.
     */
    public void setMenuGroups(List<MenuGroup> menuGroups) {
        List<Section> sections = new ArrayList<>();

        for(MenuGroup menuGroup : menuGroups) {
            List<MenuRowView.RowItem> rows = new ArrayList<>();
            for(final MenuFeature feature : menuGroup.getMenuItems()) {
                MenuRowView.RowItem row = new MenuRowView.RowItem() {
                    @Override
                    public MenuFeature getFeature() {
                        return feature;
                    }

                    @Override
                    public CharSequence getDisplayText() {
                        return getFeature().getDisplayText();
                    }

                    @Override
                    public IImageDataSource getIcon(Context context) {
                        return getFeature().getIcon(context);
                    }

                    @Override
                    public CharSequence getSubDisplayText() {
                        return null;
                    }

                    @Override
                    public String getMatchedDescription() {
                        return null;
                    }
                };

                rows.add(row);
            }

            MenuSection section = new MenuSection(menuGroup, rows, searchListener, person);
            sections.add(section);
        }

        setSections(sections);
    }

    // Orders the search results by menu group, keeping the groups in the order they first appear.
    private static List<SearchResult> sortByMenuGroup(List<SearchResult> list) {
        // Sorts the passed list in place and returns that same list. Groups are keyed by
        // lowercased display text and ranked by first appearance, and since Collections.sort is
        // stable, results keep their order within a group. For example, groups Billing, Labs,
        // billing, Care give keys billing, labs, care and the order Billing, billing, Labs, Care.
        List<String> menuGroupNames = new ArrayList<>();

        // Retrieve all the group names, skipping duplicates
        for (SearchResult result : list) {
            String name = result.getMenuGroup().getDisplayText().toString().toLowerCase();
            if (!menuGroupNames.contains(name)) {
                menuGroupNames.add(name);
            }
        }

        // Sort list so the menuGroups are in the original order
        Collections.sort(list, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult o1, SearchResult o2) {
                String name1 = o1.getMenuGroup().getDisplayText().toString().toLowerCase();
                String name2 = o2.getMenuGroup().getDisplayText().toString().toLowerCase();
                // Every key was collected above, so indexOf here gives each group's
                // first-appearance rank.
                return Integer.compare(menuGroupNames.indexOf(name1), menuGroupNames.indexOf(name2));
            }
        });

        return list;
    }

    public void updateResults(Context context, List<SearchResult> resultList, String query) {
        List<Section> sections = new ArrayList<>();

        // A null or empty list gives one header-only section whose text is the no-results string.
        if (resultList == null || resultList.size() == 0) {
            String noResultsFound = context.getResources().getString(R.string.wp_home_menu_search_no_results_found);
            // The HeaderDisplayItem requires a function passed in. We wrap the string in an anon fun
            Section section = new MenuSection(() -> noResultsFound, null, searchListener, person);
            sections.add(section);
        } else {
            List<SearchResult> results = sortByMenuGroup(resultList);
            // The first result's group opens the first section.
            MenuHeaderView.HeaderDisplayItem currentHeader = results.get(0).getMenuGroup();

            List<MenuRowView.RowItem> rows = new ArrayList<>();

            for (SearchResult result : results) {
                // For sorted results A1, A2, B1, section A is flushed with two rows when B1
                // arrives, and B is added after the loop.
                if (!MenuHeaderView.haveSameDisplayText(result.getMenuGroup(), currentHeader)) {
                    MenuSection currentSection = new MenuSection(currentHeader, rows, searchListener, person, query);
                    sections.add(currentSection);

                    rows = new ArrayList<>();
                    currentHeader = result.getMenuGroup();
                }
                // SearchResult is itself a row item, so it is added without wrapping.
                rows.add(result);
            }
            // The loop flushes only when the group changes, so the last run is added here.
            MenuSection currentSection = new MenuSection(currentHeader, rows, searchListener, person, query);
            sections.add(currentSection);
        }

        setSections(sections);
    }
}
