package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A class which generates the network requests for the custom features for MyChart.
 */
public final class CustomFeatureRequests {

    ///
    /// Public methods
    ///

    /**
     * Fetches a list of CustomFeatures by making a network request.
     * @param callback The callback for when the download is finished and parsed.
     */
    public static void fetchCustomFeatures(final CustomFeaturesCallback callback) {
        // Each failure is passed straight to the caller. With a null callback, both the failure
        // and the success result are dropped.
        AsyncCallback<String> requestCallback = new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                if (callback != null) {
                    callback.onCustomFeaturesFailed(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Parse the feature list from the XML.
                ObjectList<CustomFeature> features = XmlUtils.parseListFromText(response,
                                                                                "Feature", CustomFeature.class);

                // Walk the list backwards so that removing an item never shifts an item that has
                // not been checked yet. Only launchable features stay in the list.
                for (int i = features.getObjectList().size() - 1; i >= 0; i--) {
                    CustomFeature customFeature = features.getObjectList().get(i);
                    if (!customFeature.isLaunchable()) {
                        features.getObjectList().remove(i);
                    }
                }

                if (callback != null) {
                    callback.onCustomFeaturesLoaded(features);
                }
            }
        };

        // Prepare the request. If the locale is missing, send up with 'default'.
        String locale = LocaleUtil.getLocaleTagDefault();
        // A null or empty locale tag is sent as "default", so the request always carries two
        // non-empty arguments.
        if (TextFormatter.isNullOrEmpty(locale)) {
            locale = "default";
        }

        // This request uses the 2014 service namespace. Custom links use 2017 and extensible links
        // use 2016.
        CustomAsyncTask customAsyncTask = new CustomAsyncTask<>(requestCallback);
        customAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        customAsyncTask.getRequest("customFeatures", -1, new String[]{"Android", locale});
    }

    /**
     * Fetches a list of CustomLinks by making a network request.
     * @param callback The callback for when the download is finished and parsed.
     */
    public static void fetchCustomLinks(final CustomLinksCallback callback) {
        AsyncCallback<String> requestCallback = new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                if (callback != null) {
                    callback.onCustomLinksFailed(error);
                }
            }

