/*
 * Holds the integer view-ID constants that layout lookups, view tags and similar Android APIs take
 * as keys in this package. Each field is a public static final int marked @IdRes, so callers read
 * the value directly and lint can check that an int passed where an ID is expected came from this
 * set. The values follow the Android resource ID layout 0xPPTTEEEE: package byte 0x7f, type byte
 * 0x09, and a 16-bit entry index. In this class each entry index is one more than the one above
 * it, and names sorted by character code rise in the same order as their values. No state is
 * shared and no call order is needed; the class is only read.
 */
package com.prinelio.client;

import androidx.annotation.IdRes;

/**
 * Every field here is a constant variable in the Java sense, a final primitive with a constant
 * initializer, so javac copies its value into each class that reads it rather than reading it here
 * at run time. Changing a value therefore needs every dependent class recompiled, or old callers
 * keep the old number. Because the fields are final, they may also serve as case labels in a
 * switch over view IDs.
 */
public final class R$id {
  /**
   * First and lowest constant in this class; its entry index 0x0688 is 1672 in decimal. Reading
   * 0x7f090688 as 0xPPTTEEEE gives package 0x7f, type 0x09 and entry 0x0688. The top bit is clear,
   * so every value here is a positive int and compares in the same order as its unsigned hex form.
   */
  @IdRes
  public static final int searchResultsPanelHeader = 0x7f090688;

  @IdRes
  public static final int searchToolbar = 0x7f090689;

  @IdRes
  public static final int searchURLText = 0x7f09068a;

  /**
   * The search_ names come after searchURLText because '_' (0x5F) sorts above the upper-case
   * letters 'R', 'T' and 'U' in searchResultsPanelHeader, searchToolbar and searchURLText, yet
   * below lower-case letters. The values follow that order: 0x7f09068b is one past searchURLText
   * at 0x7f09068a.
   */
  @IdRes
  public static final int search_badge = 0x7f09068b;

  @IdRes
  public static final int search_bar = 0x7f09068c;

  @IdRes
  public static final int search_button = 0x7f09068d;

  @IdRes
  public static final int search_close_btn = 0x7f09068e;

  @IdRes
  public static final int search_edit_frame = 0x7f09068f;

  @IdRes
  public static final int search_go_btn = 0x7f090690;

  @IdRes
  public static final int search_mag_icon = 0x7f090691;

  @IdRes
  public static final int search_plate = 0x7f090692;

  /**
   * Distinct names always get distinct values, so two look-alike IDs can never match each other by
   * accident in a switch or an equality check. Here 0x7f090693 differs from search_edit_frame at
   * 0x7f09068f by exactly four entries.
   */
  @IdRes
  public static final int search_src_text = 0x7f090693;

  @IdRes
  public static final int search_voice_btn = 0x7f090694;

  @IdRes
  public static final int secondActionButton = 0x7f090695;

  @IdRes
  public static final int secondActionLabel = 0x7f090696;

  @IdRes
  public static final int secondText = 0x7f090697;

  @IdRes
  public static final int secondTextImage = 0x7f090698;

  @IdRes
  public static final int secondaryProblemLabel = 0x7f090699;

  @IdRes
  public static final int secondarySwatch = 0x7f09069a;

  @IdRes
  public static final int section_header_label = 0x7f09069b;

  @IdRes
  public static final int seeMoreButton = 0x7f09069c;

  @IdRes
  public static final int seekbar = 0x7f09069d;

  @IdRes
  public static final int seekbar_value = 0x7f09069e;

  /**
   * 0x7f09069f is followed by 0x7f0906a0 on the next constant. The carry from f to 0 moves into
   * the next hex digit but stays inside the 16-bit entry field, so the package and type bytes are
   * unchanged.
   */
  @IdRes
  public static final int select_dialog_listview = 0x7f09069f;

  @IdRes
  public static final int selectable_option_card_checkmark = 0x7f0906a0;

  @IdRes
  public static final int selectable_option_card_icon = 0x7f0906a1;

  @IdRes
  public static final int selectable_option_card_root = 0x7f0906a2;

  @IdRes
  public static final int selectable_option_card_subtext = 0x7f0906a3;

  @IdRes
  public static final int selectable_option_card_text_content = 0x7f0906a4;

  @IdRes
  public static final int selectable_option_card_title = 0x7f0906a5;

  /**
   * A short, generic name like this one holds an ID as specific as any longer name. Only the int
   * value, 0x7f0906a6 here, identifies the view, and a lookup with any other int finds a different
   * view or none.
   */
  @IdRes
  public static final int selected = 0x7f0906a6;

  @IdRes
  public static final int selectedEnvironmentText = 0x7f0906a7;

  @IdRes
  public static final int selectedIcon = 0x7f0906a8;

  @IdRes
  public static final int selectionDetails = 0x7f0906a9;

  @IdRes
  public static final int selection_type = 0x7f0906aa;

  @IdRes
  public static final int selfGuidedDescription = 0x7f0906ab;

  @IdRes
  public static final int selfGuidedDescriptionScrollView = 0x7f0906ac;

  @IdRes
  public static final int selfGuidedImage = 0x7f0906ad;

