/*
 * Reads the medications response from an XML pull parser, visiting each start tag until the given
 * end tag. A Session feature flag, read once per call, routes every tag to one of two parsers.
 * With the flag on, the community medications list is read and each of its medications is stamped
 * with its group's organization. With the flag off, the flat medication list and the
 * possiblyFiltered flag are read instead. Results stay in the fields, where callers read them
 * through the getters after readXml returns.
 */
package epic.mychart.android.library.medications;

import app.callbacks.XmlReader;

import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to parse the medications list response XML document.
 */
public class MedicationListParser implements XmlReader {

    /**
     * Stays null until a "medications" tag is parsed.
     */
    public ObjectList<Medication> medicationList;
    /**
     * Stays false unless a "possiblyfiltered" element says otherwise.
     */
    public boolean possiblyFiltered;
    /**
     * Final and refilled in place, so a reference a caller already holds sees new contents.
     */
    public final List<CommunityMedication> communityMedications = new ArrayList<>();

    @Override
    public void readXml(XmlPullParser xmlParser, String endTag) throws XmlPullParserException, IOException {
        // Moves past the current event before the loop, so the loop starts at the first event
        // inside the element.
        int eventType = xmlParser.next();

        // Read once, so the whole response is parsed in a single format.
        final boolean shouldUseCommunityMedication = Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);

        while (XmlUtils.isInsideElement(xmlParser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased, so "CommunityMedications" matches the case label
                // "communitymedications".
                final String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xmlParser));
                if (shouldUseCommunityMedication) {
                    parseCommunityMedications(xmlParser, tagName);
                } else {
                    parseMedications(xmlParser, tagName);
                }
            }
            eventType = xmlParser.next();
        }
    }

    public void setCommunityMedications(final List<CommunityMedication> communityMedications) {
        this.communityMedications.clear();
        this.communityMedications.addAll(communityMedications);
    }

    /**
     * The stamping loop below runs on each start tag passed to this method, not only after the
     * list tag; stamping again sets the same organization each time.
     */
    public final void parseCommunityMedications(final XmlPullParser xmlParser, final String name) {
        switch (name) {
            case "communitymedications":
                setCommunityMedications(XmlUtils.parseList(xmlParser,
                        "CommunityMedication",
                        "CommunityMedications",
                        CommunityMedication.class).getObjectList());
                break;
        }

        if (getCommunityMedications() == null) {
            return;
        }

        for (final CommunityMedication communityMedication : getCommunityMedications()) {
            final OrganizationInfo organizationInfo = communityMedication.getOrganizationInfo();
            // A group with no medication list is skipped rather than failing.
            if (communityMedication.getMedications() == null) {
                continue;
            }

            for (final Medication medication : communityMedication.getMedications()) {
                // Each medication carries its group's organization; bindRefillButton later checks
                // that organization's isExternal.
                medication.setOrganization(organizationInfo);
            }
        }
    }

    public final void parseMedications(final XmlPullParser xmlParser,
                                  final String name) throws XmlPullParserException, IOException {
        switch (name) {
            case "medications":
                setMedications(XmlUtils.parseList(xmlParser, "Medication", "Medications", Medication.class));
                break;
            case "possiblyfiltered":
                // nextText reads the element's text; parseBoolean gives true only for "true" in
                // any letter case, and any other text gives false.
                setPossiblyFiltered(Boolean.parseBoolean(xmlParser.nextText()));
                break;

            default:
                break;
        }
    }

    public List<CommunityMedication> getCommunityMedications() {
        return communityMedications;
    }

    public void setMedications(ObjectList<Medication> medications) {
        medicationList = medications;
    }

    public void setPossiblyFiltered(boolean possiblyFiltered) {
        this.possiblyFiltered = possiblyFiltered;
    }

    public ObjectList<Medication> getMedications() {
        return medicationList;
    }

    public boolean isPossiblyFiltered() {
        return possiblyFiltered;
    }
}
