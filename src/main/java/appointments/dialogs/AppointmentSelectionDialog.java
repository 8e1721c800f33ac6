/*
 * Shows an appointment-related list as a dialog with a title, subtitle, a column of rows and a
 * close button, and keeps that UI in step with a list view model. onCreateDialog inflates the
 * layout, stores the child views in the public fields, themes them, loads the view model from the
 * appointment in the arguments and then calls bindViewModel. The bound listener rebuilds every row
 * through the subclass's createRowView whenever the view model's content changes. Subclasses
 * supply the row views, add their own event bindings on top of the base binding, and return the
 * listener that onDismiss notifies.
 */
package appointments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.ListViewModel;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Parent class which generates a 'selection' dialog for various appointment based attributes/actions.  This is mostly
 * handles attaching and binding ViewModels to their Views and providing consistent behavior for all selection based dialogs.
 */
public abstract class AppointmentSelectionDialog<RowViewModelType, ViewModelType extends ListViewModel<RowViewModelType>>
        extends AppCompatDialogFragment {

    /**
     * Bundle key shared by createArguments, which writes the appointment, and onCreateDialog,
     * which reads it back.
     */
    private static final String COMPOSITE_APPOINTMENTS_KEY = "ComponentAppointmentSelectionDialog.CompositeAppointmentsKey";

    /**
     * Generates fragment arguments for a selection based dialog with a given CompositeAppointment to construct
     * a selection based list view model from.
     */
    public static Bundle createArguments(Appointment appt) {
        Bundle args = new Bundle();
        // A null appointment is stored as-is; onCreateDialog then takes the refreshContent path
        // instead of loadAppointment.
        args.putParcelable(COMPOSITE_APPOINTMENTS_KEY, appt);
        return args;
    }

    /**
     * Fixed at construction; each subclass's no-argument constructor passes in a fresh view model
     * of its own type.
     */
    public final ViewModelType viewModel;

    /**
     * These view fields stay null until onCreateDialog inflates the layout, and they are also left
     * null when it falls back to the default dialog.
     */
    public TextView titleLabel;
    public TextView subtitleLabel;
    public LinearLayout rowLayout;
    public ProgressBar loadingIndicator;
    public TextView closeButton;

    public AppointmentSelectionDialog(ViewModelType viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Called when we need to bind the given viewModel to an attached View.
     */
    public void bindViewModel(ViewModelType viewModel) {
        // Drops the bindings held for this dialog as observer first, so calling bindViewModel
        // again does not stack a second set of listeners. Subclasses therefore must call super
        // before adding their own bindings, or this line would remove them.
        PEBindingManager.removeBindingsFromObserver(this);

        // The listener receives the dialog as its view argument and reads every widget through
        // that argument.
        viewModel.contentObservable.bindAndFire(
                this,
                new IPEChangeEventListener<AppointmentSelectionDialog<RowViewModelType, ViewModelType>, ListViewModel.ListContent<RowViewModelType>>() {
                    @Override
                    public void onChange(AppointmentSelectionDialog<RowViewModelType, ViewModelType> view,
                                         ListViewModel.ListContent<RowViewModelType> previousVal,
                                         ListViewModel.ListContent<RowViewModelType> currentVal) {
                        // Null content, or a dialog no longer attached to a context, leaves the
                        // current UI untouched.
                        if (currentVal == null || view.getContext() == null) {
                            return;
                        }

                        ViewUtils.setTextOrHide(view.titleLabel, currentVal.getTitle(view.getContext()));
                        ViewUtils.setTextOrHide(view.subtitleLabel, currentVal.getSubtitle(view.getContext()));

                        // Rows are rebuilt from scratch on every change, so the previous content
                        // never mixes with the new one.
                        view.rowLayout.removeAllViews();

                        int rowViewIdx = 0;
                        for (RowViewModelType rowModel : currentVal.getRows()) {
                            /* Add separator if not the first list item */
                            if (rowViewIdx != 0 && !(view.getActivity() == null)) {
                                view.rowLayout.addView(view.getActivity().getLayoutInflater().inflate(
                                        R.layout.wp_thin_separator, null),
                                        new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                Math.round(view.getContext().getResources().getDimension(R.dimen.wp_separator_height))
                                        ));
                            }

                            // The concrete subclass decides what each row looks like.
                            View rowView = view.createRowView(rowModel);

                            /* Set the item to have 1.0 weight and add it to the layout */
                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Full width and weight 1, so extra vertical space in the layout is
                            // split evenly among the rows.
                            rowParams.weight = 1f;
                            view.rowLayout.addView(rowView, rowParams);
                            rowViewIdx++;
                        }


                        // While loading, the indicator takes the place of the rows. The rows have
                        // already been rebuilt above and simply stay hidden until loading ends.
                        if (currentVal.isLoading()) {
                            view.loadingIndicator.setVisibility(View.VISIBLE);
                            view.rowLayout.setVisibility(View.GONE);
                        } else {
                            view.loadingIndicator.setVisibility(View.GONE);
                            view.rowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // Without an activity or arguments, the base dialog is returned with no custom layout. The
        // view fields are never assigned and the view model is never loaded or bound in that case.
        if (activity == null || args == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.wp_component_appointment_selection_dialog, null);
        // All five views are looked up before applyTheme runs, because applyTheme writes colours
        // into three of them.
        titleLabel = (TextView) dialogView.findViewById(R.id.wp_title_label);
        subtitleLabel = (TextView) dialogView.findViewById(R.id.wp_subtitle_label);
        rowLayout = (LinearLayout) dialogView.findViewById(R.id.wp_row_linear_layout);
        loadingIndicator = (ProgressBar) dialogView.findViewById(R.id.wp_loading_indicator);
        closeButton = (TextView) dialogView.findViewById(R.id.wp_close_button);

        applyTheme();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Appointment appointment = args.getParcelable(COMPOSITE_APPOINTMENTS_KEY);
        // A missing appointment falls back to refreshing the view model's own content; otherwise
        // the view model is filled from the passed appointment.
        if (appointment == null) {
            viewModel.refreshContent();
        } else {
            viewModel.loadAppointment(appointment);
        }

        // Binding happens after the view model has been loaded, so the first content the listener
        // sees already reflects the appointment.
        bindViewModel(viewModel);

        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Each subclass supplies its own listener here, and it may be null. The dialog passes
        // itself so a single listener can tell which dialog closed.
        Listener dismissListener = getDismissListener();
        if (dismissListener != null) {
            dismissListener.onDismissed(AppointmentSelectionDialog.this);
        }
    }

    /**
     * Must only run once onCreateDialog has assigned titleLabel, subtitleLabel and closeButton.
     * With no organization theme it returns early and keeps the layout's default colours.
     */
    public final void applyTheme() {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            return;
        }
        // Title and subtitle share the header text colour, while the close button uses the tint
        // colour.
        titleLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        subtitleLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        closeButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    /**
     * Creates and returns the row view matching the given viewModel.
     */
    public abstract View createRowView(RowViewModelType viewModel);

    /**
     * Returns the event listener which should be alerted when this view is dismissed.
     */
    public abstract Listener getDismissListener();

    /**
     * Base callback for dismissal. Each subclass listener extends it, so one object can receive
     * both dismissal and that dialog's selection events.
     */
    public interface Listener {
        public void onDismissed(AppointmentSelectionDialog dialog);
    }

    public void loadAppointment(Appointment appointment) {
        // Forwards to the view model; the UI only updates if bindViewModel has already attached
        // the content listener.
        viewModel.loadAppointment(appointment);
    }

    /**
     * Convenience function to refresh the view model's content.
     */
    public void resetViewModel() {
        // Same forwarding as loadAppointment, but asks the view model to rebuild its content
        // without a new appointment.
        viewModel.refreshContent();
    }

}
