/*
 * Holds a flat table of named int ids as fields, with no methods and no mutable state. Every field
 * is public, static, final and set from an int literal, so each is a compile-time constant that
 * the Java compiler copies into any class that reads it. Nothing here turns an id into text. The
 * names run in ascending character-code order, and the values rise with them from 2131821716 at
 * the top to 2131822038 at the bottom.
 */
package com.prinelio.client;

/**
 * Declared final, so no subclass can add or shadow ids. No constructor is declared, so Java
 * supplies a default public one, but an instance carries nothing because every member is static.
 */
public final class R$string {

    /**
     * Ids in this run step by exactly one: wp_appointment_payment_name is 2131821716, the title
     * variant 2131821717 and the prepay variant 2131821718. These constants are inlined, so
     * changing a literal here does not reach classes compiled earlier; they keep the old number
     * until they are rebuilt.
     */
    public final static int wp_appointment_payment_name = 2131821716;
    public final static int wp_appointment_payment_title_with_visit_title = 2131821717;
    public final static int wp_appointment_prepay_title_with_visit_title = 2131821718;

    /**
     * wp_appointment_primary_surgeon_for_procedure and the admitting-provider id below are
     * distinct values, 2131821719 and 2131821720. Code that picks between them must pass the one
     * it means, because no field is derived from another.
     */
    public final static int wp_appointment_primary_surgeon_for_procedure = 2131821719;

    public final static int wp_appointment_provider_is_admitting_provider = 2131821720;
    public final static int wp_appointment_standalone_fast_pass_offer_prompt = 2131821721;

    /**
     * wp_appointment_statementloadingerror (2131821722) and wp_billing_statementloadingerror
     * (2131821944) share a suffix but are separate constants. Swapping one for the other still
     * compiles because both are plain ints; only the id passed changes.
     */
    public final static int wp_appointment_statementloadingerror = 2131821722;

    public final static int wp_appointment_surgical_instructions = 2131821723;

    public final static int wp_appointment_surgical_questionnaire_details = 2131821724;

    /**
     * The three wp_appointment_type_ ids are consecutive, 2131821725 to 2131821727, but only
     * because of name order. Select among them by name, not by arithmetic from the first.
     */
    public final static int wp_appointment_type_hospital_visit = 2131821725;

    public final static int wp_appointment_type_upcoming_delivery = 2131821726;

    public final static int wp_appointment_type_upcoming_procedures = 2131821727;

    /**
     * The wp_appointment_video_ block runs from 2131821728 to 2131821739. Paired _message and
     * _title names, such as the conference-full pair at 2131821729 and 2131821730, are independent
     * ids, so a caller that needs both parts must reference each field.
     */
    public final static int wp_appointment_video_cannot_start_generic = 2131821728;

    public final static int wp_appointment_video_conference_full_message = 2131821729;

    public final static int wp_appointment_video_conference_full_title = 2131821730;

    public final static int wp_appointment_video_echeckin_required_alert_message = 2131821731;

    /**
     * The _website variant (2131821732) sorts after the plain echeckin message (2131821731)
     * because its name extends that one. The alert title follows at 2131821733 because "message"
     * sorts before "title".
     */
    public final static int wp_appointment_video_echeckin_required_alert_message_website = 2131821732;

    public final static int wp_appointment_video_echeckin_required_alert_title = 2131821733;

    public final static int wp_appointment_video_initialization_failed_generic_message = 2131821734;

    public final static int wp_appointment_video_no_internet = 2131821735;

    /**
     * test_succeeded_message is 2131821736 and test_succeeded_title is 2131821737. In each
     * message/title pair of this video block the message id is the lower one, again only because
     * of name order.
     */
    public final static int wp_appointment_video_test_succeeded_message = 2131821736;

    public final static int wp_appointment_video_test_succeeded_title = 2131821737;

    public final static int wp_appointment_video_too_early = 2131821738;

    public final static int wp_appointment_video_user_already_connected_message = 2131821739;

    public final static int wp_appointment_view_calendar_alert_action_title = 2131821740;

