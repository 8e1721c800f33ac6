/*
 * Maps each string resource name of the app to the integer ID that Android lookups such as
 * Context.getString(int) and Resources.getText(int) accept, so Java code can name a string without
 * spelling its number. Every field is a public static final int with a constant initializer, which
 * makes it a compile-time constant that javac copies into each class that reads it. The IDs all
 * share the upper half 0x7f11 and rise by exactly one per field, in the order the names sort by
 * character code, so a field's position in the listing fixes its low 16 bits. There is no method
 * or mutable state, and callers only read the constants.
 */
package com.prinelio.client;

/**
 * Holds nothing but constants, so callers never construct or call anything here; they write
 * R$string.name and hand the int to a resource lookup. Because the values are inlined at compile
 * time, a class compiled against one copy of this listing keeps the old numbers until it is
 * recompiled, so after any change here every module that reads these fields has to be rebuilt. A
 * number that is not one of these IDs makes Resources.getString(int) throw
 * Resources.NotFoundException rather than return null.
 */
public final class R$string {
    /**
     * Each ID reads as three parts in hex. The top byte 0x7f marks a resource of the app's own
     * package rather than the framework's. The next byte, 0x11, is the type shared by every field
     * in this class. The low 16 bits are the entry number. This first entry is 0x0000, the next
     * field gets 0x0001, and the sequence continues down the listing without gaps.
     */
    public static final int Branding_AllowedLanguages=0x7f110000;
    public static final int Branding_DefaultLanguage=0x7f110001;
    public static final int Branding_FAQ_URL=0x7f110002;
    /**
     * Names are ordered by raw character codes, so uppercase letters come before lowercase ones.
     * FCM_API_KEY sorts ahead of FCM_Application_ID because, after the shared "FCM_A", capital P
     * (0x50) is lower than lowercase p (0x70). That gives the two fields entries 0x0003 and
     * 0x0004.
     */
    public static final int Branding_FCM_API_KEY=0x7f110003;
    public static final int Branding_FCM_Application_ID=0x7f110004;
    public static final int Branding_FCM_Database_URL=0x7f110005;
    public static final int Branding_FCM_Project_ID=0x7f110006;
    public static final int Branding_FormatterLocale=0x7f110007;
    public static final int Branding_Google_Client_ID=0x7f110008;
    public static final int Branding_Google_Client_Secret=0x7f110009;
    public static final int Branding_Launch_Scheme=0x7f11000a;
    public static final int Branding_Login_Config_File_Url=0x7f11000b;
    /**
     * This hint and the later login_password_hint are separate entries with separate IDs,
     * 0x7f11000c and 0x7f1101be. Code must pick one of them explicitly, since nothing in this
     * listing makes one stand in for the other.
     */
    public static final int Branding_Login_PasswordHint=0x7f11000c;
    public static final int Branding_Login_URL=0x7f11000d;
    public static final int Branding_Login_UsernameHint=0x7f11000e;
    public static final int Branding_Login_Website_Branding_Url=0x7f11000f;
    public static final int Branding_MenuApplicationKey=0x7f110010;
    public static final int Branding_MyChartBrandName=0x7f110011;
    public static final int Branding_OrganizationID=0x7f110012;
    public static final int Branding_OrganizationName=0x7f110013;
    public static final int Branding_Privacy_Policy_URL=0x7f110014;
    public static final int Branding_Recover_Password_URL=0x7f110015;
    public static final int Branding_Recover_Username_URL=0x7f110016;
    public static final int Branding_Signup_URL=0x7f110017;
    public static final int Branding_Support_Email_Address=0x7f110018;
    public static final int Branding_Support_Phone_Number=0x7f110019;
    public static final int Branding_URL=0x7f11001a;
    public static final int Branding_WebsiteName=0x7f11001b;
    /**
     * Comes after Branding_WebsiteName even though "a" precedes "W" alphabetically, because
     * lowercase "a" (0x61) has a higher code than uppercase "W" (0x57). That is why the Branding_
     * names split by case into two runs, with the lowercase run ending at entry 0x001d.
     */
    public static final int Branding_auth_error_header=0x7f11001c;
    public static final int Branding_auth_too_many_attempts_error_body=0x7f11001d;
    /**
     * Names beginning with abc_ are the AppCompat library's own labels. They are merged into the
     * same numbered string table as the app's strings, so this one's position, 30, gives it entry
     * 0x001e exactly as any app string would get.
     */
    public static final int abc_action_bar_home_description=0x7f11001e;
    public static final int abc_action_bar_up_description=0x7f11001f;
    public static final int abc_action_menu_overflow_description=0x7f110020;
    public static final int abc_action_mode_done=0x7f110021;
    public static final int abc_activity_chooser_view_see_all=0x7f110022;
    public static final int abc_activitychooserview_choose_application=0x7f110023;
    public static final int abc_capital_off=0x7f110024;
    public static final int abc_capital_on=0x7f110025;
    public static final int abc_menu_alt_shortcut_label=0x7f110026;
    public static final int abc_menu_ctrl_shortcut_label=0x7f110027;
    public static final int abc_menu_delete_shortcut_label=0x7f110028;
    public static final int abc_menu_enter_shortcut_label=0x7f110029;
    public static final int abc_menu_function_shortcut_label=0x7f11002a;
    public static final int abc_menu_meta_shortcut_label=0x7f11002b;
    public static final int abc_menu_shift_shortcut_label=0x7f11002c;
    public static final int abc_menu_space_shortcut_label=0x7f11002d;
    public static final int abc_menu_sym_shortcut_label=0x7f11002e;
    public static final int abc_prepend_shortcut_label=0x7f11002f;
    public static final int abc_search_hint=0x7f110030;
    public static final int abc_searchview_description_clear=0x7f110031;
    public static final int abc_searchview_description_query=0x7f110032;
    public static final int abc_searchview_description_search=0x7f110033;
    public static final int abc_searchview_description_submit=0x7f110034;
    public static final int abc_searchview_description_voice=0x7f110035;
    public static final int abc_shareactionprovider_share_with=0x7f110036;
    public static final int abc_shareactionprovider_share_with_application=0x7f110037;
    public static final int abc_toolbar_collapse_description=0x7f110038;
    /**
     * Sorts after every abc_ name because at the third character "c" (0x63) precedes "o" (0x6F).
     * It sorts before accepting_new_patients because at the second character "b" precedes "c".
     */
    public static final int about=0x7f110039;
    public static final int accepting_new_patients=0x7f11003a;
    public static final int active=0x7f11003b;
    public static final int add_to_my_calendar=0x7f11003c;
    public static final int additional_media=0x7f11003d;
    public static final int address=0x7f11003e;
    public static final int all=0x7f11003f;
    public static final int all_care=0x7f110040;
    public static final int all_locations=0x7f110041;
    public static final int all_pcaps=0x7f110042;
    public static final int all_results=0x7f110043;
    public static final int alphabetically=0x7f110044;
    public static final int always_open=0x7f110045;
    public static final int android_pcaps=0x7f110046;
    /**
     * The AndroidX App Startup library defines a string under this name for its manifest metadata.
     * Like every field here, only the ID, 0x7f110047, appears, not the text.
     */
    public static final int androidx_startup=0x7f110047;
    public static final int any_distance=0x7f110048;
    public static final int app_name=0x7f110049;
    public static final int app_settings=0x7f11004a;
    public static final int app_upgrade_recommended=0x7f11004b;
    public static final int app_upgrade_required=0x7f11004c;
    /**
     * Material Components defines this string to hold a behavior class name, which layouts hand to
     * CoordinatorLayout through app:layout_behavior. bottom_sheet_behavior,
     * fab_transformation_scrim_behavior, fab_transformation_sheet_behavior and
     * hide_bottom_view_on_scroll_behavior further down follow the same pattern.
     */
    public static final int appbar_scrolling_view_behavior=0x7f11004d;
    public static final int apply=0x7f11004e;
    public static final int appointment_at=0x7f11004f;
    public static final int appointment_reminder=0x7f110050;
    public static final int arrival_dialog_or_text=0x7f110051;
    public static final int attention=0x7f110052;
    public static final int auth_error_body=0x7f110053;
    public static final int auth_error_header=0x7f110054;
    public static final int auto_navigation=0x7f110055;
    public static final int auto_update_toggle=0x7f110056;
    public static final int autonav_pcaps=0x7f110057;
    public static final int availability_debug=0x7f110058;
    public static final int availability_map_pin_wait_time=0x7f110059;
    public static final int availability_map_pin_wait_time_with_space=0x7f11005a;
    public static final int availability_miles_string=0x7f11005b;
    public static final int availability_string_care=0x7f11005c;
    public static final int availability_string_care_no_space=0x7f11005d;
    public static final int available_appointments=0x7f11005e;
    public static final int available_channels=0x7f11005f;
    public static final int available_networks=0x7f110060;
    public static final int available_spots=0x7f110061;
    public static final int awsdk_console_title=0x7f110062;
    public static final int awsdk_visit_chat_console_title=0x7f110063;
    public static final int background_upload=0x7f110064;
    public static final int base_component_shapes=0x7f110065;
    public static final int biography=0x7f110066;
    public static final int biometrics_button=0x7f110067;
    public static final int blank_time=0x7f110068;
    public static final int bluetooth_permission_denied=0x7f110069;
    public static final int body_1=0x7f11006a;
    public static final int body_2=0x7f11006b;
    public static final int bottom_sheet_behavior=0x7f11006c;
    /**
     * Sits right after bottom_sheet_behavior (0x006c) as entry 0x006d. At the seventh character
     * the underscore (0x5F) is lower than "s" (0x73), so the spelling with an underscore sorts
     * first, whatever the rest of either name says.
     */
    public static final int bottomsheet_action_expand_halfway=0x7f11006d;
    public static final int buildings=0x7f11006e;
    public static final int button=0x7f11006f;
    public static final int buttons=0x7f110070;
    public static final int call=0x7f110071;
    public static final int call_to_cancel_or_reschedule=0x7f110072;
    public static final int cancel=0x7f110073;
    public static final int cancel_navigation=0x7f110074;
    public static final int cant_locate_you=0x7f110075;
    public static final int caption=0x7f110076;
    public static final int capture=0x7f110077;
    public static final int capture_timer=0x7f110078;
    public static final int care=0x7f110079;
    public static final int care_near_atlanta=0x7f11007a;
    public static final int care_near_location=0x7f11007b;
    public static final int care_near_you=0x7f11007c;
    public static final int category_name_placeholder=0x7f11007d;
    public static final int change=0x7f11007e;
    public static final int change_site_pcap=0x7f11007f;
    public static final int channel_link_instructions=0x7f110080;
    public static final int channels_load_error=0x7f110081;
    public static final int character_counter_content_description=0x7f110082;
    public static final int character_counter_overflowed_content_description=0x7f110083;
    public static final int character_counter_pattern=0x7f110084;
    public static final int chip_text=0x7f110085;
    public static final int choose_inside_parking_deck_prompt=0x7f110086;
    public static final int choose_inside_parking_lot_prompt=0x7f110087;
    public static final int choose_pcap=0x7f110088;
    public static final int clear=0x7f110089;
    public static final int clear_downloads=0x7f11008a;
    public static final int clear_recents=0x7f11008b;
    public static final int clear_text_end_icon_content_description=0x7f11008c;
    public static final int client_settings=0x7f11008d;
    public static final int close=0x7f11008e;
    public static final int close_drawer=0x7f11008f;
    public static final int close_sheet=0x7f110090;
    public static final int closed=0x7f110091;
    public static final int closed_until=0x7f110092;
    public static final int color_catalog=0x7f110093;
    public static final int color_catalog_instructions=0x7f110094;
    public static final int color_core_blue=0x7f110095;
    public static final int color_core_blue_description=0x7f110096;
    public static final int color_error=0x7f110097;
    public static final int color_error_description=0x7f110098;
    public static final int color_hex=0x7f110099;
    public static final int color_on_error=0x7f11009a;
    public static final int color_on_error_description=0x7f11009b;
    public static final int color_on_primary=0x7f11009c;
    public static final int color_on_primary_description=0x7f11009d;
    public static final int color_on_secondary=0x7f11009e;
    public static final int color_on_secondary_description=0x7f11009f;
    public static final int color_on_surface=0x7f1100a0;
    /**
     * color_on_surface_2 falls between color_on_surface and color_on_surface_description. A name
     * that is a prefix of another sorts first, so color_on_surface takes 0x00a0. After the shared
     * "color_on_surface_", the digit "2" (0x32) is lower than "d" (0x64), so the _2 name and its
     * own _description take 0x00a1 and 0x00a2, and color_on_surface_description lands last at
     * 0x00a3.
     */
    public static final int color_on_surface_2=0x7f1100a1;
    public static final int color_on_surface_2_description=0x7f1100a2;
    public static final int color_on_surface_description=0x7f1100a3;
    public static final int color_primary=0x7f1100a4;
    public static final int color_primary_description=0x7f1100a5;
    public static final int color_secondary=0x7f1100a6;
    public static final int color_secondary_description=0x7f1100a7;
    public static final int color_success=0x7f1100a8;
    public static final int color_success_description=0x7f1100a9;
    public static final int color_surface=0x7f1100aa;
    public static final int color_surface_description=0x7f1100ab;
    public static final int color_surface_variant=0x7f1100ac;
    public static final int color_surface_variant_description=0x7f1100ad;
    public static final int color_tertiary=0x7f1100ae;
    public static final int color_tertiary_description=0x7f1100af;
    public static final int color_tertiary_variant=0x7f1100b0;
    public static final int color_tertiary_variant_description=0x7f1100b1;
    public static final int colors=0x7f1100b2;
    /**
     * Names prefixed common_google_play_services_ belong to the Google Play services library,
     * which uses them for its install, enable and update prompts. They are numbered here only
     * because library strings share the app's single string table.
     */
    public static final int common_google_play_services_enable_button=0x7f1100b3;
    public static final int common_google_play_services_enable_text=0x7f1100b4;
    public static final int common_google_play_services_enable_title=0x7f1100b5;
    public static final int common_google_play_services_install_button=0x7f1100b6;
    public static final int common_google_play_services_install_text=0x7f1100b7;
    public static final int common_google_play_services_install_title=0x7f1100b8;
    public static final int common_google_play_services_notification_channel_name=0x7f1100b9;
    public static final int common_google_play_services_notification_ticker=0x7f1100ba;
    public static final int common_google_play_services_unknown_issue=0x7f1100bb;
    public static final int common_google_play_services_unsupported_text=0x7f1100bc;
    public static final int common_google_play_services_update_button=0x7f1100bd;
    public static final int common_google_play_services_update_text=0x7f1100be;
    public static final int common_google_play_services_update_title=0x7f1100bf;
    public static final int common_google_play_services_updating_text=0x7f1100c0;
    public static final int common_google_play_services_wear_update_text=0x7f1100c1;
    public static final int common_open_on_phone=0x7f1100c2;
    public static final int common_signin_button_text=0x7f1100c3;
    public static final int common_signin_button_text_long=0x7f1100c4;
    public static final int component_button_card=0x7f1100c5;
    public static final int component_button_contained=0x7f1100c6;
    public static final int component_button_icon=0x7f1100c7;
    public static final int component_button_icon_light=0x7f1100c8;
    public static final int component_button_icon_map=0x7f1100c9;
    public static final int component_button_icon_no_background=0x7f1100ca;
    public static final int component_button_outlined=0x7f1100cb;
    public static final int component_button_text=0x7f1100cc;
    public static final int component_checkbox=0x7f1100cd;
    public static final int component_progress_circular=0x7f1100ce;
    public static final int component_progress_circular_indeterminate=0x7f1100cf;
    public static final int component_progress_linear=0x7f1100d0;
    public static final int component_progress_linear_contiguous=0x7f1100d1;
    public static final int component_progress_linear_disjointed=0x7f1100d2;
    public static final int component_radio_button=0x7f1100d3;
    public static final int component_switch=0x7f1100d4;
    public static final int component_til=0x7f1100d5;
    public static final int component_til_error=0x7f1100d6;
    public static final int components=0x7f1100d7;
    public static final int compound_buttons=0x7f1100d8;
    public static final int confirm_arrival=0x7f1100d9;
    public static final int confirm_device_credential_password=0x7f1100da;
    public static final int content_description_about_image=0x7f1100db;
    public static final int content_description_additional_media_image=0x7f1100dc;
    public static final int content_description_additional_media_video=0x7f1100dd;
    public static final int content_description_back=0x7f1100de;
    public static final int content_description_change_building=0x7f1100df;
    public static final int content_description_change_floor=0x7f1100e0;
    public static final int content_description_clear_search=0x7f1100e1;
    public static final int content_description_close=0x7f1100e2;
    public static final int content_description_close_search=0x7f1100e3;
    public static final int content_description_close_selector=0x7f1100e4;
    public static final int content_description_collapse=0x7f1100e5;
    public static final int content_description_expand=0x7f1100e6;
    public static final int content_description_favorite=0x7f1100e7;
    public static final int content_description_filter_selected=0x7f1100e8;
    public static final int content_description_find_me=0x7f1100e9;
    public static final int content_description_invalid_zip_code=0x7f1100ea;
    public static final int content_description_lightning_button=0x7f1100eb;
    public static final int content_description_loading_app=0x7f1100ec;
    public static final int content_description_login_backspace=0x7f1100ed;
    public static final int content_description_login_use_biometrics=0x7f1100ee;
    public static final int content_description_login_use_password=0x7f1100ef;
    public static final int content_description_more=0x7f1100f0;
    public static final int content_description_next_month=0x7f1100f1;
    public static final int content_description_parking=0x7f1100f2;
    public static final int content_description_previous_month=0x7f1100f3;
    public static final int content_description_refresh=0x7f1100f4;
    public static final int content_description_remove_saved_location=0x7f1100f5;
    public static final int content_description_remove_saved_provider=0x7f1100f6;
    public static final int content_description_save_location=0x7f1100f7;
    public static final int content_description_save_provider=0x7f1100f8;
    public static final int content_description_search_results=0x7f1100f9;
    public static final int content_description_select_location_filter=0x7f1100fa;
    public static final int content_description_select_specialty_filter=0x7f1100fb;
    public static final int content_description_show_full_map=0x7f1100fc;
    public static final int content_description_toggle_list_and_map_view=0x7f1100fd;
    public static final int content_description_voice=0x7f1100fe;
    public static final int continue_text=0x7f1100ff;
    public static final int copied_address=0x7f110100;
    public static final int copied_phone_number=0x7f110101;
    public static final int copied_to_clipboard=0x7f110102;
    public static final int copy=0x7f110103;
    public static final int copy_toast_msg=0x7f110104;
    public static final int core_location_info=0x7f110105;
    public static final int corner_shapes=0x7f110106;
    public static final int crash_app=0x7f110107;
    public static final int current_environment=0x7f110108;
    public static final int current_wait_time=0x7f110109;
    public static final int currently_in_level=0x7f11010a;
    public static final int dashboard_wait_time_error=0x7f11010b;
    public static final int data_copied_to_clipboard=0x7f11010c;
    public static final int data_settings=0x7f11010d;
    public static final int data_status=0x7f11010e;
    public static final int data_version=0x7f11010f;
    /**
     * data_version, data_version_int and data_versions take 0x010f, 0x0110 and 0x0111 in that
     * order. The shortest name comes first as a prefix of the other two. After that, "_" (0x5F)
     * beats "s" (0x73), so a suffix starting with an underscore sorts ahead of one starting with a
     * lowercase letter.
     */
    public static final int data_version_int=0x7f110110;
    public static final int data_versions=0x7f110111;
    public static final int date_and_time=0x7f110112;
    public static final int day=0x7f110113;
    public static final int daylight_hours=0x7f110114;
    public static final int days=0x7f110115;
    public static final int debug=0x7f110116;
    public static final int debug_dialog_ok=0x7f110117;
    public static final int debug_mode=0x7f110118;
    public static final int debug_results=0x7f110119;
    public static final int debug_settings=0x7f11011a;
    public static final int debug_version_info=0x7f11011b;
    public static final int debugging_mode_explanation=0x7f11011c;
    public static final int default_deep_link_scheme=0x7f11011d;
    /**
     * default_error_message and default_error_msg are two distinct resources with IDs 0x011e and
     * 0x011f. Nothing here merges or aliases similarly named entries, so each caller gets only the
     * one it names.
     */
    public static final int default_error_message=0x7f11011e;
    public static final int default_error_msg=0x7f11011f;
    public static final int default_network_reset_message=0x7f110120;
    public static final int default_parenthesis=0x7f110121;
    public static final int default_pcap=0x7f110122;
    public static final int default_pcap_path=0x7f110123;
    public static final int default_pcap_start_destination_string=0x7f110124;
    public static final int default_popup_window_title=0x7f110125;
    /**
     * This name, like gcm_defaultSenderId, google_api_key, google_app_id,
     * google_crash_reporting_api_key, google_storage_bucket and firebase_database_url, is among
     * those the Google services Gradle plugin generates from the project's configuration file.
     * Firebase initialization finds these by name at run time rather than through these fields, so
     * the exact spelling of the name is what its lookups depend on.
     */
    public static final int default_web_client_id=0x7f110126;
    public static final int delete=0x7f110127;
    public static final int design_catalog=0x7f110128;
    public static final int dialog_no=0x7f110129;
    public static final int dialog_yes=0x7f11012a;
    public static final int dice_coefficient=0x7f11012b;
    public static final int directions=0x7f11012c;
    public static final int distance=0x7f11012d;
    public static final int distance_feet=0x7f11012e;
    public static final int distance_feet_small=0x7f11012f;
    public static final int distance_miles_no_decimals=0x7f110130;
    public static final int distance_miles_one_decimal=0x7f110131;
    public static final int done=0x7f110132;
    public static final int dont_ask_again=0x7f110133;
    public static final int double_dash=0x7f110134;
    public static final int download=0x7f110135;
    public static final int downloaded_pcap=0x7f110136;
    public static final int downloaded_pcaps=0x7f110137;
    public static final int downloading=0x7f110138;
    public static final int downloading_data=0x7f110139;
    public static final int drive=0x7f11013a;
    public static final int drive_directions=0x7f11013b;
    public static final int dropdown_menu=0x7f11013c;
    public static final int edit=0x7f11013d;
    public static final int ehr_account_settings=0x7f11013e;
    public static final int ehr_personal_information=0x7f11013f;
    public static final int ehr_server_list_location=0x7f110140;
    public static final int ehr_set_url=0x7f110141;
    public static final int ehr_too_many_attempts_biometrics=0x7f110142;
    public static final int ehr_too_many_attempts_passcode=0x7f110143;
    public static final int ehr_wrong_passcode=0x7f110144;
    /**
     * Number words sort alphabetically, not numerically: eight is 0x0145, five 0x0175 and four
     * 0x0179. A caller cannot derive the ID for a digit by adding an offset to another one and has
     * to name each field.
     */
    public static final int eight=0x7f110145;
    public static final int emergency_care=0x7f110146;
    public static final int emergency_room=0x7f110147;
    public static final int enable_availability_debugging=0x7f110148;
    public static final int enable_location_services=0x7f110149;
    public static final int enable_path_capture=0x7f11014a;
    public static final int end_route=0x7f11014b;
    public static final int end_user_agreement=0x7f11014c;
    public static final int enter_name_or_email=0x7f11014d;
    public static final int enter_zip_code=0x7f11014e;
    public static final int environment=0x7f11014f;
    public static final int environment_change_load_error=0x7f110150;
    public static final int environment_name=0x7f110151;
    public static final int environment_network_channel_version=0x7f110152;
    public static final int er=0x7f110153;
    public static final int er_about_us=0x7f110154;
    public static final int error=0x7f110155;
    public static final int error_icon_content_description=0x7f110156;
    public static final int error_no_connection=0x7f110157;
    public static final int error_no_phone=0x7f110158;
    public static final int error_no_results=0x7f110159;
    public static final int error_pcap_download=0x7f11015a;
    public static final int error_pcap_playback_disabled=0x7f11015b;
    public static final int exit_nav_prompt=0x7f11015c;
    public static final int expand_button_title=0x7f11015d;
    public static final int exposed_dropdown_menu_content_description=0x7f11015e;
    public static final int fab_transformation_scrim_behavior=0x7f11015f;
    public static final int fab_transformation_sheet_behavior=0x7f110160;
    public static final int fallback_menu_item_copy_link=0x7f110161;
    public static final int fallback_menu_item_open_in_browser=0x7f110162;
    public static final int fallback_menu_item_share_link=0x7f110163;
    public static final int fatal_error=0x7f110164;
    public static final int fatal_error_message=0x7f110165;
    public static final int favorite_places_header=0x7f110166;
    public static final int fcm_fallback_notification_channel_label=0x7f110167;
    public static final int fetching_results=0x7f110168;
    public static final int finding_care=0x7f110169;
    public static final int finding_care_near_you=0x7f11016a;
    public static final int finding_you=0x7f11016b;
    /**
     * The fingerprint_ names are the messages the AndroidX Biometric library uses for its
     * fingerprint prompt and its error cases. They sit in the same sequence as the app's strings.
     */
    public static final int fingerprint_dialog_touch_sensor=0x7f11016c;
    public static final int fingerprint_error_hw_not_available=0x7f11016d;
    public static final int fingerprint_error_hw_not_present=0x7f11016e;
    public static final int fingerprint_error_lockout=0x7f11016f;
    public static final int fingerprint_error_no_fingerprints=0x7f110170;
    public static final int fingerprint_error_user_canceled=0x7f110171;
    public static final int fingerprint_not_recognized=0x7f110172;
    /**
     * Entry 0x0173 falls between fingerprint_not_recognized and first_available. "fin" sorts
     * before "fir" because "n" precedes "r", and "fire" sorts before "firs" because "e" precedes
     * "s".
     */
    public static final int firebase_database_url=0x7f110173;
    public static final int first_available=0x7f110174;
    public static final int five=0x7f110175;
    public static final int force_pcap_restart=0x7f110176;
    public static final int forgot_password=0x7f110177;
    public static final int forgot_username=0x7f110178;
    public static final int four=0x7f110179;
    public static final int gcm_defaultSenderId=0x7f11017a;
    public static final int generic_error_no_device_credential=0x7f11017b;
    public static final int generic_error_no_keyguard=0x7f11017c;
    public static final int generic_error_user_canceled=0x7f11017d;
    public static final int get_directions=0x7f11017e;
    public static final int get_started=0x7f11017f;
    public static final int go_back=0x7f110180;
    public static final int go_home=0x7f110181;
    public static final int go_to_debug_settings=0x7f110182;
    public static final int go_to_destination=0x7f110183;
    public static final int go_to_map=0x7f110184;
    public static final int go_to_store=0x7f110185;
    public static final int google_api_key=0x7f110186;
    public static final int google_app_id=0x7f110187;
    public static final int google_crash_reporting_api_key=0x7f110188;
    public static final int google_maps=0x7f110189;
    public static final int google_photos=0x7f11018a;
    public static final int google_redirect_deep_link=0x7f11018b;
    public static final int google_storage_bucket=0x7f11018c;
    /**
     * headline_1 through headline_6 occupy consecutive IDs 0x018d to 0x0192 because single-digit
     * suffixes sort in numeric order. A name such as headline_10 would sort between headline_1 and
     * headline_2, since comparison goes character by character.
     */
    public static final int headline_1=0x7f11018d;
    public static final int headline_2=0x7f11018e;
    public static final int headline_3=0x7f11018f;
    public static final int headline_4=0x7f110190;
    public static final int headline_5=0x7f110191;
    public static final int headline_6=0x7f110192;
    public static final int hide_bottom_view_on_scroll_behavior=0x7f110193;
    /**
     * hour, hour_wait, hours and hours_and_minutes run from 0x0194 to 0x0197. The bare prefix
     * comes first, and the underscore form precedes the plural because "_" is lower than "s".
     */
    public static final int hour=0x7f110194;
    public static final int hour_wait=0x7f110195;
    public static final int hours=0x7f110196;
    public static final int hours_and_minutes=0x7f110197;
    public static final int hours_exception_disclaimer=0x7f110198;
    public static final int hours_section_header=0x7f110199;
    public static final int icon_content_description=0x7f11019a;
    public static final int in_progress=0x7f11019b;
    public static final int indeterminate=0x7f11019c;
    public static final int indoor_location_info=0x7f11019d;
    public static final int indoor_map=0x7f11019e;
    public static final int insurance=0x7f11019f;
    public static final int insurance_accepted_not_available=0x7f1101a0;
    public static final int internal=0x7f1101a1;
    public static final int invalid_zip_code=0x7f1101a2;
    public static final int ios_pcaps=0x7f1101a3;
    public static final int issue_downloading_manifest_data=0x7f1101a4;
    public static final int item_view_role_description=0x7f1101a5;
    public static final int label=0x7f1101a6;
    public static final int language=0x7f1101a7;
    public static final int language_data_available=0x7f1101a8;
    public static final int language_search_hint=0x7f1101a9;
    public static final int languages=0x7f1101aa;
    public static final int latest=0x7f1101ab;
    public static final int learn_more_about_gozio=0x7f1101ac;
    public static final int legal_notes=0x7f1101ad;
    public static final int lets_go=0x7f1101ae;
    public static final int level_saved=0x7f1101af;
    public static final int location=0x7f1101b0;
    public static final int location_description_with_level=0x7f1101b1;
    public static final int location_info=0x7f1101b2;
    public static final int location_permission_denied=0x7f1101b3;
    public static final int location_services_disabled=0x7f1101b4;
    public static final int location_services_prompt=0x7f1101b5;
    public static final int locations=0x7f1101b6;
    public static final int log_out=0x7f1101b7;
    public static final int log_out_ehr=0x7f1101b8;
    public static final int log_out_prompt=0x7f1101b9;
    public static final int log_viewer_level_filter=0x7f1101ba;
    public static final int log_viewer_surrounding_line_option=0x7f1101bb;
    /**
     * login takes 0x01bc, after every log_ name ending with log_viewer_surrounding_line_option at
     * 0x01bb. At the fourth character "_" (0x5F) is lower than "i" (0x69).
     */
    public static final int login=0x7f1101bc;
    public static final int login_instructions=0x7f1101bd;
    public static final int login_password_hint=0x7f1101be;
    public static final int login_username_hint=0x7f1101bf;
    public static final int logs=0x7f1101c0;
    public static final int logs_disclaimer=0x7f1101c1;
    /**
     * Names with the m3_ prefix belong to Material 3 theming in the Material Components library.
     * As with every field, the low bits of the ID, here 0x01c2, record only the entry's position.
     */
    public static final int m3_ref_typeface_brand_medium=0x7f1101c2;
    public static final int m3_ref_typeface_brand_regular=0x7f1101c3;
    /**
     * The last field holds the highest entry, 0x01c4, which is 452 places after
     * Branding_AllowedLanguages at 0x0000. Since the values rise by one per field, the class holds
     * 453 fields.
     */
    public static final int m3_ref_typeface_plain_medium=0x7f1101c4;

}
