package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * A list of care team members and associated information like sort options and pinned items
 */
public class CareTeamList {
    /*
     * A class that associates a name with an id and a comparator that implements that sort order
     */
    public static class SortOption {
        private final Comparator<CareTeamMember> comparator;

        public static Comparator getComparator(SortOption so) {
            return so.comparator;
        }

        private final int id;
        private final String label;

        public SortOption(int id, String label, Comparator<CareTeamMember> comparator) {
            this.label = label;
            this.id = id;
            this.comparator = comparator;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    // The Care Items available in the list
    private final CareTeamMember[] items;

    // The set of items not added via RTLS
    private ArrayList<CareTeamMember> primaryItems = new ArrayList<>();

    // The set of items added via RTLS
    private ArrayList<CareTeamMember> secondaryItems = new ArrayList<>();

    // The primary items that pass the current filters
    private ArrayList<CareTeamMember> visibleItems = new ArrayList<>();

    // The pinned items
    private ArrayList<CareTeamMember> pinnedItems = new ArrayList<>();

    // The currently selected sort option
    private SortOption sortOption;

    // Should a basic list show all primary items instead of only current or featured ones?
    private boolean hideUnavailable = false;

    // Should hidden providers be kept in the visible items?
    private boolean filterSpecial = false;

    /**
     * The constructor
     *
     * @param context    The context used to load the sort options
     * @param providers  The Care Items
     */
    public CareTeamList(Context context, CareTeamMember[] providers) {
        if (providers == null) {
            items = new CareTeamMember[0];
        } else {
            items = providers;
        }

        // Whether the whole array holds providers is decided from the first element only; the
        // casts in the loop assume every element is a CareTeamProvider.
        if (items.length > 0 && items[0] instanceof CareTeamProvider) {
            // add the items to the appropriate categories
            for (CareTeamMember provider : items) {
                // A provider who is not current but has a last-in-room value is treated as added
                // via RTLS, even if wasAddedViaRtls() is false.
                boolean inRtls = (!((CareTeamProvider) provider).isCurrent()) && ((CareTeamProvider) provider).getLastInRoom() != null;
                if (((CareTeamProvider) provider).wasAddedViaRtls() || inRtls) {
                    secondaryItems.add(provider);
                } else {
                    primaryItems.add(provider);
                }
                // add it to the pins
                if (((CareTeamProvider) provider).isThereNow()) {
                    // Pinning is independent of the primary/secondary split, so a pinned provider
                    // also stays in one of those lists; withoutPinned removes the duplicates when
                    // the list is shown.
                    pinnedItems.add(provider);
                }
            }
        } else {
            // Members that are not providers all go to the primary list and are never pinned or
            // secondary.
            primaryItems = new ArrayList<>(Arrays.asList(items));
        }

        // Set the first sort option; fall back to a dud option if needed
        ArrayList<SortOption> sortOptions = loadSortOptions(context);
        // The fallback comparator treats every pair as equal; Collections.sort is stable, so the
        // lists keep the order they arrived in.
        sortOption = sortOptions.size() > 0 ? sortOptions.get(0) : new SortOption(0, "", new Comparator<CareTeamMember> () {
            @Override
            public int compare(CareTeamMember a, CareTeamMember b) {
                return 0;
            }
        });
        // Must run after sortOption is set, because refresh sorts with it.
        refresh();

    }

    /**
     * @param suppliedList The original list
     * @return A list of the items in the supplied list that are not pinned
     */
    public ArrayList<CareTeamMember> withoutPinned(ArrayList<CareTeamMember> suppliedList) {
        // Matching uses contains(), so it relies on CareTeamMember equality and costs one scan of
        // the pinned list per item.
        ArrayList<CareTeamMember> result = new ArrayList<>();
        ArrayList<CareTeamMember> pinned = getPinnedItems();
        for (CareTeamMember item : suppliedList) {
            if (!pinned.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Updates the visible item set
     */
    public void refresh() {
        visibleItems.clear();
        // Filters take precedence in this order. A basic list with hideUnavailable false shows
        // only current or featured providers. Otherwise, hidden providers are dropped unless
        // filterSpecial is set. Otherwise every primary item is shown.
        if (isBasicList() && !isHideUnavailable()) {
            // include current members and featured members
            for (CareTeamMember provider : primaryItems) {
                boolean include = true;
                if (provider instanceof CareTeamProvider) {
                    include = ((CareTeamProvider) provider).isCurrent() ||
                              ((CareTeamProvider) provider).isFeatured();
                }
                if (include) {
                    visibleItems.add(provider);
                }
            }
        } else if (hasSpecialItems() && !isFilterSpecial()) {
            for (CareTeamMember provider : primaryItems) {
                boolean include = true;
                if (provider instanceof OutpatientCareTeamProvider) {
                    include = !((OutpatientCareTeamProvider) provider).isHidden();
                }
                if (include) {
                    visibleItems.add(provider);
                }
            }
        } else {
            // This assigns a new list instead of filling the cleared one; getters hand out copies,
            // so no caller holds the old list.
            visibleItems = new ArrayList<>(primaryItems);
        }

        // All three lists are re-sorted in place with the same comparator on every refresh,
        // including after each setter.
        Collections.sort(visibleItems, SortOption.getComparator(sortOption));
        Collections.sort(secondaryItems, SortOption.getComparator(sortOption));
        Collections.sort(pinnedItems, SortOption.getComparator(sortOption));
    }

    /**
     * @return The sort options available for the items in this list
     */
    public ArrayList<SortOption> loadSortOptions(Context context) {
        // This tests the array's runtime component type, not its elements. Providers passed in an
        // array created as CareTeamMember[] get no sort options.
        if (items.length > 0 &&
                ((items instanceof CareTeamProvider[]) ||
                (items instanceof OutpatientCareTeamProvider[]))) {
            // Sort options come from the first item only.
            return items[0].getSortOptions(context);
        } else {
            return new ArrayList<>();
        }
    }

    public void setSortOption(SortOption sortOption) {
        this.sortOption = sortOption;
        refresh();
    }

    public void setFilterSpecial(boolean value) {
        this.filterSpecial = value;
        refresh();
    }

    /**
     * @return The labels for the available sort options
     */
    public ArrayList<CharSequence> getSortOptionLabels(Context context) {
        ArrayList<SortOption> options = loadSortOptions(context);
        ArrayList<CharSequence> labels = new ArrayList<>();
        for (SortOption option : options) {
            labels.add(option.getLabel());
        }
        return labels;
    }

    public void setHideUnavailable(boolean value) {
        this.hideUnavailable = value;
        refresh();
    }

    /**
     * @return True if the items in this list are CareTeamProviders
     */
    public boolean isBasicList() {
        // This depends on the array's runtime type, like loadSortOptions; an empty list is never
        // basic.
        if (items.length > 0) {
            return items instanceof CareTeamProvider[];
        } else {
            return false;
        }
    }

    public ArrayList<CareTeamMember> getPinnedItems() {
        // Copies are returned so callers cannot change the lists that refresh maintains.
        return new ArrayList<>(pinnedItems);
    }

    public ArrayList<CareTeamMember> getSecondaryItems() {
        return new ArrayList<>(secondaryItems);
    }

    public ArrayList<CareTeamMember> getVisibleItems() {
        return new ArrayList<>(visibleItems);
    }

    public SortOption getSortOption() {
        return sortOption;
    }

    public boolean hasActionableItems() {
        boolean result = false;
        for (CareTeamMember item : items) {
            if (item instanceof CareTeamProvider) {
                if (((CareTeamProvider) item).getLastInRoom() != null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean hasVisibleItems() {
        // Pinned items count here only through the visible or secondary list they also belong to.
        return getVisibleItems().size() > 0 || getSecondaryItems().size() > 0;
    }

    public boolean hasSpecialItems() {
        if (items.length > 0 &&
                (items instanceof OutpatientCareTeamProvider[])) {
            for (CareTeamMember item : items) {
                // The array-type check above means every element can be cast to OutpatientCareTeamProvider.
                OutpatientCareTeamProvider prov = (OutpatientCareTeamProvider) item;
                if (prov.canHideProvider()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFilterSpecial() {
        return filterSpecial;
    }

    public boolean isHideUnavailable() {
        return hideUnavailable;
    }
}