    public final static int wp_appointment_visit_default_name = 2131821741;
    /**
     * The voiceover card-title ids, 2131821742 to 2131821745, are four separate constants: the
     * plain title and its barcode, barcode-and-provider and provider variants. A caller combining
     * optional parts must choose the single field whose name matches the parts present.
     */
    public final static int wp_appointment_voiceover_card_title = 2131821742;
    public final static int wp_appointment_voiceover_card_title_with_barcode = 2131821743;
    public final static int wp_appointment_voiceover_card_title_with_barcode_and_provider = 2131821744;
    public final static int wp_appointment_voiceover_card_title_with_provider = 2131821745;
    /**
     * The wait-list ids span 2131821746 to 2131821755. Accept, confirm-removal and decline each
     * have their own message, title and action-title constants. Confirm-removal has two action
     * ids: get_off at 2131821751 and stay_on at 2131821752.
     */
    public final static int wp_appointment_wait_list_accept_offer_alert_message = 2131821746;
    public final static int wp_appointment_wait_list_accept_offer_alert_title = 2131821747;
    public final static int wp_appointment_wait_list_accept_offer_schedule_alert_action_title = 2131821748;
    public final static int wp_appointment_wait_list_confirm_removal_alert_message = 2131821749;
    public final static int wp_appointment_wait_list_confirm_removal_alert_title = 2131821750;
    public final static int wp_appointment_wait_list_confirm_removal_get_off_action_title = 2131821751;
    public final static int wp_appointment_wait_list_confirm_removal_stay_on_action_title = 2131821752;
    public final static int wp_appointment_wait_list_decline_offer_alert_action_title = 2131821753;
    public final static int wp_appointment_wait_list_decline_offer_alert_message = 2131821754;
    public final static int wp_appointment_wait_list_decline_offer_alert_title = 2131821755;
    public final static int wp_appointment_wait_room_provider_connecting = 2131821756;
    /**
     * The plural wp_appointments_ names sort after all wp_appointment_ names because '_' has a
     * lower character code than 's'. That is why this block starts at 2131821757, one above
     * wp_appointment_wait_room_provider_connecting.
     */
    public final static int wp_appointments_acc_appointment_cell_summary = 2131821757;
    public final static int wp_appointments_acc_appointment_cell_summary_brief = 2131821758;
    public final static int wp_appointments_acc_appointment_cell_summary_department = 2131821759;
    public final static int wp_appointments_acc_appointment_cell_summary_provider_and_department = 2131821760;
    public final static int wp_appointments_acc_appointment_cell_summary_video_not_ready = 2131821761;
    public final static int wp_appointments_acc_appointment_cell_summary_video_ready = 2131821762;

    /**
     * The unread summary id, 2131821763, is separate from the plain summary at 2131821757. As
     * plain ints, the two constants carry nothing that links them.
     */
    public final static int wp_appointments_acc_unread_appointment_cell_summary = 2131821763;
    public final static int wp_appointments_add_to_calendar_alert_action_title = 2131821764;
    /**
     * The accept-offer alert has linked_message at 2131821765 and unlinked_message at 2131821769,
     * with negative, positive and title between them. The two message variants are therefore not
     * adjacent despite their matching names.
     */
    public final static int wp_appointments_alert_acceptoffer_linked_message = 2131821765;

    public final static int wp_appointments_alert_acceptoffer_negative = 2131821766;

    public final static int wp_appointments_alert_acceptoffer_positive = 2131821767;
    public final static int wp_appointments_alert_acceptoffer_title = 2131821768;

    public final static int wp_appointments_alert_acceptoffer_unlinked_message = 2131821769;

    public final static int wp_appointments_alert_declineoffer_message = 2131821770;

    public final static int wp_appointments_alert_declineoffer_negative = 2131821771;

    public final static int wp_appointments_alert_declineoffer_positive = 2131821772;

    public final static int wp_appointments_alert_declineoffer_title = 2131821773;

    /**
     * keepappt follows the same message, negative, positive, title order as the decline-offer ids
     * above it, taking 2131821774 to 2131821777.
     */
    public final static int wp_appointments_alert_keepappt_message = 2131821774;