  @IdRes
  public static final int selfGuidedPager = 0x7f0906ae;

  @IdRes
  public static final int selfGuidedPagerIndicator = 0x7f0906af;

  @IdRes
  public static final int selfGuidedPagerLayout = 0x7f0906b0;

  @IdRes
  public static final int selfGuidedSteps = 0x7f0906b1;

  @IdRes
  public static final int selfGuidedView = 0x7f0906b2;

  @IdRes
  public static final int separator_view = 0x7f0906b3;

  @IdRes
  public static final int serverUrlField = 0x7f0906b4;

  @IdRes
  public static final int setPCAPMetadata = 0x7f0906b5;

  /**
   * sevenKey at 0x7f0906b6, sixKey at 0x7f0906cb, threeKey at 0x7f090747 and twoKey at 0x7f09078c
   * are spread out because the name sort is alphabetical, not numeric. Code that needs them in
   * counting order has to list them itself rather than rely on their values.
   */
  @IdRes
  public static final int sevenKey = 0x7f0906b6;

  @IdRes
  public static final int shapesDivider = 0x7f0906b7;

  @IdRes
  public static final int shapesHeader = 0x7f0906b8;

  @IdRes
  public static final int shareButton = 0x7f0906b9;

  @IdRes
  public static final int sharedValueSet = 0x7f0906ba;

  @IdRes
  public static final int sharedValueUnset = 0x7f0906bb;

  @IdRes
  public static final int sharpShape = 0x7f0906bc;

  @IdRes
  public static final int sheetSlider = 0x7f0906bd;

  @IdRes
  public static final int shortcut = 0x7f0906be;

  @IdRes
  public static final int showCustom = 0x7f0906bf;

  @IdRes
  public static final int showHome = 0x7f0906c0;

  @IdRes
  public static final int showTitle = 0x7f0906c1;

  @IdRes
  public static final int signUpButton = 0x7f0906c2;

  /**
   * Sits between signUpButton at 0x7f0906c2 and siteFilterButton at 0x7f0906c4 because "sin" sorts
   * after "sig" and before "sit".
   */
  @IdRes
  public static final int sin = 0x7f0906c3;

  @IdRes
  public static final int siteFilterButton = 0x7f0906c4;

  @IdRes
  public static final int siteList = 0x7f0906c5;

  @IdRes
  public static final int siteLocationIcon = 0x7f0906c6;

  @IdRes
  public static final int siteLocationName = 0x7f0906c7;

  @IdRes
  public static final int siteName = 0x7f0906c8;

  @IdRes
  public static final int siteNameText = 0x7f0906c9;

  @IdRes
  public static final int siteText = 0x7f0906ca;

  @IdRes
  public static final int sixKey = 0x7f0906cb;

  @IdRes
  public static final int skipCollapsed = 0x7f0906cc;

  @IdRes
  public static final int skipped = 0x7f0906cd;

  @IdRes
  public static final int slide = 0x7f0906ce;

  @IdRes
  public static final int smallShape = 0x7f0906cf;

  @IdRes
  public static final int smallShapeSample = 0x7f0906d0;

  @IdRes
  public static final int snackbar_action = 0x7f0906d1;

  @IdRes
  public static final int snackbar_text = 0x7f0906d2;

  @IdRes
  public static final int snap = 0x7f0906d3;

  @IdRes
  public static final int snapMargins = 0x7f0906d4;

  @IdRes
  public static final int sortButton = 0x7f0906d5;

  @IdRes
  public static final int sortPcapsLayout = 0x7f0906d6;

  @IdRes
  public static final int south = 0x7f0906d7;

  @IdRes
  public static final int spaceActivityBottom = 0x7f0906d8;

  @IdRes
  public static final int spacer = 0x7f0906d9;

  @IdRes
  public static final int specialProgress = 0x7f0906da;

  /**
   * An ID like this one can serve as the key of View.setTag(int, Object). That method rejects keys
   * whose top byte is zero, and the 0x7f package byte in 0x7f0906db passes the check.
   */
  @IdRes
  public static final int special_effects_controller_view_tag = 0x7f0906db;

  @IdRes
  public static final int specialtyFilterButton = 0x7f0906dc;

  @IdRes
  public static final int spinner = 0x7f0906dd;

  @IdRes
  public static final int splashscreen_icon_view = 0x7f0906de;

  @IdRes
  public static final int spline = 0x7f0906df;

  @IdRes
  public static final int split_action_bar = 0x7f0906e0;

  @IdRes
  public static final int spotParkingFragmentContainer = 0x7f0906e1;

  @IdRes
  public static final int spread = 0x7f0906e2;

  @IdRes
  public static final int spread_inside = 0x7f0906e3;

  @IdRes
  public static final int spring = 0x7f0906e4;

  @IdRes
  public static final int square = 0x7f0906e5;

  @IdRes
  public static final int src_atop = 0x7f0906e6;

  @IdRes
  public static final int src_in = 0x7f0906e7;

  @IdRes
  public static final int src_over = 0x7f0906e8;

  @IdRes
  public static final int standard = 0x7f0906e9;

