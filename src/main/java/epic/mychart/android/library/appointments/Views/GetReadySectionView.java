/*
 * Builds the "Get Ready" section of future appointment details: an optional header over a vertical
 * list of item rows that mirrors an observable list of entries. setViewModel accepts only a
 * GetReadyViewModel. It clears this view's earlier bindings and then binds the header and the item
 * list. Each row comes from createItemView, which chooses a view class from the entry's type and
 * builds it by reflection, and is then wrapped in an ItemContainer that adds a thin separator
 * below it. List changes are applied to detailContainer by index, so its children must stay in
 * step with the list, one container per entry.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemType;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import uimodels.SectionHeader;

import java.lang.reflect.Constructor;
import java.util.List;

import appointments.dialogs.FutureDetailsSectionView;
import appointments.dialogs.GetReadyItemView;

/**
 * The "Get Ready" section view. It initializes the right kind of item view for each entry, binds it to its view model,
 * and adds it to the detail container.
 */
public class GetReadySectionView extends LinearLayout implements FutureDetailsSectionView {
    public SectionHeaderView headerView; // header view at the top of the section
    public LinearLayout detailContainer; // lays out the item rows

    @Keep
    public GetReadySectionView(Context context) {
        super(context);
        initViews();
    }

    public GetReadySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GetReadySectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Inflates the section layout and gets references to the header view and the item container.
     */
    public final void initViews() {
        // Passing this as the root attaches the layout's views straight to the section, so no
        // separate addView is needed.
        View data = inflate(getContext(), R.layout.wp_get_ready_section_view, this);

        // Get references to sub views.
        this.headerView = data.findViewById(R.id.wp_section_header_view);
        this.detailContainer = data.findViewById(R.id.wp_detail_view_container);
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel pViewModel) {
        // Other section view model types are ignored, and the current bindings are kept.
        if (!(pViewModel instanceof GetReadyViewModel)) {
            return;
        }
        
        GetReadyViewModel viewModel = (GetReadyViewModel)pViewModel;
        // Earlier bindings are removed so that a previous view model can no longer rebuild the
        // header or the rows.
        PEBindingManager.removeBindingsFromObserver(this);

        // Bind header view model
        viewModel.headerObservable.bindAndFire(this, new IPEChangeEventListener<GetReadySectionView, SectionHeader>() {
            @Override
            public void onChange(GetReadySectionView observer, SectionHeader oldValue, SectionHeader newValue) {
                // A null header hides the header view. Any non-null header shows it and hands the
                // header model on.
                if (newValue == null) {
                    GetReadySectionView.this.headerView.setVisibility(View.GONE);
                } else {
                    GetReadySectionView.this.headerView.setVisibility(View.VISIBLE);
                    GetReadySectionView.this.headerView.setViewModel(newValue);
                }
            }
        });

        viewModel.itemsManager.items.bindAndFire(this, new IPEListEventListener<GetReadySectionView, GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry>() {
            @Override
            public void onChange(GetReadySectionView observer, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> oldList, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> newList) {
                // A full list change rebuilds every row: all children are removed, then one
                // container is added per entry in list order.
                observer.detailContainer.removeAllViews();
                for (GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry itemEntry : newList) {
                    GetReadyItemView itemView = observer.createItemView(itemEntry.type);
                    ItemContainer item = new ItemContainer(observer.getContext(), itemView);
                    GetReadyItemViewModel itemViewModel = itemEntry.viewModel;
                    // An entry with no view model still gets a container, just hidden. This keeps
                    // child indexes equal to list indexes, which the insert, replace and delete
                    // handlers below depend on.
                    if (itemViewModel == null) {
                        item.setVisibility(View.GONE);
                    } else {
                        itemView.setViewModel(itemViewModel);
                    }
                    observer.detailContainer.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onInsert(GetReadySectionView observer, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> oldList, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> newList, PEIndexRange indexRange) {
                // Rows are inserted at their list index in ascending order. For example, an insert
                // with lower bound 2 and exclusive upper bound 4 adds rows at indexes 2 and 3, and
                // each insert pushes later rows down.
                for (int i = indexRange.getLowerBound(); i < indexRange.getUpperBoundExclusive(); i++) {
                    GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry itemEntry = newList.get(i);
                    GetReadyItemView itemView = observer.createItemView(itemEntry.type);
                    ItemContainer item = new ItemContainer(observer.getContext(), itemView);
                    GetReadyItemViewModel itemViewModel = itemEntry.viewModel;
                    if (itemViewModel == null) {
                        item.setVisibility(View.GONE);
                    } else {
                        itemView.setViewModel(itemViewModel);
                    }
                    observer.detailContainer.addView(item, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onReplace(GetReadySectionView observer, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> oldList, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> newList, PEIndexRange replacedRange, PEIndexRange indexRange) {
                // Old rows are removed from the highest index down, so each removal does not shift
                // the indexes still to be removed. For example, replacing the range 1 to 3
                // (exclusive) removes index 2 first, then index 1.
                for (int i = replacedRange.getUpperBoundExclusive()-1; i >= replacedRange.getLowerBound(); i--) {
                    observer.detailContainer.removeViewAt(i);
                }

                // New rows are then inserted at their positions in the new list. The count
                // inserted can differ from the count removed.
                for (int i = indexRange.getLowerBound(); i < indexRange.getUpperBoundExclusive(); i++) {
                    GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry itemEntry = newList.get(i);
                    GetReadyItemView itemView = observer.createItemView(itemEntry.type);
                    ItemContainer item = new ItemContainer(observer.getContext(), itemView);
                    GetReadyItemViewModel itemViewModel = itemEntry.viewModel;
                    if (itemViewModel == null) {
                        item.setVisibility(View.GONE);
                    } else {
                        itemView.setViewModel(itemViewModel);
                    }
                    observer.detailContainer.addView(item, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onDelete(GetReadySectionView observer, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> oldList, List<GetReadyViewModel.GetReadyItemsManager.GetReadyItemEntry> newList, PEIndexRange indexRange) {
                // Removal runs from the highest index down, for the same reason as in onReplace:
                // removing a lower index first would shift the rows that still have to go.
                for (int i = indexRange.getUpperBoundExclusive()-1; i >= indexRange.getLowerBound(); i--) {
                    observer.detailContainer.removeViewAt(i);
                }
            }
        });
    }
    /**
     * Builds the item view for a type by reflection. The type supplies the class, and that class
     * must declare a constructor that takes only a Context. Any failure to find or call that
     * constructor is rethrown as an Error that carries the explanatory message.
     */
    public final GetReadyItemView createItemView(GetReadyItemType type) {
        GetReadyItemView itemView;
        Class<? extends GetReadyItemView> viewClass = type.getItemViewClass();
        try {
            // getDeclaredConstructor looks only at constructors declared by the class itself; a
            // constructor inherited from a superclass does not count.
            Constructor<? extends GetReadyItemView> constructor = viewClass.getDeclaredConstructor(Context.class);
            itemView = constructor.newInstance(getContext());
        } catch (Exception ignored) {
            throw new Error("GetReadySectionView - classes that implement IGetReadyItemView must extend from " +
                    "View and they must include the constructor that accepts a single Context parameter. " +
                    "This is needed for abstract instantiation via reflection.");
        }

        return itemView;
    }

    /**
     * Holds "Get Ready" item views and additionally adds a thin separator view at the bottom.
     */
    public static class ItemContainer extends LinearLayout {
        /**
         * Thin divider kept as the container's second child, under the item view.
         */
        public View separator;

        /**
         * Stacks the item view above a separator. If the item view is not a View, an empty
         * placeholder View takes its place, so the container still holds two children.
         */
        public ItemContainer(Context context, GetReadyItemView itemView) {
            super(context);
            setOrientation(VERTICAL);
            View itemViewView = new View(context);
            if (itemView instanceof View) {
                itemViewView = (View)itemView;
            }
            // The separator is inflated without a root; its height comes from the separator
            // dimension, rounded to whole pixels, in the params passed to addView below.
            separator = LinearLayout.inflate(context, R.layout.wp_thin_separator, null);
            addView(itemViewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(separator, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    Math.round(getResources().getDimension(R.dimen.wp_separator_height))
            ));
        }
    }
}