    public final static int wp_appointments_alert_keepappt_negative = 2131821775;

    public final static int wp_appointments_alert_keepappt_positive = 2131821776;

    public final static int wp_appointments_alert_keepappt_title = 2131821777;

    public final static int wp_appointments_calendar_generic_summary = 2131821778;

    public final static int wp_appointments_change_appointment_type_alert_title = 2131821779;

    public final static int wp_appointments_default_activity_title = 2131821780;
    public final static int wp_appointments_default_echeckin_name = 2131821781;
    public final static int wp_appointments_echeckin_name_inpatient = 2131821782;
    /**
     * emptyfuture (2131821783) and emptypast (2131821784) are distinct from
     * list_future_list_no_appointments_message (2131821795) and list_no_past_appointments_message
     * (2131821799). These four constants share words but are unrelated.
     */
    public final static int wp_appointments_emptyfuture = 2131821783;

    public final static int wp_appointments_emptypast = 2131821784;

    public final static int wp_appointments_error_adding_wait_list_alert_message = 2131821785;
    public final static int wp_appointments_error_removing_wait_list_alert_message = 2131821786;
    public final static int wp_appointments_external_banner = 2131821787;

    public final static int wp_appointments_future = 2131821788;

    /**
     * The hello_patient detailed-string ids have a disabled form at 2131821789, a disabled
     * _talkback form at 2131821790 and an enabled form at 2131821791. The icon-text pair follows
     * at 2131821792 and 2131821793.
     */
    public final static int wp_appointments_hello_patient_detailed_string_disabled = 2131821789;
    public final static int wp_appointments_hello_patient_detailed_string_disabled_talkback = 2131821790;
    public final static int wp_appointments_hello_patient_detailed_string_enabled = 2131821791;

    public final static int wp_appointments_hello_patient_icon_text_disabled = 2131821792;
    public final static int wp_appointments_hello_patient_icon_text_enabled = 2131821793;
    public final static int wp_appointments_hello_patient_title_text = 2131821794;

    public final static int wp_appointments_list_future_list_no_appointments_message = 2131821795;

    /**
     * Section-title ids are spread out by name order rather than grouped: future at 2131821796,
     * in_progress at 2131821798, offers at 2131821800, past at 2131821801 and upcoming at
     * 2131821803.
     */
    public final static int wp_appointments_list_future_section_title = 2131821796;
    public final static int wp_appointments_list_happy_together_failed_organizations_popup_title = 2131821797;
    public final static int wp_appointments_list_in_progress_section_title = 2131821798;

    public final static int wp_appointments_list_no_past_appointments_message = 2131821799;

    public final static int wp_appointments_list_offers_section_title = 2131821800;

    public final static int wp_appointments_list_past_section_title = 2131821801;
    public final static int wp_appointments_list_schedule_bottom_button_title = 2131821802;
    public final static int wp_appointments_list_upcoming_section_title = 2131821803;
    public final static int wp_appointments_list_view_visit_guide_label = 2131821804;

    /**
     * The visit-guide ids are spread the same way: memoryerror_visitguide at 2131821805,
     * unable_to_load_visitguide at 2131821812 and visit_guide_preparing_alert_title at 2131821816.
     */
    public final static int wp_appointments_memoryerror_visitguide = 2131821805;

    public final static int wp_appointments_next_seven_days = 2131821806;
    public final static int wp_appointments_offersheader = 2131821807;

    public final static int wp_appointments_past = 2131821808;

    public final static int wp_appointments_pvg_view = 2131821809;

    public final static int wp_appointments_some_actions_available_external_banner = 2131821810;

    public final static int wp_appointments_title = 2131821811;
    public final static int wp_appointments_unable_to_load_visitguide = 2131821812;
    public final static int wp_appointments_view_your_visit_guide = 2131821813;

    public final static int wp_appointments_visit_guide = 2131821814;
    public final static int wp_appointments_visit_guide_detailed_string = 2131821815;
    public final static int wp_appointments_visit_guide_preparing_alert_title = 2131821816;

