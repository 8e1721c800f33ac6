package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.community.WebCommunityUpdateMyAccountsActivity;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import provider.photo.PhotoCallback;
import provider.photo.PhotoLoader;
import provider.photo.PhotoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import community.CommunityUpdateResponse;

/**
 * A helper class for Community functionality
 */
public final class CommunityUtil
{
  public enum CommunityConsentStatus
  {
    NoStatus(0),
    CommunityInactive(1),
    Prompt(2),
    CommunityActive(3);

    private int _value;

    CommunityConsentStatus(int value)
    {
      this._value = value;
    }

    /**
     * Gets the enum at the given value.
     *
     * @param value The value that we want the enum for
     * @return The enum or NoStatus if there is no enum at that value.
     */
    static public CommunityConsentStatus getEnum(int value)
    {
      // Any unmatched value, including a negative one, yields NoStatus rather than an exception.
      for(CommunityConsentStatus status : CommunityConsentStatus.values())
      {
        if(status.getValue() == value)
        {
          return status;
        }
      }

      return CommunityConsentStatus.NoStatus;
    }

    public int getValue()
    {
      return _value;
    }
  }

  /**
   * Values are not contiguous (MissingDataDueToInactiveAccount is 1000), so getEnum searches by
   * value rather than by ordinal.
   */
  public enum CommunityLinkStatus
  {
    Blank(0),
    Success(1),
    SessionTokenRequested(2),
    SessionTokenObtained(3),
    SessionTokenFailed(4),
    TicketObtained(5),
    TicketFailed(6),
    DataRequestFailed(7),
    MissingDataDueToInactiveAccount(1000);
    /**
     * Gets the enum with the given value, or Blank if there is none.
     */
    static public CommunityLinkStatus getEnum(int val){
      CommunityLinkStatus status = null;
      for(CommunityLinkStatus s : CommunityLinkStatus.values()){
        if(s.getValue() == val){
          status = s;
          break;
        }
      }
      // No match leaves status null, so unknown values such as 8 become Blank instead of null.
      if(status == null){
        status = CommunityLinkStatus.Blank;
      }
      return status;
    }
    private int _value;

    CommunityLinkStatus(int value)
    {
      _value = value;
    }

    public int getValue()
    {
      return _value;
    }
  }

