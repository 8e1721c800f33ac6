/*
 * Reads a pharmacy settings XML element into public fields, which the getters expose. readXml
 * walks the parser's events until the enclosing element ends and dispatches on each lowercased
 * start-tag name, so tag matching ignores case. Tags it does not recognise are skipped. The
 * allowFreeTextPharmacy, includeOwningPharmacy and showPickupDateTime flags start true and keep
 * that value when their tag is absent, while integratedOnly starts false.
 * shouldIncludeOwningPharmacy combines the parsed flag with a session feature check.
 */
package epic.mychart.android.library.medications;

import android.text.TextUtils;

import app.callbacks.XmlReader;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PharmacySettingsParser implements XmlReader {

    public String mailingAddress;
    public ArrayList<Pharmacy> preferredPharmacies;
    public boolean allowFreeTextPharmacy = true;
    public boolean includeOwningPharmacy = true;
    public boolean showPickupDateTime = true;
    public boolean integratedOnly;

    /**
     * Parses the pharmacy settings.
     *
     * @param parser         {@link XmlPullParser}
     * @param namespace      {@link String}
     */
    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        // Moves past the opening tag; the loop ends once XmlUtils reports that the enclosing
        // element has closed.
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, namespace)) {
            if (event == XmlPullParser.START_TAG) {
                // Locale.US keeps the lowercasing the same under any device locale, so the names
                // still match the case labels.
                String tag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (tag) {
                    case "mailingaddress":
                        ArrayList<String> lines = new ArrayList<>();
                        // The collected strings are joined with newlines; for example ["1 Main
                        // St", "Springfield"] becomes "1 Main St\nSpringfield", and no lines gives
                        // "".
                        XmlUtils.readStrings(parser, event, lines, "MailingAddress");
                        mailingAddress = TextUtils.join("\n", lines);
                        break;
                    case "allowfreetextpharmacy":
                        // parseBoolean is true only for "true" in any case, so a present but blank
                        // or misspelled tag turns this default-true flag off.
                        allowFreeTextPharmacy = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "includeowningpharmacy":
                        includeOwningPharmacy = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "showpickupdatetime":
                        showPickupDateTime = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "integratedonly":
                        integratedOnly = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "preferredpharmacies":
                        // Reads the Pharmacy child elements until PreferredPharmacies closes and
                        // keeps the resulting list.
                        preferredPharmacies = XmlUtils.parseList(parser, "Pharmacy", "PreferredPharmacies", Pharmacy.class).getObjectList();
                        break;
                    default:
                        // skip
                }
            }
            // Advances the loop; the branches above consume their own element content before this
            // call.
            event = parser.next();
        }
        // Makes sure getPreferredPharmacies returns an empty list rather than null when the tag
        // was missing.
        if (preferredPharmacies == null) {
            preferredPharmacies = new ArrayList<>(0);
        }
    }

    /**
     * Indicates whether the owning pharmacy should be included; never when pharmacy filtering is enabled
     *
     * @return boolean
     */
    public boolean shouldIncludeOwningPharmacy() {
        // When this feature is on, the result is false whatever was parsed; for example
        // includeOwningPharmacy true with filtering on gives false.
        boolean orderFilteringContainsConfiguredPharmacy = Session.hasFeature2018(AuthenticateResponse.Available2018Features.PHARMACY_FILTERING);
        return includeOwningPharmacy && !orderFilteringContainsConfiguredPharmacy;
    }

    /**
     * Will return the mailing address for the user
     *
     * @return String
     */
    public String getMailingAddress() {
        // Stays null when the settings had no MailingAddress element.
        return mailingAddress;
    }

    /**
     * Will return the list of preferred pharmacies for the user
     *
     * @return List
     */
    public ArrayList<Pharmacy> getPreferredPharmacies() {
        return preferredPharmacies;
    }

    public boolean shouldShowPickupDateTime() {
        return showPickupDateTime;
    }

    public boolean isIntegratedOnly() {
        return integratedOnly;
    }

    public boolean isAllowFreeTextPharmacy() {
        return allowFreeTextPharmacy;
    }
}