  /**
   * 0x7f0906ea is the bare name "start"; startDateContainer at 0x7f0906eb follows directly because
   * a name always sorts before any longer name that begins with it.
   */
  @IdRes
  public static final int start = 0x7f0906ea;

  @IdRes
  public static final int startDateContainer = 0x7f0906eb;

  @IdRes
  public static final int startDateImage = 0x7f0906ec;

  @IdRes
  public static final int startDateLabel = 0x7f0906ed;

  @IdRes
  public static final int startDateSpace = 0x7f0906ee;

  @IdRes
  public static final int startGuideline = 0x7f0906ef;

  @IdRes
  public static final int startHeaderLabel = 0x7f0906f0;

  @IdRes
  public static final int startHorizontal = 0x7f0906f1;

  @IdRes
  public static final int startNavigationButton = 0x7f0906f2;

  @IdRes
  public static final int startPcapPlaybackButton = 0x7f0906f3;

  @IdRes
  public static final int startToEnd = 0x7f0906f4;

  @IdRes
  public static final int startVertical = 0x7f0906f5;

  @IdRes
  public static final int startYourDriveText = 0x7f0906f6;

  @IdRes
  public static final int staticLayout = 0x7f0906f7;

  @IdRes
  public static final int staticPostLayout = 0x7f0906f8;

  @IdRes
  public static final int statusBarUnderlay = 0x7f0906f9;

  @IdRes
  public static final int statusImage = 0x7f0906fa;

  @IdRes
  public static final int statusImageGroup = 0x7f0906fb;

  @IdRes
  public static final int statusImageSpinner = 0x7f0906fc;

  @IdRes
  public static final int statusText = 0x7f0906fd;

  @IdRes
  public static final int statusViewContainer = 0x7f0906fe;

  /**
   * The entry index rolls from 0x06ff on this constant to 0x0700 on status_icon_image. Only the
   * low 16 bits change, so range checks on the top byte (0x7f) or the type byte (0x09) still hold
   * across the boundary.
   */
  @IdRes
  public static final int status_bar_latest_event_content = 0x7f0906ff;

  @IdRes
  public static final int status_icon_image = 0x7f090700;

  @IdRes
  public static final int stepDetail = 0x7f090701;

  @IdRes
  public static final int stop = 0x7f090702;

  @IdRes
  public static final int stopButton = 0x7f090703;

  @IdRes
  public static final int stretch = 0x7f090704;

  @IdRes
  public static final int strict_sandbox = 0x7f090705;

  @IdRes
  public static final int subTitleText = 0x7f090706;

  @IdRes
  public static final int submenuarrow = 0x7f090707;

  @IdRes
  public static final int submit_area = 0x7f090708;

  @IdRes
  public static final int subtitle1 = 0x7f090709;

  @IdRes
  public static final int subtitle2 = 0x7f09070a;

  @IdRes
  public static final int successSwatch = 0x7f09070b;

  @IdRes
  public static final int supportScrollUp = 0x7f09070c;

  @IdRes
  public static final int surfaceSwatch = 0x7f09070d;

  @IdRes
  public static final int surfaceVariantSwatch = 0x7f09070e;

  @IdRes
  public static final int surroundingLinesSpinner = 0x7f09070f;

  @IdRes
  public static final int surroundingLinesSubheader = 0x7f090710;

  @IdRes
  public static final int swipeRefreshLayout = 0x7f090711;

  @IdRes
  public static final int switchButton = 0x7f090712;

  @IdRes
  public static final int switchWidget = 0x7f090713;

  @IdRes
  public static final int tabFragmentContainer = 0x7f090714;

  @IdRes
  public static final int tabLayout = 0x7f090715;

  @IdRes
  public static final int tabMode = 0x7f090716;

  /**
   * First of the consecutive tag_ constants, running from 0x7f090717 through
   * tag_window_insets_animation_callback at 0x7f090724, which is fourteen entries. Being resource
   * IDs with a non-zero top byte, they meet the key rule of View.setTag(int, Object).
   */
  @IdRes
  public static final int tag_accessibility_actions = 0x7f090717;

  @IdRes
  public static final int tag_accessibility_clickable_spans = 0x7f090718;

  @IdRes
  public static final int tag_accessibility_heading = 0x7f090719;

  @IdRes
  public static final int tag_accessibility_pane_title = 0x7f09071a;

  @IdRes
  public static final int tag_expand_collapse_set = 0x7f09071b;

  @IdRes
  public static final int tag_on_apply_window_listener = 0x7f09071c;

  @IdRes
  public static final int tag_on_receive_content_listener = 0x7f09071d;

  @IdRes
  public static final int tag_on_receive_content_mime_types = 0x7f09071e;

  @IdRes
  public static final int tag_screen_reader_focusable = 0x7f09071f;

  @IdRes
  public static final int tag_state_description = 0x7f090720;

  @IdRes
  public static final int tag_transition_group = 0x7f090721;

  @IdRes
  public static final int tag_unhandled_key_event_manager = 0x7f090722;

  @IdRes
  public static final int tag_unhandled_key_listeners = 0x7f090723;

  @IdRes
  public static final int tag_window_insets_animation_callback = 0x7f090724;

  @IdRes
  public static final int taskDetailsContainer = 0x7f090725;