    // Attachments:
    public final static int wp_attach_addlabeltitle = 2131821817;

    /**
     * The wp_attach_ ids run from 2131821817 to 2131821840. choosephoto (2131821818) comes before
     * chooserdocument (2131821819) because 'p' sorts before 'r'.
     */
    public final static int wp_attach_addmenuchoosephoto = 2131821818;

    public final static int wp_attach_addmenuchooserdocument = 2131821819;

    public final static int wp_attach_addmenuchoosevideo = 2131821820;

    public final static int wp_attach_addmenuphoto = 2131821821;
    public final static int wp_attach_addmenutitle = 2131821822;
    public final static int wp_attach_addmenuvideo = 2131821823;
    public final static int wp_attach_changelabel = 2131821824;
    public final static int wp_attach_changelabeltitle = 2131821825;
    public final static int wp_attach_delete = 2131821826;
    public final static int wp_attach_filenotfounderror = 2131821827;
    public final static int wp_attach_hintend = 2131821828;
    public final static int wp_attach_hintstart = 2131821829;
    public final static int wp_attach_image = 2131821830;
    public final static int wp_attach_imagetoolarge = 2131821831;
    public final static int wp_attach_maxlabellength = 2131821832;
    public final static int wp_attach_pdf = 2131821833;
    public final static int wp_attach_preview = 2131821834;
    public final static int wp_attach_video = 2131821835;
    public final static int wp_attach_videotoolarge = 2131821836;
    /**
     * Extension and signature ids are kept apart for images and for videos, as four constants from
     * 2131821837 to 2131821840, so each outcome has its own id.
     */
    public final static int wp_attach_wrongimageextension = 2131821837;
    public final static int wp_attach_wrongimagesignature = 2131821838;
    public final static int wp_attach_wrongvideoextension = 2131821839;
    public final static int wp_attach_wrongvideosignature = 2131821840;

    /**
     * wp_attachment_generic_error sorts after every wp_attach_ name because '_' is lower than 'm'.
     * That gives it 2131821841, right after the last wrong-video id.
     */
    public final static int wp_attachment_generic_error = 2131821841;
    public final static int wp_avs_pdf_file_error = 2131821842;
    public final static int wp_avs_pdf_warning_header = 2131821843;

    /**
     * The wp_billing_ block starts here at 2131821844 and ends at 2131821949, just before the
     * biometric ids.
     */
    public final static int wp_billing_accountdetailsnorecentpayments = 2131821844;
    public final static int wp_billing_accountdetailsnostatements = 2131821845;
    public final static int wp_billing_accountdetailspaperlesscancel = 2131821846;
    public final static int wp_billing_accountdetailspaperlesssignup = 2131821847;

    public final static int wp_billing_accountdetailspaperlesstitle = 2131821848;
    public final static int wp_billing_accountdetailspaybill = 2131821849;
    public final static int wp_billing_accountdetailspaybillbuttontext = 2131821850;

    public final static int wp_billing_accountdetailsrecentpayments_button = 2131821851;
    /**
     * This name contains an upper-case T. Java names are case-sensitive, so every reference must
     * match this exact spelling.
     */
    public final static int wp_billing_accountdetailsstatementbuttonText = 2131821852;
    public final static int wp_billing_accountdetailsunviewstatavailable = 2131821853;

    public final static int wp_billing_accountdetailswebstatements = 2131821854;

    public final static int wp_billing_accountlastrecentpayment = 2131821855;

    public final static int wp_billing_accountlaststatementdate = 2131821856;
    public final static int wp_billing_accountnumber = 2131821857;
    public final static int wp_billing_accountsummaryaccountoverdue = 2131821858;
    public final static int wp_billing_accountsummaryamountdue = 2131821859;
    public final static int wp_billing_accountsummaryamountdueby = 2131821860;
    public final static int wp_billing_accountsummarynoamount = 2131821861;
    /**
     * The name is spelled exactly as shown, and any reference must use that spelling or it will
     * not compile.
     */
    public final static int wp_billing_accountsummarynobalanace = 2131821862;
    /**
     * accounttype_hb and accounttype_pb are two constants, 2131821863 and 2131821864. A lookup
     * keyed on an account type has to map each type to one of them itself.
     */
    public final static int wp_billing_accounttype_hb = 2131821863;
    public final static int wp_billing_accounttype_pb = 2131821864;