  /**
   * Constructs a new intent useful for launching WebSession to link or update accounts
   */
  public static Intent getUpdateAccountsIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityUpdateContext) {
    // Returns null when external accounts cannot be managed, so callers must check before starting
    // an activity.
    if (!canManageExternalAccounts()) {
      return null;
    }

    // With the H2GPPR2D2 feature the update activity is used; otherwise the same context goes to
    // the link-org activity.
    if(SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.H2GPPR2D2)) {
      return WebCommunityUpdateMyAccountsActivity.createUpdateIntent(context, communityUpdateContext);
    } else {
      return WebCommunityManageMyAccountsActivity.createLinkOrgIntent(context, communityUpdateContext);
    }
  }

  /**
   * Null IDs are put into the parameter map as they are.
   */
  public static String buildDeepLinkUrl(String deepLink, String recordId, String participatingOrgId) {
    HashMap<String, String> parameters = new HashMap<>();
    parameters.put("wprid", recordId);
    parameters.put("orgid", participatingOrgId);
    return DeepLinkManager.buildEpicMyChartUrl(deepLink, parameters);
  }

  /**
   * Sends a local broadcast with the provided status to refresh the banner
   *
   * @param context request context
   * @param status current refresh status
   */
  public static void sendRefreshBannerUpdate(@NonNull Context context, @NonNull CommunityDataSourceRefreshView.CommunityDataRefreshStatus status) {
    // The action and extra key strings must match what receivers register for and read; the
    // broadcast stays within this process.
    Intent intent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
    intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY", status);

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void loadOrganizationIcon(final Context context, final OrganizationInfo organization, final ImageView imageView) {
    final int fallBackColor = ViewUtil.getColorOrDefault(context, R.color.wp_LightGrey);
    PhotoLoader.loadCachedPhoto(context, organization, new PhotoCallback() {
      @Override
      public void onSuccess(BitmapDrawable result, PhotoRequest request) {
        // The fallback color is used for both AvatarDrawable colors.
        AvatarDrawable avatarDrawable = new AvatarDrawable(context, fallBackColor, fallBackColor);
        avatarDrawable.setSourceBitmap(result.getBitmap());
        imageView.setImageDrawable(avatarDrawable);
      }

      @Override
      public void onFailure(PhotoRequest request) {
        // Only external organizations get a placeholder on failure; for others the view keeps its
        // current image.
        if (organization.isExternal()) {
          imageView.setImageResource(R.drawable.wp_external_h2g_organization);
        }
      }
    });
  }

  /**
   * Stores (when value is true) or clears (when false) a key in the Shared Preferences for Community.
   * If orgName is null, the value already stored for the key is used; if there is none, nothing is changed.
   *
   * @param context Android Context for retrieving the SharedPreferences
   * @param value   True to keep tracking the key. False to stop tracking.
   * @param key     The key that is being tracked.
   * @param orgName The value stored for the key.
   */
  public static void storeOrClearUpdatingPref(@NonNull Context context, @NonNull Boolean value, @NonNull String key, @Nullable String orgName) {
    // The preferences file name includes the current org and account, so each account tracks its
    // own updating keys.
    SharedPreferences prefs = context.getSharedPreferences(getUpdatingPrefsName(), Context.MODE_PRIVATE);

    // A null orgName means the stored value is reused. If nothing is stored either, the call
    // returns without touching the preferences, so clearing a key that was never stored does
    // nothing.
    if (orgName == null) {
      orgName = prefs.getString(key, null);
      if (orgName == null) {
        return;
      }
    }

    if (value) {
      prefs.edit().putString(key, orgName).apply();
    } else {
      prefs.edit().remove(key).apply();
    }
  }

  /**
   * Null, empty and whitespace-only name lists count as none; with neither list present no toast
   * is shown.
   */
  public static void showUpdateCompleteNotification(@NonNull Context context, String successOrgNames, String errorOrgNames) {
    boolean anySuccess = !StringUtils.isNullOrWhiteSpace(successOrgNames);
    boolean anyError = !StringUtils.isNullOrWhiteSpace(errorOrgNames);
    if (!anySuccess && !anyError)
      return;

    String appName = SessionManager.getBrandName();
    String patientName = SessionManager.getAuthenticateResponse().getNickname();
    String message = "";
    if (anySuccess && !anyError) {
      message = context.getString(R.string.wp_community_update_complete_notification_title, appName, successOrgNames, patientName, "");
    } else if (!anySuccess && anyError) {
      // The error-only case shows an error-styled toast and returns, so it skips the plain toast
      // at the end.
      ToastUtil.makeErrorText(context, context.getString(R.string.wp_community_update_complete_with_error_notification_title, appName, errorOrgNames, patientName, ""), Toast.LENGTH_LONG).show();
      return;
    } else if (anySuccess && anyError) {
      message = context.getString(R.string.wp_community_update_complete_with_success_and_error_notification_title, appName, successOrgNames, errorOrgNames, patientName, "");
    }

    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Broadcasts to local consumers the current updating status.
   *
   * @param context        A context used to send the broadcast
   * @param updateResponse the community update response to broadcast
   * @param isUpdating     flag to mark if an update is in progress or a response is being sent
   */
  public static void broadcastUpdatingStatus(Context context, CommunityUpdateResponse updateResponse, boolean isUpdating) {
    // The response is only added when non-null, so receivers must handle its absence. Both values
    // travel inside a Bundle under one extra, not as top-level extras.
    Intent intent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_DATA_UPDATING");

    Bundle startupArgs = new Bundle();

    if (updateResponse != null) {
      startupArgs.putSerializable("epic.mychart.android.library.utilities.ARG_KEY_COMMUNITY_ASYNC_UPDATING_RESPONSE", updateResponse);
    }
    startupArgs.putBoolean("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_STATUS", isUpdating);

    intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_RESPONSE", startupArgs);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Treats a URL as an error page when its last path segment is err.asp, or is inside.asp with a
   * mode query whose first comma-separated entry is error, all case-insensitive. For example
   * inside.asp?mode=error,x gives false, while inside.asp?mode=x,error gives true.
   */
  public static boolean isNotErrorPageUrl(@NonNull String url) {
    Uri jumpToUri = Uri.parse(url);
    String target = jumpToUri.getLastPathSegment();
    if (!TextFormatter.isNullOrEmpty(target) && target.equalsIgnoreCase("err.asp")) {
      return false;
    }

    if (!TextFormatter.isNullOrEmpty(target) && target.equalsIgnoreCase("inside.asp")) {
      String modeString = jumpToUri.getQueryParameter("mode");
      if (modeString != null) {
        // The length check matters: a mode of just "," splits into an empty array, while an empty
        // mode splits into one empty string.
        String[] modes = modeString.split(",");
        if (modes.length > 0 && modes[0].equalsIgnoreCase("error")) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Builds the key that will be used for the Update Preferences for the patient using the org.
   *
   * @return The key for the update pref store.
   */
  public static String getUpdatingPrefsName() {
    // Depends on the current session's server and account, so the name changes whenever either
    // does.
    return "epic.mychart.android.library.utilities.COMMUNITY_DATA_ISUPDATING_PREFS_PREFIX" + SessionManager.getServer().getOrgId() + SessionManager.getAccountId();
  }

  public static void setCommunityActive(Context context) {
    // Consent is marked active before alerts are refreshed for the patient access at index 0.
    SessionManager.setCommunityConsentStatus(CommunityUtil.CommunityConsentStatus.CommunityActive);
    AlertManager.getInstance().refresh(context, SessionManager.getPatientAccess(0));
  }

  /**
   * Used to get the keys that the app thinks are still updating data.
   */
  public static List<String> getUpdatingPrefKeys(Context context) {
    // Returns only the keys, not the stored organization names, and an empty list when nothing is
    // tracked.
    List<String> keys = new ArrayList<>();
    Map<String, ?> map = context.getSharedPreferences(getUpdatingPrefsName(), Context.MODE_PRIVATE).getAll();
    for (String key : map.keySet()) {
      keys.add(key);
    }
    return keys;
  }

  /**
   * Broadcasts to local consumers that the community connection was updated.
   *
   * @param context        A context used to send the broadcast
   */
  public static void broadcastConnectionUpdate(Context context) {
    Intent intent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static boolean isAsyncLoadingEnabled() {
    return SessionManager.hasFeature2019(AuthenticateResponse.Available2019Features.H2GPP_ASYN_LOADING);
  }

  /**
   * All three checks must pass; evaluation stops at the first that fails.
   */
  public static boolean canManageExternalAccounts() {
    return SessionManager.hasFeature2018(AuthenticateResponse.Available2018Features.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS) &&
        SessionManager.hasAccessKey("MANAGEEXTERNALACCOUNTS", SessionManager.getCurrentPatientAccess()) &&
        WebSessionLauncher.isMobileOptimizedJump(SessionManager.hasActiveLogin());
  }
}
