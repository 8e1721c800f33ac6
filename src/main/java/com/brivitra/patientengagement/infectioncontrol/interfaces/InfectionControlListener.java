/*
 * Declares the callbacks a listener gets for load progress, a loaded status, a failed load, and
 * user actions such as reconcile, document, query, link, banner and screening choices.
 */
package com.brivitra.patientengagement.infectioncontrol.interfaces;

import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;

public interface InfectionControlListener{

    void onLoadStarted();

    /**
     * Receives the parsed status; a failed load is reported through onLoadFailed instead.
     */
    void onStatusLoaded(CovidStatus status);

    void onReconcileRequested();

    void onDocumentRequested();

    void onQueryRequested();

    void onLinkClicked();

    void onLoadFailed();

    void onPreloginBannerDismissed();

    void onPreloginBannerLearnMore();

    void onPreloginPreviewSelected();

    void onScreeningSelected();

    void onHistorySelected();
}