    public final static int wp_billing_addnewcardlabel = 2131821865;

    public final static int wp_billing_amountdueselectionlabel = 2131821866;

    public final static int wp_billing_amounttopaylabel = 2131821867;
    public final static int wp_billing_billpaymentamountconfirm = 2131821868;
    public final static int wp_billing_billpaymentamountdeny = 2131821869;
    /**
     * The bill-payment amount-error family has five ids from 2131821870 to 2131821874: the base
     * error, the title, the upper bound, the with-amount-due form and the
     * with-outstanding-balance-value form.
     */
    public final static int wp_billing_billpaymentamounterror = 2131821870;
    public final static int wp_billing_billpaymentamounterrortitle = 2131821871;
    public final static int wp_billing_billpaymentamounterrorupperbound = 2131821872;
    public final static int wp_billing_billpaymentamounterrorwithamountdue = 2131821873;
    public final static int wp_billing_billpaymentamounterrorwithoutstandingbalancevalue = 2131821874;
    public final static int wp_billing_billpaymentinvalidamounterror = 2131821875;
    public final static int wp_billing_billpaymentnoamounterror = 2131821876;
    public final static int wp_billing_billpaymentnocreditcarderror = 2131821877;
    public final static int wp_billing_billpaymentnocvverror = 2131821878;
    public final static int wp_billing_billpaymenttitle = 2131821879;
    /**
     * Five card-brand ids run in alphabetical order, from amex at 2131821880 to visa at
     * 2131821884. A brand outside these names has no constant here.
     */
    public final static int wp_billing_cardbrandamex = 2131821880;
    public final static int wp_billing_cardbranddinersclub = 2131821881;
    public final static int wp_billing_cardbranddiscover = 2131821882;
    public final static int wp_billing_cardbrandmastercard = 2131821883;
    public final static int wp_billing_cardbrandvisa = 2131821884;
    public final static int wp_billing_cardnumberhint = 2131821885;

    public final static int wp_billing_confirmpaymentpopupbtn = 2131821886;

    public final static int wp_billing_confirmpaymentpopupcancel = 2131821887;
    public final static int wp_billing_confirmpaymentpopupheader = 2131821888;
    public final static int wp_billing_confirmpaymentpopuptitle = 2131821889;

    // Copay:
    public final static int wp_billing_copaypaymenttitle = 2131821890;
    public final static int wp_billing_copaytitle = 2131821891;

    /**
     * creditcardexpirationdate (2131821892) and newcardexpirationdate (2131821903) are unrelated
     * ids. The month and year ids at 2131821904 and 2131821905 sit next to the latter only through
     * name order.
     */
    public final static int wp_billing_creditcardexpirationdate = 2131821892;

    public final static int wp_billing_creditcardlastfour = 2131821893;
    public final static int wp_billing_cvvlabel = 2131821894;
    public final static int wp_billing_empty = 2131821895;

    public final static int wp_billing_estimateamounttitle = 2131821896;
    public final static int wp_billing_insufficientmemoryerror = 2131821897;

    // Medrefill
    public final static int wp_billing_medrefillpaymentselectionButton = 2131821898;

    /**
     * This id is one above the medrefill selection id spelled with an upper-case B (2131821898),
     * because 'B' has a lower character code than 't'.
     */
    public final static int wp_billing_medrefillpaymentselectiontitle = 2131821899;

    public final static int wp_billing_medrefillpaymenttitle = 2131821900;

    public final static int wp_billing_morewebstatements = 2131821901;

    public final static int wp_billing_newcardbutton = 2131821902;

    public final static int wp_billing_newcardexpirationdate = 2131821903;