  @IdRes
  public static final int taskName = 0x7f090726;

  @IdRes
  public static final int terrain = 0x7f090727;

  @IdRes
  public static final int tertiarySwatch = 0x7f090728;

  @IdRes
  public static final int tertiaryVariantSwatch = 0x7f090729;

  /**
   * The test_ constants at 0x7f09072a through 0x7f09072e are ordinary IDs like the rest. Nothing
   * in this class separates them from IDs used elsewhere, so removing one breaks every caller that
   * reads it.
   */
  @IdRes
  public static final int test = 0x7f09072a;

  @IdRes
  public static final int test_checkbox_android_button_tint = 0x7f09072b;

  @IdRes
  public static final int test_checkbox_app_button_tint = 0x7f09072c;

  @IdRes
  public static final int test_radiobutton_android_button_tint = 0x7f09072d;

  @IdRes
  public static final int test_radiobutton_app_button_tint = 0x7f09072e;

  /**
   * text at 0x7f09072f and text2 at 0x7f090730 are separate IDs. A view found with one is never
   * returned for the other, even where the two views show related content.
   */
  @IdRes
  public static final int text = 0x7f09072f;

  @IdRes
  public static final int text2 = 0x7f090730;

  @IdRes
  public static final int textEnd = 0x7f090731;

  @IdRes
  public static final int textFieldsSubheader = 0x7f090732;

  @IdRes
  public static final int textInputLayout = 0x7f090733;

  @IdRes
  public static final int textInputLayoutWithError = 0x7f090734;

  @IdRes
  public static final int textSpacerNoButtons = 0x7f090735;

  @IdRes
  public static final int textSpacerNoTitle = 0x7f090736;

  @IdRes
  public static final int textStart = 0x7f090737;

  @IdRes
  public static final int textTop = 0x7f090738;

  /**
   * textView at 0x7f090739 sorts before textView2 at 0x7f09073a, and both come after textTop at
   * 0x7f090738 because 'V' (0x56) follows 'T' (0x54).
   */
  @IdRes
  public static final int textView = 0x7f090739;

  @IdRes
  public static final int textView2 = 0x7f09073a;

  @IdRes
  public static final int textWatcher = 0x7f09073b;

  /**
   * The text_input_ names come after textWatcher at 0x7f09073b because '_' (0x5F) sorts above 'W'
   * (0x57). They come before the textinput_ names at 0x7f09073f because '_' sorts below 'i'
   * (0x69).
   */
  @IdRes
  public static final int text_input_end_icon = 0x7f09073c;

  @IdRes
  public static final int text_input_error_icon = 0x7f09073d;

  @IdRes
  public static final int text_input_start_icon = 0x7f09073e;

  @IdRes
  public static final int textinput_counter = 0x7f09073f;

  @IdRes
  public static final int textinput_error = 0x7f090740;

  @IdRes
  public static final int textinput_helper_text = 0x7f090741;

  @IdRes
  public static final int textinput_placeholder = 0x7f090742;

  @IdRes
  public static final int textinput_prefix_text = 0x7f090743;

  @IdRes
  public static final int textinput_suffix_text = 0x7f090744;

  @IdRes
  public static final int thirdText = 0x7f090745;

  @IdRes
  public static final int thirdTextImage = 0x7f090746;

  @IdRes
  public static final int threeKey = 0x7f090747;

  @IdRes
  public static final int thumbContainer = 0x7f090748;

  @IdRes
  public static final int thumbnail = 0x7f090749;

  @IdRes
  public static final int time = 0x7f09074a;

  @IdRes
  public static final int time_label = 0x7f09074b;

  @IdRes
  public static final int timeline_error_label = 0x7f09074c;

  @IdRes
  public static final int timeline_event_details_error_label = 0x7f09074d;

  @IdRes
  public static final int timeline_event_details_loading_indicator = 0x7f09074e;

  @IdRes
  public static final int timeline_event_details_recyclerview = 0x7f09074f;

  @IdRes
  public static final int timeline_loading = 0x7f090750;

  @IdRes
  public static final int timeline_med_admin_details_error_label = 0x7f090751;

  @IdRes
  public static final int timeline_med_admin_details_loading_indicator = 0x7f090752;

  @IdRes
  public static final int timeline_med_admin_details_recyclerview = 0x7f090753;

  @IdRes
  public static final int timeline_recycler_view = 0x7f090754;

  @IdRes
  public static final int timeline_separator = 0x7f090755;

  /**
   * 0x7f090756 for title, followed by titleDividerNoCustom and titleText, then title_label at
   * 0x7f090759. Upper-case 'D' and 'T' sort before '_', which in turn sorts before lower-case
   * letters.
   */
  @IdRes
  public static final int title = 0x7f090756;

  @IdRes
  public static final int titleDividerNoCustom = 0x7f090757;

  @IdRes
  public static final int titleText = 0x7f090758;

  @IdRes
  public static final int title_label = 0x7f090759;

  @IdRes
  public static final int title_template = 0x7f09075a;

  @IdRes
  public static final int toc_recycler_view = 0x7f09075b;

  @IdRes
  public static final int toggle = 0x7f09075c;

