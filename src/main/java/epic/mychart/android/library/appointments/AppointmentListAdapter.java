/*
 * Adapts sectioned appointment data to a sticky-header RecyclerView. Each section wraps an
 * observable list of ListItemViewModel rows, and its header is drawn from the section view model's
 * observable state. Each row's view type comes from AppointmentListItemType, and
 * onCreateViewHolder turns that integer back into a View class built by reflection. Binding hands
 * each view model to a view that implements ViewModelSetter. FooterSpacerSection adds one spacer
 * row whose height can change after creation.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import appointments.dialogs.ViewModelSetter;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListItemType;
import epic.mychart.android.library.appointments.ViewModels.BaseAppointmentListViewModel;
import epic.mychart.android.library.appointments.ViewModels.EmptyRowViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.PastAppointmentsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.FooterSpacerViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.util.ArrayList;

import uimodels.SectionHeader;
import stickyheader.StickyHeaderAdapter2;

public class AppointmentListAdapter extends StickyHeaderAdapter2
{
    public AppointmentListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View createHeader(Context context)
    {
        // Every section header is a SectionHeaderView, which the section classes below then bind
        // to their SectionHeader model.
        return new SectionHeaderView(context);
    }

    @Override
    public void onHeaderClicked(int sectionIndex, View header) {
        // Header views of any other type ignore the click.
        if(header instanceof SectionHeaderView) {
            ((SectionHeaderView)header).showOrganizationInfo();
        }
    }

    /**
     * onCreateViewHolder(...) should select one of the IAppointmentListItemView implementations.
     * These implementations are stored as view classes associated with their item view model type.
     * The AppointmentListItemType class instances have both such definitions.
     * Therefore this method will create the respective IAppointmentListItemView based on the viewType integer value,
     * which becomes the mapping of both classes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder result = null;

        // The viewType integer is the one produced by getRowViewType or getHeaderViewType, so both
        // sides must map through the same AppointmentListItemType values.
        AppointmentListItemType appointmentListItemType = AppointmentListItemType.get(viewType);
        if(appointmentListItemType == null)
        {
            Log.e("MyChartError", "AppointmentListAdapter - invalid view type");
            // An unknown type still yields a holder, with a blank View, so the list keeps working.
            // bindRow then finds no ViewModelSetter and only logs.
            result = new AppointmentViewHolder(new View(parent.getContext()));
            return result;
        }

        Class itemViewClass = appointmentListItemType.getViewClass();

        try
        {
            // This requires a constructor taking one Context. Because the catch takes Exception, a
            // missing constructor, an access failure or a class that is not a View all fall back
            // to a blank placeholder.
            View itemViewView = (View) itemViewClass.getDeclaredConstructor(Context.class).newInstance(parent.getContext());
            // Rows fill the parent's width and size their height to their content.
            itemViewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            result = new AppointmentViewHolder(itemViewView);
        }
        catch(Exception ex)
        {
            Log.e("MyChartError", "AppointmentListAdapter - classes that implement IAppointmentListItemView must extend from View and they must include the constructor that accepts a single Context parameter. This is needed for abstract instantiation via reflection.");
            result = new AppointmentViewHolder(new View(parent.getContext()));
        }

        return result;
    }

    public static class AppointmentViewHolder
            extends RecyclerView.ViewHolder
    {
        public AppointmentViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public static class BaseAppointmentSection
            extends ObservableSection<ListItemViewModel>
    {
        /**
         * Stays null until setSectionViewModel runs. While it is null, hasHeader returns false and
         * header binding does nothing.
         */
        public BaseAppointmentListViewModel sectionViewModel;

        public BaseAppointmentSection(PEListObservable<ListItemViewModel> observable)
        {
            super(observable);
        }

        public BaseAppointmentSection()
        {
            // Starts with an empty list. setSectionViewModel later replaces it with the view
            // model's items.
            this(new PEListObservable<ListItemViewModel>(new ArrayList<ListItemViewModel>()));
        }

        @Override
        public int getHeaderViewType()
        {
            // All appointment sections share one header view type, so their header views are
            // interchangeable.
            return AppointmentListItemType.SECTION_HEADER.intValue();
        }

        //This method will define the View Type for each row.
        //This value is then provided to the adapter class's onCreateViewHolder(...) implementation,
        //which in turns creates the IAppointmentListItemView concrete object.
        @Override
        public int getRowViewType(int indexInSection, ListItemViewModel itemModel)
        {
            // A row view model with no AppointmentListItemType mapping throws an Error rather than
            // an Exception. Every row model class therefore needs a mapping.
            AppointmentListItemType result = AppointmentListItemType.typeForItemViewModel(itemModel);
            if(result == null)
            {
                throw new Error("Unexpected AppointmentListItemViewModel type in getRowViewType in AppointmentListAdapterSection");
            }
            return result.intValue();
        }

        /**
         * Common place where a section header view gets bound to the section's view model.
         * It is called by both header binding methods.
         */
        public final void bindSectionHeader(SectionHeaderView headerViewHolderItemView)
        {
            if(sectionViewModel == null)
            {
                return;
            }

            // A view model with no state value yet leaves the header view as it was last bound.
            SectionHeader sectionModel = sectionViewModel.state.getValue();
            if(sectionModel == null)
            {
                return;
            }

            headerViewHolderItemView.setViewModel(sectionModel);
        }

        @Override
        public void bindHeader(View headerView)
        {
            // Header views that are not SectionHeaderView are skipped without logging.
            if(!(headerView instanceof SectionHeaderView)) {
                return;
            }

            SectionHeaderView headerViewHoderItemView = (SectionHeaderView)headerView;
            bindSectionHeader(headerViewHoderItemView);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder)
        {
            if(!(headerViewHolder.itemView instanceof SectionHeaderView)) {
                return;
            }

            SectionHeaderView headerViewHoderItemView = (SectionHeaderView)headerViewHolder.itemView;
            bindSectionHeader(headerViewHoderItemView);
        }

        @Override
        public boolean hasHeader()
        {
            if(sectionViewModel == null)
            {
                return false;
            }
            // A visible section with a loaded state has a header; getRowCount leaves it out while the
            // section has no items. It must not depend on the items: a full change counts the old
            // list's rows after the list has changed.
            return sectionViewModel.isSectionVisible() && sectionViewModel.hasLoadedState();
        }

        @Override
        public void bindRow(RecyclerView.ViewHolder viewHolder, int indexInSection, ListItemViewModel itemViewModel)
        {
            // Only views that implement ViewModelSetter can show a row. The blank fallback view
            // from onCreateViewHolder falls into the logging branch.
            if(viewHolder.itemView instanceof ViewModelSetter)
            {
                ViewModelSetter itemViewModelSetter = (ViewModelSetter)viewHolder.itemView;
                itemViewModelSetter.setViewModel(itemViewModel);
            }
            else
            {
                Log.e("MyChartError", "AppointmentListAdapter - invalid view holder item view");
            }
        }

        /**
         * sectionViewModel must be non-null. The field is assigned before the observable and the
         * binding, so any refresh they trigger sees the new view model.
         */
        public void setSectionViewModel(BaseAppointmentListViewModel sectionViewModel)
        {
            this.sectionViewModel = sectionViewModel;
            setObservable(sectionViewModel.items);
            // Each later change to the state value refreshes this section's header. sender is the
            // section passed to bind.
            this.sectionViewModel.state.bind(this, new IPEChangeEventListener<BaseAppointmentSection, SectionHeader>()
            {
                @Override
                public void onChange(BaseAppointmentSection sender, SectionHeader oldValue, SectionHeader newValue)
                {
                    sender.refreshHeader();
                }
            });
        }
    }

    /**
     * A section whose rows come from the section view model's observable list.
     * Binding an empty row that is not the first row of the section asks a
     * past appointments section view model to refresh.
     */
    public static class AppointmentSection
        extends BaseAppointmentSection
    {

        @Override
        public void bindRow(RecyclerView.ViewHolder viewHolder, int indexInSection, ListItemViewModel itemViewModel)
        {
            super.bindRow(viewHolder, indexInSection, itemViewModel);

            // A refresh is requested only for a past-appointments view model when the empty row
            // follows other rows. An empty row at index 0 refreshes nothing, while one at index 3
            // calls onRefreshRequested.
            if(itemViewModel instanceof EmptyRowViewModel &&
                indexInSection != 0 &&
                sectionViewModel instanceof PastAppointmentsSectionViewModel)
            {
                ((PastAppointmentsSectionViewModel)sectionViewModel).onRefreshRequested();
            }
        }
    }

    /**
     * A headerless section with exactly one row: the FooterSpacerViewModel held in the viewModel
     * field.
     */
    public static class FooterSpacerSection
        extends ObservableSection<ListItemViewModel>
    {
        public FooterSpacerSection(int spacerSize)
        {
            super(new PEListObservable<ListItemViewModel>(new ArrayList<>()));
            // viewModel is already non-null here. Java runs field initializers after super()
            // returns and before the rest of the constructor body.
            viewModel.height.setValue(spacerSize);

            setObservable(new PEListObservable<ListItemViewModel>(new ArrayList<ListItemViewModel>()
            {{
                add(viewModel);
            }
            }));
        }

        @Override
        public boolean hasHeader()
        {
            return false;
        }

        public void setSpacerHeight(int spacerSize)
        {
            // Only the observable height changes here. The row list keeps its one item.
            viewModel.height.setValue(spacerSize);
        }

        /**
         * Created with height 0, then set to spacerSize by the constructor.
         */
        public final FooterSpacerViewModel viewModel = new FooterSpacerViewModel(0);

        @Override
        public int getRowViewType(int indexInSection, ListItemViewModel item)
        {
            // The index is ignored, since the only row is always the spacer.
            return AppointmentListItemType.FOOTER_SPACER.intValue();
        }

        @Override
        public void bindRow(RecyclerView.ViewHolder viewHolder, int indexInSection, ListItemViewModel itemViewModel)
        {
            // Unlike BaseAppointmentSection.bindRow, a view that is not a ViewModelSetter is
            // skipped silently.
            if(viewHolder.itemView instanceof ViewModelSetter)
            {
                ViewModelSetter itemViewModelSetter = (ViewModelSetter)viewHolder.itemView;
                itemViewModelSetter.setViewModel(itemViewModel);
            }
        }
    }
}
