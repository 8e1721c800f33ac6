/*
 * Maps raw resource names to the int ids passed to Resources.openRawResource, which returns an
 * InputStream over the file's bytes as packaged, without the parsing that other resource types
 * get. All members are compile-time constants, so each value must equal the id in the app's
 * resource table.
 */
package epic.mychart.android.library;

public final class R$raw {
    public static final int wp_two_factor_icon_initial_state = 2131755031;
    public static final int wp_two_factor_icon_animated_success = 2131755030;
    public static final int wp_two_factor_icon_animated_failure = 2131755029;
    public static final int requests_tutorial = 2131755028;
    public static final int questionnaires_tutorial = 2131755027;
    public static final int mydocuments_tutorial = 2131755026;
    public static final int messages_tutorial = 2131755025;
    public static final int inpatient_welcome_header_reveal_animation = 2131755023;
    public static final int inpatient_header_animation_morning = 2131755022;
    public static final int inpatient_header_animation_evening = 2131755021;
    public static final int inpatient_header_animation_afternoon = 2131755020;
    public static final int continuingcare_tutorial = 2131755019;
    public static final int companion_night_header_feature_animation = 2131755018;
    public static final int companion_night_header_base_animation = 2131755017;
    public static final int companion_morning_header_feature_animation = 2131755016;
    public static final int companion_morning_header_base_animation = 2131755015;
    public static final int companion_midday_header_feature_animation = 2131755014;
    public static final int companion_midday_header_base_animation = 2131755013;
    public static final int companion_footer_feature_animation = 2131755012;
    public static final int companion_day_complete_animation_loop = 2131755011;
    public static final int companion_day_complete_animation_intro = 2131755010;
    public static final int care_team_tutorial = 2131755009;
    /**
     * 2131755008 is 0x7F100000: entry 0 of type byte 0x10, the type every constant in this class
     * shares, and the other ids count upward from it.
     */
    public static final int ca_certificates = 2131755008;
}
