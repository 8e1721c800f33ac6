package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import ma.c_2;

/**
 * One administered dose as received from the server. It has no setters, so every field keeps the
 * value it was deserialized with.
 */
public class VaccineDose implements Serializable {
    @c_2("AdministrationDate")
    private String administrationDate;

    @c_2("DoseNumber")
    private int doseNumber;

    @c_2("GivenBy")
    private String givenBy;

    @c_2("IsHealthWalletSupported")
    private boolean healthWalletSupported;

    @c_2("IsReconciled")
    private boolean reconciled;

    @c_2("Location")
    private String location;

    @c_2("LotNumber")
    private String lotNumber;

    @c_2("Manufacturer")
    private String manufacturer;

    @c_2("Name")
    private String name;

    @c_2("URI")
    private String uri;

    @c_2("HasJustBeenAdded")
    private boolean justAdded;

    @c_2("HasJustBeenDiscarded")
    private boolean justDiscarded;

    @c_2("CanBeReconciled")
    private boolean canBeReconciled;

    @c_2("HasPendingReconciliation")
    private boolean hasPendingReconciliation;

    /**
     * CovidStatus.hasReconcilableVaccine checks this flag on every dose.
     */
    public boolean getCanBeReconciled() { return canBeReconciled; }

    /**
     * Parses the stored server-format string again on each call rather than caching a Date.
     */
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