    public final static int wp_billing_newcardexpirationmonth = 2131821904;
    public final static int wp_billing_newcardexpirationyear = 2131821905;
    public final static int wp_billing_newcardexpirederror = 2131821906;
    public final static int wp_billing_newcardholdername = 2131821907;
    /**
     * The new-card validation ids for holder-name-required, invalid brand, invalid card and
     * invalid expiry are separate constants, 2131821908 to 2131821911. The expired id sits earlier
     * at 2131821906 because of name order.
     */
    public final static int wp_billing_newcardholdernamerequirederror = 2131821908;
    public final static int wp_billing_newcardinvalidbranderror = 2131821909;
    public final static int wp_billing_newcardinvalidcarderror = 2131821910;
    public final static int wp_billing_newcardinvalidexperror = 2131821911;
    public final static int wp_billing_newcardnumber = 2131821912;
    public final static int wp_billing_newcardnumberrequired = 2131821913;
    public final static int wp_billing_newcreditcardtitle = 2131821914;

    public final static int wp_billing_otheramountlabel = 2131821915;

    public final static int wp_billing_outstandingbalancelabelsetencecase = 2131821916;

    public final static int wp_billing_paperlesssignupcancelmessage = 2131821917;

    public final static int wp_billing_paperlesssignupsuccessmessage = 2131821918;
    public final static int wp_billing_past_payment_title = 2131821919;

    /**
     * payment_success_creditcard_save_failed (2131821920) sorts before paymentamounthint because
     * '_' is lower than 'a'.
     */
    public final static int wp_billing_payment_success_creditcard_save_failed = 2131821920;

    public final static int wp_billing_paymentamounthint = 2131821921;

    public final static int wp_billing_paymentamounttitle = 2131821922;

    /**
     * The paymentconfirmation ids run from 2131821923 to 2131821932. The copay and refill
     * auth-message ids, 2131821926 and 2131821930, are separate, so each payment kind selects its
     * own.
     */
    public final static int wp_billing_paymentconfirmationamount = 2131821923;

    public final static int wp_billing_paymentconfirmationcarddetailstitle = 2131821924;

    public final static int wp_billing_paymentconfirmationcode = 2131821925;

    public final static int wp_billing_paymentconfirmationcopayauthmessage = 2131821926;

    public final static int wp_billing_paymentconfirmationdate = 2131821927;
    public final static int wp_billing_paymentconfirmationdonebutton = 2131821928;
    public final static int wp_billing_paymentconfirmationmessage = 2131821929;

    public final static int wp_billing_paymentconfirmationrefillauthmessage = 2131821930;
    public final static int wp_billing_paymentconfirmationtabletitle = 2131821931;
    public final static int wp_billing_paymentconfirmationtitle = 2131821932;
    public final static int wp_billing_paymentdeclined = 2131821933;
    public final static int wp_billing_paymentpostingfailed = 2131821934;

    public final static int wp_billing_paymentsourcelabel = 2131821935;
    public final static int wp_billing_processingpayment = 2131821936;
    public final static int wp_billing_recentpaymentstitle = 2131821937;
    public final static int wp_billing_recentstatementstitle = 2131821938;
    public final static int wp_billing_savecardlabel = 2131821939;
    public final static int wp_billing_securitycoderequired = 2131821940;
    public final static int wp_billing_securityhint = 2131821941;
    public final static int wp_billing_selectcardspinnerprompt = 2131821942;
    public final static int wp_billing_statementbalancelabel = 2131821943;
    public final static int wp_billing_statementloadingerror = 2131821944;
    /**
     * Offsets are unsafe: wp_billing_submitpaymentbutton is 2131821945 but wp_billing_title_shared
     * is 2131821947. Adding one to an id does not reliably reach the next name.
     */
    public final static int wp_billing_submitpaymentbutton = 2131821945;

    public final static int wp_billing_title_shared = 2131821947;
    /**
     * voiceover_statement_title (2131821948) and its _unread form (2131821949) are adjacent here
     * only because one name extends the other.
     */
    public final static int wp_billing_voiceover_statement_title = 2131821948;
    public final static int wp_billing_voiceover_statement_title_unread = 2131821949;
    /**
     * The wp_biometric_ ids span 2131821950 to 2131821963.
     */
    public final static int wp_biometric_act_settings_description = 2131821950;

