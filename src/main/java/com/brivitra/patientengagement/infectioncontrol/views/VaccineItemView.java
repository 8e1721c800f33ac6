/*
 * Shows one vaccine dose as text rows and an optional button. The constructor inflates the layout
 * once and keeps its five child views. bind then fills them from a VaccineDose and the display
 * options, so the same view can be bound again for another dose. Every text row goes through
 * setTextOrHide, which hides a row whose text is null or blank. Clicks reach the outside only
 * through the listener given to the constructor.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ActionButton;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.interfaces.InfectionControlListener;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineDose;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One administered dose in the vaccine card: its name and date, where and by whom it was given
 * (left out in compact mode), whether it was just added or discarded, and a button to reconcile it
 * when the organization allows that.
 */
public class VaccineItemView extends LinearLayout {

    /**
     * May be null; bind checks it before wiring the click, so without a listener the reconcile
     * button stays hidden.
     */
    private final InfectionControlListener callback;

    private final TextView nameView;
    private final TextView dateView;
    private final TextView detailsView;
    private final TextView statusView;
    private final ActionButton reconcileButton;

    public VaccineItemView(Context context, PatientContext patientContext, CovidStatus vaccineRecord, @Nullable InfectionControlListener callback) {
        super(context);
        this.callback = callback;
        setOrientation(VERTICAL);
        // Passing this as the parent attaches the inflated views to this LinearLayout and returns
        // it, so the lookups below search this view's own children.
        View root = LayoutInflater.from(context).inflate(R.layout.wp_vaccine_item_view, this);
        nameView = root.findViewById(R.id.wp_ic_vaccine_item_name);
        dateView = root.findViewById(R.id.wp_ic_vaccine_item_date);
        detailsView = root.findViewById(R.id.wp_ic_vaccine_item_details);
        statusView = root.findViewById(R.id.wp_ic_vaccine_item_status);
        reconcileButton = root.findViewById(R.id.wp_ic_vaccine_item_reconcile_button);
    }

    /**
     * Each view is either filled and shown or hidden on every call, and the button's listener is
     * either set or cleared, so a rebind keeps nothing from an earlier dose.
     */
    public void bind(VaccineDose vaccineDose, CovidDisplayRules.DoseDisplayOptions displayOptions, @Nullable IPETheme theme, boolean compactMode) {
        Context context = getContext();
        setTextOrHide(nameView, vaccineDose.getName());

        Date administrationDate = vaccineDose.getAdministrationDate();
        // A missing date hides the row instead of showing the template with an empty date;
        // otherwise the date is formatted in the medium month, day and year style and placed into
        // that template.
        setTextOrHide(dateView, administrationDate == null ? null
                : context.getString(R.string.wp_infection_control_vaccine_item_administered,
                DateUtil.getDateString(administrationDate, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR)));

        if (compactMode) {
            detailsView.setVisibility(GONE);
        } else {
            // Each non-blank field becomes one line, in the order location, given by, lot number;
            // for example a location and a lot number with no giver give two lines, and none of
            // the three hides the row.
            List<String> details = new ArrayList<>();
            if (!StringUtils.isNullOrWhiteSpace(vaccineDose.getLocation())) {
                details.add(vaccineDose.getLocation());
            }
            if (!StringUtils.isNullOrWhiteSpace(vaccineDose.getGivenBy())) {
                details.add(context.getString(R.string.wp_infection_control_vaccine_item_given_by, vaccineDose.getGivenBy()));
            }
            if (!StringUtils.isNullOrWhiteSpace(vaccineDose.getLotNumber())) {
                details.add(context.getString(R.string.wp_infection_control_vaccine_item_lot_number, vaccineDose.getLotNumber()));
            }
            setTextOrHide(detailsView, details.isEmpty() ? null : android.text.TextUtils.join("\n", details));
        }

        // Only one status shows, chosen in this order: just added, then just discarded, then
        // pending reconciliation, and the last only when the display options enable
        // reconciliation.
        String status = null;
        if (vaccineDose.getJustAdded()) {
            status = context.getString(R.string.wp_infection_control_vaccine_item_just_added);
        } else if (vaccineDose.getJustDiscarded()) {
            status = context.getString(R.string.wp_infection_control_vaccine_item_just_discarded);
        } else if (displayOptions.isReconciliationEnabled() && vaccineDose.getHasPendingReconciliation()) {
            status = context.getString(R.string.wp_infection_control_vaccine_item_pending_reconciliation);
        }
        setTextOrHide(statusView, status);

        // All five must hold: full mode, a listener, direct reconciliation allowed, a dose that
        // can be reconciled and none already pending; a pending dose shows its status line instead
        // of the button.
        boolean canReconcile = !compactMode && callback != null && displayOptions.canReconcileDirectly()
                && vaccineDose.getCanBeReconciled() && !vaccineDose.getHasPendingReconciliation();
        if (canReconcile) {
            reconcileButton.setTheme(theme);
            reconcileButton.setStyle(ActionButton.ButtonStyle.SECONDARY);
            reconcileButton.setOnClickListener(v -> callback.onReconcileRequested());
            reconcileButton.setVisibility(VISIBLE);
        } else {
            // The listener is cleared as well as hidden, so a button reused from an earlier bind
            // keeps no handler.
            reconcileButton.setOnClickListener(null);
            reconcileButton.setVisibility(GONE);
        }
    }

    /**
     * Whitespace-only text counts as empty; a hidden view keeps whatever text it had before.
     */
    private static void setTextOrHide(TextView view, @Nullable String text) {
        if (StringUtils.isNullOrWhiteSpace(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
