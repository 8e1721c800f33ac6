package epic.mychart.android.library.api.general;

/**
 * Whether the host app may open a feature of the library now, and if not, why.
 */
public enum WPAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY,
    MISSING_SERVER_UPDATE,
    MISSING_CLIENT_COMPONENT,
    MISSING_APP_PERMISSION,
    FEATURE_SETTING_DISABLED,
    FEATURE_DEPRECATED,
    MENUS_NOT_LOADED,
    DEVICE_VERSION_NOT_SUPPORTED,
    UNKNOWN_ERROR
}
