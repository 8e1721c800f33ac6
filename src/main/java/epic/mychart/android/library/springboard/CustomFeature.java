/*
 * Models one configurable springboard feature and turns it into an Android Intent that starts it.
 * Its fields are filled from an XML description by readXml, from the FDI factory methods, or from
 * a Parcel, and writeToParcel and the Parcel constructor must keep the same field order.
 * isAvailableFor and isLaunchable decide whether the entry can be shown and started, and getIntent
 * then picks an intent builder based on featureType. For link-based features,
 * resolveExtensibleLink fetches a link and rewrites url, launchType, launchMode and the allowed
 * hosts from it. It then builds the intent, resets launchType, and launches either directly or
 * behind a confirmation prompt, reporting the outcome through FeatureLaunchCallback.
 */
package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customactivities.TitledWebViewActivity;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UrlUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.springboard.PatientSpringboardEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import provider.photo.PhotoRequest;

/**
 * A springboard entry that can be parceled and also serves as a PhotoRequest; as a PhotoRequest,
 * its provider id is imageUrl.
 */
public class CustomFeature extends BaseSpringboardEntry implements IParcelable, PhotoRequest, PatientSpringboardEntry
{
    /**
     * Reports the outcome of resolveExtensibleLink. onSuccess runs after an intent is launched.
     * onComplete(true) runs when the link request fails or yields no intent. onComplete(false)
     * runs when the outside-launch prompt closes without being confirmed.
     */
    public interface FeatureLaunchCallback
    {
        void onComplete(boolean canContinue);

        void onSuccess();
    }
    
    /**
     * Free text read from the 'details' XML tag and carried through the Parcel.
     */
    public String details;

    public String getDetails()
    {
        return details;
    }
    /**
     * Feature kinds as numbered in the XML 'type' tag; getEnum maps those ints back to constants.
     */
    public static enum WPFeatureType
    {
        APP(0), WEB(1), STANDARD(2), INTERNAL(3), FDI(4), CONTEXTUAL_FDI(5), WEB_MODE_JUMP(6), EPIC_HTTP_JUMP(7), UNKNOWN(-1);
        private WPFeatureType(int type)
        {
            mValue = type;
        }
        /**
         * Scans every constant in a line; a value with no match, and -1 itself, both give UNKNOWN.
         * For example, 4 gives FDI and 9 gives UNKNOWN.
         */
        public static WPFeatureType getEnum(int value)
        {
        	WPFeatureType[] array = values();
        	
            for (int i = 0; i < array.length; i++)
            {
            	if (array[i].getValue() == value)
            	{
            		return array[i];
            	}
            }
            return UNKNOWN;
        }
        private int mValue;
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * The feature's target. For WEB it is the page, and for APP it is a custom-scheme link used
     * when no package is set. resolveExtensibleLink overwrites it with the resolved link.
     */
    public String url;
    /**
     * Set by the first 'type' XML tag or by the factory methods. getIntent, isLaunchable and
     * filterVisible all branch on it.
     */
    public WPFeatureType featureType = WPFeatureType.UNKNOWN;
    /**
     * Empty by default. For INTERNAL, packageName and className are joined as package.class and
     * loaded by reflection; for APP, they name the target component.
     */
    public String packageName = "";
    public String className = "";
    /**
     * Access keys split from a comma-separated string by addSecurityPoints. The field is final, so
     * both constructors must assign it. Entries containing 'deny' in any case are keys the patient
     * must lack.
     */
    public final ArrayList<String> securityPoints;
    /**
     * Hosts the in-app web view may load; createWebIntent passes them to TitledWebViewActivity.
     */
    public ArrayList<String> allowedHosts = new ArrayList<String>();
    public int imageVersion;
    /**
     * Also returned as the provider id. isLaunchable requires it for every type except STANDARD.
     */
    public String imageUrl;
    public String imageLabel = null;
    /**
     * Passed to the web mode jump activity. WEB_MODE_JUMP features are launchable only when it is
     * non-empty.
     */
    public String webMode;
    /**
     * Set from the 'activity' tag through the custom feature map, and null when the name is
     * unknown. STANDARD features are launchable only when it is set.
     */
    public BaseFeatureType baseFeatureType;
    /**
     * True only when the 'hide' tag holds exactly '1', which also forces featureType to STANDARD.
     */
    public boolean hidden;
    public String fdiId;
    public boolean active;
    public String launchTitle;
    public String extraTitle;
    public String fdiName;
    public String fdiLabel;
    public String fdiTarget;
    /**
     * Temporary type chosen while resolving an extensible link. getIntent reads it for FDI and
     * CONTEXTUAL_FDI, and resolveExtensibleLink resets it to UNKNOWN right after building the
     * intent.
     */
    public WPFeatureType launchType = WPFeatureType.UNKNOWN;
    /**
     * Chooses between the system browser and the in-app web view in createWebIntent; defaults to
     * Internal.
     */
    public GetExtensibleLinkResponse.LaunchMode launchMode = GetExtensibleLinkResponse.LaunchMode.Internal;
    /**
     * Key/value pairs parsed from a package link; createAppIntent adds them as string extras.
     */
    public HashMap<String, String> extras = new HashMap<>();
    