            // Unlike custom features, links are not filtered by isLaunchable. Every parsed "Link"
            // element is passed on.
            @Override
            public void onSuccess(String response) {
                // Parse the link list from the XML.
                ObjectList<CustomFeature> features = XmlUtils.parseListFromText(response,
                                                                                "Link", CustomFeature.class);

                if (callback != null) {
                    callback.onCustomLinksLoaded(features);
                }
            }
        };

        // Prepare the request. If the locale is missing, send up with 'default'.
        String locale = LocaleUtil.getLocaleTagDefault();
        if (TextFormatter.isNullOrEmpty(locale)) {
            locale = "default";
        }

        CustomAsyncTask customAsyncTask = new CustomAsyncTask<>(requestCallback);
        customAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        customAsyncTask.getRequest("customLinks", -1, new String[]{"Android", locale});
    }

    /**
     * Interface for using the callback method onCustomFeaturesFailed(NetworkCallResult result) or
     * onCustomFeaturesLoaded(ObjectList<CustomFeature> result);
     */
    public interface CustomFeaturesCallback {

        /**
         * Method that is called when custom features fail to load from parsing.
         * @param result A NetworkCallResult object for the network call.
         */
        void onCustomFeaturesFailed(NetworkCallResult result);

        /**
         * Method that is called when the custom features are loaded successfully.
         * @param loadedFeatures The list of CustomFeature objects loaded from the results of the network call.
         */
        void onCustomFeaturesLoaded(ObjectList<CustomFeature> loadedFeatures);

    }

    /**
     * Interface for using the callback method onCustomLinksFailed(NetworkCallResult result) or
     * onCustomLinksLoaded(ObjectList<CustomFeature> result);
     */
    public interface CustomLinksCallback {

        /**
         * Method that is called when custom links fail to load from parsing.
         * @param result A NetworkCallResult object for the network call.
         */
        void onCustomLinksFailed(NetworkCallResult result);

        /**
         * Method that is called when the custom links are loaded successfully.
         * @param loadedFeatures The list of CustomFeature objects loaded from the results of the network call.
         */
        void onCustomLinksLoaded(ObjectList<CustomFeature> loadedFeatures);

    }

    /**
     * Interface for using a callback method for getting the response to an extensibilty request.
     */
    public interface ExtensibleLinkCallback {

        /**
         * Method that is called when extensibility GetExtensibleLink fails to load from parsing.
         * @param result The result of the network call.
         */
        void onFailGetExtensibleLink(NetworkCallResult result);

        /**
         * Method that is called when the extensibility GetExtensibleLink is successfully loaded.
         * @param getExtensibleLinkResponse The response of the request
         */
        void onGetExtensibleLink(GetExtensibleLinkResponse getExtensibleLinkResponse);
    }


    /**
     * Sends a request for the extensible link of the given feature for the current patient.
     *
     * @param context The current context.
     * @param feature The feature that we are requesting SmartLinks for.
     * @param callback The callback for when the download is finished and parsed.
     * @param contexts The list of context items for the request
     * @param organizationInfo The OrganizationInfo context that we are using for the request
     */
    public static void fetchExtensibleLinkForCurrentPatient(final Context context, final CustomFeature feature, final ExtensibleLinkCallback callback, final List<ContextEntry> contexts, final OrganizationInfo organizationInfo) {
        // The patient is whatever Session reports as current at the moment of the call.
        fetchExtensibleLink(context, Session.getCurrentPatientAccess(), feature, contexts, callback, organizationInfo);
    }

    /**
     * Sends a request for the extensible link of the given feature for the given {@link IWPPatient patient}.
     *
     * @param context The current context.
     * @param patient The patient to fetch smart links for.
     * @param feature The feature that we are requesting SmartLinks for.
     * @param contexts The list of context items for the request
     * @param callback The callback for when the download is finished and parsed.
     * @param organizationInfo The OrganizationInfo context that we are using for the request
     * @return The {@link AsyncTask} generated for this request.
     */
    public static AsyncTask fetchExtensibleLink(final Context context, final IWPPatient patient, final CustomFeature feature, final List<ContextEntry> contexts, final ExtensibleLinkCallback callback, final OrganizationInfo organizationInfo) {
        AsyncCallback<String> requestCallback = new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult error) {
                if (callback != null) {
                    callback.onFailGetExtensibleLink(error);
                }
            }

            // The response is parsed only when a callback is present, because the parsed result
            // has no other use.
            @Override
            public void onSuccess(String response) {
                // Parse the response from the XML.
                if (callback != null) {
                    GetExtensibleLinkResponse getExtensibleLinkResponse = XmlUtils.parseObject(response, "GetExtensibleLinkResponse", GetExtensibleLinkResponse.class);
                    // A missing or empty URL counts as a failure. The callback then gets a new
                    // NetworkCallResult with no exception in it.
                    if (!TextFormatter.isNullOrEmpty(getExtensibleLinkResponse.getUrl())) {
                        callback.onGetExtensibleLink(getExtensibleLinkResponse);
                    } else {
                        callback.onFailGetExtensibleLink(new NetworkCallResult());
                    }
                }
            }
        };

        CustomAsyncTask customAsyncTask = new CustomAsyncTask<>(requestCallback);
        customAsyncTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try {
            int patientIndex = Session.indexOfPatient(patient);
            String fragment = "Extensibility/GetExtensibleLink";
            // If the patient is not found in the session, the path gets a "-1/" prefix, e.g.
            // "-1/Extensibility/GetExtensibleLink". The same -1 is also passed as the count.
            if (patientIndex == -1) {
                fragment = "-1/" + fragment;
            }
            // The body is built before the post. If building throws, no post is made, the callback
            // gets a failure wrapping the exception, and the unsent task is still returned.
            customAsyncTask.postWithCount(fragment, buildExtensibleLinkRequest(context, feature, contexts, organizationInfo), patientIndex);
        } catch (IOException ioex) {
            if (callback != null) {
                callback.onFailGetExtensibleLink(new NetworkCallResult(ioex));
            }
        }

        return customAsyncTask;
    }

    /**
     * Sends a request for the extensible link of the given feature for the given {@link IWPPatient patient},
     * building the context items from a map.
     *
     * @param context The current context.
     * @param patient The patient to fetch smart links for.
     * @param feature The feature that we are requesting SmartLinks for.
     * @param extraItems The item map of the context items for the request
     * @param callback The callback for when the download is finished and parsed.
     * @param organizationInfo The OrganizationInfo context that we are using for the request
     * @return The {@link AsyncTask} generated for this request.
     */
    public static AsyncTask fetchExtensibleLinkFromMap(final Context context, final IWPPatient patient, final CustomFeature feature, final Map<String, String> extraItems, final ExtensibleLinkCallback callback, final OrganizationInfo organizationInfo) {
        final List<ContextEntry> contexts;
        // A null or empty map becomes a null list. The request then carries an empty
        // ContextDictionary.
        if (extraItems == null || extraItems.isEmpty()) {
            contexts = null;
        } else {
            contexts = new ArrayList<>();

            for (Map.Entry<String,String> entry : extraItems.entrySet()) {
                // Every map entry is sent with type "1". Items are written in the map's iteration
                // order.
                ContextEntry item = new ContextEntry("1", entry.getKey(), entry.getValue());
                contexts.add(item);
            }
        }

        return fetchExtensibleLink(context, patient, feature, contexts, callback, organizationInfo);
    }

    ///
    /// Helper methods
    ///


    /**
     * Returns a string representing the xml to send up GetExtensibleLinkRequest for the given {@link CustomFeature}.
     *
     * @param context The current context
     * @param feature The feature to request the request for.
     * @param contexts The context items for this request
     * @param organizationInfo The OrganizationInfo context for the request
     * @return The request xml for the given {@link CustomFeature}.
     * @throws IOException If the xml could not be written.
     */
    public static String buildExtensibleLinkRequest(final Context context, final CustomFeature feature, final List<ContextEntry> contexts, final OrganizationInfo organizationInfo) throws IOException {
        // The body is written in the same 2016 namespace that fetchExtensibleLink sets on the
        // task, so change the two together.
        XmlWriter writer = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);

        writer.startDocumentUtf8();
        writer.startDefaultNamespaceTag("GetExtensibleLinkRequest");
        writer.writeDefaultElementSimple("fdiID", feature.getFdiId());
        // fdiIDType and serverUniqueID are always sent, always as empty elements.
        writer.writeDefaultElementSimple("fdiIDType", "");
        writer.writeDefaultElementSimple("serverUniqueID", "");
        // ContextDictionary is always written, even when it holds no items.
        writer.startDefaultNamespaceTag("ContextDictionary");

        if (contexts != null) {
            for (ContextEntry item : contexts) {
                writer.startDefaultNamespaceTag("ContextItem");
                writer.writeDefaultElementSimple("Type", item.getType());
                writer.writeDefaultElementSimple("Name", item.getName());
                writer.writeDefaultElementSimple("Value", item.getValue());
                writer.endDefaultNamespaceTag("ContextItem");
            }
        }

        writer.endDefaultNamespaceTag("ContextDictionary");

        // The organization is sent only when it is external and has a non-null ID. Otherwise both
        // elements are left out.
        if (organizationInfo != null && organizationInfo.isExternal() && organizationInfo.getOrganizationId() != null) {
            writer.writeDefaultElementSimple("IsExternal", "true");
            writer.writeDefaultElementSimple("OrgID", organizationInfo.getOrganizationId());
        }

        writer.writeDefaultElementSimple("FDIIDEncrypted", Boolean.toString(feature.isActive()));

        // This element and the three after it are left out entirely when their value is null or
        // empty; they are never sent as empty elements.
        if (!TextFormatter.isNullOrEmpty(feature.getFdiName())) {
            writer.writeDefaultElementSimple("NowEncounterCSN", feature.getFdiName());
        }

        if (!TextFormatter.isNullOrEmpty(feature.getFdiLabel())) {
            writer.writeDefaultElementSimple("NowEncounterUCI", feature.getFdiLabel());
        }

        if (!TextFormatter.isNullOrEmpty(feature.getExtraTitle())) {
            writer.writeDefaultElementSimple("DocumentID", feature.getExtraTitle());
        }

        if (!TextFormatter.isNullOrEmpty(feature.getFdiTarget())) {
            writer.writeDefaultElementSimple("ltkID", feature.getFdiTarget());
        }

        // The style block is written only when both a theme and a context are available. The
        // backdrop colour, text colour, dimensions and fonts are fixed values; only four colours
        // come from the theme.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null && context != null) {
            writer.startDefaultNamespaceTag("SmartStyleProperties");

            // Colors
            writer.writeDefaultElementSimple("ColorBackground", toHexColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR)));
            writer.writeDefaultElementSimple("ColorError", toHexColor(theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR)));
            writer.writeDefaultElementSimple("ColorHighlight", toHexColor(theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR)));
            writer.writeDefaultElementSimple("ColorModalBackdrop", "#ffffff");
            writer.writeDefaultElementSimple("ColorSuccess", toHexColor(theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR)));
            writer.writeDefaultElementSimple("ColorText", "#000000");

            // Dimensions
            writer.writeDefaultElementSimple("DimBorderRadius", "6px");
            writer.writeDefaultElementSimple("DimFontSize", "17px");
            writer.writeDefaultElementSimple("DimSpacingSize", "8px");

            // Font Families.
            writer.writeDefaultElementSimple("FontFamilyBody", "Source Sans Pro, Roboto");
            writer.writeDefaultElementSimple("FontFamilyHeading", "Source Sans Pro, Roboto");

            writer.endDefaultNamespaceTag("SmartStyleProperties");
        }

        writer.endDefaultNamespaceTag("GetExtensibleLinkRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Converts an ARGB colour int to a "#RRGGBB" string by dropping the alpha byte. For example,
     * 0xFF3366CC becomes "#3366CC". Masking also makes negative ints (opaque colours)
     * non-negative, so the result is always six hex digits.
     */
    public static String toHexColor(int color) {
        int maskedColor = color & 0x00FFFFFF;
        return String.format("#%06X", maskedColor);
    }
}