  @IdRes
  public static final int toggleTouchInterface = 0x7f09075d;

  @IdRes
  public static final int toolBardivider = 0x7f09075e;

  @IdRes
  public static final int toolbar = 0x7f09075f;

  @IdRes
  public static final int toolbarContainer = 0x7f090760;

  @IdRes
  public static final int toolbarContainerLayout = 0x7f090761;

  @IdRes
  public static final int toolbarLogoImageView = 0x7f090762;

  @IdRes
  public static final int toolbarRightButton = 0x7f090763;

  @IdRes
  public static final int toolbarSearchButton = 0x7f090764;

  @IdRes
  public static final int toolbarSearchField = 0x7f090765;

  @IdRes
  public static final int toolbarSearchLayout = 0x7f090766;

  @IdRes
  public static final int toolbarTitleText = 0x7f090767;

  @IdRes
  public static final int toolbarView = 0x7f090768;

  /**
   * 0x7f090769 is the first of the top names; topBarrier at 0x7f09076a through topSpace at
   * 0x7f090771 follow in a block of eight consecutive entries.
   */
  @IdRes
  public static final int top = 0x7f090769;

  @IdRes
  public static final int topBarrier = 0x7f09076a;

  @IdRes
  public static final int topDivider = 0x7f09076b;

  @IdRes
  public static final int topGuideline = 0x7f09076c;

  @IdRes
  public static final int topLeftCard = 0x7f09076d;

  @IdRes
  public static final int topPanel = 0x7f09076e;

  @IdRes
  public static final int topRightCard = 0x7f09076f;

  @IdRes
  public static final int topScrollView = 0x7f090770;

  @IdRes
  public static final int topSpace = 0x7f090771;

  @IdRes
  public static final int touch_outside = 0x7f090772;

  /**
   * transitionToEnd at 0x7f090773 and transitionToStart at 0x7f090774 come before the transition_
   * names from 0x7f090775 on, again because 'T' sorts before '_'.
   */
  @IdRes
  public static final int transitionToEnd = 0x7f090773;

  @IdRes
  public static final int transitionToStart = 0x7f090774;

  @IdRes
  public static final int transition_current_scene = 0x7f090775;

  @IdRes
  public static final int transition_layout_save = 0x7f090776;

  @IdRes
  public static final int transition_position = 0x7f090777;

  @IdRes
  public static final int transition_scene_layoutid_cache = 0x7f090778;

  @IdRes
  public static final int transition_transform = 0x7f090779;

  @IdRes
  public static final int travelIcon = 0x7f09077a;

  @IdRes
  public static final int travelText = 0x7f09077b;

  @IdRes
  public static final int triangle = 0x7f09077c;

  @IdRes
  public static final int tutorialBackButton = 0x7f09077d;

  @IdRes
  public static final int tutorialCard = 0x7f09077e;

  @IdRes
  public static final int tutorialCloseButton = 0x7f09077f;

  @IdRes
  public static final int tutorialDisplayIcon = 0x7f090780;

  @IdRes
  public static final int tutorialFinishButton = 0x7f090781;

  @IdRes
  public static final int tutorialMoreHelpButton = 0x7f090782;

  @IdRes
  public static final int tutorialNextButton = 0x7f090783;

  @IdRes
  public static final int tutorialText = 0x7f090784;

  @IdRes
  public static final int tutorial_grayout_area = 0x7f090785;

  @IdRes
  public static final int tutorial_grayout_fullscreen = 0x7f090786;

  @IdRes
  public static final int tutorial_grayout_rectangle_bottom_guideline = 0x7f090787;

  @IdRes
  public static final int tutorial_grayout_rectangle_left_guideline = 0x7f090788;

  @IdRes
  public static final int tutorial_grayout_rectangle_right_guideline = 0x7f090789;

  @IdRes
  public static final int tutorial_grayout_rectangle_top_guideline = 0x7f09078a;

  @IdRes
  public static final int tutorial_progress = 0x7f09078b;

  /**
   * twoKey at 0x7f09078c is placed after the tutorial names because "tw" sorts after "tu". It is
   * far from sevenKey at 0x7f0906b6, a gap of 0xd6, or 214 entries.
   */
  @IdRes
  public static final int twoKey = 0x7f09078c;

  @IdRes
  public static final int typeAheadDebugButton = 0x7f09078d;

  @IdRes
  public static final int typeAheadResult = 0x7f09078e;

  @IdRes
  public static final int typeAheadResultLabel = 0x7f09078f;

  @IdRes
  public static final int typeAheadResultThumbnail = 0x7f090790;

  @IdRes
  public static final int typeAheadView = 0x7f090791;

  /**
   * typeaheadList at 0x7f090792 comes after typeAheadView at 0x7f090791. Lower-case 'a' (0x61)
   * sorts above upper-case 'A' (0x41), so these two casings stay distinct constants with different
   * values.
   */
  @IdRes
  public static final int typeaheadList = 0x7f090792;

  @IdRes
  public static final int typeaheadResultsContainer = 0x7f090793;

  @IdRes
  public static final int typographyDivider = 0x7f090794;

  @IdRes
  public static final int typographyHeader = 0x7f090795;

