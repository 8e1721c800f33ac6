/*
 * Holds one administered vaccine dose as parsed by Gson: date, dose number, giver, location, lot,
 * manufacturer, name and URI. It also carries flags for wallet support and reconciliation.
 * CovidStatus scans these flags to decide whether any dose is reconcilable or unreconciled, and to
 * count the reconciled wallet-supported doses. The date string is parsed only when read.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class VaccineDose implements Serializable {
    @SerializedName("AdministrationDate")
    private String administrationDate;

    @SerializedName("DoseNumber")
    private int doseNumber;

    @SerializedName("GivenBy")
    private String givenBy;

    /**
     * Only doses with this flag count toward CovidStatus.countReconciledVaccines, and only when
     * they are also reconciled.
     */
    @SerializedName("IsHealthWalletSupported")
    private boolean healthWalletSupported;

    /**
     * A false value on any dose makes CovidStatus.hasUnreconciledVaccine return true.
     */
    @SerializedName("IsReconciled")
    private boolean reconciled;

    @SerializedName("Location")
    private String location;

    @SerializedName("LotNumber")
    private String lotNumber;

    @SerializedName("Manufacturer")
    private String manufacturer;

    @SerializedName("Name")
    private String name;

    @SerializedName("URI")
    private String uri;

    /**
     * Server-set flags read through getJustAdded and getJustDiscarded; like every boolean here,
     * they read false when their keys are absent.
     */
    @SerializedName("HasJustBeenAdded")
    private boolean justAdded;

    @SerializedName("HasJustBeenDiscarded")
    private boolean justDiscarded;

    /**
     * Drives CovidStatus.hasReconcilableVaccine: any single dose with this flag set makes that
     * method return true.
     */
    @SerializedName("CanBeReconciled")
    private boolean canBeReconciled;

    @SerializedName("HasPendingReconciliation")
    private boolean hasPendingReconciliation;

    public boolean getCanBeReconciled() { return canBeReconciled; }

    public Date getAdministrationDate() {
        return DateUtil.getDateFromServerDateFormat(administrationDate);
    }

    public int getDoseNumber() {
        return doseNumber;
    }

    public String getGivenBy() {
        return givenBy;
    }

    public boolean getHealthWalletSupported() {
        return healthWalletSupported;
    }

    public boolean getReconciled() {
        return reconciled;
    }

    public String getLocation() {
        return location;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public String getUri() { return uri; }

    public boolean getJustAdded() { return justAdded; }

    public boolean getJustDiscarded() { return justDiscarded; }

    public boolean getHasPendingReconciliation() { return hasPendingReconciliation; }
}