    public final static int wp_biometric_add_message = 2131821951;
    public final static int wp_biometric_add_messagenegbutton = 2131821952;

    public final static int wp_biometric_add_title = 2131821953;
    public final static int wp_biometric_button_in_passcode_talkback = 2131821954;
    public final static int wp_biometric_login_error_remove_message = 2131821955;

    public final static int wp_biometric_new_title = 2131821956;
    /**
     * remove_message is 2131821959 while new_title above it is 2131821956, another step larger
     * than one.
     */
    public final static int wp_biometric_remove_message = 2131821959;
    public final static int wp_biometric_remove_messagenegbutton = 2131821960;
    public final static int wp_biometric_remove_messageposbutton = 2131821961;
    public final static int wp_biometric_remove_title = 2131821962;
    public final static int wp_biometric_setup_error_remove_message = 2131821963;
    public final static int wp_browserspan_cannotlaunch = 2131821964;

    /**
     * Campaign ids run from 2131821965 to 2131821970. status_requested and status_scheduled are
     * separate ids, so a status must be mapped to one of them by name.
     */
    public final static int wp_campaign_action_last_visited = 2131821965;
    public final static int wp_campaign_action_status_requested = 2131821966;
    public final static int wp_campaign_action_status_scheduled = 2131821967;
    public final static int wp_campaign_relative_url_error = 2131821968;
    public final static int wp_campaign_removal_cancel_action = 2131821969;
    public final static int wp_campaign_removal_confirm_action = 2131821970;

    public final static int wp_cancelappt_attempt_failure_message = 2131821971;
    public final static int wp_cancelappt_attempt_failure_title = 2131821972;
    public final static int wp_cancelappt_cancelbutton = 2131821973;
    /**
     * commentmaxlengthwarning is 2131821975 while cancelbutton above it is 2131821973, so
     * cancel-appointment ids cannot be counted from one another.
     */
    public final static int wp_cancelappt_commentmaxlengthwarning = 2131821975;
    public final static int wp_cancelappt_directcancelconfirm = 2131821976;
    public final static int wp_cancelappt_failure = 2131821977;

    public final static int wp_cancelappt_linkedapptsbtn = 2131821978;
    public final static int wp_cancelappt_messagehint = 2131821979;
    public final static int wp_cancelappt_reasonlabel = 2131821980;
    public final static int wp_cancelappt_reasonrequiredmsg = 2131821981;

    public final static int wp_cancelappt_requestcancelconfirm = 2131821982;
    public final static int wp_cancelappt_selectcancelreason = 2131821983;
    public final static int wp_cancelappt_selectcancelreasonrequired = 2131821984;
    /**
     * wp_cancelvisit_attempt_failure_message (2131821985) is a different id from
     * wp_cancelappt_attempt_failure_message (2131821971), even though the two names differ in only
     * one word.
     */
    public final static int wp_cancelvisit_attempt_failure_message = 2131821985;

    // Care Team
    public final static int wp_care_team_activity_title = 2131821986;

    /**
     * back_button_title is 2131821990 while the care-team activity title above is 2131821986, a
     * step of four. Care-team ids cannot be counted from the first.
     */
    public final static int wp_care_team_back_button_title = 2131821990;

    public final static int wp_care_team_bio_about_me_label = 2131821991;

    public final static int wp_care_team_bio_featured_label = 2131821992;

    /**
     * Most care-team bio and list names come in a plain form and a _proxy form, for example
     * last_in_room_date at 2131821993 and its proxy at 2131821994. Each form is its own constant,
     * so code must choose the field rather than adjust the number.
     */
    public final static int wp_care_team_bio_last_in_room_date = 2131821993;
    public final static int wp_care_team_bio_last_in_room_date_proxy = 2131821994;
    public final static int wp_care_team_bio_last_in_room_today = 2131821995;
    public final static int wp_care_team_bio_last_in_room_today_proxy = 2131821996;
    public final static int wp_care_team_bio_last_in_room_yesterday = 2131821997;
    public final static int wp_care_team_bio_last_in_room_yesterday_proxy = 2131821998;
    /**
     * member_past and its proxy sit at 2131821999 and 2131822000, before member_since and
     * member_today with their proxies at 2131822001 to 2131822004, because "past" sorts before
     * "since".
     */
    public final static int wp_care_team_bio_member_past = 2131821999;
    public final static int wp_care_team_bio_member_past_proxy = 2131822000;