  @IdRes
  public static final int typographySampleBody1 = 0x7f090796;

  @IdRes
  public static final int typographySampleBody2 = 0x7f090797;

  @IdRes
  public static final int unchecked = 0x7f090798;

  @IdRes
  public static final int underlineView = 0x7f090799;

  @IdRes
  public static final int uniform = 0x7f09079a;

  @IdRes
  public static final int unitText = 0x7f09079b;

  @IdRes
  public static final int unlabeled = 0x7f09079c;

  /**
   * 0x7f09079d; like every other field here it is read at compile time, so a caller switching on
   * "up" keeps this literal until that caller is rebuilt.
   */
  @IdRes
  public static final int up = 0x7f09079d;

  @IdRes
  public static final int uploadLogsButton = 0x7f09079e;

  @IdRes
  public static final int uploadText = 0x7f09079f;

  @IdRes
  public static final int urgentCareHoursLabelText = 0x7f0907a0;

  @IdRes
  public static final int urgentCareHoursText = 0x7f0907a1;

  @IdRes
  public static final int useLogo = 0x7f0907a2;

  @IdRes
  public static final int usePasswordKey = 0x7f0907a3;

  @IdRes
  public static final int userNameText = 0x7f0907a4;

  @IdRes
  public static final int usernameField = 0x7f0907a5;

  @IdRes
  public static final int usernameInputLayout = 0x7f0907a6;

  @IdRes
  public static final int usernameLabel = 0x7f0907a7;

  @IdRes
  public static final int usernamePasswordLoginView = 0x7f0907a8;

  @IdRes
  public static final int verify_password = 0x7f0907a9;

  @IdRes
  public static final int verify_password_content = 0x7f0907aa;

  @IdRes
  public static final int verify_prompt = 0x7f0907ab;

  @IdRes
  public static final int verify_root = 0x7f0907ac;

  @IdRes
  public static final int version = 0x7f0907ad;

  @IdRes
  public static final int versionRow = 0x7f0907ae;

  @IdRes
  public static final int versionURLText = 0x7f0907af;

  @IdRes
  public static final int versionsLoadingIndicator = 0x7f0907b0;

  @IdRes
  public static final int versionsRecyclerView = 0x7f0907b1;

  /**
   * vertical at 0x7f0907b2 and vertical_only at 0x7f0907b3 are next to each other because one name
   * is a prefix of the other, and the shorter name takes the lower value.
   */
  @IdRes
  public static final int vertical = 0x7f0907b2;

  @IdRes
  public static final int vertical_only = 0x7f0907b3;

  @IdRes
  public static final int videoButton = 0x7f0907b4;

  @IdRes
  public static final int view = 0x7f0907b5;

  @IdRes
  public static final int viewLogsButton = 0x7f0907b6;

  @IdRes
  public static final int viewNearbyLocationListTypeBarContainer = 0x7f0907b7;

  @IdRes
  public static final int viewNearbyLocationsErButton = 0x7f0907b8;

  @IdRes
  public static final int viewNearbyLocationsPrimaryButton = 0x7f0907b9;

  @IdRes
  public static final int viewNearbyLocationsQuickButton = 0x7f0907ba;

  @IdRes
  public static final int viewNearbyLocationsUrgentButton = 0x7f0907bb;

  @IdRes
  public static final int viewPager = 0x7f0907bc;

  @IdRes
  public static final int viewSortButtonsDistanceButton = 0x7f0907bd;

  @IdRes
  public static final int viewSortButtonsFirstAvailableButton = 0x7f0907be;

  /**
   * The view_nearby_location_card_ names at 0x7f0907bf through 0x7f0907c3 come after
   * viewSortButtonsFirstAvailableButton at 0x7f0907be because '_' sorts above the upper-case 'S'.
   */
  @IdRes
  public static final int view_nearby_location_card_background = 0x7f0907bf;

  @IdRes
  public static final int view_nearby_location_card_favorite_icon = 0x7f0907c0;

  @IdRes
  public static final int view_nearby_location_card_time_label = 0x7f0907c1;

  @IdRes
  public static final int view_nearby_location_card_time_list = 0x7f0907c2;

  @IdRes
  public static final int view_nearby_location_card_wait_icon = 0x7f0907c3;

  @IdRes
  public static final int view_offset_helper = 0x7f0907c4;

  @IdRes
  public static final int view_transition = 0x7f0907c5;

  @IdRes
  public static final int view_tree_lifecycle_owner = 0x7f0907c6;

  @IdRes
  public static final int view_tree_saved_state_registry_owner = 0x7f0907c7;

  @IdRes
  public static final int view_tree_view_model_store_owner = 0x7f0907c8;

  @IdRes
  public static final int viewer = 0x7f0907c9;

  @IdRes
  public static final int visible = 0x7f0907ca;

  @IdRes
  public static final int visible_removing_fragment_view_tag = 0x7f0907cb;

  @IdRes
  public static final int voiceButton = 0x7f0907cc;

  @IdRes
  public static final int waitTimeDivider1 = 0x7f0907cd;

  @IdRes
  public static final int waitTimeDivider2 = 0x7f0907ce;

  @IdRes
  public static final int waitTimeLabelText = 0x7f0907cf;