    /**
     * Cached icon for the feature.
     */
    public Drawable cachedIcon = null;
    
    /**
     * Bitmap supplied from outside through setIcon. getIcon prefers it over the installed app's
     * icon.
     */
    public Bitmap icon = null;

    /**
     * Sets the FDI.
     */
    public void setFdi(String fdiId, boolean active)
    {
        // Only stores the values. In this class, active is read only by isActive and the Parcel
        // code.
        this.fdiId = fdiId;
        this.active = active;
    }
    
    /**
     * Creates an App-type intent.
     */
    public final Intent createAppIntent(Context context)
    {
        Intent intent;

        // A non-blank package takes priority, and only that intent carries the extras. Otherwise
        // the url, such as a custom-scheme link, is opened with ACTION_VIEW without extras.
        if (!StringUtils.isNullOrWhiteSpace(packageName))
        {
            intent = ViewUtils.createPackageIntent(context, packageName, className);

            for (Map.Entry<String, String> entry : extras.entrySet())
            {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        return intent;
    }

    /**
     * Returns whether or not the URL is one with a custom protocol/scheme, as opposed to 'http:' or 'https:'.
     * @param urlString The URL string.
     * @return Whether or not the URL is one with a custom protocol/scheme.
     */
    public final boolean isCustomScheme(String urlString)
    {
        String lowerCaseUrlString = StringUtils.usLowerCase(urlString);

        // A null or blank input counts as no custom scheme.
        if (StringUtils.isNullOrWhiteSpace(lowerCaseUrlString))
        {
            return false;
        }

        // If it starts with 'http' or 'https', we know it does not have a custom protocol.
        if (lowerCaseUrlString.startsWith("http://") || lowerCaseUrlString.startsWith("https://"))
        {
            return false;
        }
        // Otherwise, look for anything that matches the regex for a scheme followed by a double slash.
        else
        {
            return urlString.matches("[a-zA-Z]([a-zA-Z]|\\d|\\+|-|\\.)*://.*");
        }
    }

    /**
     * Creates a Web-type intent.
     */
    public final Intent createWebIntent(Context context)
    {
        Intent intent;

        // External and Popup both leave the app through the system browser in a new task. Any
        // other mode, including Internal, opens the in-app titled web view.
        if ((launchMode == GetExtensibleLinkResponse.LaunchMode.External) || (launchMode == GetExtensibleLinkResponse.LaunchMode.Popup))
        {
            intent = IntentUtil.getBrowserIntent(url);
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            // Setting the package keeps resolution inside this app, and CLEAR_TOP makes an
            // existing instance of the web view activity on the back stack come to the top.
            intent = TitledWebViewActivity.createIntent(context, url, allowedHosts);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(context.getPackageName());
        }

        return intent;
    }

    /**
     * Parses a package URL and sets the package, class and extras from it.
     *
     * @param packageUrl The Package's String URL.
     */
    public void parsePackageUrl(String packageUrl)
    {
        // className and extras are cleared first so that a second parse keeps nothing from an
        // earlier link; packageName is overwritten below.
        className = "";
        extras.clear();

        // Malformed input throws AssertionError instead of returning. resolveExtensibleLink does
        // not catch it, so it escapes that callback.
        if (StringUtils.isNullOrWhiteSpace(packageUrl)) throw new AssertionError("Invalid URL as a package.");
        String[] components = packageUrl.split("&");
        if (components.length == 0) throw new AssertionError("The Package is missing in the URL.");
        // Ensure the the first component is the package name
        String[] packageComps = components[0].split("=");
        // The first '&' part must be exactly 'package=<name>', with the key compared
        // case-insensitively. For example, 'package=a=b' splits into three parts and is rejected.
        if (packageComps.length != 2 || !TextFormatter.toLowerSafe(packageComps[0]).equals("package"))
        {
            throw new AssertionError("The URL for package is not in a correct format.");
        }
        packageName = packageComps[1];
        // A parsed package link alone makes the feature launch as an APP.
        launchType = WPFeatureType.APP;
        if (components.length == 1)
        {
            return;
        }

        // Only the second part can name the class, and only with the 'class=' prefix. A class part
        // placed later in the list is stored as an ordinary extra. A bare 'class=' splits into one
        // part and throws.
        int startIndex = 1;
        if (TextFormatter.toLowerSafe(components[1]).startsWith("class="))
        {
            String[] classComps = components[1].split("=");
            if (classComps.length != 2) throw new AssertionError("The URL for package is not in a correct format.");
            className = classComps[1];
            startIndex++;
        }
        // Add the additional items
        for (int index = startIndex; index < components.length; index++)
        {
            String[] extraComps = components[index].split("=");
            if (extraComps.length == 2)
            {
                extras.put(extraComps[0], extraComps[1]);
            }
        }
    }
    
    /**
     * Parses a comma-separated string of hosts and adds them to the allowed hosts.
     * @param allowedHosts The hosts that we want to trust when loading a web view to this URL.
     */
    public final void addAllowedHosts(String allowedHosts)
    {
    	// Example: 'a.org, ,b.org' adds 'a.org' and 'b.org'. Blank entries are skipped and each
    	// host is trimmed. Hosts are appended to the list and never deduplicated.
    	String[] splitHosts = allowedHosts.split(",");
    	
    	for (String host : splitHosts)
    	{
    	    if(!StringUtils.isNullOrWhiteSpace(host))
    	        this.allowedHosts.add(host.trim());
    	}
    }
    
    /**
     * Sets the security points on the feature.
     */
    public final void addSecurityPoints(String securityPointsString) 
    {
    	// Splits and trims the same way as addAllowedHosts, and appends to any points already
    	// present.
    	String[] securityPoints = securityPointsString.split(",");
    	for (String point : securityPoints)
    	{
    	    if(!StringUtils.isNullOrWhiteSpace(point))
    	        this.securityPoints.add(point.trim());
    	}
    }

    @Override
    public boolean isAvailableFor(IWPPatient patient) 
    {
    	// With no security points, every patient passes.
    	if (securityPoints.isEmpty())
    	{
    		return true;
    	}
    	else 
    	{
    		ArrayList<String> mustHaves = new ArrayList<>();
    		ArrayList<String> shouldNotHaves = new ArrayList<>();

    		// Branch our the permission points that must be true from those that must be false
    		for (String point : securityPoints)
    		{
    			// Deny detection is a case-insensitive substring match, so any point containing
    			// 'deny' anywhere counts as a must-not-have key.
    			if (point.toLowerCase().contains("deny"))
    			{
    				shouldNotHaves.add(point);
    			}
    			else
    			{
    				mustHaves.add(point);
    			}
    		}
    		
    		// The user must have at least one of the "truth" points defined by the feature - an empty array will pass true
    		boolean anyMustHaveIsMet = mustHaves.size() == 0;
    		// Keys are upper-cased before lookup. Example: points 'A', 'B' and 'denyC' pass when
    		// the patient has A or B and lacks DENYC.
    		for (String key : mustHaves)
    		{
    			if (Session.hasAccessKey(TextFormatter.toUpperSafe(key), patient))
    			{
    				anyMustHaveIsMet = true;
    				break;
    			}
    		}
    		
    		// Verify the security points that should be denied are denied - an empty array will pass true
    		boolean allShouldNotHavesAreMet = true;
    		for (String key : shouldNotHaves)
    		{
    			if (Session.hasAccessKey(TextFormatter.toUpperSafe(key), patient))
    			{
    				allShouldNotHavesAreMet = false;
    				break;
    			}
    		}
    		
    		// All properties must be true
    		return anyMustHaveIsMet && allShouldNotHavesAreMet;
    	}    	
    }

    @Override
    public Intent getIntent(Context context)
    {
        Intent intent = null;

        // STANDARD and UNKNOWN have no case here and return null, which resolveExtensibleLink
        // treats as nothing to launch.
        switch (featureType)
        {
            case WEB:
                intent = createWebIntent(context);
                break;
            case APP:
                intent = createAppIntent(context);
                break;
            case INTERNAL:
                try
                {
                    // Builds the component name from package and class; for example, 'com.ex' and
                    // 'Screen' give 'com.ex.Screen'.
                    String internalClassName = packageName + "." + className;
                    Class<?> c = Class.forName(internalClassName);
                    intent = new Intent(context, c);
                }
                catch (ClassNotFoundException ex)
                {
                    // The intent stays null when the class can't be found.
                }
                break;
            case FDI:
            case CONTEXTUAL_FDI:
                // FDI kinds depend on the launchType set during link resolution. While launchType
                // is UNKNOWN, as it is after resetLaunchType, no intent is built.
                if (launchType == WPFeatureType.WEB)
                {
                	intent = createWebIntent(context);
                }
                else if (launchType == WPFeatureType.APP)
                {
                	intent = createAppIntent(context);
                }
                break;
            case WEB_MODE_JUMP:
                intent = createJumpIntent(context);
                break;
            // The label is appended as is after '&'. For example, a url 'x?a=1' with label 'Bills'
            // gives 'x?a=1&title=Bills'.
            case EPIC_HTTP_JUMP:
                // The title parameter is added to a copy of the URL; the url field is left as is.
                intent = DeepLinkManager.buildFeatureIntent(context, DeepLinkManager.getFeatureTypeForUrl(url), url + "&title=" + getLabel(), null);
                break;
        }
        return intent;
    }

    /**
     * Creates the web mode jump intent.
     */
    public final Intent createJumpIntent(Context context)
    {
        // Uses the label as the title and webMode as the jump target; url is not used here.
        return CustomWebModeJumpActivity.createIntent(context, getLabel(), webMode);
    }

    @Override
    public String getProviderId() {
        // Because this returns imageUrl, an empty image url also makes isLaunchable fail for every
        // type except STANDARD.
        return imageUrl;
    }
    
    public boolean isLaunchable()
    {
    	// Every type except STANDARD needs both a label and an image url before its own check
    	// runs.
    	if ((featureType != WPFeatureType.STANDARD) && (StringUtils.isNullOrWhiteSpace(getLabel()) || StringUtils.isNullOrWhiteSpace(getProviderId())))
    	{
    		return false;
    	}

    	boolean isIncompleteFDI = false;
    	boolean isIncompleteDeepLink = false;
    	boolean isIncompletePackage = false;
    	boolean isIncompleteWeb = false;
    	
		switch (featureType)
    	{
    		case INTERNAL:
    			return !TextFormatter.isNullOrEmpty(packageName) && !TextFormatter.isNullOrEmpty(className);
    			
    		case APP:
    			isIncompletePackage = TextFormatter.isNullOrEmpty(packageName);
    			boolean isIncompleteScheme = !isCustomScheme(url);
    			return !isIncompletePackage || !isIncompleteScheme;

    		// FDI needs only an fdiId.
    		case FDI:
    			isIncompleteFDI = TextFormatter.isNullOrEmpty(fdiId);
    			break;
    		
    		case WEB_MODE_JUMP:
    			return !TextFormatter.isNullOrEmpty(webMode);
    		
    		case WEB:
    			isIncompleteWeb = TextFormatter.isNullOrEmpty(url);
    			break;
    			
    		case EPIC_HTTP_JUMP:
    			isIncompleteDeepLink = TextFormatter.isNullOrEmpty(url);
    			break;
    			
    		case STANDARD:
    			return baseFeatureType != null;
    			
    		// UNKNOWN and CONTEXTUAL_FDI have no case of their own and end here with false.
    		default:
    			return false;
    	}

    	// Only FDI, WEB and EPIC_HTTP_JUMP reach this line, and each of them sets at most one of
    	// the flags.
    	return !(isIncompleteWeb || isIncompleteDeepLink || isIncompletePackage || isIncompleteFDI);
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order below must match the Parcel constructor field by field. A new field has
        // to go in at the same position in both.
        super.writeToParcel(out, flags);
        out.writeString(url);
        out.writeString(featureType.name());
        out.writeString(packageName);
        out.writeString(className);
        out.writeStringList(securityPoints);
        out.writeStringList(allowedHosts);
        out.writeInt(imageVersion);
        out.writeString(imageUrl);
        out.writeString(details);
        out.writeString(imageLabel);
        out.writeString(webMode);
        // A null baseFeatureType is written as an empty string, which the reader turns back into
        // null.
        if (baseFeatureType != null)
        {
        	out.writeString(baseFeatureType.name());
        }
        else
        {
        	out.writeString("");
        }
        out.writeByte((byte)(hidden ? 1 : 0));
        out.writeString(fdiId);
	    // active is written as a one-element boolean array and read back the same way.
	    boolean[] myBooleanArray = { active };
	    out.writeBooleanArray(myBooleanArray);
	    
        out.writeString(launchType.name());
        // A null launchMode is written as Internal, so the reader's valueOf always receives a
        // constant name.
        out.writeString(launchMode != null ? launchMode.name() : GetExtensibleLinkResponse.LaunchMode.Internal.name());
        out.writeSerializable(extras);
        out.writeString(extraTitle);
        out.writeString(fdiName);
        out.writeString(fdiLabel);
        out.writeString(launchTitle);
        out.writeString(fdiTarget);
    }

    /**
     * Rebuilds features through the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomFeature> CREATOR = new Parcelable.Creator<CustomFeature>()
    {
        public CustomFeature createFromParcel(Parcel in)
        {
            return new CustomFeature(in);
        }

        public CustomFeature[] newArray(int size)
        {
            return new CustomFeature[size];
        }
    };
    
    public CustomFeature(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel wrote them.
        super(in);

        // The bitmap is not parceled, so a rebuilt feature starts without it, and cachedIcon keeps
        // its null default.
        icon = null;
        
        url = in.readString();
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        featureType = WPFeatureType.valueOf(in.readString());
        packageName = in.readString();
        className = in.readString();
        securityPoints = in.createStringArrayList();
        allowedHosts = in.createStringArrayList();
        imageVersion = in.readInt();
        imageUrl = in.readString();
        details = in.readString();
        imageLabel = in.readString();
        webMode = in.readString();
        String baseFeatureType = in.readString();
        if (!StringUtils.isNullOrWhiteSpace(baseFeatureType))
        {
        	this.baseFeatureType = BaseFeatureType.valueOf(baseFeatureType);
        }
        hidden = (in.readByte() != 0);
        fdiId = in.readString();
	    boolean[] myBooleanArray = new boolean[1];
	    in.readBooleanArray(myBooleanArray);
	    active = myBooleanArray[0];
        
        launchType = WPFeatureType.valueOf(in.readString());
        launchMode = GetExtensibleLinkResponse.LaunchMode.valueOf(in.readString());
        // extras comes back as the HashMap that writeToParcel stored with writeSerializable.
        extras = (java.util.HashMap<String, String>) in.readSerializable();
        extraTitle = in.readString();
        fdiName = in.readString();
        fdiLabel = in.readString();
        launchTitle = in.readString();
        fdiTarget = in.readString();
    }

    public CustomFeature()
    {
        // Passes an empty string and 0 to the base entry. The final securityPoints must be
        // assigned here.
        super("", 0);
        securityPoints = new ArrayList<>(0);
        allowedHosts = new ArrayList<>(0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Adds the host of the given URL to the allowed hosts.
     * @param host The URL whose host should be allowed.
     */
    public void loadAllowedHosts(String host)
    {
        UrlUtil.addHostToList(host, allowedHosts);
    }
    public void addAllowedHostList(List<String> allowedHosts)
    {
        this.allowedHosts.addAll(allowedHosts);
    }

    public void launch(Activity activity, Intent intent)
    {
        // Passes false for canGoBackOutsideFeature.
        launchInternal(activity, intent, false);
    }
    
    /**
     * Launches {@code intent} through the view utilities.
     * @param activity The activity to start the Intent.
     * @param intent The intent that we wish to launch.
     */
    public final void launchInternal(Activity activity, Intent intent, boolean canGoBackOutsideFeature)
    {
        // A null activity makes the launch a silent no-op.
        if (activity == null)
        {
            return;
        }

        // The feature's label, type and launchTitle go to ViewUtils along with the intent.
        ViewUtils.launchFeatureActivity(activity, intent, getLabel(), false, 423, getFeatureType(), canGoBackOutsideFeature, launchTitle);
    }

    public void resolveAndLaunch(final Activity activity,
                                 List<ContextEntry> contextValues,
                                 OrganizationInfo providerInfo)
    {
        // Runs with no callback, so a failed request shows a toast and the prompt's outcome is not
        // reported.
        resolveAndLaunchWith(activity, contextValues, providerInfo, null);
    }

    public void resolveAndLaunchWith(final Activity activity,
                                     List<ContextEntry> contextValues,
                                     OrganizationInfo providerInfo,
                                     final FeatureLaunchCallback callback)
    {
        // Always follows the prompt rules, because launchDirectly is false. When a callback is
        // given, outcomes are reported to it instead of shown as a toast.
        resolveExtensibleLink(activity, contextValues, providerInfo, callback, false);
    }

    public void resolveExtensibleLink(final Activity activity,
                                      List<ContextEntry> contextValues,
                                      OrganizationInfo providerInfo,
                                      final FeatureLaunchCallback callback,
                                      final boolean launchDirectly)
    {
        // All classification and launching happens in this callback, not in the method body.
        final CustomFeatureRequests.ExtensibleLinkCallback requestCallback = new CustomFeatureRequests.ExtensibleLinkCallback() {
            @Override
            public void onGetExtensibleLink(GetExtensibleLinkResponse result) {
                String url = result.getUrl();
                String lowerCaseUrl =  TextFormatter.toLowerSafe(url);

                // The resolved link is checked in this order: a 'package=' link
                // (case-insensitive), then a custom scheme, then anything else, which is treated
                // as a web address.
                if (lowerCaseUrl.startsWith("package="))
                {
                    parsePackageUrl(url);
                }
                else if (isCustomScheme(url))
                {
                    // These setters change the feature itself, so url keeps the resolved value
                    // after launch.
                    setUrl(url);

                    // The app store URL is kept as the launch title.
                    setLaunchTitle(result.getAppStoreUrl());
                    setLaunchType(CustomFeature.WPFeatureType.APP);
                }
                else
                {
                    // The lower-cased copy only feeds loadAllowedHosts; the stored url keeps its
                    // original case.
                    lowerCaseUrl = UrlUtil.ensureHttpScheme(lowerCaseUrl);
                    setLaunchType(CustomFeature.WPFeatureType.WEB);
                    setLaunchMode(result.getLaunchMode());
                    setUrl(UrlUtil.ensureHttpScheme(url));

                    // Allowed domains from the response are appended to any hosts already present.
                    addAllowedHostList(result.getAllowedDomains());
                    loadAllowedHosts(lowerCaseUrl);
                }

                // getIntent must run before resetLaunchType, because FDI intents are chosen from
                // launchType.
                Intent intent = getIntent(activity);

                // FDI features that open an internal web view are launched without the prompt.
                boolean launchDirectlyInternal = launchDirectly;
                // Besides a direct launch, the only case that skips the prompt is an FDI launch
                // whose link resolved to a web page opened inside the app.
                if (!launchDirectlyInternal &&
                        featureType == WPFeatureType.FDI &&
                        (launchType == WPFeatureType.WEB) &&
                        (launchMode == GetExtensibleLinkResponse.LaunchMode.Internal)) {
                    launchDirectlyInternal = true;
                }

                // Reset the temporary launch type to UNKNOWN.
                resetLaunchType();

                // If we have a valid intent, then we should launch it.
                if (intent != null) {
                    // Non-internal features not launched directly prompt the user first; others launch right away.
                    if (!launchDirectlyInternal && featureType != WPFeatureType.INTERNAL) {
                        promptAndLaunch(activity, intent, CustomFeature.this, callback);
                    } else {
                        FeatureLaunchCallback callbackInternal = callback;
                        // With a callback present, the launch passes true for
                        // canGoBackOutsideFeature; without one, it passes false.
                        boolean canGoBack = callbackInternal != null;
                        launchInternal(activity, intent, canGoBack);

                        if (callbackInternal != null) {
                            callbackInternal.onSuccess();
                        }
                    }
                }
                else {
                    // A missing intent is still reported as complete with canContinue true.
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                }
            }

            @Override
            public void onFailGetExtensibleLink(NetworkCallResult callResult) {
                if (callback == null) {
                    // Only show this toast when no callback handles the failure.
                    Toast.makeText(activity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                } else {
                    // A failed request is reported as complete with canContinue true.
                    callback.onComplete(true);
                }


            }
        };

        // Sends the feature, context values and provider info to the request; the outcome arrives
        // through requestCallback.
        CustomFeatureRequests.fetchExtensibleLinkForCurrentPatient(activity, this, requestCallback, contextValues, providerInfo);
    }

    /**
     * Prompts the user about external link launch before starting the intent.
     * @param activity The activity to push the link with.
     * @param intent The intent that should be launched.
     */
    public final void promptAndLaunch(final Activity activity,
                                 final Intent intent,
                                 final CustomFeature feature,
                                 final FeatureLaunchCallback callback)
    {
        // Set by the confirm button so the dismiss listener can tell a confirmed launch from a
        // cancel. Only a dismiss without confirmation reports onComplete(false).
        final AtomicBoolean clicked = new AtomicBoolean(false);
        MyChartWebViewFragment.promptUserWithLaunchOutsideAlert(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked.set(true);
                // A confirmed launch passes true for canGoBackOutsideFeature.
                feature.launchInternal(activity, intent, true);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new DialogInterface.OnClickListener() {
            // The negative button does nothing here; only the dismiss listener can report the
            // cancel.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    if (!clicked.get()) {
                        callback.onComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Returns whether the feature is marked hidden.
     */
    public boolean isHidden()
    {
        return hidden;
    }


    /**
     * Returns a {@link List} containing only those features from {@code features} which should be visible on the Springboard.
     * @param features The {@link List} of {@link CustomFeature}s to filter.
     * @return A List of CustomFeatures which should be visible on the Springboard.
     */
    public static List<CustomFeature> filterVisible(List<CustomFeature> features) {
        // If the entry is null or empty, return an empty list.
        if (features == null || features.isEmpty()) return new ArrayList<>();

        // If this is a branded app, we'll show all features.
        if (MyChartManager.isBrandedApp()) return new ArrayList<>(features);

        // Otherwise, we'll filter out the internal features
        List<CustomFeature> visibleFeatures = new ArrayList<>();
        // Outside branded apps, INTERNAL features are dropped and the rest keep their order. The
        // result is always a new list, even when nothing is removed.
        for (CustomFeature feature: features) {
            if (feature.getFeatureType() != WPFeatureType.INTERNAL) {
                visibleFeatures.add(feature);
            }
        }
        return visibleFeatures;
    }

    @Override
    public Drawable getIcon(Context context)
    {
    	// The drawable is built once and reused. A failed lookup leaves it null, so the next call
    	// tries again.
    	if ( cachedIcon == null )
    	{
	    	PackageManager packageManager = context.getPackageManager();
	    	
	    	if ( icon != null )
	    	{
	    		cachedIcon = new BitmapDrawable(context.getResources(), icon);
	    	}
	    	
	    	// Only APP features fall back to the installed app's icon, looked up by package name.
	    	// Any exception from that lookup is swallowed and the method returns null.
	    	if ( cachedIcon == null && featureType == WPFeatureType.APP )
	    	{
	            try
	            {
	            	cachedIcon = packageManager.getApplicationIcon(packageName);
	            }
	            catch(Exception e)
	            {
	            }
	    	}
    	}
    	
    	return cachedIcon;
    }

    @Override
    public void readXml(XmlPullParser xpp, String parentTagName) throws XmlPullParserException, IOException
    {
        final String TAG_NAME_PACKAGE = "package";
        final String TAG_NAME_CLASS = "classname";
        final String TAG_NAME_SECURITYPOINTS = "securitypoints";
        final String TAG_NAME_ALLOWEDHOSTS = "allowedhosts";
        final String TAG_NAME_IMAGEVERSION = "imageversion";
        final String TAG_NAME_NAME_ALT = "name";
        final String TAG_NAME_FEATURENAME = "featurename";
        final String TAG_NAME_URI = "uri";
        final String TAG_NAME_ALERT = "alert";
        final String TAG_NAME_ACTIVITY = "activity";
        final String TAG_NAME_TYPE = "type";
        final String TAG_NAME_FDIID = "fdiid";
        final String TAG_NAME_IMAGEURL = "imageurl";
        final String TAG_FEATURE_IMAGE = "featureimage";
        final String TAG_NAME_IMAGELABEL = "imagelabel";
        final String TAG_NAME_HIDE = "hide";
        final String TAG_NAME_DETAILS = "details";
        final String TAG_NAME_WEBMODE = "webmode";
        final String TAG_NAME_APPSTOREURL = "appstoreurl";
        
        String uriinfoTagName = parentTagName;

        String type;
        // Reads child elements until XmlUtils reports that the parser has left the parent element
        // named by parentTagName.
        for (int eventType = xpp.next(); XmlUtils.isInsideElement(xpp, eventType, uriinfoTagName); eventType = xpp.next())
        {
            String tagName = XmlUtils.getLocalName(xpp);
            // Tag names are matched lower-cased, so 'URI' and 'uri' are treated the same; unknown
            // tags are skipped.
            switch (TextFormatter.toLowerSafe(tagName))
            {
                case TAG_NAME_URI:
                    setUrl(xpp.nextText().trim());
                    break;
                case TAG_NAME_PACKAGE:
                    setPackageName(xpp.nextText().trim());
                    break;
                case TAG_NAME_CLASS:
                    className = xpp.nextText().trim();
                    break;
                case TAG_NAME_ACTIVITY:
                    type = xpp.nextText().trim();
                    if (!type.isEmpty())
                    {
                        baseFeatureType = parseBaseFeatureType(TextFormatter.toLowerSafe(type));
                    }
                    break;
                case TAG_NAME_ALERT:
                    // The alert tag sets the sort order; non-numeric text throws
                    // NumberFormatException.
                    setSortOrder(Integer.valueOf(xpp.nextText().trim()));
                    break;
                case TAG_NAME_HIDE:
                    String hide = xpp.nextText().trim();
                    // Only exactly '1' hides the feature. A hidden entry becomes STANDARD, and
                    // since a later 'type' tag is ignored once featureType is set, STANDARD stays.
                    this.hidden = hide.equals("1");
                    if(hidden)
                    {
                        this.featureType = WPFeatureType.STANDARD;
                    }
                    break;
                // Once featureType is known, this tag's text is left unread and the loop moves on
                // to the next event.
                case TAG_NAME_TYPE:
                    //get the feature type, only set it the first time encountered
                    if(featureType == WPFeatureType.UNKNOWN)
                        setFeatureType(WPFeatureType.getEnum(Integer.valueOf(xpp.nextText().trim())));
                    break;
                case TAG_NAME_IMAGEVERSION:
                    String imageVersionString = xpp.nextText().trim();
                    int imageVersion = 0;
                    // An empty image version means 0; any other text must parse as an int.
                    if (!TextFormatter.isNullOrEmpty(imageVersionString))
                    {
                        imageVersion = Integer.valueOf(imageVersionString);
                    }
                    setImageVersion(imageVersion);
                    break;
                // Both 'name' and 'featurename' set the label, and whichever comes later in the
                // document wins.
                case TAG_NAME_NAME_ALT:
                case TAG_NAME_FEATURENAME:
                    setLabel(xpp.nextText().trim());
                    break;
                // Security points and allowed hosts accumulate across repeated tags.
                case TAG_NAME_SECURITYPOINTS:
                    addSecurityPoints(xpp.nextText().trim());
                    break;
                case TAG_NAME_ALLOWEDHOSTS:
                    addAllowedHosts(xpp.nextText().trim());
                    break;
                case TAG_NAME_FDIID:
                    fdiId = xpp.nextText().trim();
                    break;
                // 'featureimage' and 'imageurl' both set the same field.
                case TAG_FEATURE_IMAGE:
                case TAG_NAME_IMAGEURL:
                    setImageUrl(xpp.nextText().trim());
                    break;
                case TAG_NAME_WEBMODE:
                    webMode = xpp.nextText().trim();
                    break;
                case TAG_NAME_IMAGELABEL:
                    imageLabel = xpp.nextText().trim();
                    break;
                case TAG_NAME_DETAILS:
                    details = xpp.nextText().trim();
                    break;
                // The app store link is stored as launchTitle, the same field
                // resolveExtensibleLink fills from the response for custom-scheme links.
                case TAG_NAME_APPSTOREURL:
                    setLaunchTitle(xpp.nextText().trim());
                    break;
            }
        }
    }

    /**
     * Looks up the exact string in the custom feature map, so callers lower-case it first, as
     * readXml does. A blank or unknown name gives null.
     */
    public static BaseFeatureType parseBaseFeatureType(String featureTypeString)
    {
        if(!StringUtils.isNullOrWhiteSpace(featureTypeString)) {
            // look up the feature type in the custom feature map
            BaseFeatureType type = BaseFeatureType.getAllCustomFeatureMap().get(featureTypeString);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setFeatureType(WPFeatureType featureType)
    {
        this.featureType = featureType;
    }

    public final void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public final void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    public final void setImageUrl(String url)
    {
        imageUrl = url;
    }

    public static CustomFeature createFeature(String fdiId, boolean active)
    {
        // createFeature and createBasicFeature fill the missing arguments with null and end in
        // createFdiFeature.
        return createBasicFeature(fdiId, active, null, null, null);
    }

    public static CustomFeature createBasicFeature(String fdiId, boolean active,
                                                   String extraTitle,
                                                   String fdiName,
                                                   String fdiLabel)
    {
        return createFdiFeature(fdiId, active, extraTitle, fdiName, fdiLabel, null);
    }

    public static CustomFeature createFdiFeature(String fdiId, boolean active,
                                                 String extraTitle,
                                                 String fdiName,
                                                 String fdiLabel,
                                                 String fdiTarget)
    {
        // The new feature has featureType FDI, but launchType stays UNKNOWN until a link is
        // resolved, so getIntent returns null before that.
        CustomFeature feature = new CustomFeature();
        feature.setFdi(fdiId, active);
        feature.setFeatureType(WPFeatureType.FDI);
        feature.extraTitle = extraTitle;
        feature.fdiName = fdiName;
        feature.fdiLabel = fdiLabel;
        feature.fdiTarget = fdiTarget;
        return feature;
    }


    public void setLaunchType(WPFeatureType launchType) {
        this.launchType = launchType;
    }

    public void setLaunchMode(GetExtensibleLinkResponse.LaunchMode launchMode) {
        this.launchMode = launchMode;
    }

    public final void setLaunchTitle(String launchTitle) {
        this.launchTitle = launchTitle;
    }

    public String getFdiId() {
        return fdiId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public BaseFeatureType getBaseFeatureType() {
        return baseFeatureType;
    }

    public WPFeatureType getFeatureType() {
        return featureType;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getFdiName() {
        return fdiName;
    }

    public String getFdiLabel() {
        return fdiLabel;
    }

    public String getFdiTarget() {
        return fdiTarget;
    }

    public boolean isActive() {
        return active;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void resetLaunchType() {
        // Called after each intent build during link resolution, so an earlier launch type cannot
        // steer a later getIntent.
        launchType = CustomFeature.WPFeatureType.UNKNOWN;
    }

}