    public final static int wp_care_team_bio_member_since = 2131822001;
    public final static int wp_care_team_bio_member_since_proxy = 2131822002;
    public final static int wp_care_team_bio_member_today = 2131822003;
    public final static int wp_care_team_bio_member_today_proxy = 2131822004;
    public final static int wp_care_team_bio_no_bio_text = 2131822005;
    public final static int wp_care_team_bio_role_description_label = 2131822006;

    public final static int wp_care_team_bio_role_description_label_proxy = 2131822007;
    /**
     * The checked and not-checked checkbox accessibility ids are 2131822008 and 2131822009.
     */
    public final static int wp_care_team_checkbox_checked_accessibility = 2131822008;
    public final static int wp_care_team_checkbox_not_checked_accessibility = 2131822009;
    public final static int wp_care_team_close_accessibility = 2131822010;

    public final static int wp_care_team_close_button_title = 2131822011;
    public final static int wp_care_team_error_update_provider_status = 2131822012;

    public final static int wp_care_team_item_about_me_label = 2131822013;

    public final static int wp_care_team_item_see_more_label = 2131822014;

    public final static int wp_care_team_list_no_members = 2131822015;
    /**
     * The list headers for added_via_rtls, currently_in_room and standard_care_team each have a
     * plain and a proxy id, together spanning 2131822016 to 2131822021.
     */
    public final static int wp_care_team_list_providers_added_via_rtls_header = 2131822016;
    public final static int wp_care_team_list_providers_added_via_rtls_header_proxy = 2131822017;
    public final static int wp_care_team_list_providers_currently_in_room_header = 2131822018;

    public final static int wp_care_team_list_providers_currently_in_room_header_proxy = 2131822019;
    public final static int wp_care_team_list_providers_standard_care_team_header = 2131822020;
    public final static int wp_care_team_list_providers_standard_care_team_header_proxy = 2131822021;
    public final static int wp_care_team_member_external_accessibility = 2131822022;

    public final static int wp_care_team_member_featured_accessibility = 2131822023;
    public final static int wp_care_team_member_inactive_accessibility = 2131822024;
    public final static int wp_care_team_member_show_bio_accessibility = 2131822025;
    /**
     * The hide and unhide popups have plain and _with_org_name forms: cant_hide at 2131822026 and
     * 2131822027, cant_unhide at 2131822028 and 2131822029, and org_not_support at 2131822031 and
     * 2131822032.
     */
    public final static int wp_care_team_popup_cant_hide_provider = 2131822026;

    public final static int wp_care_team_popup_cant_hide_provider_with_org_name = 2131822027;
    public final static int wp_care_team_popup_cant_unhide_provider = 2131822028;

    public final static int wp_care_team_popup_cant_unhide_provider_with_org_name = 2131822029;

    public final static int wp_care_team_popup_hide_provider = 2131822030;

    public final static int wp_care_team_popup_org_not_support_hide_provider = 2131822031;
    public final static int wp_care_team_popup_org_not_support_hide_provider_with_org_name = 2131822032;
    /**
     * request_appointment, schedule_appointment and send_message are three separate popup ids,
     * 2131822033 to 2131822035.
     */
    public final static int wp_care_team_popup_request_appointment = 2131822033;
    public final static int wp_care_team_popup_schedule_appointment = 2131822034;
    public final static int wp_care_team_popup_send_message = 2131822035;
    public final static int wp_care_team_popup_unhide_provider = 2131822036;
    /**
     * provider_hidden_accessibility, at 2131822037, is the last care-team id before the roles
     * entry at 2131822038.
     */
    public final static int wp_care_team_provider_hidden_accessibility = 2131822037;

    // Care team roles:
    public final static int wp_care_team_roles_admitting = 2131822038;
}