  @IdRes
  public static final int waitTimeText = 0x7f0907d0;

  @IdRes
  public static final int walkButton = 0x7f0907d1;

  @IdRes
  public static final int watermarkImageView = 0x7f0907d2;

  @IdRes
  public static final int wazeButton = 0x7f0907d3;

  /**
   * webView at 0x7f0907d4 and webview at 0x7f0907d6 differ only in case. Java treats them as two
   * fields with two values, so using the wrong spelling compiles but looks up a different view.
   */
  @IdRes
  public static final int webView = 0x7f0907d4;

  @IdRes
  public static final int webViewPage = 0x7f0907d5;

  @IdRes
  public static final int webview = 0x7f0907d6;

  /**
   * The webview_ names start at 0x7f0907d7, right after webview at 0x7f0907d6, and sort before any
   * "webviewX" name because '_' is compared before letters.
   */
  @IdRes
  public static final int webview_orgIconView = 0x7f0907d7;

  @IdRes
  public static final int webview_orgInfoView = 0x7f0907d8;

  @IdRes
  public static final int webview_orgNameView = 0x7f0907d9;

  @IdRes
  public static final int weekdayLabel = 0x7f0907da;

  @IdRes
  public static final int welcomeLabel = 0x7f0907db;

  @IdRes
  public static final int welcomeTitleText = 0x7f0907dc;

  @IdRes
  public static final int welcome_fragment_holder = 0x7f0907dd;

  @IdRes
  public static final int west = 0x7f0907de;

  @IdRes
  public static final int wide = 0x7f0907df;

  @IdRes
  public static final int widget_fragments = 0x7f0907e0;

  @IdRes
  public static final int window = 0x7f0907e1;

  @IdRes
  public static final int withText = 0x7f0907e2;

  @IdRes
  public static final int withinBounds = 0x7f0907e3;

  /**
   * Start of the wp_ block, which runs from 0x7f0907e4 to the end of the class. Inside it, capital
   * letters after the underscore order the groups: Compose, Flowsheet, HealthAdvisories,
   * HealthSummary and so on.
   */
  @IdRes
  public static final int wp_Compose_SubjectLabel = 0x7f0907e4;

  @IdRes
  public static final int wp_Compose_ToParent = 0x7f0907e5;

  @IdRes
  public static final int wp_Compose_TopicLabel = 0x7f0907e6;

  @IdRes
  public static final int wp_Compose_ViewerLabel = 0x7f0907e7;

  @IdRes
  public static final int wp_Flowsheet_CustomListInstructions = 0x7f0907e8;

  @IdRes
  public static final int wp_Flowsheet_CustomListOptions = 0x7f0907e9;

  @IdRes
  public static final int wp_HealthAdvisories_EmptyView = 0x7f0907ea;

  @IdRes
  public static final int wp_HealthAdvisories_Header = 0x7f0907eb;

  @IdRes
  public static final int wp_HealthAdvisories_List = 0x7f0907ec;

  @IdRes
  public static final int wp_HealthSummary_List = 0x7f0907ed;

  @IdRes
  public static final int wp_HealthSummary_Root = 0x7f0907ee;

  /**
   * wp_Healthsummary_EmptyView at 0x7f0907ef comes after wp_HealthSummary_Root at 0x7f0907ee
   * because lower-case 's' (0x73) sorts above upper-case 'S' (0x53). Despite the shared words, it
   * is a separate ID.
   */
  @IdRes
  public static final int wp_Healthsummary_EmptyView = 0x7f0907ef;

  @IdRes
  public static final int wp_LoginItem_BannerImg = 0x7f0907f0;

  @IdRes
  public static final int wp_LoginItem_Container = 0x7f0907f1;

  @IdRes
  public static final int wp_LoginItem_ImageLoading = 0x7f0907f2;

  @IdRes
  public static final int wp_LoginItem_LoadingContainer = 0x7f0907f3;

  @IdRes
  public static final int wp_LoginItem_Name = 0x7f0907f4;

  @IdRes
  public static final int wp_LoginItem_PasscodeContainer = 0x7f0907f5;

  @IdRes
  public static final int wp_LoginItem_PasscodeRoot = 0x7f0907f6;

  @IdRes
  public static final int wp_LoginItem_Root = 0x7f0907f7;

  @IdRes
  public static final int wp_LoginItem_ScrollView = 0x7f0907f8;

  @IdRes
  public static final int wp_LoginItem_SignUpRoot = 0x7f0907f9;

  @IdRes
  public static final int wp_LoginItem_Spacing_Container = 0x7f0907fa;

  @IdRes
  public static final int wp_LoginItem_UrlLoading = 0x7f0907fb;

  @IdRes
  public static final int wp_LoginItem_UrlLoadingContainer = 0x7f0907fc;

  @IdRes
  public static final int wp_LoginItem_UsernameRoot = 0x7f0907fd;

  @IdRes
  public static final int wp_LoginItem_WebView = 0x7f0907fe;

  /**
   * The entry index rolls from 0x07ff here to 0x0800 on wp_LoginItem_btnForgotUsernamePassword.
   * The carry stays inside the 16-bit entry field, so the values still rise by exactly one.
   */
  @IdRes
  public static final int wp_LoginItem_btnFingerprint = 0x7f0907ff;

