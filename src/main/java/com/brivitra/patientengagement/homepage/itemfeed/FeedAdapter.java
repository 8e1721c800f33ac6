package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.homepage.HomepageController;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedSubject;
import com.brivitra.patientengagement.homepage.itemfeed.audit.ExploreMoreGroup;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellContentView;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedItemViewHolder;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.LoadingFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PersonFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.SpacerFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ZeroStateFeedItem;

import java.lang.reflect.Constructor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the feed on the home page: creates and binds the view holders and manages the displayed list of feed items.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedItemViewHolder> {

    /**
     * Set through the constructor or setHost and handed to every view holder created in
     * onCreateViewHolder.
     */
    private HomepageController host;
    private IPEPerson currentPerson;
    private UserContext userContext;
    private List<AbstractFeedItem> items;
    /**
     * Held weakly so the adapter does not keep the feed view reachable; each view holder receives
     * this same reference.
     */
    private WeakReference<FeedView> feedViewRef;
    /**
     * The index of a class in this list is its view type. Entries are only ever appended, so a
     * view type stays valid for the adapter's lifetime.
     */
    private List<Class<? extends AbstractFeedItem>> itemTypes = new ArrayList<>();
    private FastPassFeedItem.IFeedCellPostResponseListener cellResponseListener;

    //Used to represent special cases of feed items
    private SpacerFeedItem topSpacer;
    /**
     * The spacers and the loading cell are created once and reused by every reset and populate, so
     * updateSpacerHeights and setEndSpacerHeight can find them with indexOf.
     */
    private SpacerFeedItem bottomSpacer;
    private LoadingFeedItem loadingItem;
    private SpacerFeedItem endSpacer;


    public FeedAdapter(HomepageController host, FastPassFeedItem.IFeedCellPostResponseListener cellResponseListener, FeedView feedView) {
        this.host = host;
        this.cellResponseListener = cellResponseListener;
        feedViewRef = new WeakReference<>(feedView);
        items = new ArrayList<>();
        topSpacer = new SpacerFeedItem();
        bottomSpacer = new SpacerFeedItem();
        loadingItem = new LoadingFeedItem();
        endSpacer = new SpacerFeedItem();
        // Starts in the loading layout: top spacer, bottom spacer, loading cell, end spacer.
        resetItems(true);
    }

    /**
     * @param position list position
     * @return person color for side bar, or black if could not find a person
     */
    private int getPersonColor(Context c, int position) {
        // Black is kept only when no person resolves, for example while currentPerson is still
        // null before populateItems runs.
        int color = Color.BLACK;
        IPEPerson person = getPersonAt(position);
        if (person != null) {
            return person.getColor(c);
        }
        return color;
    }

    private View findRootmostView(View view) {
        // Repeats getRootView until it returns null or the view itself, so tag lookups can reach
        // views outside the RecyclerView.
        return view.getRootView() != null && view.getRootView() != view ? findRootmostView(view.getRootView()) : view;
    }

    private boolean hasPersonItem() {
        if (items == null) {
            return false;
        }
        for (AbstractFeedItem item : items) {
            if (item instanceof PersonFeedItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static entry points used from the anonymous accessibility delegate in onBindViewHolder.
     */
    public static boolean isErrorBannerVisible(FeedAdapter adapter, View view) {
        return adapter.hasErrorBannerView(view);
    }

    public static View getRootmostView(FeedAdapter adapter, View view) {
        return adapter.findRootmostView(view);
    }

    /**
     * Walks back from the given position to the nearest person header.
     *
     * @param position list position
     * @return the person of the nearest preceding PersonFeedItem, or the current person if none is found
     *         or an explore more group is reached first
     */
    private IPEPerson getPersonAt(int position) {
        // The starting row is checked first, so a PersonFeedItem resolves to its own person. An
        // out-of-range start gets null from getItemAt and falls through to currentPerson. Reaching
        // an ExploreMoreGroup stops the walk, so rows from that group on use currentPerson rather
        // than the last subject.
        do {
            AbstractFeedItem item = getItemAt(position);
            if (item instanceof PersonFeedItem) {
                return ((PersonFeedItem) item).getPerson();
            }
            if (item instanceof ExploreMoreGroup) {
                return currentPerson;
            }
        } while (--position >= 0);
        return currentPerson;
    }

    private boolean hasErrorBannerView(View hostView) {
        //hostView is from the RecyclerView, need to get the outermost root view
        View rootView = findRootmostView(hostView);
        // This tag must match the one set on the banner view, or the banner counts as hidden.
        View errorBannerView = rootView.findViewWithTag("ACCESSIBILITY_H2G_ERROR_BANNER");
        return errorBannerView != null && errorBannerView.getVisibility() == View.VISIBLE;
    }

    /**
     * @param position list position
     * @return true if the feed has a person header and the item at the given position shows the side bar
     */
    private boolean isSideBarShown(int position) {
        // Without a person header (one subject and TalkBack off), no row shows the side bar.
        if (!hasPersonItem())
            return false;
        AbstractFeedItem currentItem = getItemAt(position);
        if (currentItem == null) {
            return false;
        }
        if (!currentItem.shouldShowSideBar()) {
            return false;
        }
        return true;
    }

    public int indexOfItem(AbstractFeedItem item) {
        return items != null ? items.indexOf(item) : -1;
    }

    /**
     * @param parent   the recyclerView parent ViewGroup
     * @param viewType index of the item class in the registered item types (see getItemViewType)
     * @return FeedItemViewHolder wrapping the content view, or null if it could not be created
     */
    @Override
    public FeedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType registers the class before RecyclerView asks for a holder of that type,
        // so this lookup is in range.
        Class<? extends AbstractFeedItem> cellType = itemTypes.get(viewType);
        //Here we use reflection to create the correct class to call getViewHolderLayoutId
        try {
            FeedCellContentView feedContentView = null;
            // Every item class needs a public no-argument constructor. Otherwise the exception is
            // caught and null is returned. The instance is only used to read the layout id.
            Constructor constructor = cellType.getConstructor();
            AbstractFeedItem cellContent = (AbstractFeedItem) constructor.newInstance();
            int viewHolderLayoutID = cellContent.getViewHolderLayoutId();
            // A layout id of 0 yields no holder.
            if (viewHolderLayoutID != 0) {
                View wrapper = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_hmp_feed_item, parent, false);
                FrameLayout contentLayout = wrapper.findViewById(R.id.wp_feed_item_content);
                // Inflated with contentLayout only for layout params. It is attached below only
                // when the root is a FeedCellContentView.
                View imageCellView = LayoutInflater.from(parent.getContext()).inflate(viewHolderLayoutID, contentLayout, false);
                feedContentView = (imageCellView instanceof FeedCellContentView) ? (FeedCellContentView) imageCellView : null;
                if (feedContentView != null) {
                    contentLayout.addView(imageCellView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    FeedItemViewHolder holder = new FeedItemViewHolder(wrapper, feedContentView, host, cellResponseListener, feedViewRef);
                    feedContentView.setContainerViewHolder(holder);
                    return holder;
                }
            }

        } catch (Exception e) {
            // Any failure in reflection or inflation ends in the null return below.
            e.printStackTrace();
        }
        return null;
    }

    public AbstractFeedItem getItemAt(int position) {
        // Out-of-range positions give null, because callers probe position - 1 and position + 1 at
        // the list edges.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Sets the height of the spacer items in the Feed to the proper values, so the content view scrolls properly.
     * Updates the display but not the data since the model is the same - only the heights change.
     *
     * @param feedItemsHeight The total height of the feed items.
     * @param bottomBarHeight The height of the bottom bar container.
     */
    public void updateSpacerHeights(int feedItemsHeight, int bottomBarHeight) {
        // The top spacer takes the remainder. For example, feedItemsHeight 1200 and
        // bottomBarHeight 200 give a top spacer of 1000 and a bottom spacer of 200.
        topSpacer.setHeight(feedItemsHeight - bottomBarHeight);
        bottomSpacer.setHeight(bottomBarHeight);
        notifyItemChangedAt(items.indexOf(topSpacer));
        notifyItemChangedAt(items.indexOf(bottomSpacer));
    }

    /**
     * Sets the height of the end spacer.
     *
     * @param endSpacerHeight The height of the end spacer in pixels.
     * @param feedRecyclerView The feed RecyclerView.
     */
    public void setEndSpacerHeight(int endSpacerHeight, RecyclerView feedRecyclerView) {
        // A negative height is clamped to 0; for example, -50 becomes 0.
        endSpacerHeight = endSpacerHeight < 0 ? 0 : endSpacerHeight;
        int endSpacerIndex = items.indexOf(endSpacer);
        int endSpacerViewHeight;
        RecyclerView.ViewHolder endSpacerViewHolder;
        // -1 means there is no bound view to compare: the spacer is not in the list, or it has no
        // holder at the moment.
        if (endSpacerIndex == -1 || (endSpacerViewHolder = feedRecyclerView.findViewHolderForAdapterPosition(endSpacerIndex)) == null || endSpacerViewHolder.itemView == null) {
            endSpacerViewHeight = -1;
        } else {
            endSpacerViewHeight = endSpacerViewHolder.itemView.getLayoutParams().height;
        }
        // Notifies when the model height changes, or when the bound view still lays out a
        // different height than requested, even if the model already holds it.
        if (endSpacerHeight != endSpacer.getHeight() || (endSpacerViewHeight != -1 && endSpacerHeight != endSpacerViewHeight)) {
            endSpacer.setHeight(endSpacerHeight);
            // The model height is stored even when the spacer is not in the list, so it applies
            // once the spacer is added and bound.
            if (endSpacerIndex != -1) {
                notifyItemChangedAt(endSpacerIndex);
            }
        }
    }

    /**
     * Repopulates the data source from the given subjects. A person header is only shown when there is more than one
     * subject or TalkBack is enabled.
     */
    public void populateItems(Context context, List<FeedSubject> subjects, IPEPerson person) {
        currentPerson = person;

        // The two spacers occupy positions 0 and 1, so the first content row is position 2, which
        // the TalkBack ordering in onBindViewHolder depends on.
        items.clear();
        items.add(topSpacer);
        items.add(bottomSpacer);

        for (FeedSubject subject : subjects) {
            currentPerson.getIdentifier().equals(subject.getAccountId());
            // findPerson is given the userContext set through setUserContext.
            IPEPerson pt = subject.findPerson(userContext);

            // The header is added only with more than one subject or with TalkBack on, and only
            // when the person resolves.
            if ((subjects.size() > 1 || AccessibilityUtil.isTalkBackEnabled(context)) && pt != null) {
                items.add(new PersonFeedItem(pt, subject.getFeedItems() != null ? subject.getFeedItems().size() : 0));
            }

            // A null or empty item list gets a ZeroStateFeedItem placeholder instead.
            if (subject.getFeedItems() != null && subject.getFeedItems().size() > 0) {
                items.addAll(subject.getFeedItems());
            } else {
                items.add(new ZeroStateFeedItem(subject.getZeroStateIconKey()));
            }
        }

        // Only the first subject's explore-more group is used, added once after all subjects.
        if (subjects.size() > 0 && subjects.get(0).getExploreMoreGroupItem() != null) {
            items.add(subjects.get(0).getExploreMoreGroupItem());
        }

        items.add(endSpacer);

        // The whole list is replaced, so every row is rebound.
        refreshAll();
    }

    /**
     * Sets the UserContext.
     */
    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

    /**
     * Sets the host.
     */
    public void setHost(HomepageController host) {
        this.host = host;
    }

    /**
     * Binds the person, the item and the side bar state to the viewHolder, and sets up the TalkBack traversal order.
     *
     * @param holder   the viewHolder to bind
     * @param position list position
     */
    @Override
    public void onBindViewHolder(final FeedItemViewHolder holder, final int position) {
        holder.setPerson(getPersonAt(position));
        // Each step catches its own failure, so a failing item bind does not skip the side bar or
        // the accessibility setup.
        try {
            holder.setItem(getItemAt(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int color = getPersonColor(holder.itemView.getContext(), position);
            // A side-bar run starts where the previous row shows none and ends where the next row
            // shows none. For example, if rows 2 to 4 show it, row 2 gets the start flag and row 4
            // the end flag.
            holder.setSideBarState(isSideBarShown(position), !isSideBarShown(position - 1),
                    !isSideBarShown(position + 1), color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Each row is traversed after the previous one; the row at position 2 (third item) comes after the
        //error banner dismiss button if the banner is shown, otherwise after the last link in quickLinks
        if (AccessibilityUtil.isTalkBackEnabled(holder.itemView.getContext())) {
            // Positions shift as items change, so the tag is reset on every bind; the next row
            // finds this one by it.
            holder.itemView.setTag("ACCESSIBILITY_FEED_" + position);
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View parentView, AccessibilityNodeInfoCompat viewInfo) {
                    super.onInitializeAccessibilityNodeInfo(parentView, viewInfo);
                    String viewTag;
                    View parentTraversalView;
                    // Position 2 is the first row after the two spacers.
                    if (position == 2) {
                        if (isErrorBannerVisible(FeedAdapter.this, holder.itemView)) {
                            parentTraversalView = getRootmostView(FeedAdapter.this, holder.itemView);
                            viewTag = "ACCESSIBILITY_H2G_ERROR_BANNER_DISMISS";
                        } else {
                            parentTraversalView = getRootmostView(FeedAdapter.this, holder.itemView);
                            viewTag = "ACCESSIBILITY_QUICKLINK_LAST_ITEM";
                        }

                    } else { //all other rows which go in order
                        parentTraversalView = getRootmostView(FeedAdapter.this, holder.itemView);
                        viewTag = "ACCESSIBILITY_FEED_" + (position - 1);
                    }
                    viewInfo.setTraversalAfter(parentTraversalView.findViewWithTag(viewTag));

                }
            });
        }
    }

    public void setCellResponseListener(FastPassFeedItem.IFeedCellPostResponseListener cellResponseListener) {
        this.cellResponseListener = cellResponseListener;
    }

    /**
     * Remove all displayed items from the adapter and show only the loading cell.
     *
     * @param shouldNotifyAdapter A boolean indicating whether the FeedAdapter should be notified of the change.
     */
    public void resetItems(boolean shouldNotifyAdapter) {
        // Same layout as at construction. Passing false lets the caller defer the notify.
        items.clear();
        items.add(topSpacer);
        items.add(bottomSpacer);
        items.add(loadingItem);
        items.add(endSpacer);
        if(shouldNotifyAdapter) {
            refreshAll();
        }
    }

    /**
     * Removes the item with the currently corresponding FeedItem from the adapter
     *
     * @param feedSubjects the current feed subjects, used to add a ZeroState item and update the feed total
     * @param item         the item to remove; only its first occurrence in the list is removed
     * @return true if we removed a item, false if none
     */
    public boolean removeItem(List<FeedSubject> feedSubjects, FeedItem item) {
        if (items == null) {
            return false;
        }

        int indexToRemove = items.indexOf(item);
        if (indexToRemove != -1) {
            items.remove(indexToRemove);
            // Side-bar start and end flags depend on neighbours, so the rows now at and before the
            // removed index are rebound.
            notifyItemRemoved(indexToRemove);
            if (indexToRemove < items.size()) {
                notifyItemChanged(indexToRemove);
            }
            // Index 0 is the top spacer, so the row before is only refreshed from index 2 on.
            if (indexToRemove - 1 > 0) {
                notifyItemChanged(indexToRemove - 1);
            }

            //If necessary, add back in a ZeroState placeholder item where the removed item was. Also, update feed total if we need to.
            if(indexToRemove - 1 > 0) {
                IPEPerson person = getPersonAt(indexToRemove - 1);
                int newFeedTotal = 0;
                for (FeedSubject subject : feedSubjects) {
                    // newFeedTotal is read from feedSubjects, so their lists must already exclude
                    // the removed item. A total of 0 puts a ZeroStateFeedItem in the removed row's
                    // place. The PersonFeedItem is updated only when it sits directly before the
                    // removed row.
                    if (subject.findPerson(userContext) == person) {
                        newFeedTotal = subject.getFeedItems().size();
                        if (newFeedTotal == 0) {
                            items.add(indexToRemove, new ZeroStateFeedItem(subject.getZeroStateIconKey()));
                            notifyItemInserted(indexToRemove);
                        }
                    }
                }
                //Update the feed total on the PersonFeedItem before this item if we removed an item.
                if (hasPersonItem() && items.get(indexToRemove - 1) instanceof PersonFeedItem) {
                    ((PersonFeedItem)items.get(indexToRemove - 1)).setFeedTotal(newFeedTotal);
                    notifyItemChanged(indexToRemove - 1);
                }
            }
            return true;
        }
        return false;
    }

    public void refreshAll() {
        // Used whenever the whole list is replaced.
        notifyDataSetChanged();
    }

    public void notifyItemChangedAt(int index) {
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the type of the view at the given position.
     *
     * @param position The position to get the view type of.
     * @return The type of the view at the given position.
     */
    @Override
    public int getItemViewType(int position) {
        //Each distinct item class gets its own view type: its index in itemTypes
        Class cellType = getItemAt(position).getClass();
        // An item class seen for the first time is appended and gets the next view type.
        int viewType = itemTypes.indexOf(cellType);
        if (viewType < 0) {
            itemTypes.add(cellType);
            viewType = itemTypes.size() - 1;
        }
        return viewType;
    }
}
