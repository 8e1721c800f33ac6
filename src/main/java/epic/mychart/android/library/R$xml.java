/*
 * Maps XML resource names to the int ids that Resources.getXml turns into an XmlResourceParser;
 * each value is a compile-time constant that must match the app's resource table.
 */
package epic.mychart.android.library;

public final class R$xml {
    public static final int wp_provider_paths = 2132017164;
    public static final int wp_preferences = 2132017163;
    public static final int wp_network_security_config = 2132017162;
    public static final int standalone_badge_offset = 2132017160;
    public static final int standalone_badge_gravity_top_start = 2132017159;
    public static final int standalone_badge_gravity_bottom_start = 2132017158;
    public static final int standalone_badge_gravity_bottom_end = 2132017157;
    public static final int standalone_badge = 2132017156;
    public static final int image_share_filepaths = 2132017154;
}