  @IdRes
  public static final int wp_LoginItem_btnForgotUsernamePassword = 0x7f090800;

  @IdRes
  public static final int wp_LoginItem_btnLogin = 0x7f090801;

  @IdRes
  public static final int wp_LoginItem_btnPasscode = 0x7f090802;

  @IdRes
  public static final int wp_LoginItem_btnSignUp = 0x7f090803;

  @IdRes
  public static final int wp_LoginItem_prelogin_covid_Spacing_Container = 0x7f090804;

  @IdRes
  public static final int wp_LoginItem_prelogin_covid_widget_holder = 0x7f090805;

  @IdRes
  public static final int wp_LoginItem_signUpLabel = 0x7f090806;

  @IdRes
  public static final int wp_LoginItem_txtPassword = 0x7f090807;

  @IdRes
  public static final int wp_LoginItem_txtUserName = 0x7f090808;

  /**
   * wp_Loginitem_Background_ImageView at 0x7f090809 follows wp_LoginItem_txtUserName at
   * 0x7f090808. Lower-case 'i' sorts after every upper-case 'I' name in the wp_LoginItem group,
   * which splits the two casings apart.
   */
  @IdRes
  public static final int wp_Loginitem_Background_ImageView = 0x7f090809;

  @IdRes
  public static final int wp_Loginitem_Background_Scrollview = 0x7f09080a;

  @IdRes
  public static final int wp_MessageTask_Name = 0x7f09080b;

  @IdRes
  public static final int wp_Messagebody_Tasks_Container = 0x7f09080c;

  @IdRes
  public static final int wp_Messagebody_Tasks_Header = 0x7f09080d;

  /**
   * wp_Messages at 0x7f09080e precedes wp_Messages_Empty at 0x7f09080f. The shorter name is a
   * prefix of the longer one, so it gets the lower value.
   */
  @IdRes
  public static final int wp_Messages = 0x7f09080e;

  @IdRes
  public static final int wp_Messages_Empty = 0x7f09080f;

  @IdRes
  public static final int wp_MyDeviceRowTitle = 0x7f090810;

  @IdRes
  public static final int wp_PastAppointment_Date = 0x7f090811;

  @IdRes
  public static final int wp_PastAppointment_DepartmentName = 0x7f090812;

  @IdRes
  public static final int wp_PastAppointment_ExtIcon = 0x7f090813;

  @IdRes
  public static final int wp_PastAppointment_ExtOrg = 0x7f090814;

  @IdRes
  public static final int wp_PastAppointment_Parent = 0x7f090815;

  @IdRes
  public static final int wp_PastAppointment_ProviderName = 0x7f090816;

  @IdRes
  public static final int wp_PastAppointment_Section_Item = 0x7f090817;

  @IdRes
  public static final int wp_PastAppointment_Section_Item_Warning = 0x7f090818;

  @IdRes
  public static final int wp_PastAppointment_Section_Item_Warning_Image = 0x7f090819;

  @IdRes
  public static final int wp_PastAppointment_Section_Item_Warning_Text = 0x7f09081a;

  @IdRes
  public static final int wp_PastAppointment_VisitSummary = 0x7f09081b;

  @IdRes
  public static final int wp_PastAppointment_VisitType = 0x7f09081c;

  @IdRes
  public static final int wp_ProgressBar = 0x7f09081d;

  @IdRes
  public static final int wp_RemoveDeviceButton = 0x7f09081e;

  @IdRes
  public static final int wp_VideoCallNotification = 0x7f09081f;

  @IdRes
  public static final int wp_ViewTagAnimationRes = 0x7f090820;

  /**
   * The wp_WebServers_ names at 0x7f090821 through 0x7f09082b use capital 'S' and so come before
   * wp_WebserverList_Clear, whose lower-case 's' sorts higher.
   */
  @IdRes
  public static final int wp_WebServers_Data = 0x7f090821;

  @IdRes
  public static final int wp_WebServers_Loading = 0x7f090822;

  @IdRes
  public static final int wp_WebServers_Root = 0x7f090823;

  @IdRes
  public static final int wp_WebServers_SectionedList = 0x7f090824;

  @IdRes
  public static final int wp_WebServers_ServerList = 0x7f090825;

  @IdRes
  public static final int wp_WebServers_countryButton = 0x7f090826;

  @IdRes
  public static final int wp_WebServers_countryImage = 0x7f090827;

  @IdRes
  public static final int wp_WebServers_countryLink = 0x7f090828;

  @IdRes
  public static final int wp_WebServers_errorText = 0x7f090829;

  @IdRes
  public static final int wp_WebServers_nameImage = 0x7f09082a;

  @IdRes
  public static final int wp_WebServers_nameLink = 0x7f09082b;

  /**
   * Last and highest constant, with entry index 0x082c, 2092 in decimal. From 1672 on the first
   * constant to 2092 here there are 2092 − 1672 + 1 = 421 values, one per field, with no gaps.
   */
  @IdRes
  public static final int wp_WebserverList_Clear = 0x7f09082c;
}
