package epic.mychart.android.library.utilities;

/**
 * Keeps track of SDK version release info.
 */
public final class AppVersion {
    /**
     * Returns the SDK version name.
     * @return the SDK version name
     */
    public static String getVersionName() {
        // A literal; it changes only when this line is edited.
        return "9.9.5";
    }
}
