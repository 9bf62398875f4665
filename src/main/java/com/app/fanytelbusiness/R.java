package com.app.fanytelbusiness;

/**
 * Resource identifiers of the application.
 */
public final class R {

    private R() {}

    /**
     * Helper class providing access to the application's anim resources.
     */
    public static final class anim {
        private anim() {}

        public static int enter = 2130771984;

        public static int exit = 2130771985;

        public static int slide_out_down = 2130771997;

        public static int slide_up_dialog = 2130771998;
    }

    /**
     * Helper class providing access to the application's array resources.
     */
    public static final class array {
        private array() {}

        public static int CountryCodes = 2130903040;

        public static int CountryCodes1 = 2130903041;

        public static int month_array = 2130903042;

        public static int nav_drawer_items = 2130903043;

        public static int year_array = 2130903044;
    }

    /**
     * Helper class providing access to the application's attr resources.
     */
    public static final class attr {
        private attr() {}

        public static int backgroundColor = 2130968643;

        public static int backgroundWidth = 2130968648;

        public static int maxValue = 2130969018;

        public static int prefix = 2130969066;

        public static int progressColor = 2130969071;

        public static int progressText = 2130969072;

        public static int progressTextColor = 2130969073;

        public static int roundedCorners = 2130969082;

        public static int strokeWidthValue = 2130969138;

        public static int suffix = 2130969145;

        public static int textSize = 2130969204;
    }

    /**
     * Helper class providing access to the application's color resources.
     */
    public static final class color {
        private color() {}

        public static int actionbar_background = 2131099674;

        public static int actionbar_tabtitletext = 2131099675;

        public static int alert_btn_yes_bg_color = 2131099676;

        public static int background = 2131099679;

        public static int background_color = 2131099680;

        public static int background_tab_pressed = 2131099685;

        public static int black = 2131099686;

        public static int black_10 = 2131099687;

        public static int black_100 = 2131099688;

        public static int black_30 = 2131099689;

        public static int black_50 = 2131099690;

        public static int black_70 = 2131099691;

        public static int black_90 = 2131099692;

        public static int black_95 = 2131099693;

        public static int black_overlay = 2131099694;

        public static int black_transparent = 2131099695;

        public static int black_transparent1 = 2131099696;

        public static int bubble_color = 2131099707;

        public static int callerid_color_bg = 2131099710;

        public static int chat_background = 2131099715;

        public static int chat_item_normal_color = 2131099716;

        public static int chat_item_selected_color = 2131099717;

        public static int chat_options_color = 2131099718;

        public static int chat_reciever_color = 2131099719;

        public static int chat_send_button_normal = 2131099720;

        public static int chat_sender_color = 2131099721;

        public static int col_light = 2131099722;

        public static int colorAccent = 2131099723;

        public static int colorPrimary = 2131099724;

        public static int colorPrimaryDark = 2131099725;

        public static int colorSecondary = 2131099726;

        public static int color_bg = 2131099727;

        public static int color_black = 2131099728;

        public static int color_country = 2131099729;

        public static int color_divider = 2131099730;

        public static int color_grayLight = 2131099731;

        public static int color_red = 2131099732;

        public static int color_red_new = 2131099733;

        public static int color_text = 2131099734;

        public static int color_white = 2131099735;

        public static int contacts_button_text_hover = 2131099747;

        public static int contacts_button_text_normal = 2131099748;

        public static int contacts_select_color = 2131099749;

        public static int counter_text_bg = 2131099750;

        public static int counter_text_color = 2131099751;

        public static int custom_red = 2131099752;

        public static int default_grey = 2131099753;

        public static int disable = 2131099771;

        public static int disable1 = 2131099772;

        public static int error_red = 2131099775;

        public static int font_icon_hover = 2131099776;

        public static int gray = 2131099779;

        public static int green = 2131099780;

        public static int header_bg = 2131099781;

        public static int header_bg1 = 2131099782;

        public static int help_next = 2131099783;

        public static int light_gray = 2131099786;

        public static int light_violet = 2131099787;

        public static int list_background = 2131099788;

        public static int list_background_pressed = 2131099789;

        public static int list_bg = 2131099790;

        public static int list_divider = 2131099791;

        public static int list_item_title = 2131099792;

        public static int login_bg = 2131099793;

        public static int login_editext_text_color = 2131099794;

        public static int login_editext_text_hint_color = 2131099795;

        public static int pager_selected_color = 2131099837;

        public static int pager_width_color = 2131099838;

        public static int pink = 2131099839;

        public static int profile_image_default_bg = 2131099854;

        public static int profile_page_bg = 2131099855;

        public static int promotional_read = 2131099856;

        public static int recents_incoming_call = 2131099857;

        public static int recents_missed_call = 2131099858;

        public static int recents_outgoing_call = 2131099859;

        public static int red_button = 2131099860;

        public static int tab_select_color = 2131099873;

        public static int theme_color = 2131099874;

        public static int transparent = 2131099877;

        public static int transparent_80 = 2131099878;

        public static int violet_dis = 2131099879;

        public static int white = 2131099880;

        public static int white_10 = 2131099881;

        public static int white_30 = 2131099882;

        public static int white_40 = 2131099883;

        public static int white_50 = 2131099884;

        public static int white_60 = 2131099885;

        public static int white_75 = 2131099886;
    }

    /**
     * Helper class providing access to the application's dimen resources.
     */
    public static final class dimen {
        private dimen() {}

        public static int _100dp = 2131165184;

        public static int _10dp = 2131165195;

        public static int _110dp = 2131165197;

        public static int _115dp = 2131165203;

        public static int _120dp = 2131165210;

        public static int _130dp = 2131165222;

        public static int _140dp = 2131165234;

        public static int _14dp = 2131165245;

        public static int _150dp = 2131165247;

        public static int _15dp = 2131165258;

        public static int _160dp = 2131165260;

        public static int _170dp = 2131165272;

        public static int _175dp = 2131165278;

        public static int _17dp = 2131165284;

        public static int _180dp = 2131165286;

        public static int _190dp = 2131165298;

        public static int _1dp = 2131165310;

        public static int _200dp = 2131165312;

        public static int _205dp = 2131165318;

        public static int _20dp = 2131165324;

        public static int _220dp = 2131165337;

        public static int _22dp = 2131165348;

        public static int _230dp = 2131165350;

        public static int _240dp = 2131165362;

        public static int _250dp = 2131165374;

        public static int _25dp = 2131165385;

        public static int _27dp = 2131165408;

        public static int _280dp = 2131165410;

        public static int _290dp = 2131165422;

        public static int _2dp = 2131165434;

        public static int _300dp = 2131165436;

        public static int _30dp = 2131165447;

        public static int _33dp = 2131165481;

        public static int _350dp = 2131165494;

        public static int _35dp = 2131165505;

        public static int _3dp = 2131165551;

        public static int _400dp = 2131165553;

        public static int _40dp = 2131165564;

        public static int _45dp = 2131165620;

        public static int _50dp = 2131165677;

        public static int _53dp = 2131165711;

        public static int _55dp = 2131165734;

        public static int _5dp = 2131165780;

        public static int _60dp = 2131165783;

        public static int _65dp = 2131165789;

        public static int _70dp = 2131165796;

        public static int _75dp = 2131165802;

        public static int _7dp = 2131165808;

        public static int _80dp = 2131165810;

        public static int _85dp = 2131165816;

        public static int _8dp = 2131165822;

        public static int _90dp = 2131165824;

        public static int fab_margin = 2131166029;

        public static int text_10sp = 2131166125;

        public static int text_11sp = 2131166126;

        public static int text_12sp = 2131166127;

        public static int text_13sp = 2131166128;

        public static int text_14sp = 2131166129;

        public static int text_15sp = 2131166130;

        public static int text_16sp = 2131166131;

        public static int text_17sp = 2131166132;

        public static int text_18sp = 2131166133;

        public static int text_19sp = 2131166134;

        public static int text_20sp = 2131166135;

        public static int text_21sp = 2131166136;

        public static int text_22sp = 2131166137;

        public static int text_23sp = 2131166138;

        public static int text_24sp = 2131166139;

        public static int text_25sp = 2131166140;

        public static int text_30sp = 2131166141;

        public static int text_35sp = 2131166142;

        public static int text_3sp = 2131166143;

        public static int text_6sp = 2131166144;

        public static int text_7sp = 2131166145;

        public static int text_8sp = 2131166146;

        public static int text_9sp = 2131166147;
    }

    /**
     * Helper class providing access to the application's drawable resources.
     */
    public static final class drawable {
        private drawable() {}

        public static int add_contact_selector = 2131230810;

        public static int admin_oval_bg = 2131230811;

        public static int alert_dialog_bg = 2131230812;

        public static int alert_dialog_no_bg = 2131230813;

        public static int alert_dialog_yes_bg = 2131230814;

        public static int arrow_shape = 2131230815;

        public static int available = 2131230816;

        public static int back = 2131230819;

        public static int back_arrow = 2131230820;

        public static int bg_round_circle = 2131230821;

        public static int bg_vpn_dialog = 2131230822;

        public static int bluetooth_selector = 2131230823;

        public static int busy = 2131230824;

        public static int button_bg = 2131230825;

        public static int button_bg_red = 2131230826;

        public static int calling_chat_selector = 2131230827;

        public static int calling_icons_bg = 2131230828;

        public static int calling_screen_bg = 2131230829;

        public static int chat_bg_disable = 2131230830;

        public static int chat_conversation_edit_bg = 2131230831;

        public static int chat_forward_bg = 2131230832;

        public static int chat_item_selector = 2131230833;

        public static int chat_l = 2131230834;

        public static int chat_r = 2131230835;

        public static int check_bg = 2131230836;

        public static int check_fav = 2131230837;

        public static int check_round = 2131230838;

        public static int check_round_empty = 2131230839;

        public static int check_selector = 2131230840;

        public static int checkmark_small = 2131230841;

        public static int contacts_audiocall_selector = 2131230861;

        public static int contacts_button_bg = 2131230862;

        public static int contacts_button_hover = 2131230863;

        public static int contacts_button_normal = 2131230864;

        public static int contacts_button_text_bg = 2131230865;

        public static int contacts_search_button = 2131230866;

        public static int country_list_bg = 2131230867;

        public static int credit_card_icon = 2131230868;

        public static int cripto_icon = 2131230869;

        public static int custom_checkbox_contact = 2131230870;

        public static int custom_divider = 2131230871;

        public static int date_lable_bg = 2131230872;

        public static int default_selector = 2131230873;

        public static int defaultcontact = 2131230874;

        public static int delete_group_button_selector = 2131230875;

        public static int dialer_digits = 2131230882;

        public static int dialpad_call_bg = 2131230883;

        public static int dialpad_call_end_bg = 2131230884;

        public static int dialpad_call_end_hover_bg = 2131230885;

        public static int dialpad_call_end_normal_bg = 2131230886;

        public static int dialpad_call_hover_bg = 2131230887;

        public static int dialpad_call_normal_bg = 2131230888;

        public static int dialpad_digits_drawable_bg = 2131230889;

        public static int dnd = 2131230890;

        public static int dnd_selector = 2131230891;

        public static int down_arrow = 2131230892;

        public static int download = 2131230893;

        public static int download_background = 2131230894;

        public static int erase_number_selector = 2131230895;

        public static int file_transfer_button_bg = 2131230896;

        public static int firstcall_dialpad_button_selector1 = 2131230897;

        public static int firstcall_rounded_edittext_dialnumber = 2131230898;

        public static int font_icon_bg = 2131230899;

        public static int google_text_icon = 2131230900;

        public static int help_screen_text_bg = 2131230903;

        public static int ic_account_hover = 2131230904;

        public static int ic_account_normal = 2131230905;

        public static int ic_add = 2131230906;

        public static int ic_add_btn = 2131230907;

        public static int ic_add_contact = 2131230908;

        public static int ic_add_contact_hover = 2131230909;

        public static int ic_add_contact_normal = 2131230910;

        public static int ic_add_favourite = 2131230911;

        public static int ic_add_group_image = 2131230912;

        public static int ic_apk = 2131230913;

        public static int ic_apple = 2131230914;

        public static int ic_back = 2131230915;

        public static int ic_back_white = 2131230916;

        public static int ic_backspace_hover = 2131230917;

        public static int ic_backspace_normal = 2131230918;

        public static int ic_balance_tranfer_icon = 2131230919;

        public static int ic_balance_transfer = 2131230920;

        public static int ic_balance_transfer_inside = 2131230921;

        public static int ic_bluetooth_hover = 2131230922;

        public static int ic_bluetooth_normal = 2131230923;

        public static int ic_buy_credit = 2131230924;

        public static int ic_call = 2131230925;

        public static int ic_call_dialpad = 2131230926;

        public static int ic_call_image = 2131230927;

        public static int ic_call_packages = 2131230928;

        public static int ic_call_white = 2131230929;

        public static int ic_calling_avatar = 2131230930;

        public static int ic_cancel = 2131230931;

        public static int ic_chat_timer = 2131230932;

        public static int ic_checkmark1 = 2131230933;

        public static int ic_checkmark_off = 2131230934;

        public static int ic_checkmark_on = 2131230935;

        public static int ic_close = 2131230936;

        public static int ic_close_white = 2131230937;

        public static int ic_contact_details = 2131230938;

        public static int ic_contact_profile_avatar = 2131230939;

        public static int ic_contact_profile_circle = 2131230940;

        public static int ic_contact_support = 2131230941;

        public static int ic_contacts_hover = 2131230942;

        public static int ic_contacts_normal = 2131230943;

        public static int ic_content_copy = 2131230944;

        public static int ic_copy_to_clipboard = 2131230945;

        public static int ic_credit_card = 2131230946;

        public static int ic_default = 2131230947;

        public static int ic_delete = 2131230948;

        public static int ic_delete_icon = 2131230949;

        public static int ic_delivered_tick = 2131230950;

        public static int ic_delivered_tick_1 = 2131230951;

        public static int ic_details = 2131230952;

        public static int ic_dial_dots = 2131230953;

        public static int ic_dial_hover = 2131230954;

        public static int ic_dial_normal = 2131230955;

        public static int ic_dialog_chat = 2131230956;

        public static int ic_dialog_pstn = 2131230957;

        public static int ic_did_numbers = 2131230958;

        public static int ic_did_numbers_transpatent = 2131230959;

        public static int ic_dnd = 2131230960;

        public static int ic_dnd_off = 2131230961;

        public static int ic_dnd_on = 2131230962;

        public static int ic_doc = 2131230963;

        public static int ic_document = 2131230964;

        public static int ic_dollar_icon = 2131230965;

        public static int ic_download = 2131230966;

        public static int ic_drop_down = 2131230967;

        public static int ic_edit = 2131230968;

        public static int ic_edit_profile = 2131230969;

        public static int ic_end_call = 2131230970;

        public static int ic_excel = 2131230971;

        public static int ic_faqs = 2131230972;

        public static int ic_flag = 2131230973;

        public static int ic_forward_white = 2131230974;

        public static int ic_global_number = 2131230975;

        public static int ic_go_live = 2131230976;

        public static int ic_google = 2131230977;

        public static int ic_google_purchase = 2131230978;

        public static int ic_green_circle = 2131230979;

        public static int ic_help = 2131230980;

        public static int ic_help_logo = 2131230981;

        public static int ic_history_hover = 2131230982;

        public static int ic_history_normal = 2131230983;

        public static int ic_im_avatar = 2131230984;

        public static int ic_incoming_call = 2131230985;

        public static int ic_info = 2131230986;

        public static int ic_keypad_hover = 2131230987;

        public static int ic_keypad_hover_incall = 2131230988;

        public static int ic_keypad_normal = 2131230989;

        public static int ic_keypad_normal_incall = 2131230990;

        public static int ic_loading_stop = 2131230992;

        public static int ic_log_out = 2131230993;

        public static int ic_missed_call = 2131230994;

        public static int ic_mobile = 2131230995;

        public static int ic_mobile_white = 2131230996;

        public static int ic_mute_hover = 2131231000;

        public static int ic_mute_normal = 2131231001;

        public static int ic_my_location = 2131231002;

        public static int ic_new_sms = 2131231003;

        public static int ic_notification_transaperent = 2131231004;

        public static int ic_notifications = 2131231005;

        public static int ic_options = 2131231006;

        public static int ic_outgoing_call = 2131231007;

        public static int ic_password_hide = 2131231008;

        public static int ic_password_show = 2131231009;

        public static int ic_pdf = 2131231010;

        public static int ic_pen = 2131231011;

        public static int ic_phone_numbers = 2131231012;

        public static int ic_profile_avatar = 2131231013;

        public static int ic_read_tick = 2131231014;

        public static int ic_redirect_contacts = 2131231015;

        public static int ic_reset_password = 2131231016;

        public static int ic_save_20 = 2131231017;

        public static int ic_search = 2131231018;

        public static int ic_search_clear = 2131231019;

        public static int ic_search_white = 2131231020;

        public static int ic_select_country_drop_down = 2131231021;

        public static int ic_selected = 2131231022;

        public static int ic_selected_check_btn_dark = 2131231023;

        public static int ic_selected_tickmark = 2131231024;

        public static int ic_send = 2131231025;

        public static int ic_send_icon = 2131231026;

        public static int ic_send_message = 2131231027;

        public static int ic_send_message_hover = 2131231028;

        public static int ic_send_tick = 2131231029;

        public static int ic_sent_tick = 2131231030;

        public static int ic_sign_up_profile = 2131231031;

        public static int ic_signup_logo = 2131231032;

        public static int ic_sms = 2131231033;

        public static int ic_sms_hover = 2131231034;

        public static int ic_sms_normal = 2131231035;

        public static int ic_speaker_hover = 2131231036;

        public static int ic_speaker_normal = 2131231037;

        public static int ic_splash_bg = 2131231038;

        public static int ic_splash_logo = 2131231039;

        public static int ic_splash_screeen = 2131231040;

        public static int ic_status_drop_down = 2131231041;

        public static int ic_status_profile_avathar = 2131231042;

        public static int ic_tariff_plus = 2131231043;

        public static int ic_tariffs = 2131231044;

        public static int ic_termsconditions = 2131231045;

        public static int ic_tour_logo = 2131231046;

        public static int ic_transaction_history = 2131231047;

        public static int ic_transfer_contact = 2131231048;

        public static int ic_video_pause = 2131231049;

        public static int ic_video_play = 2131231050;

        public static int ic_voucher = 2131231051;

        public static int ic_vpn = 2131231052;

        public static int image_button_selector = 2131231053;

        public static int imageplaceholder = 2131231054;

        public static int images_button_normal = 2131231055;

        public static int img_5g = 2131231056;

        public static int img_calling_background = 2131231057;

        public static int img_data_esim_new = 2131231058;

        public static int img_dialpad_accept_call_green = 2131231059;

        public static int img_digitunnel_new = 2131231060;

        public static int img_edit_name = 2131231061;

        public static int img_esim = 2131231062;

        public static int img_esim_dialog = 2131231063;

        public static int img_help_new = 2131231064;

        public static int img_vpn_dialog = 2131231065;

        public static int img_world_map = 2131231066;

        public static int input_balance_transfer_bg = 2131231067;

        public static int input_button_bg = 2131231068;

        public static int input_did_cancle = 2131231069;

        public static int input_edittext_bg = 2131231070;

        public static int input_edittext_bg_selected = 2131231071;

        public static int input_logout_bg = 2131231072;

        public static int invite_to_flow = 2131231073;

        public static int item_click_bg = 2131231074;

        public static int item_click_bg_hover = 2131231075;

        public static int item_click_bg_normal = 2131231076;

        public static int keypad_selector = 2131231077;

        public static int list_selector_light = 2131231078;

        public static int message = 2131231079;

        public static int more_icon_inchat = 2131231080;

        public static int mute_selector = 2131231089;

        public static int new_progress_bar = 2131231091;

        public static int nonselecteditem_dot = 2131231092;

        public static int offline = 2131231105;

        public static int pin = 2131231106;

        public static int profile_edit_bg = 2131231111;

        public static int profile_field_bg = 2131231112;

        public static int profile_image_button_bg = 2131231113;

        public static int purchased_check_selecter = 2131231114;

        public static int rectangle_shape = 2131231115;

        public static int reg_body_icon = 2131231116;

        public static int reset_password = 2131231117;

        public static int rounded_corner = 2131231118;

        public static int rounded_corner2 = 2131231119;

        public static int rounded_corner3 = 2131231120;

        public static int rounded_corner_white = 2131231121;

        public static int rounded_corners_bg = 2131231122;

        public static int rounded_corners_chat_fsz = 2131231123;

        public static int rounded_corners_large = 2131231124;

        public static int rounded_edittext1 = 2131231125;

        public static int selecteditem_dot = 2131231126;

        public static int shadow_133232 = 2131231127;

        public static int shadow_edt = 2131231128;

        public static int sigup_btn_bg = 2131231129;

        public static int speaker_selector = 2131231130;

        public static int status_popup_bg = 2131231131;

        public static int stripe_logo = 2131231132;

        public static int submit_button_bg = 2131231133;

        public static int submit_button_hover_bg = 2131231134;

        public static int submit_button_normal_bg = 2131231135;

        public static int tab_item_background = 2131231136;

        public static int tab_selector_bg = 2131231137;

        public static int tab_textcolor = 2131231138;

        public static int tringy_1 = 2131231141;

        public static int tringy_1473 = 2131231142;

        public static int tringy_1587 = 2131231143;

        public static int tringy_1787 = 2131231144;

        public static int tringy_20 = 2131231145;

        public static int tringy_212 = 2131231146;

        public static int tringy_213 = 2131231147;

        public static int tringy_216 = 2131231148;

        public static int tringy_218 = 2131231149;

        public static int tringy_220 = 2131231150;

        public static int tringy_221 = 2131231151;

        public static int tringy_222 = 2131231152;

        public static int tringy_223 = 2131231153;

        public static int tringy_224 = 2131231154;

        public static int tringy_225 = 2131231155;

        public static int tringy_226 = 2131231156;

        public static int tringy_227 = 2131231157;

        public static int tringy_228 = 2131231158;

        public static int tringy_229 = 2131231159;

        public static int tringy_230 = 2131231160;

        public static int tringy_231 = 2131231161;

        public static int tringy_232 = 2131231162;

        public static int tringy_233 = 2131231163;

        public static int tringy_234 = 2131231164;

        public static int tringy_235 = 2131231165;

        public static int tringy_236 = 2131231166;

        public static int tringy_237 = 2131231167;

        public static int tringy_238 = 2131231168;

        public static int tringy_239 = 2131231169;

        public static int tringy_240 = 2131231170;

        public static int tringy_241 = 2131231171;

        public static int tringy_242 = 2131231172;

        public static int tringy_243 = 2131231173;

        public static int tringy_244 = 2131231174;

        public static int tringy_245 = 2131231175;

        public static int tringy_246 = 2131231176;

        public static int tringy_248 = 2131231177;

        public static int tringy_249 = 2131231178;

        public static int tringy_250 = 2131231179;

        public static int tringy_251 = 2131231180;

        public static int tringy_252 = 2131231181;

        public static int tringy_253 = 2131231182;

        public static int tringy_254 = 2131231183;

        public static int tringy_255 = 2131231184;

        public static int tringy_256 = 2131231185;

        public static int tringy_257 = 2131231186;

        public static int tringy_258 = 2131231187;

        public static int tringy_260 = 2131231188;

        public static int tringy_261 = 2131231189;

        public static int tringy_262 = 2131231190;

        public static int tringy_263 = 2131231191;

        public static int tringy_264 = 2131231192;

        public static int tringy_265 = 2131231193;

        public static int tringy_266 = 2131231194;

        public static int tringy_267 = 2131231195;

        public static int tringy_268 = 2131231196;

        public static int tringy_269 = 2131231197;

        public static int tringy_27 = 2131231198;

        public static int tringy_284 = 2131231199;

        public static int tringy_290 = 2131231200;

        public static int tringy_291 = 2131231201;

        public static int tringy_297 = 2131231202;

        public static int tringy_298 = 2131231203;

        public static int tringy_299 = 2131231204;

        public static int tringy_30 = 2131231205;

        public static int tringy_31 = 2131231206;

        public static int tringy_32 = 2131231207;

        public static int tringy_33 = 2131231208;

        public static int tringy_34 = 2131231209;

        public static int tringy_340 = 2131231210;

        public static int tringy_345 = 2131231211;

        public static int tringy_350 = 2131231212;

        public static int tringy_351 = 2131231213;

        public static int tringy_352 = 2131231214;

        public static int tringy_353 = 2131231215;

        public static int tringy_354 = 2131231216;

        public static int tringy_355 = 2131231217;

        public static int tringy_356 = 2131231218;

        public static int tringy_357 = 2131231219;

        public static int tringy_358 = 2131231220;

        public static int tringy_359 = 2131231221;

        public static int tringy_36 = 2131231222;

        public static int tringy_370 = 2131231223;

        public static int tringy_371 = 2131231224;

        public static int tringy_372 = 2131231225;

        public static int tringy_373 = 2131231226;

        public static int tringy_374 = 2131231227;

        public static int tringy_375 = 2131231228;

        public static int tringy_376 = 2131231229;

        public static int tringy_377 = 2131231230;

        public static int tringy_378 = 2131231231;

        public static int tringy_380 = 2131231232;

        public static int tringy_381 = 2131231233;

        public static int tringy_382 = 2131231234;

        public static int tringy_385 = 2131231235;

        public static int tringy_386 = 2131231236;

        public static int tringy_387 = 2131231237;

        public static int tringy_389 = 2131231238;

        public static int tringy_39 = 2131231239;

        public static int tringy_40 = 2131231240;

        public static int tringy_41 = 2131231241;

        public static int tringy_420 = 2131231242;

        public static int tringy_421 = 2131231243;

        public static int tringy_423 = 2131231244;

        public static int tringy_43 = 2131231245;

        public static int tringy_44 = 2131231246;

        public static int tringy_441 = 2131231247;

        public static int tringy_45 = 2131231248;

        public static int tringy_46 = 2131231249;

        public static int tringy_47 = 2131231250;

        public static int tringy_473 = 2131231251;

        public static int tringy_48 = 2131231252;

        public static int tringy_49 = 2131231253;

        public static int tringy_500 = 2131231254;

        public static int tringy_501 = 2131231255;

        public static int tringy_502 = 2131231256;

        public static int tringy_503 = 2131231257;

        public static int tringy_504 = 2131231258;

        public static int tringy_505 = 2131231259;

        public static int tringy_506 = 2131231260;

        public static int tringy_507 = 2131231261;

        public static int tringy_508 = 2131231262;

        public static int tringy_509 = 2131231263;

        public static int tringy_51 = 2131231264;

        public static int tringy_52 = 2131231265;

        public static int tringy_53 = 2131231266;

        public static int tringy_54 = 2131231267;

        public static int tringy_55 = 2131231268;

        public static int tringy_56 = 2131231269;

        public static int tringy_57 = 2131231270;

        public static int tringy_58 = 2131231271;

        public static int tringy_590 = 2131231272;

        public static int tringy_591 = 2131231273;

        public static int tringy_592 = 2131231274;

        public static int tringy_593 = 2131231275;

        public static int tringy_595 = 2131231276;

        public static int tringy_596 = 2131231277;

        public static int tringy_597 = 2131231278;

        public static int tringy_598 = 2131231279;

        public static int tringy_599 = 2131231280;

        public static int tringy_60 = 2131231281;

        public static int tringy_61 = 2131231282;

        public static int tringy_62 = 2131231283;

        public static int tringy_63 = 2131231284;

        public static int tringy_64 = 2131231285;

        public static int tringy_649 = 2131231286;

        public static int tringy_65 = 2131231287;

        public static int tringy_66 = 2131231288;

        public static int tringy_664 = 2131231289;

        public static int tringy_670 = 2131231290;

        public static int tringy_672 = 2131231291;

        public static int tringy_673 = 2131231292;

        public static int tringy_674 = 2131231293;

        public static int tringy_675 = 2131231294;

        public static int tringy_676 = 2131231295;

        public static int tringy_677 = 2131231296;

        public static int tringy_678 = 2131231297;

        public static int tringy_679 = 2131231298;

        public static int tringy_680 = 2131231299;

        public static int tringy_681 = 2131231300;

        public static int tringy_682 = 2131231301;

        public static int tringy_683 = 2131231302;

        public static int tringy_685 = 2131231303;

        public static int tringy_686 = 2131231304;

        public static int tringy_687 = 2131231305;

        public static int tringy_688 = 2131231306;

        public static int tringy_689 = 2131231307;

        public static int tringy_690 = 2131231308;

        public static int tringy_691 = 2131231309;

        public static int tringy_692 = 2131231310;

        public static int tringy_7 = 2131231311;

        public static int tringy_758 = 2131231312;

        public static int tringy_767 = 2131231313;

        public static int tringy_784 = 2131231314;

        public static int tringy_787 = 2131231315;

        public static int tringy_809 = 2131231316;

        public static int tringy_81 = 2131231317;

        public static int tringy_82 = 2131231318;

        public static int tringy_84 = 2131231319;

        public static int tringy_850 = 2131231320;

        public static int tringy_852 = 2131231321;

        public static int tringy_853 = 2131231322;

        public static int tringy_855 = 2131231323;

        public static int tringy_856 = 2131231324;

        public static int tringy_86 = 2131231325;

        public static int tringy_868 = 2131231326;

        public static int tringy_869 = 2131231327;

        public static int tringy_870 = 2131231328;

        public static int tringy_876 = 2131231329;

        public static int tringy_880 = 2131231330;

        public static int tringy_886 = 2131231331;

        public static int tringy_90 = 2131231332;

        public static int tringy_91 = 2131231333;

        public static int tringy_92 = 2131231334;

        public static int tringy_93 = 2131231335;

        public static int tringy_94 = 2131231336;

        public static int tringy_95 = 2131231337;

        public static int tringy_960 = 2131231338;

        public static int tringy_961 = 2131231339;

        public static int tringy_962 = 2131231340;

        public static int tringy_963 = 2131231341;

        public static int tringy_964 = 2131231342;

        public static int tringy_965 = 2131231343;

        public static int tringy_966 = 2131231344;

        public static int tringy_967 = 2131231345;

        public static int tringy_968 = 2131231346;

        public static int tringy_970 = 2131231347;

        public static int tringy_971 = 2131231348;

        public static int tringy_972 = 2131231349;

        public static int tringy_973 = 2131231350;

        public static int tringy_974 = 2131231351;

        public static int tringy_975 = 2131231352;

        public static int tringy_976 = 2131231353;

        public static int tringy_977 = 2131231354;

        public static int tringy_98 = 2131231355;

        public static int tringy_992 = 2131231356;

        public static int tringy_993 = 2131231357;

        public static int tringy_994 = 2131231358;

        public static int tringy_995 = 2131231359;

        public static int tringy_996 = 2131231360;

        public static int tringy_998 = 2131231361;

        public static int trngy_95 = 2131231362;

        public static int unsaved_numbers_alert_bg = 2131231363;

        public static int up_arrow = 2131231364;

        public static int upload = 2131231365;

        public static int usa_image = 2131231366;

        public static int video_call_disable_bg = 2131231367;

        public static int video_call_toggle_bg = 2131231368;

        public static int zone_select_item_dot = 2131231369;

        public static int zone_select_search_bg = 2131231370;
    }

    /**
     * Helper class providing access to the application's font resources.
     */
    public static final class font {
        private font() {}

        public static int avenir = 2131296256;

        public static int avenir_light = 2131296257;

        public static int avenir_medium = 2131296258;

        public static int avenirltstd_black = 2131296259;

        public static int avenirltstd_book = 2131296260;

        public static int avenirltstd_roman = 2131296261;

        public static int gothaboo = 2131296262;

        public static int gotham_book = 2131296263;

        public static int helvetica = 2131296264;

        public static int myriadpro_regular = 2131296265;
    }

    /**
     * Helper class providing access to the application's id resources.
     */
    public static final class id {
        private id() {}

        public static int First2Fragment = 2131361795;

        public static int RelativeLayout1 = 2131361797;

        public static int Second2Fragment = 2131361800;

        public static int accountChooserButton = 2131361834;

        public static int aclimgv = 2131361835;

        public static int aclr0 = 2131361836;

        public static int aclrl = 2131361837;

        public static int acltxtv = 2131361838;

        public static int acltxtv0 = 2131361839;

        public static int acltxtv1 = 2131361840;

        public static int acltxtv2 = 2131361841;

        public static int action_First2Fragment_to_Second2Fragment = 2131361843;

        public static int action_Second2Fragment_to_First2Fragment = 2131361844;

        public static int action_settings = 2131361861;

        public static int activity_add_message = 2131361864;

        public static int activity_call_logs_details = 2131361865;

        public static int activity_contact_details = 2131361867;

        public static int activity_contacts = 2131361868;

        public static int activity_main = 2131361869;

        public static int activity_profile = 2131361870;

        public static int activity_signup = 2131361871;

        public static int activity_splash_screen = 2131361872;

        public static int activity_status = 2131361873;

        public static int activity_support = 2131361874;

        public static int activity_voucher_recharge = 2131361875;

        public static int addGroupImageTv = 2131361877;

        public static int addNumberLayout = 2131361878;

        public static int add_message_back = 2131361879;

        public static int addfavcontacts = 2131361880;

        public static int addmember = 2131361881;

        public static int agreement = 2131361884;

        public static int amount_layout = 2131361888;

        public static int amount_root_layot = 2131361889;

        public static int appCallLayout = 2131361890;

        public static int app_bar = 2131361891;

        public static int app_contact_iv = 2131361892;

        public static int app_contact_name_tv = 2131361893;

        public static int app_contact_number_tv = 2131361894;

        public static int appbar = 2131361895;

        public static int appbarlayout = 2131361896;

        public static int appcontacts = 2131361897;

        public static int appcontacts1 = 2131361898;

        public static int audio_seekBar = 2131361900;

        public static int audiocall = 2131361901;

        public static int audioimagetext = 2131361902;

        public static int audiolayout = 2131361903;

        public static int audiolength = 2131361904;

        public static int audiopausebutton = 2131361905;

        public static int audioplaybutton = 2131361906;

        public static int auto_logout_ok_btn = 2131361908;

        public static int back = 2131361909;

        public static int backImg = 2131361910;

        public static int back_arrow_view = 2131361911;

        public static int back_arrow_view_chat = 2131361912;

        public static int back_arrow_view_search = 2131361913;

        public static int back_view = 2131361914;

        public static int balance_transfer_back = 2131361915;

        public static int banner_footer = 2131361916;

        public static int bbbb = 2131361918;

        public static int blankscreen = 2131361920;

        public static int bluetooth = 2131361922;

        public static int bluetoothLayout = 2131361923;

        public static int btn1 = 2131361930;

        public static int btn2 = 2131361931;

        public static int btn3 = 2131361932;

        public static int btn4 = 2131361933;

        public static int btn5 = 2131361934;

        public static int btn_accept = 2131361935;

        public static int btn_alert_cancel = 2131361936;

        public static int btn_alert_ok = 2131361937;

        public static int btn_callrates_alert_cancel = 2131361938;

        public static int btn_callrates_alert_ok = 2131361939;

        public static int btn_decline = 2131361940;

        public static int btn_location_cancel = 2131361941;

        public static int btn_location_ok = 2131361942;

        public static int btn_transferNumber = 2131361943;

        public static int button6 = 2131361944;

        public static int button7 = 2131361945;

        public static int button_addContacts = 2131361947;

        public static int button_done = 2131361948;

        public static int button_download = 2131361949;

        public static int button_first = 2131361950;

        public static int button_second = 2131361951;

        public static int buy_credit = 2131361952;

        public static int callButtonLayout = 2131361953;

        public static int callDetailsList = 2131361954;

        public static int call_duration_tv = 2131361955;

        public static int call_fragment_container = 2131361956;

        public static int call_layout = 2131361957;

        public static int call_logs_name_tv = 2131361958;

        public static int call_options_layout = 2131361959;

        public static int call_type_img = 2131361960;

        public static int callbutton = 2131361961;

        public static int caller_name = 2131361962;

        public static int caller_number = 2131361963;

        public static int callerid_spinner = 2131361964;

        public static int camera_img = 2131361965;

        public static int camera_iv = 2131361966;

        public static int cancel = 2131361967;

        public static int card_view = 2131361969;

        public static int centerview = 2131361973;

        public static int ch_audio_call_duration = 2131361974;

        public static int ch_duration = 2131361975;

        public static int ch_video_counter = 2131361976;

        public static int chat = 2131361978;

        public static int chatButton = 2131361979;

        public static int chat_adapter_parent_layout = 2131361980;

        public static int chat_btn_alert_cancel = 2131361981;

        public static int chat_btn_alert_ok = 2131361982;

        public static int chat_date_tv = 2131361983;

        public static int chat_edittext = 2131361984;

        public static int chat_layout = 2131361985;

        public static int chat_message = 2131361986;

        public static int chat_message_layout = 2131361987;

        public static int chat_message_options_back = 2131361988;

        public static int chat_message_options_layout = 2131361989;

        public static int chat_messages_copy = 2131361990;

        public static int chat_messages_count = 2131361991;

        public static int chat_messages_delete = 2131361992;

        public static int chat_messages_forward = 2131361993;

        public static int chat_receive_text = 2131361994;

        public static int chat_receive_time = 2131361995;

        public static int chat_search_cancel_img = 2131361996;

        public static int chat_search_layout = 2131361997;

        public static int chat_selected_count = 2131361998;

        public static int chat_send = 2131361999;

        public static int chat_send_image = 2131362000;

        public static int chat_send_text = 2131362001;

        public static int chat_send_text_file = 2131362002;

        public static int chat_send_time = 2131362003;

        public static int chat_tool_bar = 2131362004;

        public static int chat_with_us = 2131362005;

        public static int chatcopy = 2131362006;

        public static int chatdelete = 2131362007;

        public static int chatforward = 2131362008;

        public static int chatinfo = 2131362009;

        public static int chatoptions = 2131362010;

        public static int chatoptions_layout = 2131362011;

        public static int chatoptionsbacklayout = 2131362012;

        public static int chatoptionstaskslayout = 2131362013;

        public static int checkBox = 2131362014;

        public static int check_month = 2131362015;

        public static int check_monthly = 2131362016;

        public static int check_year = 2131362017;

        public static int checkbox = 2131362018;

        public static int chimgv = 2131362019;

        public static int chimgv1 = 2131362020;

        public static int chimgv2 = 2131362021;

        public static int chrl = 2131362022;

        public static int chrl1 = 2131362023;

        public static int chrl2 = 2131362024;

        public static int chtxtv = 2131362026;

        public static int chtxtv1 = 2131362027;

        public static int chtxtv2 = 2131362028;

        public static int cityLayout = 2131362029;

        public static int cityNameTv = 2131362030;

        public static int cityTv = 2131362031;

        public static int closeButton = 2131362034;

        public static int comment_by = 2131362036;

        public static int comment_text = 2131362037;

        public static int comment_title = 2131362038;

        public static int contactRecyclerView = 2131362039;

        public static int contact_create_options_layout = 2131362040;

        public static int contact_details_layout = 2131362041;

        public static int contact_image = 2131362042;

        public static int contact_list = 2131362043;

        public static int contact_name_tv = 2131362044;

        public static int contact_number_tv = 2131362045;

        public static int contact_parent_layout = 2131362046;

        public static int contact_search_layout = 2131362047;

        public static int contact_share_recycler_view = 2131362048;

        public static int contact_type_tv = 2131362049;

        public static int contact_view_name_tv = 2131362050;

        public static int contact_view_recycler_view = 2131362051;

        public static int contactdetails_listview = 2131362052;

        public static int contactplaceholder = 2131362053;

        public static int contacts = 2131362054;

        public static int contacts_dtails_phonenumber_tv = 2131362055;

        public static int contacts_item_parent_layout = 2131362056;

        public static int contacts_search_cancel_img = 2131362057;

        public static int context = 2131362061;

        public static int conversation_layout = 2131362062;

        public static int conversation_recycler_view = 2131362063;

        public static int coordinatorlayout = 2131362065;

        public static int cost1 = 2131362066;

        public static int cost2 = 2131362067;

        public static int cost3 = 2131362068;

        public static int cost4 = 2131362069;

        public static int cost5 = 2131362070;

        public static int costTv = 2131362071;

        public static int count = 2131362072;

        public static int countryCodeLayout = 2131362073;

        public static int countryCodeTv = 2131362074;

        public static int countryTv = 2131362075;

        public static int country_name = 2131362076;

        public static int create_existing_contact_tv = 2131362077;

        public static int create_new_contact_tv = 2131362078;

        public static int credentials_password = 2131362079;

        public static int credentials_username = 2131362080;

        public static int currency_icon = 2131362081;

        public static int currency_icon1 = 2131362082;

        public static int dateView = 2131362087;

        public static int date_layout = 2131362088;

        public static int delete = 2131362091;

        public static int delivered_icon = 2131362092;

        public static int delivered_icon1 = 2131362093;

        public static int details = 2131362099;

        public static int details_layout = 2131362100;

        public static int dialog_cancel_tv = 2131362102;

        public static int dialpad = 2131362103;

        public static int didRV = 2131362104;

        public static int discountrText = 2131362108;

        public static int display_img = 2131362109;

        public static int divider = 2131362110;

        public static int dividerLineSelectedSUbscription = 2131362111;

        public static int dividerLineSelectedSUbscription2 = 2131362112;

        public static int dnd_select_iv = 2131362113;

        public static int doc_file_datee_tv = 2131362114;

        public static int doc_file_name_tv = 2131362115;

        public static int doc_file_size_tv = 2131362116;

        public static int doc_type_img = 2131362117;

        public static int doc_type_tv = 2131362118;

        public static int document_img = 2131362119;

        public static int document_send_failed = 2131362120;

        public static int document_send_stop = 2131362121;

        public static int documents_layout = 2131362122;

        public static int documents_parent_layout = 2131362123;

        public static int documents_search_edt = 2131362124;

        public static int documents_toolbar = 2131362125;

        public static int done_button_tv = 2131362126;

        public static int dropDownImg = 2131362127;

        public static int dropDownImg1 = 2131362128;

        public static int dtmf_end_call_button = 2131362129;

        public static int dtmf_hide_keypad_button = 2131362130;

        public static int duration = 2131362131;

        public static int duration_tv = 2131362132;

        public static int ed_search_location_map = 2131362133;

        public static int editText = 2131362134;

        public static int editText1 = 2131362135;

        public static int editText1inlayout = 2131362136;

        public static int editText2 = 2131362137;

        public static int editText2inlayout = 2131362138;

        public static int editText3 = 2131362139;

        public static int edittextsearchchat = 2131362141;

        public static int edt_transfer_number = 2131362142;

        public static int emptyView = 2131362143;

        public static int etName = 2131362148;

        public static int et_add_contacts_search = 2131362149;

        public static int et_amount = 2131362150;

        public static int et_balance_transfer_amount = 2131362151;

        public static int et_balance_transfer_number = 2131362152;

        public static int et_call_logs_search = 2131362153;

        public static int et_callrates_number = 2131362154;

        public static int et_conform_password = 2131362155;

        public static int et_dialpad_number = 2131362156;

        public static int et_email = 2131362157;

        public static int et_login_password = 2131362158;

        public static int et_login_username = 2131362159;

        public static int et_name_status = 2131362160;

        public static int et_new_password = 2131362161;

        public static int et_number = 2131362162;

        public static int et_one_time_password = 2131362163;

        public static int et_phone_number = 2131362164;

        public static int et_profile_packages_one = 2131362165;

        public static int et_profile_packages_two = 2131362166;

        public static int et_set_password = 2131362167;

        public static int et_signup_mobile_number = 2131362168;

        public static int et_unsaved_number = 2131362169;

        public static int et_voucher_input = 2131362170;

        public static int exit = 2131362171;

        public static int exit_grp = 2131362173;

        public static int expMonth = 2131362174;

        public static int expair_date = 2131362175;

        public static int extend_subscription = 2131362178;

        public static int fab = 2131362179;

        public static int failedimage = 2131362180;

        public static int faq_web_view = 2131362181;

        public static int favroits_list_layout = 2131362182;

        public static int filesize = 2131362183;

        public static int flage = 2131362190;

        public static int flage_purchased_number = 2131362191;

        public static int fragment_container = 2131362194;

        public static int gallery_iv = 2131362196;

        public static int galley_img = 2131362197;

        public static int getNumberLayout = 2131362198;

        public static int getNumebrs = 2131362199;

        public static int gif_layout = 2131362201;

        public static int goLiveTV = 2131362206;

        public static int google = 2131362208;

        public static int google1 = 2131362209;

        public static int group_count = 2131362210;

        public static int group_members = 2131362212;

        public static int grpimg = 2131362214;

        public static int header = 2131362215;

        public static int headerDivider = 2131362216;

        public static int headerLayout = 2131362217;

        public static int header_relative = 2131362218;

        public static int headlines_fragment = 2131362219;

        public static int hold = 2131362220;

        public static int hud_fragment_container = 2131362223;

        public static int ic_cancel = 2131362225;

        public static int icon = 2131362226;

        public static int id_ll_search = 2131362229;

        public static int imageButton1 = 2131362232;

        public static int imageButton_dialpad_0 = 2131362233;

        public static int imageButton_dialpad_1 = 2131362234;

        public static int imageButton_dialpad_2 = 2131362235;

        public static int imageButton_dialpad_3 = 2131362236;

        public static int imageButton_dialpad_4 = 2131362237;

        public static int imageButton_dialpad_5 = 2131362238;

        public static int imageButton_dialpad_6 = 2131362239;

        public static int imageButton_dialpad_7 = 2131362240;

        public static int imageButton_dialpad_8 = 2131362241;

        public static int imageButton_dialpad_9 = 2131362242;

        public static int imageButton_dialpad_hash = 2131362243;

        public static int imageButton_dialpad_plus = 2131362244;

        public static int imageView5 = 2131362245;

        public static int imageView6 = 2131362246;

        public static int imageViewIcon = 2131362247;

        public static int image_parent_layout = 2131362248;

        public static int images_recycler_view = 2131362249;

        public static int images_tv = 2131362250;

        public static int imageview = 2131362251;

        public static int imageview1 = 2131362252;

        public static int imageviewPager = 2131362253;

        public static int imgEdit = 2131362254;

        public static int img_contact_pic = 2131362255;

        public static int img_currency_simbole1 = 2131362256;

        public static int img_payment_mode_icon = 2131362257;

        public static int in_audio_call_activity = 2131362258;

        public static int in_video_call_activity = 2131362259;

        public static int incoming_callbutton = 2131362260;

        public static int incoming_endbutton = 2131362261;

        public static int info = 2131362262;

        public static int infoimageView = 2131362263;

        public static int isadmin = 2131362265;

        public static int ivContactItem5 = 2131362268;

        public static int ivContactItem6 = 2131362269;

        public static int ivCopy = 2131362270;

        public static int ivFlag = 2131362271;

        public static int iv_add_new_sms = 2131362272;

        public static int iv_app_contacts = 2131362273;

        public static int iv_app_country_flag = 2131362274;

        public static int iv_back = 2131362275;

        public static int iv_backspace = 2131362276;

        public static int iv_call_logs = 2131362277;

        public static int iv_caller_image = 2131362278;

        public static int iv_callerid_tick = 2131362279;

        public static int iv_chat_conversation_call = 2131362280;

        public static int iv_chat_conversation_video_call = 2131362281;

        public static int iv_chat_img = 2131362282;

        public static int iv_chat_message = 2131362283;

        public static int iv_contact_details = 2131362284;

        public static int iv_contact_details_app_contact = 2131362285;

        public static int iv_contact_details_status = 2131362286;

        public static int iv_delete_favorite = 2131362287;

        public static int iv_details = 2131362288;

        public static int iv_diaplad_country = 2131362289;

        public static int iv_fav = 2131362290;

        public static int iv_flag = 2131362291;

        public static int iv_gif = 2131362292;

        public static int iv_gif_audio = 2131362293;

        public static int iv_gif_incoming = 2131362294;

        public static int iv_header = 2131362295;

        public static int iv_image_down = 2131362296;

        public static int iv_logo = 2131362297;

        public static int iv_messages_add_new = 2131362298;

        public static int iv_more = 2131362299;

        public static int iv_my_location_map = 2131362300;

        public static int iv_near_place_picker_map = 2131362301;

        public static int iv_notifications_delete_all = 2131362302;

        public static int iv_profile = 2131362303;

        public static int iv_profile_status = 2131362304;

        public static int iv_pstn_country_flag = 2131362305;

        public static int iv_receiver_location_name = 2131362306;

        public static int iv_recent_contact_name = 2131362307;

        public static int iv_recent_contact_photo = 2131362308;

        public static int iv_recents_dialpad = 2131362309;

        public static int iv_registration = 2131362310;

        public static int iv_search = 2131362311;

        public static int iv_search_icon_map = 2131362312;

        public static int iv_search_text_clear_map = 2131362313;

        public static int iv_sender_location_name = 2131362314;

        public static int iv_sender_status = 2131362315;

        public static int iv_share_picture = 2131362316;

        public static int iv_signup_country = 2131362317;

        public static int iv_status_camera = 2131362318;

        public static int iv_status_pic = 2131362319;

        public static int iv_tab = 2131362320;

        public static int iv_title_payment = 2131362321;

        public static int iv_transfer = 2131362322;

        public static int iv_usa_number = 2131362323;

        public static int iv_video_disable = 2131362324;

        public static int iv_video_toggle = 2131362325;

        public static int keypad = 2131362326;

        public static int layout_root = 2131362329;

        public static int lcdscreen = 2131362330;

        public static int linearLayout1 = 2131362335;

        public static int list = 2131362336;

        public static int listTextView = 2131362338;

        public static int listViewZone = 2131362339;

        public static int listitem_linear = 2131362341;

        public static int listlayout = 2131362342;

        public static int llCallrates = 2131362343;

        public static int llMonthlyPlanPrize = 2131362344;

        public static int llNameLayout = 2131362345;

        public static int llYearlyPlanPrize = 2131362346;

        public static int ll_add_contacts_search = 2131362347;

        public static int ll_add_message_back = 2131362348;

        public static int ll_add_new_sms = 2131362349;

        public static int ll_add_status = 2131362350;

        public static int ll_amount1 = 2131362351;

        public static int ll_amount10 = 2131362352;

        public static int ll_amount100 = 2131362353;

        public static int ll_amount2 = 2131362354;

        public static int ll_amount3 = 2131362355;

        public static int ll_amount4 = 2131362356;

        public static int ll_amount5 = 2131362357;

        public static int ll_amount50 = 2131362358;

        public static int ll_audio_call_mainscreen = 2131362359;

        public static int ll_available = 2131362360;

        public static int ll_back = 2131362361;

        public static int ll_balance_transfer_back = 2131362362;

        public static int ll_busy = 2131362363;

        public static int ll_call_duration = 2131362364;

        public static int ll_call_logs = 2131362365;

        public static int ll_call_logs_header = 2131362366;

        public static int ll_call_rates = 2131362367;

        public static int ll_call_rates_back_arrow = 2131362368;

        public static int ll_call_rates_header_items = 2131362369;

        public static int ll_callrates = 2131362370;

        public static int ll_cancel = 2131362371;

        public static int ll_contact_details = 2131362372;

        public static int ll_contact_details_back = 2131362373;

        public static int ll_contact_invite = 2131362374;

        public static int ll_contact_support_back_arrow = 2131362375;

        public static int ll_contacts_info = 2131362376;

        public static int ll_depositeamount = 2131362377;

        public static int ll_destination = 2131362378;

        public static int ll_dialpad_select_country = 2131362379;

        public static int ll_do_not_disturbe = 2131362380;

        public static int ll_drop_box = 2131362381;

        public static int ll_drop_down = 2131362382;

        public static int ll_dutarion = 2131362383;

        public static int ll_edit_number = 2131362384;

        public static int ll_extend_disturbe = 2131362385;

        public static int ll_faqs_back_arrow = 2131362386;

        public static int ll_fifteen = 2131362387;

        public static int ll_google_signup = 2131362388;

        public static int ll_header = 2131362389;

        public static int ll_header_items = 2131362390;

        public static int ll_header_signup = 2131362391;

        public static int ll_help_bottom = 2131362392;

        public static int ll_info = 2131362393;

        public static int ll_layout = 2131362394;

        public static int ll_location_map_back_arrow = 2131362395;

        public static int ll_login_submit = 2131362396;

        public static int ll_logout = 2131362397;

        public static int ll_main = 2131362398;

        public static int ll_main_dialer = 2131362399;

        public static int ll_mainscreen = 2131362400;

        public static int ll_meeting = 2131362401;

        public static int ll_messages_header = 2131362402;

        public static int ll_messages_search_country = 2131362403;

        public static int ll_monthly = 2131362404;

        public static int ll_monthly_cost = 2131362405;

        public static int ll_monthly_subscription = 2131362406;

        public static int ll_monthly_subscription_new = 2131362407;

        public static int ll_more = 2131362408;

        public static int ll_morelogin_options = 2131362409;

        public static int ll_mypackages_back_arrow = 2131362410;

        public static int ll_name = 2131362411;

        public static int ll_next = 2131362412;

        public static int ll_number = 2131362413;

        public static int ll_number_purchased = 2131362414;

        public static int ll_or = 2131362415;

        public static int ll_password_done = 2131362416;

        public static int ll_paypal_back = 2131362417;

        public static int ll_profile_screen_back = 2131362418;

        public static int ll_promotional_back_arrow = 2131362419;

        public static int ll_purchased = 2131362420;

        public static int ll_receiver_file_image = 2131362421;

        public static int ll_receiver_location_name = 2131362422;

        public static int ll_resend_password = 2131362423;

        public static int ll_search_country = 2131362424;

        public static int ll_select_country = 2131362425;

        public static int ll_send_me_message = 2131362426;

        public static int ll_sender_file_image = 2131362427;

        public static int ll_sender_forward = 2131362428;

        public static int ll_sender_location_name = 2131362429;

        public static int ll_setup_total = 2131362430;

        public static int ll_share = 2131362431;

        public static int ll_sigin = 2131362432;

        public static int ll_signup = 2131362433;

        public static int ll_signup_or = 2131362434;

        public static int ll_status = 2131362435;

        public static int ll_status_status = 2131362436;

        public static int ll_stripe_back_arrow = 2131362437;

        public static int ll_submit = 2131362438;

        public static int ll_subscribe = 2131362439;

        public static int ll_subscribe_package_back_arrow = 2131362440;

        public static int ll_subscribe_package_buy_back_arrow = 2131362441;

        public static int ll_subscribe_package_item = 2131362442;

        public static int ll_subscribe_text = 2131362443;

        public static int ll_support_back_arrow = 2131362444;

        public static int ll_table_header = 2131362445;

        public static int ll_ten = 2131362446;

        public static int ll_terms_condition_back_arrow = 2131362447;

        public static int ll_text = 2131362448;

        public static int ll_thirte = 2131362449;

        public static int ll_topup = 2131362450;

        public static int ll_totalamount = 2131362451;

        public static int ll_transaction_all = 2131362452;

        public static int ll_transaction_did = 2131362453;

        public static int ll_transaction_history_back_arrow = 2131362454;

        public static int ll_transaction_inapp = 2131362455;

        public static int ll_transaction_package = 2131362456;

        public static int ll_transaction_paypal = 2131362457;

        public static int ll_transaction_recharge = 2131362458;

        public static int ll_transaction_transfer = 2131362459;

        public static int ll_transation_histroy = 2131362460;

        public static int ll_video_full_screen = 2131362461;

        public static int ll_voucher = 2131362462;

        public static int ll_voucher_back_arrow = 2131362463;

        public static int ll_yearly = 2131362464;

        public static int ll_yearly_subscription = 2131362465;

        public static int ll_zone_item = 2131362466;

        public static int local_video_layout = 2131362467;

        public static int local_video_view = 2131362468;

        public static int lv_add_contacts = 2131362469;

        public static int lv_amounts = 2131362470;

        public static int lv_buy_credit = 2131362471;

        public static int lv_callerid_data = 2131362472;

        public static int lv_calllogs = 2131362473;

        public static int lv_promotional = 2131362474;

        public static int lyt_balence = 2131362475;

        public static int lyt_body = 2131362476;

        public static int lyt_callrates = 2131362477;

        public static int lyt_header = 2131362478;

        public static int lyt_in_app_amount_selection = 2131362479;

        public static int lyt_in_app_mode = 2131362480;

        public static int lyt_msg_body = 2131362481;

        public static int lyt_msg_top = 2131362482;

        public static int lyt_paypal_amount_selection = 2131362483;

        public static int lyt_paypal_mode = 2131362484;

        public static int lyt_play_pause_Images = 2131362485;

        public static int lyt_search_box = 2131362486;

        public static int lyt_stripe = 2131362487;

        public static int lyt_typed_data = 2131362488;

        public static int main = 2131362489;

        public static int mainLL = 2131362490;

        public static int mainlayout = 2131362491;

        public static int map = 2131362492;

        public static int menu_chat_clear = 2131362496;

        public static int menu_search = 2131362497;

        public static int message = 2131362498;

        public static int messageinfolistview = 2131362499;

        public static int mobile_icon = 2131362502;

        public static int more_list = 2131362503;

        public static int more_list2 = 2131362504;

        public static int more_list3 = 2131362505;

        public static int more_share_layout = 2131362506;

        public static int msg_body_layout = 2131362507;

        public static int msg_timestamp_tv = 2131362508;

        public static int mute = 2131362512;

        public static int muteButton = 2131362513;

        public static int name = 2131362514;

        public static int nav_graph = 2131362516;

        public static int new_add_favroite = 2131362520;

        public static int newchat = 2131362521;

        public static int newchat1 = 2131362522;

        public static int next = 2131362523;

        public static int next10 = 2131362524;

        public static int next100 = 2131362525;

        public static int next50 = 2131362526;

        public static int nextusdt = 2131362527;

        public static int noDataFoundTv = 2131362528;

        public static int nodata = 2131362529;

        public static int number = 2131362535;

        public static int numberLayout = 2131362536;

        public static int numberTv = 2131362537;

        public static int numbersRv = 2131362538;

        public static int one = 2131362541;

        public static int options1 = 2131362542;

        public static int options2 = 2131362543;

        public static int packages_list = 2131362545;

        public static int parent = 2131362548;

        public static int parent_layout_activation = 2131362550;

        public static int parent_layout_login = 2131362551;

        public static int pb_call_rates = 2131362553;

        public static int pb_faq = 2131362554;

        public static int pb_share_picture = 2131362555;

        public static int pb_subscribe_history = 2131362556;

        public static int pb_terms_conditions = 2131362557;

        public static int pb_transaction_history = 2131362558;

        public static int pin = 2131362560;

        public static int profile_audio_call_img = 2131362569;

        public static int profile_back_img = 2131362570;

        public static int profile_chat_img = 2131362571;

        public static int profile_contact_tv = 2131362572;

        public static int profile_default_img = 2131362573;

        public static int profile_header = 2131362574;

        public static int profile_image = 2131362575;

        public static int profile_image_img = 2131362576;

        public static int profile_layout = 2131362577;

        public static int profile_name_tv = 2131362578;

        public static int profile_screen_back = 2131362579;

        public static int profile_status_tv = 2131362580;

        public static int profile_video_call_img = 2131362581;

        public static int progressBar = 2131362582;

        public static int progressBar1 = 2131362583;

        public static int progress_bar = 2131362584;

        public static int pstnCallLayout = 2131362587;

        public static int pstn_call_layout = 2131362588;

        public static int purchaseButton = 2131362589;

        public static int receive_cancel_img = 2131362591;

        public static int receive_download_img = 2131362592;

        public static int receive_image_layout = 2131362593;

        public static int receive_layout = 2131362594;

        public static int receive_layout1 = 2131362595;

        public static int receiverDuration = 2131362596;

        public static int receiver_audio_cancel_img = 2131362597;

        public static int receiver_audio_download_img = 2131362598;

        public static int receiver_audio_layout = 2131362599;

        public static int receiver_audio_play_pause = 2131362600;

        public static int receiver_audio_progress_bar = 2131362601;

        public static int receiver_audio_seekBar = 2131362602;

        public static int receiver_audio_timer = 2131362603;

        public static int receiver_contact_layout = 2131362604;

        public static int receiver_contact_name_tv = 2131362605;

        public static int receiver_document_cancel_img = 2131362606;

        public static int receiver_document_download_img = 2131362607;

        public static int receiver_document_file_type = 2131362608;

        public static int receiver_document_options = 2131362609;

        public static int receiver_document_progress = 2131362610;

        public static int receiver_document_tv = 2131362611;

        public static int receiver_download_stop_icon = 2131362612;

        public static int receiver_file_download_progress = 2131362613;

        public static int receiver_file_download_stop = 2131362614;

        public static int receiver_image_layout = 2131362615;

        public static int receiver_image_progress_bar = 2131362616;

        public static int receiver_image_progressbar_layout = 2131362617;

        public static int receiver_layout = 2131362618;

        public static int receiver_location_address = 2131362619;

        public static int receiver_location_image_view = 2131362620;

        public static int receiver_location_layout = 2131362621;

        public static int receiver_media_image_view = 2131362622;

        public static int receiver_message = 2131362623;

        public static int receiver_timestamp = 2131362624;

        public static int receiver_video_play_icon = 2131362625;

        public static int recieve_layout = 2131362626;

        public static int recieverSeekBar = 2131362627;

        public static int reciever_audio_download_img = 2131362628;

        public static int reciever_audio_layout = 2131362629;

        public static int reciever_audio_play_pause_img = 2131362630;

        public static int reciever_audio_seekBar = 2131362631;

        public static int reciever_audio_timer_tv = 2131362632;

        public static int reciever_document_file_type = 2131362633;

        public static int reciever_document_img = 2131362634;

        public static int reciever_document_tv = 2131362635;

        public static int reciever_documents_layout = 2131362636;

        public static int reciever_image_layout = 2131362637;

        public static int reciever_location_address_tv = 2131362638;

        public static int reciever_location_image_view = 2131362639;

        public static int reciever_location_layout = 2131362640;

        public static int reciever_media_img = 2131362641;

        public static int reciever_message_tv = 2131362642;

        public static int reciever_video_play_icon = 2131362643;

        public static int reciver_layout = 2131362644;

        public static int record_help_text_tv = 2131362645;

        public static int recording_timer = 2131362646;

        public static int recording_timer_tv = 2131362647;

        public static int recv_imageview = 2131362648;

        public static int recvimagetext = 2131362649;

        public static int redeem = 2131362650;

        public static int rel_ll = 2131362651;

        public static int relativeLayout = 2131362652;

        public static int remote_video_layout = 2131362653;

        public static int remote_video_view = 2131362654;

        public static int remove_iv = 2131362655;

        public static int remove_layout = 2131362656;

        public static int remove_profile_img = 2131362657;

        public static int removeallcallog = 2131362658;

        public static int rlBundleViews = 2131362662;

        public static int rl_audio_call_blankscreen = 2131362663;

        public static int rl_back = 2131362664;

        public static int rl_call = 2131362665;

        public static int rl_callerid = 2131362666;

        public static int rl_conversation = 2131362667;

        public static int rl_drop_down = 2131362668;

        public static int rl_edit_contact = 2131362669;

        public static int rl_file_share = 2131362670;

        public static int rl_header = 2131362671;

        public static int rl_image_share = 2131362672;

        public static int rl_main = 2131362673;

        public static int rl_message = 2131362674;

        public static int rl_my_package_item = 2131362675;

        public static int rl_online = 2131362676;

        public static int rl_packages = 2131362677;

        public static int rl_profile_image = 2131362678;

        public static int rl_profile_pic = 2131362679;

        public static int rl_removecalllog = 2131362680;

        public static int rl_sender_image = 2131362681;

        public static int rl_share_image_layout = 2131362682;

        public static int rl_top = 2131362683;

        public static int rl_video_disable = 2131362684;

        public static int rl_video_toggle = 2131362685;

        public static int rl_voice_share = 2131362686;

        public static int rlv1 = 2131362687;

        public static int rlv2 = 2131362688;

        public static int rlvvv = 2131362689;

        public static int root_view = 2131362690;

        public static int rv_promotional = 2131362691;

        public static int screen_tab_dialer_button_0 = 2131362697;

        public static int screen_tab_dialer_button_1 = 2131362698;

        public static int screen_tab_dialer_button_2 = 2131362699;

        public static int screen_tab_dialer_button_3 = 2131362700;

        public static int screen_tab_dialer_button_4 = 2131362701;

        public static int screen_tab_dialer_button_5 = 2131362702;

        public static int screen_tab_dialer_button_6 = 2131362703;

        public static int screen_tab_dialer_button_7 = 2131362704;

        public static int screen_tab_dialer_button_8 = 2131362705;

        public static int screen_tab_dialer_button_9 = 2131362706;

        public static int screen_tab_dialer_button_del = 2131362707;

        public static int screen_tab_dialer_button_sharp = 2131362708;

        public static int screen_tab_dialer_button_star = 2131362709;

        public static int screen_tab_dialer_linearLayout_keyboard = 2131362710;

        public static int screen_tab_dialer_linearLayoutt = 2131362711;

        public static int scrollView = 2131362715;

        public static int search = 2131362717;

        public static int searchCancel = 2131362718;

        public static int searchEdt = 2131362719;

        public static int searchImg = 2131362720;

        public static int searchLayout = 2131362721;

        public static int search_cancel_img = 2131362725;

        public static int search_country = 2131362727;

        public static int search_down = 2131362728;

        public static int search_img = 2131362731;

        public static int search_layout = 2131362732;

        public static int search_messages = 2131362734;

        public static int search_up = 2131362737;

        public static int searchchat = 2131362739;

        public static int searclayout = 2131362740;

        public static int seekBar = 2131362741;

        public static int selectcontacts = 2131362743;

        public static int selectedCheckBox = 2131362745;

        public static int selected_image = 2131362746;

        public static int selected_img = 2131362747;

        public static int send = 2131362748;

        public static int send_layout = 2131362749;

        public static int send_new_contacts = 2131362750;

        public static int sender = 2131362751;

        public static int sender_audio_cancel_img = 2131362752;

        public static int sender_audio_download_img = 2131362753;

        public static int sender_audio_layout = 2131362754;

        public static int sender_audio_play_pause = 2131362755;

        public static int sender_audio_play_pause_img = 2131362756;

        public static int sender_audio_progress_bar = 2131362757;

        public static int sender_audio_seekBar = 2131362758;

        public static int sender_audio_timer = 2131362759;

        public static int sender_audio_timer_tv = 2131362760;

        public static int sender_audio_upload_img = 2131362761;

        public static int sender_cancel_img = 2131362762;

        public static int sender_contact_layout = 2131362763;

        public static int sender_contact_name_tv = 2131362764;

        public static int sender_document_cancel_img = 2131362765;

        public static int sender_document_download_img = 2131362766;

        public static int sender_document_file_type = 2131362767;

        public static int sender_document_img = 2131362768;

        public static int sender_document_options = 2131362769;

        public static int sender_document_progress = 2131362770;

        public static int sender_document_tv = 2131362771;

        public static int sender_document_upload_img = 2131362772;

        public static int sender_documents_layout = 2131362773;

        public static int sender_download_img = 2131362774;

        public static int sender_file_upload_progress = 2131362775;

        public static int sender_image_layout = 2131362776;

        public static int sender_image_progressbar_layout = 2131362777;

        public static int sender_layout = 2131362778;

        public static int sender_location_address = 2131362779;

        public static int sender_location_address_tv = 2131362780;

        public static int sender_location_image_view = 2131362781;

        public static int sender_location_layout = 2131362782;

        public static int sender_media_image_view = 2131362783;

        public static int sender_media_img = 2131362784;

        public static int sender_message = 2131362785;

        public static int sender_message_status = 2131362786;

        public static int sender_message_status_img = 2131362787;

        public static int sender_message_tv = 2131362788;

        public static int sender_stop_icon = 2131362789;

        public static int sender_timestamp = 2131362790;

        public static int sender_upload_failed = 2131362791;

        public static int sender_upload_img = 2131362792;

        public static int sender_video_play_icon = 2131362793;

        public static int sendername = 2131362794;

        public static int sent_icon = 2131362795;

        public static int sent_icon1 = 2131362796;

        public static int sent_imagelayout = 2131362797;

        public static int sent_imageview = 2131362798;

        public static int sentimagetext = 2131362799;

        public static int shape_my = 2131362800;

        public static int shareButton = 2131362801;

        public static int share_contact_img = 2131362802;

        public static int showpwd_check = 2131362807;

        public static int showpwd_check1 = 2131362808;

        public static int smssettings = 2131362810;

        public static int sp_cvc = 2131362815;

        public static int sp_material_currency = 2131362816;

        public static int sp_material_month = 2131362817;

        public static int sp_material_year = 2131362818;

        public static int speaker = 2131362820;

        public static int startcall = 2131362829;

        public static int status_title_tv = 2131362831;

        public static int statusandtime = 2131362832;

        public static int subscribe_new_package = 2131362836;

        public static int subtitle = 2131362837;

        public static int success_purchase_ok = 2131362838;

        public static int support_list = 2131362839;

        public static int tabTitleText = 2131362841;

        public static int tablelayout = 2131362842;

        public static int tabs = 2131362843;

        public static int tempview = 2131362857;

        public static int term_web_view = 2131362858;

        public static int terms_web_view = 2131362859;

        public static int text = 2131362861;

        public static int text1 = 2131362862;

        public static int text2 = 2131362863;

        public static int text3 = 2131362864;

        public static int text4 = 2131362865;

        public static int textView = 2131362869;

        public static int textView1 = 2131362870;

        public static int textView12 = 2131362871;

        public static int textView3 = 2131362872;

        public static int textView4 = 2131362873;

        public static int textView9 = 2131362874;

        public static int textView_remote_image = 2131362875;

        public static int textview = 2131362881;

        public static int textview_first = 2131362882;

        public static int textview_second = 2131362883;

        public static int time = 2131362884;

        public static int titile_layout = 2131362885;

        public static int title = 2131362886;

        public static int tl_call_rates = 2131362889;

        public static int tl_recharge_history = 2131362890;

        public static int toolbar = 2131362891;

        public static int toolbar_back_layout = 2131362892;

        public static int toolbar_layout = 2131362893;

        public static int toolbar_sub_title = 2131362894;

        public static int toolbar_title = 2131362895;

        public static int toolbar_title_layout = 2131362896;

        public static int top_dateView_tv = 2131362899;

        public static int tr_transaction_history = 2131362901;

        public static int transfer = 2131362902;

        public static int transfer_number_btn = 2131362903;

        public static int ttt = 2131362909;

        public static int tvAmountValue = 2131362910;

        public static int tvName = 2131362911;

        public static int tvNote = 2131362912;

        public static int tvNoteDis = 2131362913;

        public static int tv_add_contacts_search = 2131362914;

        public static int tv_add_message_header = 2131362915;

        public static int tv_add_message_no_contacts = 2131362916;

        public static int tv_add_status = 2131362917;

        public static int tv_agrement = 2131362918;

        public static int tv_alert_message = 2131362919;

        public static int tv_alert_title = 2131362920;

        public static int tv_amount = 2131362921;

        public static int tv_app_country_flag = 2131362922;

        public static int tv_arrow_right = 2131362923;

        public static int tv_audio_call_avail_credit = 2131362924;

        public static int tv_audio_call_avail_credit_text = 2131362925;

        public static int tv_audio_call_caller_name = 2131362926;

        public static int tv_audio_call_caller_number = 2131362927;

        public static int tv_audio_call_contacts = 2131362928;

        public static int tv_audio_call_duration = 2131362929;

        public static int tv_audio_call_end_button = 2131362930;

        public static int tv_audio_call_hold = 2131362931;

        public static int tv_audio_call_keypad = 2131362932;

        public static int tv_audio_call_message = 2131362933;

        public static int tv_audio_call_mute = 2131362934;

        public static int tv_audio_call_rates = 2131362935;

        public static int tv_audio_call_speaker = 2131362936;

        public static int tv_audio_call_timer = 2131362937;

        public static int tv_audio_video = 2131362938;

        public static int tv_available = 2131362939;

        public static int tv_available_credits = 2131362940;

        public static int tv_bal_trans_currency_icon = 2131362941;

        public static int tv_bal_trans_mobile_icon = 2131362942;

        public static int tv_bal_trans_title = 2131362943;

        public static int tv_bal_transfer = 2131362944;

        public static int tv_bal_transfer_header = 2131362945;

        public static int tv_busy = 2131362946;

        public static int tv_call_avail_credit = 2131362947;

        public static int tv_call_duration = 2131362948;

        public static int tv_call_info_type = 2131362949;

        public static int tv_call_logs_all_calls = 2131362950;

        public static int tv_call_logs_missed_calls = 2131362951;

        public static int tv_call_logs_name = 2131362952;

        public static int tv_call_logs_nocontacts = 2131362953;

        public static int tv_call_logs_search = 2131362954;

        public static int tv_call_logs_time = 2131362955;

        public static int tv_call_number = 2131362956;

        public static int tv_call_rate = 2131362957;

        public static int tv_call_rate_text = 2131362958;

        public static int tv_call_rates_back_arrow = 2131362959;

        public static int tv_call_rates_loading = 2131362960;

        public static int tv_call_type = 2131362961;

        public static int tv_callerid_new = 2131362962;

        public static int tv_calletid = 2131362963;

        public static int tv_calllogs_search_cancel = 2131362964;

        public static int tv_callrate_cost = 2131362965;

        public static int tv_callrates_mobile_icon = 2131362966;

        public static int tv_chat_conversation_number = 2131362967;

        public static int tv_chat_message = 2131362968;

        public static int tv_chat_name = 2131362969;

        public static int tv_common_balance = 2131362970;

        public static int tv_connection_fee = 2131362971;

        public static int tv_connection_fee_header = 2131362972;

        public static int tv_contact_details = 2131362973;

        public static int tv_contact_details_back = 2131362974;

        public static int tv_contact_details_name = 2131362975;

        public static int tv_contact_details_status = 2131362976;

        public static int tv_contact_invite = 2131362977;

        public static int tv_contact_support_back_arrow = 2131362978;

        public static int tv_contact_support_header = 2131362979;

        public static int tv_contacts_call = 2131362980;

        public static int tv_contacts_chat = 2131362981;

        public static int tv_contacts_details = 2131362982;

        public static int tv_contacts_info = 2131362983;

        public static int tv_contacts_invite = 2131362984;

        public static int tv_contacts_name = 2131362985;

        public static int tv_contacts_number = 2131362986;

        public static int tv_contacts_video = 2131362987;

        public static int tv_content = 2131362988;

        public static int tv_country_search = 2131362989;

        public static int tv_day = 2131362990;

        public static int tv_depositAmount = 2131362991;

        public static int tv_details_cost = 2131362992;

        public static int tv_details_package_name = 2131362993;

        public static int tv_details_validity = 2131362994;

        public static int tv_dialpad_add_contact = 2131362995;

        public static int tv_dialpad_arrow_down = 2131362996;

        public static int tv_dialpad_call = 2131362997;

        public static int tv_dialpad_flag = 2131362998;

        public static int tv_dialpad_select_country = 2131362999;

        public static int tv_direction = 2131363000;

        public static int tv_dnd_enable = 2131363001;

        public static int tv_donotdis = 2131363002;

        public static int tv_drop_arrow = 2131363003;

        public static int tv_edit_contact = 2131363004;

        public static int tv_faq_header = 2131363005;

        public static int tv_faqs_back_arrow = 2131363006;

        public static int tv_faqs_content = 2131363007;

        public static int tv_fifteen = 2131363008;

        public static int tv_file_transfer = 2131363009;

        public static int tv_filter_type = 2131363010;

        public static int tv_help = 2131363011;

        public static int tv_help_header = 2131363012;

        public static int tv_help_one_text_footer = 2131363013;

        public static int tv_help_one_text_header = 2131363014;

        public static int tv_help_one_web = 2131363015;

        public static int tv_help_two_text_footer = 2131363016;

        public static int tv_help_two_text_header = 2131363017;

        public static int tv_help_two_web = 2131363018;

        public static int tv_home_reg_status = 2131363019;

        public static int tv_image_transfer = 2131363020;

        public static int tv_in_meeting = 2131363021;

        public static int tv_info = 2131363022;

        public static int tv_item_call_rate = 2131363023;

        public static int tv_item_connection_fee = 2131363024;

        public static int tv_item_prefix = 2131363025;

        public static int tv_location_done = 2131363026;

        public static int tv_location_map_back_arrow = 2131363027;

        public static int tv_location_text = 2131363028;

        public static int tv_location_transfer_header = 2131363029;

        public static int tv_login_button = 2131363030;

        public static int tv_max_minutes = 2131363031;

        public static int tv_messages_search = 2131363032;

        public static int tv_messages_search_cancel = 2131363033;

        public static int tv_minuts = 2131363034;

        public static int tv_more_transfer = 2131363035;

        public static int tv_morelogin_options = 2131363036;

        public static int tv_my_package_details_cost = 2131363037;

        public static int tv_my_package_details_expiry = 2131363038;

        public static int tv_my_package_details_package_name = 2131363039;

        public static int tv_my_package_details_remaining_min = 2131363040;

        public static int tv_my_package_header = 2131363041;

        public static int tv_mypackages_back_arrow = 2131363042;

        public static int tv_no_country = 2131363043;

        public static int tv_no_messages = 2131363044;

        public static int tv_number = 2131363045;

        public static int tv_number_price = 2131363046;

        public static int tv_paypal_mode = 2131363047;

        public static int tv_ph_more = 2131363048;

        public static int tv_ph_more1 = 2131363049;

        public static int tv_phone_number = 2131363050;

        public static int tv_play_sip_timer = 2131363051;

        public static int tv_prefix = 2131363052;

        public static int tv_profile_camera = 2131363053;

        public static int tv_profile_edit = 2131363054;

        public static int tv_profile_gallery = 2131363055;

        public static int tv_profile_name = 2131363056;

        public static int tv_profile_nodate = 2131363057;

        public static int tv_profile_number = 2131363058;

        public static int tv_profile_number_img = 2131363059;

        public static int tv_profile_packages = 2131363060;

        public static int tv_profile_reg_status = 2131363061;

        public static int tv_profile_remove = 2131363062;

        public static int tv_profile_status = 2131363063;

        public static int tv_profile_video = 2131363064;

        public static int tv_promotional_back_arrow = 2131363065;

        public static int tv_pstn_country_flag = 2131363066;

        public static int tv_receiver_file = 2131363067;

        public static int tv_receiver_file_download = 2131363068;

        public static int tv_receiver_file_image = 2131363069;

        public static int tv_receiver_name = 2131363070;

        public static int tv_recents_video = 2131363071;

        public static int tv_recharge_amount = 2131363072;

        public static int tv_register = 2131363073;

        public static int tv_rejected = 2131363074;

        public static int tv_resend_password = 2131363075;

        public static int tv_section = 2131363076;

        public static int tv_send_logs = 2131363077;

        public static int tv_send_me_number = 2131363078;

        public static int tv_sender_file = 2131363079;

        public static int tv_sender_forward = 2131363080;

        public static int tv_sender_status = 2131363081;

        public static int tv_signin_button = 2131363082;

        public static int tv_signup_arrow_down = 2131363083;

        public static int tv_signup_button = 2131363084;

        public static int tv_signup_login = 2131363085;

        public static int tv_signup_mobile = 2131363086;

        public static int tv_signup_select_country = 2131363087;

        public static int tv_skip = 2131363088;

        public static int tv_spinner_text = 2131363089;

        public static int tv_splash_version = 2131363090;

        public static int tv_status_arrow_down = 2131363091;

        public static int tv_status_done = 2131363092;

        public static int tv_status_drop_down = 2131363093;

        public static int tv_status_online = 2131363094;

        public static int tv_status_spinner = 2131363095;

        public static int tv_staus_active = 2131363096;

        public static int tv_stripe_mode = 2131363097;

        public static int tv_subscribe = 2131363098;

        public static int tv_subscribe_package_back_arrow = 2131363099;

        public static int tv_subscribe_package_buy_back_arrow = 2131363100;

        public static int tv_subscribe_package_buy_header = 2131363101;

        public static int tv_subscribe_package_header = 2131363102;

        public static int tv_subscription = 2131363103;

        public static int tv_support_back_arrow = 2131363104;

        public static int tv_support_header = 2131363105;

        public static int tv_support_info = 2131363106;

        public static int tv_support_version = 2131363107;

        public static int tv_ten = 2131363108;

        public static int tv_terms_condition_back_arrow = 2131363109;

        public static int tv_text_new = 2131363110;

        public static int tv_thirte = 2131363111;

        public static int tv_timer = 2131363112;

        public static int tv_title_message = 2131363114;

        public static int tv_topup_header = 2131363115;

        public static int tv_totalamount = 2131363116;

        public static int tv_transaction_all = 2131363117;

        public static int tv_transaction_did = 2131363118;

        public static int tv_transaction_history_back_arrow = 2131363119;

        public static int tv_transaction_history_header = 2131363120;

        public static int tv_transaction_history_loading = 2131363121;

        public static int tv_transaction_inapp = 2131363122;

        public static int tv_transaction_package = 2131363123;

        public static int tv_transaction_paypal = 2131363124;

        public static int tv_transaction_recharge = 2131363125;

        public static int tv_transaction_transfer = 2131363126;

        public static int tv_transferfee = 2131363127;

        public static int tv_trns_cost = 2131363128;

        public static int tv_trns_credit = 2131363129;

        public static int tv_trns_date = 2131363130;

        public static int tv_trns_item_cost = 2131363131;

        public static int tv_trns_item_credit = 2131363132;

        public static int tv_trns_item_date = 2131363133;

        public static int tv_trns_item_type = 2131363134;

        public static int tv_trns_type = 2131363135;

        public static int tv_usname_purchased = 2131363136;

        public static int tv_usnumber = 2131363137;

        public static int tv_usnumber_purchased = 2131363138;

        public static int tv_video_callbutton = 2131363139;

        public static int tv_video_counter = 2131363140;

        public static int tv_video_message = 2131363141;

        public static int tv_video_mute = 2131363142;

        public static int tv_video_name = 2131363143;

        public static int tv_video_number = 2131363144;

        public static int tv_video_timer = 2131363145;

        public static int tv_voice_transfer = 2131363146;

        public static int tv_voucher_back_arrow = 2131363147;

        public static int tv_voucher_header = 2131363148;

        public static int tv_zone_adapter = 2131363149;

        public static int two = 2131363150;

        public static int txtProfileName = 2131363151;

        public static int txt_alert = 2131363152;

        public static int txt_featured = 2131363153;

        public static int unReadMessageView = 2131363154;

        public static int unread_count_tv = 2131363157;

        public static int unread_messages_layout = 2131363158;

        public static int unread_messages_tv = 2131363159;

        public static int unreadcount = 2131363160;

        public static int uploaddownloadcloseimage = 2131363162;

        public static int uploaddownloadimage = 2131363163;

        public static int uploaddownloadlayout = 2131363164;

        public static int user_image = 2131363166;

        public static int user_imageLL = 2131363167;

        public static int user_image_view = 2131363168;

        public static int user_name = 2131363169;

        public static int user_presenceText = 2131363170;

        public static int user_profile_pic_img = 2131363171;

        public static int user_profle_image = 2131363172;

        public static int vclimgv = 2131363173;

        public static int vclrl = 2131363174;

        public static int vcltxtv = 2131363175;

        public static int versiontxt = 2131363176;

        public static int video_call_parent_layout = 2131363177;

        public static int video_call_return_layout = 2131363178;

        public static int video_call_return_tv = 2131363179;

        public static int video_call_timer = 2131363180;

        public static int video_img = 2131363181;

        public static int video_play_icon = 2131363182;

        public static int videocall = 2131363183;

        public static int videos_recycler_view = 2131363184;

        public static int videos_tv = 2131363185;

        public static int vieew = 2131363186;

        public static int view = 2131363187;

        public static int view1 = 2131363188;

        public static int view2 = 2131363189;

        public static int view3 = 2131363190;

        public static int view4 = 2131363191;

        public static int view5 = 2131363192;

        public static int view6 = 2131363193;

        public static int view7 = 2131363194;

        public static int view_dialer_button_text_textView_num = 2131363195;

        public static int view_dialer_button_text_textView_numm = 2131363196;

        public static int view_tv_all_contacts = 2131363201;

        public static int view_tv_tringy_contacts = 2131363202;

        public static int viewpager = 2131363203;

        public static int vv_total = 2131363206;

        public static int web_view = 2131363207;

        public static int wv_creditcard = 2131363212;
    }

    /**
     * Helper class providing access to the application's layout resources.
     */
    public static final class layout {
        private layout() {}

        public static int activity_about = 2131558428;

        public static int activity_add_message = 2131558429;

        public static int activity_allcontacts = 2131558430;

        public static int activity_audio_call = 2131558431;

        public static int activity_audio_video = 2131558432;

        public static int activity_balance_transfer = 2131558433;

        public static int activity_binanceusdt = 2131558434;

        public static int activity_buycredits = 2131558435;

        public static int activity_call_logs_details = 2131558436;

        public static int activity_chat1 = 2131558437;

        public static int activity_chat_map = 2131558438;

        public static int activity_contact_details = 2131558439;

        public static int activity_contact_share = 2131558440;

        public static int activity_contact_view = 2131558441;

        public static int activity_creditcard = 2131558442;

        public static int activity_dialer_contacts = 2131558443;

        public static int activity_dialpad = 2131558444;

        public static int activity_didnumbers_list = 2131558445;

        public static int activity_dndnumbers = 2131558446;

        public static int activity_documents = 2131558447;

        public static int activity_donotdisturb = 2131558448;

        public static int activity_edit_group_info = 2131558449;

        public static int activity_faqs = 2131558450;

        public static int activity_get_multiple_contacts = 2131558451;

        public static int activity_group_scrolling = 2131558452;

        public static int activity_help = 2131558453;

        public static int activity_help_screen = 2131558454;

        public static int activity_inapppurchage = 2131558455;

        public static int activity_landing_screen = 2131558456;

        public static int activity_login = 2131558457;

        public static int activity_more = 2131558458;

        public static int activity_new_sms = 2131558459;

        public static int activity_notifications = 2131558460;

        public static int activity_outcall_scrolling = 2131558461;

        public static int activity_password = 2131558462;

        public static int activity_profile_image = 2131558463;

        public static int activity_purchase_didnumber = 2131558464;

        public static int activity_reset_password = 2131558465;

        public static int activity_show_call_log_history = 2131558466;

        public static int activity_show_images = 2131558467;

        public static int activity_signup = 2131558468;

        public static int activity_splash_screen = 2131558469;

        public static int activity_status = 2131558470;

        public static int activity_stripe_payment = 2131558471;

        public static int activity_subscriber_packages = 2131558472;

        public static int activity_successfull_number_purchase = 2131558473;

        public static int activity_support = 2131558474;

        public static int activity_terms_conditions = 2131558475;

        public static int activity_top_up_web = 2131558476;

        public static int activity_topup = 2131558477;

        public static int activity_transaction_history = 2131558478;

        public static int activity_transfernumber = 2131558479;

        public static int activity_user_profile = 2131558480;

        public static int activity_video_call = 2131558481;

        public static int activity_view_promotional = 2131558482;

        public static int activity_voucher_recharge = 2131558483;

        public static int adaper_donotdisturb = 2131558484;

        public static int adaper_inapp_purchase = 2131558485;

        public static int adapter_app_contacts = 2131558486;

        public static int adapter_chats = 2131558487;

        public static int adapter_contact_share = 2131558488;

        public static int adapter_contact_view = 2131558489;

        public static int adapter_documents = 2131558490;

        public static int adapter_image_display = 2131558491;

        public static int adapter_video_display = 2131558492;

        public static int add_status_alert = 2131558493;

        public static int addcontact = 2131558494;

        public static int advanced_activity_chat = 2131558495;

        public static int advanced_activity_groupchat = 2131558496;

        public static int advanced_activity_sms = 2131558497;

        public static int alertdialog_close = 2131558498;

        public static int alertdialog_extend_subscripation = 2131558499;

        public static int alertdialog_promotion = 2131558500;

        public static int alertinfo = 2131558501;

        public static int allcontactsmultiselect = 2131558502;

        public static int app_contact_row_layout = 2131558503;

        public static int app_contact_row_layout1 = 2131558504;

        public static int app_contact_row_layout2 = 2131558505;

        public static int call_location_layout = 2131558508;

        public static int call_logs_section_view = 2131558509;

        public static int call_option_dialog = 2131558510;

        public static int call_options_dialog = 2131558511;

        public static int call_rates_activity = 2131558512;

        public static int call_rates_alert = 2131558513;

        public static int call_rates_items = 2131558514;

        public static int callerid_spinner = 2131558515;

        public static int callrates_adapter = 2131558516;

        public static int callscreen = 2131558517;

        public static int chat_grp_item1 = 2131558518;

        public static int chat_grp_item2 = 2131558519;

        public static int chat_grp_item2_multidevice_chat = 2131558520;

        public static int chat_grp_item3 = 2131558521;

        public static int chat_grp_item4 = 2131558522;

        public static int chat_grp_item5 = 2131558523;

        public static int chat_grp_item6 = 2131558524;

        public static int chat_grp_item_empty = 2131558525;

        public static int chat_image_alert_dialog = 2131558526;

        public static int chat_item = 2131558527;

        public static int chat_item1 = 2131558528;

        public static int chat_item2 = 2131558529;

        public static int chat_item2_multidevice_chat = 2131558530;

        public static int chat_item3 = 2131558531;

        public static int chat_item4 = 2131558532;

        public static int chat_item_empty = 2131558533;

        public static int chat_popup = 2131558534;

        public static int chats_row_layout = 2131558535;

        public static int city_spinner = 2131558536;

        public static int contact_row_layout3_new = 2131558537;

        public static int contact_row_layout4 = 2131558538;

        public static int contactdetails_list_item = 2131558539;

        public static int contacts_adapter = 2131558540;

        public static int contacts_fragment_activity = 2131558541;

        public static int contacts_popup = 2131558542;

        public static int contacts_section_adapter = 2131558543;

        public static int content_group_scrolling = 2131558544;

        public static int content_landing_screen = 2131558545;

        public static int content_outcall_scrolling = 2131558546;

        public static int creategroup = 2131558547;

        public static int deletechatconfirmation = 2131558549;

        public static int dialer_digits_layout_bg = 2131558564;

        public static int dialog_auto_logout = 2131558565;

        public static int dialog_esim = 2131558566;

        public static int dialog_vpn = 2131558567;

        public static int dialpad_digits_layout_hash_bg = 2131558568;

        public static int dialpad_digits_layout_star_bg = 2131558569;

        public static int dialpad_digits_layout_zero_bg = 2131558570;

        public static int dialpad_favroits_activity = 2131558571;

        public static int didnumbers_purchase = 2131558572;

        public static int dropdown_item = 2131558574;

        public static int dtmf_dialog = 2131558575;

        public static int firstcall_chats_row_layout = 2131558576;

        public static int firstcall_contact_row_layout = 2131558577;

        public static int firstcall_contact_row_layout1 = 2131558578;

        public static int firstcall_incallscreen = 2131558579;

        public static int footer = 2131558580;

        public static int fragment_call_logs = 2131558581;

        public static int fragment_contacts = 2131558582;

        public static int fragment_first = 2131558583;

        public static int fragment_first2 = 2131558584;

        public static int fragment_messages = 2131558585;

        public static int fragment_more = 2131558586;

        public static int fragment_profile = 2131558587;

        public static int fragment_second = 2131558588;

        public static int fragment_second2 = 2131558589;

        public static int fragment_sms = 2131558590;

        public static int group_contacts_row = 2131558591;

        public static int groupmessageinfo = 2131558592;

        public static int helpscreen_one_fragment = 2131558593;

        public static int helpscreen_two_fragment = 2131558594;

        public static int home_callerid = 2131558595;

        public static int home_screen_activity = 2131558596;

        public static int item_didnumbers = 2131558597;

        public static int item_purchased_numbers = 2131558598;

        public static int item_recent_contacts = 2131558599;

        public static int location_alert_dialog = 2131558600;

        public static int lyt_chat_message_top = 2131558601;

        public static int lyt_chat_time_stamp = 2131558602;

        public static int messages_section_view = 2131558603;

        public static int more_list_item = 2131558604;

        public static int mypackages = 2131558608;

        public static int myprogressdialog = 2131558609;

        public static int packages = 2131558625;

        public static int payment_selection_dialog = 2131558626;

        public static int profile_update_dialog = 2131558631;

        public static int prograss_main = 2131558632;

        public static int progress_layout = 2131558633;

        public static int promotions = 2131558634;

        public static int purchased_didnumbers_activity = 2131558635;

        public static int recents_adapter = 2131558636;

        public static int section_view = 2131558638;

        public static int sharecontactsinchat = 2131558642;

        public static int simple_list_item_1 = 2131558643;

        public static int simple_list_item_2 = 2131558644;

        public static int simple_list_item_4 = 2131558645;

        public static int sms_item1 = 2131558646;

        public static int sms_item3 = 2131558647;

        public static int spare_layout = 2131558648;

        public static int spinner_item = 2131558649;

        public static int status_drop_down_list_item = 2131558650;

        public static int status_drop_down_text = 2131558651;

        public static int status_popup = 2131558652;

        public static int status_spinner = 2131558653;

        public static int status_spinner_item_color = 2131558654;

        public static int tab_custom = 2131558656;

        public static int table_header_item = 2131558657;

        public static int topup_dropdown_listview = 2131558658;

        public static int transaction_popup = 2131558659;

        public static int trxnhistory = 2131558660;

        public static int unsaved_number_sms = 2131558661;

        public static int viewdetails = 2131558662;

        public static int viewmypackagedetails = 2131558663;

        public static int zone_adapter = 2131558664;

        public static int zone_adapter_for_did = 2131558665;

        public static int zone_select = 2131558666;

        public static int zone_select_for_did_number = 2131558667;
    }

    /**
     * Helper class providing access to the application's menu resources.
     */
    public static final class menu {
        private menu() {}

        public static int chat_more_menu = 2131623936;

        public static int chatmenu = 2131623937;

        public static int chatmenu1 = 2131623938;

        public static int group_chat_menu = 2131623939;

        public static int smsmenu = 2131623940;
    }

    /**
     * Helper class providing access to the application's mipmap resources.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int chatcopy = 2131689472;

        public static int chatforward = 2131689473;

        public static int down_arrow = 2131689474;

        public static int euro_icon = 2131689475;

        public static int ic_camera = 2131689476;

        public static int ic_dialog_group_chat = 2131689477;

        public static int ic_dialog_manage_group = 2131689478;

        public static int ic_galley = 2131689479;

        public static int ic_launcher = 2131689480;

        public static int ic_launcher_circle = 2131689481;

        public static int orange_tick = 2131689482;

        public static int up_arrow = 2131689483;
    }

    /**
     * Helper class providing access to the application's navigation resources.
     */
    public static final class navigation {
        private navigation() {}

        public static int nav_graph = 2131755008;
    }

    /**
     * Helper class providing access to the application's raw resources.
     */
    public static final class raw {
        private raw() {}

        public static int busy_local_end = 2131820544;

        public static int busy_remote_end = 2131820545;

        public static int call_connecting = 2131820546;

        public static int ringtone = 2131820550;

        public static int standard_6_ringback = 2131820551;
    }

    /**
     * Helper class providing access to the application's string resources.
     */
    public static final class string {
        private string() {}

        public static int Front_Camera_Not_Available = 2131886080;

        public static int Help = 2131886081;

        public static int about_contact_support = 2131886121;

        public static int about_email_support = 2131886122;

        public static int about_phone_number_support = 2131886123;

        public static int about_whatsapp_number_support = 2131886124;

        public static int add_member = 2131886125;

        public static int add_message_header_name = 2131886126;

        public static int add_message_no_contacts_found_message = 2131886127;

        public static int add_message_pref_balance = 2131886128;

        public static int alert_dialog_btn_no = 2131886129;

        public static int alert_dialog_btn_yes = 2131886130;

        public static int alert_dialog_message = 2131886131;

        public static int alert_dialog_title = 2131886132;

        public static int alert_info_btn_ok = 2131886133;

        public static int alert_info_message = 2131886134;

        public static int alert_info_title = 2131886135;

        public static int app_name = 2131886137;

        public static int audio_call_bluetooth_message = 2131886139;

        public static int audio_call_contacts_message = 2131886140;

        public static int audio_call_default_country_name = 2131886141;

        public static int audio_call_hold_message = 2131886142;

        public static int audio_call_keypad_message = 2131886143;

        public static int audio_call_msg_message = 2131886144;

        public static int audio_call_mute_message = 2131886145;

        public static int audio_call_speaker_message = 2131886146;

        public static int audio_download = 2131886147;

        public static int audio_record_error_during_call = 2131886148;

        public static int auto_logout_alert_dialog_message = 2131886149;

        public static int bal_trans_balance_transfer_message = 2131886150;

        public static int bal_trans_balance_transfer_success_message = 2131886151;

        public static int bal_trans_credits_not_empty = 2131886152;

        public static int bal_trans_credits_to_message = 2131886153;

        public static int bal_trans_credits_valid = 2131886154;

        public static int bal_trans_enter_number_message = 2131886155;

        public static int bal_trans_header_name = 2131886156;

        public static int bal_trans_hint_credits_message = 2131886157;

        public static int bal_trans_hint_mobile_number_message = 2131886158;

        public static int bal_trans_http_api_message = 2131886159;

        public static int bal_trans_http_data_message = 2131886160;

        public static int bal_trans_mobile_not_empty = 2131886161;

        public static int bal_trans_mobile_valid = 2131886162;

        public static int bal_trans_network_unavail = 2131886163;

        public static int bal_trans_ok_message = 2131886164;

        public static int bal_trans_pref_app_compat = 2131886165;

        public static int bal_trans_pref_avail_message = 2131886166;

        public static int bal_trans_pref_balance = 2131886167;

        public static int bal_trans_response_error_message_key = 2131886168;

        public static int bal_trans_response_message_key = 2131886169;

        public static int bal_trans_response_message_value = 2131886170;

        public static int bal_trans_success = 2131886171;

        public static int bal_trans_success_message1 = 2131886172;

        public static int bal_trans_success_message2 = 2131886173;

        public static int bal_trans_tag = 2131886174;

        public static int bal_trans_time_out = 2131886175;

        public static int bal_trans_transfer_credit_message = 2131886176;

        public static int bal_trans_valid_message = 2131886177;

        public static int bal_trans_wait_message = 2131886178;

        public static int balance_transfer_failed = 2131886179;

        public static int call_logs_add_contact_message = 2131886181;

        public static int call_logs_all_calls_message = 2131886182;

        public static int call_logs_all_message = 2131886183;

        public static int call_logs_confirmation_message = 2131886184;

        public static int call_logs_date_format = 2131886185;

        public static int call_logs_delete_all_fav_contacts = 2131886186;

        public static int call_logs_delete_all_message = 2131886187;

        public static int call_logs_delete_single_history_message = 2131886188;

        public static int call_logs_details_incoming_audio = 2131886189;

        public static int call_logs_details_incoming_video = 2131886190;

        public static int call_logs_details_missed_audio = 2131886191;

        public static int call_logs_details_missed_video = 2131886192;

        public static int call_logs_details_outgoing_audio = 2131886193;

        public static int call_logs_details_outgoing_video = 2131886194;

        public static int call_logs_hint_search_message = 2131886195;

        public static int call_logs_hours_format = 2131886196;

        public static int call_logs_in_coming_message = 2131886197;

        public static int call_logs_incall_message = 2131886198;

        public static int call_logs_intent_dntnum_key = 2131886199;

        public static int call_logs_intent_initiator_key = 2131886200;

        public static int call_logs_intent_is_group_key = 2131886201;

        public static int call_logs_intent_sender_key = 2131886202;

        public static int call_logs_intent_stream_subscr_key = 2131886203;

        public static int call_logs_invalid_number = 2131886204;

        public static int call_logs_missed_call_message = 2131886205;

        public static int call_logs_missed_calls_message = 2131886206;

        public static int call_logs_missed_message = 2131886207;

        public static int call_logs_no_call_logs_message = 2131886208;

        public static int call_logs_no_call_logs_msg = 2131886209;

        public static int call_logs_out_going_message = 2131886210;

        public static int call_logs_popup_exit_message = 2131886211;

        public static int call_logs_pref_gsm_key = 2131886212;

        public static int call_logs_pref_make_call = 2131886213;

        public static int call_logs_tag = 2131886214;

        public static int call_rate_enter_number = 2131886215;

        public static int call_rates_header_message = 2131886216;

        public static int call_receiver_tag = 2131886217;

        public static int call_running_error_message = 2131886218;

        public static int call_screen_call_active = 2131886219;

        public static int call_screen_call_end_message = 2131886220;

        public static int call_screen_call_start_time = 2131886221;

        public static int call_screen_call_type = 2131886222;

        public static int call_screen_call_type_audio = 2131886223;

        public static int call_screen_call_type_video = 2131886224;

        public static int call_screen_callid = 2131886225;

        public static int call_screen_dstnum = 2131886226;

        public static int call_screen_incoming_audio_call_message = 2131886227;

        public static int call_screen_incoming_call_message = 2131886228;

        public static int call_screen_incoming_pstn_call_message = 2131886229;

        public static int call_screen_incoming_video_call_message = 2131886230;

        public static int call_screen_initiator = 2131886231;

        public static int call_screen_sdp = 2131886232;

        public static int call_screen_src_number = 2131886233;

        public static int cancel = 2131886234;

        public static int cancel_cap = 2131886235;

        public static int cardNumber = 2131886236;

        public static int chat_alert_dialog_btn_no = 2131886239;

        public static int chat_alert_dialog_btn_yes = 2131886240;

        public static int chat_arrow_right = 2131886241;

        public static int chat_camera = 2131886242;

        public static int chat_contact = 2131886243;

        public static int chat_copy_text = 2131886244;

        public static int chat_file_transfer = 2131886245;

        public static int chat_forward = 2131886246;

        public static int chat_gallery = 2131886247;

        public static int chat_image_transfer = 2131886248;

        public static int chat_location = 2131886249;

        public static int chat_pause = 2131886250;

        public static int chat_play = 2131886251;

        public static int chat_receiver_tag = 2131886252;

        public static int chat_screen_alert_cancel = 2131886253;

        public static int chat_screen_alert_message = 2131886254;

        public static int chat_screen_alert_send = 2131886255;

        public static int chat_screen_audio_message = 2131886256;

        public static int chat_screen_audio_release_send_message = 2131886257;

        public static int chat_screen_audio_start_message = 2131886258;

        public static int chat_screen_chat_received_call_back = 2131886259;

        public static int chat_screen_chat_updated_call_back = 2131886260;

        public static int chat_screen_copy_text_message = 2131886261;

        public static int chat_screen_download_done_call_back = 2131886262;

        public static int chat_screen_download_failed_call_back = 2131886263;

        public static int chat_screen_download_progress_back = 2131886264;

        public static int chat_screen_enable_location = 2131886265;

        public static int chat_screen_enable_location_message = 2131886266;

        public static int chat_screen_enter_message = 2131886267;

        public static int chat_screen_format_date = 2131886268;

        public static int chat_screen_format_time = 2131886269;

        public static int chat_screen_hint_type_message = 2131886270;

        public static int chat_screen_image_date_format = 2131886271;

        public static int chat_screen_intent_contact_id = 2131886272;

        public static int chat_screen_intent_dest_num_key = 2131886273;

        public static int chat_screen_intent_dntnum_key = 2131886274;

        public static int chat_screen_intent_file_key = 2131886275;

        public static int chat_screen_intent_file_path = 2131886276;

        public static int chat_screen_intent_initiator_key = 2131886277;

        public static int chat_screen_intent_is_app_contact = 2131886278;

        public static int chat_screen_intent_lastseen_time = 2131886279;

        public static int chat_screen_intent_network_status_key = 2131886280;

        public static int chat_screen_intent_online = 2131886281;

        public static int chat_screen_intent_place_key = 2131886282;

        public static int chat_screen_intent_presence_number = 2131886283;

        public static int chat_screen_intent_presence_status = 2131886284;

        public static int chat_screen_intent_status_key = 2131886285;

        public static int chat_screen_intent_stream_subscr_key = 2131886286;

        public static int chat_screen_lastseen = 2131886287;

        public static int chat_screen_lastseen_time_format = 2131886288;

        public static int chat_screen_lastseen_time_format_today = 2131886289;

        public static int chat_screen_lastseen_today = 2131886290;

        public static int chat_screen_lastseen_yesterday = 2131886291;

        public static int chat_screen_latitude_address = 2131886292;

        public static int chat_screen_location_address_key = 2131886293;

        public static int chat_screen_location_name_key = 2131886294;

        public static int chat_screen_longitude_address = 2131886295;

        public static int chat_screen_no_address = 2131886296;

        public static int chat_screen_no_app_avail = 2131886297;

        public static int chat_screen_no_image_message = 2131886298;

        public static int chat_screen_no_location = 2131886299;

        public static int chat_screen_no_location_message = 2131886300;

        public static int chat_screen_no_phone_number_message = 2131886301;

        public static int chat_screen_online = 2131886302;

        public static int chat_screen_presence_call_back = 2131886303;

        public static int chat_screen_share_contact_message = 2131886304;

        public static int chat_screen_share_location_message = 2131886305;

        public static int chat_screen_size_exceed_message = 2131886306;

        public static int chat_screen_tag = 2131886307;

        public static int chat_screen_today_message = 2131886308;

        public static int chat_screen_upload_done_call_back = 2131886309;

        public static int chat_screen_upload_failed_call_back = 2131886310;

        public static int chat_screen_upload_progress_call_back = 2131886311;

        public static int chat_screen_yesterday_message = 2131886312;

        public static int chat_transfer_percentage = 2131886313;

        public static int chat_voice_transfer = 2131886314;

        public static int chats_screen_audio_random_file_name = 2131886315;

        public static int client_id = 2131886316;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886317;

        public static int contact_all_contacts_message = 2131886336;

        public static int contact_chat = 2131886337;

        public static int contact_details = 2131886338;

        public static int contact_details_email = 2131886339;

        public static int contact_details_profile_available = 2131886340;

        public static int contact_details_profile_busy = 2131886341;

        public static int contact_details_profile_presence = 2131886342;

        public static int contact_details_profile_send_me_msg = 2131886343;

        public static int contact_flow_contacts_message = 2131886344;

        public static int contact_images_db_update = 2131886345;

        public static int contact_intent_address_key = 2131886346;

        public static int contact_intent_incall = 2131886347;

        public static int contact_invite = 2131886348;

        public static int contact_is_app_contact_resuccess = 2131886349;

        public static int contact_loading_contacts_message = 2131886350;

        public static int contact_more = 2131886351;

        public static int contact_names_update_contacts = 2131886352;

        public static int contact_no_contacts_found = 2131886353;

        public static int contact_no_sms_app_available = 2131886354;

        public static int contact_share_stream_resuccess = 2131886355;

        public static int contact_success_message = 2131886356;

        public static int contact_update_contacts = 2131886357;

        public static int contact_update_no_logs = 2131886358;

        public static int contact_updated_message = 2131886359;

        public static int contacts_details_back_arrow = 2131886360;

        public static int contacts_details_edit_contact = 2131886361;

        public static int contacts_permission_not_available = 2131886362;

        public static int contacts_popup_details_message = 2131886363;

        public static int contacts_popup_invite_friends_message = 2131886364;

        public static int country_search = 2131886366;

        public static int default_web_client_id = 2131886367;

        public static int delete_cap = 2131886368;

        public static int dialpad_add_contact = 2131886369;

        public static int dialpad_avail_bal = 2131886370;

        public static int dialpad_avail_credit_message = 2131886371;

        public static int dialpad_balance_api_message = 2131886372;

        public static int dialpad_call = 2131886373;

        public static int dialpad_call_answer_req_failure_message = 2131886374;

        public static int dialpad_call_rate_message = 2131886375;

        public static int dialpad_call_rates_api_message = 2131886376;

        public static int dialpad_country_message = 2131886377;

        public static int dialpad_dialing_message = 2131886378;

        public static int dialpad_drawable_message = 2131886379;

        public static int dialpad_enter_number = 2131886380;

        public static int dialpad_enter_number_message = 2131886381;

        public static int dialpad_enter_valid_number_message = 2131886382;

        public static int dialpad_failure_message = 2131886383;

        public static int dialpad_flow_message = 2131886384;

        public static int dialpad_intent_api_message = 2131886385;

        public static int dialpad_intent_data_message = 2131886386;

        public static int dialpad_intent_response_message = 2131886387;

        public static int dialpad_intent_txnid_message = 2131886388;

        public static int dialpad_intent_zone = 2131886389;

        public static int dialpad_nointernet_message = 2131886390;

        public static int dialpad_register_sip_user_res_failure_message = 2131886391;

        public static int dialpad_register_sip_user_resuccess1_message = 2131886392;

        public static int dialpad_register_sip_user_resuccess_message = 2131886393;

        public static int dialpad_response_cost_key = 2131886394;

        public static int dialpad_response_message_key = 2131886395;

        public static int dialpad_response_message_value = 2131886396;

        public static int dialpad_select_country = 2131886397;

        public static int dialpad_select_country_message = 2131886398;

        public static int dialpad_tag = 2131886399;

        public static int digitunnel_fast_amp_secure_vpn = 2131886400;

        public static int direct_audio_video_call_answer_req = 2131886401;

        public static int direct_audio_video_call_answer_res_success = 2131886402;

        public static int direct_audio_video_call_camera_error = 2131886403;

        public static int direct_audio_video_call_count_notif_req = 2131886404;

        public static int direct_audio_video_call_end_message = 2131886405;

        public static int direct_audio_video_call_end_resuccess_failure_message = 2131886406;

        public static int direct_audio_video_call_end_resuccess_message = 2131886407;

        public static int direct_audio_video_call_images_not_updated = 2131886408;

        public static int direct_audio_video_call_indirect_av_call_req_success = 2131886409;

        public static int direct_audio_video_call_login_success = 2131886410;

        public static int direct_audio_video_call_notification = 2131886411;

        public static int direct_audio_video_call_sdp_req_fail = 2131886412;

        public static int direct_audio_video_call_start_res_fail = 2131886413;

        public static int direct_audio_video_call_start_resuccess = 2131886414;

        public static int direct_audio_video_call_stream_stop_req = 2131886415;

        public static int direct_audio_video_call_stream_view_res_fail = 2131886416;

        public static int direct_audio_video_call_user_req_fail = 2131886417;

        public static int direct_audio_video_call_user_stream_satart_success = 2131886418;

        public static int download = 2131886419;

        public static int downloading_help_text = 2131886420;

        public static int edit_profile_map_current_location_message = 2131886421;

        public static int edit_profile_map_ok_message = 2131886422;

        public static int edit_profile_map_set_location_message = 2131886423;

        public static int empty_screen_tag = 2131886424;

        public static int error = 2131886425;

        public static int error_empty_group = 2131886426;

        public static int exit_group = 2131886427;

        public static int explore_more_product = 2131886428;

        public static int faq_header_message = 2131886434;

        public static int faq_screen_tag = 2131886435;

        public static int favorite_contacts = 2131886436;

        public static int first_fragment_label = 2131886438;

        public static int gcm_defaultSenderId = 2131886439;

        public static int google_api_key = 2131886440;

        public static int google_app_id = 2131886441;

        public static int google_crash_reporting_api_key = 2131886442;

        public static int google_storage_bucket = 2131886443;

        public static int gps_not_enable = 2131886444;

        public static int group_members = 2131886445;

        public static int gsm_message = 2131886446;

        public static int hello_first_fragment = 2131886447;

        public static int hello_second_fragment = 2131886448;

        public static int help_next_message = 2131886449;

        public static int help_screen_next = 2131886450;

        public static int help_screen_one_header_message = 2131886451;

        public static int help_screen_one_header_title_message = 2131886452;

        public static int help_screen_prf_more = 2131886453;

        public static int help_screen_skip = 2131886454;

        public static int help_screen_two_header_message = 2131886455;

        public static int help_screen_two_header_title_message = 2131886456;

        public static int help_skip_message = 2131886457;

        public static int hold = 2131886459;

        public static int home_activity_error_message = 2131886460;

        public static int home_activity_intent_is_missed_call_notif = 2131886461;

        public static int home_activity_login_failure = 2131886462;

        public static int home_activity_network_is_up = 2131886463;

        public static int home_activity_not_registered_message = 2131886464;

        public static int home_activity_reg_notification_update = 2131886465;

        public static int home_activity_response_balance_key = 2131886466;

        public static int home_activity_tab_call_logs = 2131886467;

        public static int home_activity_tab_contacts = 2131886468;

        public static int home_activity_tab_im = 2131886469;

        public static int home_activity_tab_more = 2131886470;

        public static int home_activity_tab_profile = 2131886471;

        public static int home_activity_tag = 2131886472;

        public static int http_intent_api_key = 2131886473;

        public static int http_intent_data_key = 2131886474;

        public static int http_intent_response_key = 2131886475;

        public static int http_json_response_data_key = 2131886476;

        public static int http_json_response_error_key = 2131886477;

        public static int http_json_response_message_key = 2131886478;

        public static int http_message = 2131886479;

        public static int icon_call_logs = 2131886480;

        public static int icon_circle = 2131886481;

        public static int icon_contacts = 2131886482;

        public static int icon_fill_circle = 2131886483;

        public static int icon_messages = 2131886484;

        public static int icon_more = 2131886485;

        public static int icon_profile = 2131886486;

        public static int images_db_update_message = 2131886487;

        public static int incall_keypad_end_call = 2131886488;

        public static int incall_keypad_hide_keypad = 2131886489;

        public static int info = 2131886490;

        public static int initialisation_failed = 2131886491;

        public static int internet_error = 2131886492;

        public static int internet_unavailable = 2131886493;

        public static int iscameFromAllContacts = 2131886494;

        public static int keypad = 2131886495;

        public static int location_alert_btn_cancel = 2131886496;

        public static int location_alert_btn_yes = 2131886497;

        public static int location_alert_message = 2131886498;

        public static int location_done = 2131886499;

        public static int location_not_found = 2131886500;

        public static int location_settings = 2131886501;

        public static int login_activity_activation_success = 2131886502;

        public static int login_activity_connection_offline_message = 2131886503;

        public static int login_activity_user_attached_message = 2131886504;

        public static int login_btn_login_message = 2131886505;

        public static int login_failed_message = 2131886506;

        public static int login_hint_password_message = 2131886507;

        public static int login_hint_username_message = 2131886508;

        public static int login_my_register_user_failure = 2131886509;

        public static int login_my_register_user_success = 2131886510;

        public static int login_password_hide = 2131886511;

        public static int login_password_not_empty = 2131886512;

        public static int login_password_should_valid = 2131886513;

        public static int login_password_show = 2131886514;

        public static int login_pref_username = 2131886515;

        public static int login_tag = 2131886516;

        public static int login_username_not_empty = 2131886517;

        public static int login_username_should_valid = 2131886518;

        public static int login_wrong_username_password_message = 2131886519;

        public static int map_header_message = 2131886520;

        public static int media_not_available = 2131886521;

        public static int media_player_nt_available = 2131886522;

        public static int message_activity_delete_chat_message = 2131886523;

        public static int message_activity_message_audio = 2131886524;

        public static int message_activity_message_audio_record = 2131886525;

        public static int message_activity_message_file = 2131886526;

        public static int message_activity_message_location = 2131886527;

        public static int message_activity_message_photo = 2131886528;

        public static int message_activity_message_video = 2131886529;

        public static int messages_no_chats = 2131886530;

        public static int messages_tag = 2131886531;

        public static int missed_audio_call_message = 2131886532;

        public static int missed_pstn_call_message = 2131886533;

        public static int missed_video_call_message = 2131886534;

        public static int more_activity_buycredit = 2131886535;

        public static int more_activity_credit_card = 2131886536;

        public static int more_activity_enter_min_six_digits = 2131886537;

        public static int more_activity_get_packages_api_value = 2131886538;

        public static int more_activity_inapp_purchage = 2131886539;

        public static int more_activity_json_key_max_minutes = 2131886540;

        public static int more_activity_json_key_validity = 2131886541;

        public static int more_activity_list_Binance_recharge = 2131886542;

        public static int more_activity_list_balance_transfer = 2131886543;

        public static int more_activity_list_call_rates = 2131886544;

        public static int more_activity_list_global_numbers = 2131886545;

        public static int more_activity_list_invite_friend = 2131886546;

        public static int more_activity_list_logout = 2131886547;

        public static int more_activity_list_notifications = 2131886548;

        public static int more_activity_list_phone_numbers = 2131886549;

        public static int more_activity_list_reset_password = 2131886550;

        public static int more_activity_list_subscribe_package = 2131886551;

        public static int more_activity_list_support = 2131886552;

        public static int more_activity_list_topup = 2131886553;

        public static int more_activity_list_transaction_history = 2131886554;

        public static int more_activity_list_voucher_recharge = 2131886555;

        public static int more_activity_myaccount = 2131886556;

        public static int more_activity_no_call_rates_found = 2131886557;

        public static int more_activity_paypal_api_value = 2131886558;

        public static int more_activity_tag = 2131886559;

        public static int more_activity_testid = 2131886560;

        public static int more_activity_transaction_api_value = 2131886561;

        public static int more_back = 2131886562;

        public static int more_next = 2131886563;

        public static int mute = 2131886565;

        public static int my_packages_api_intent_api = 2131886566;

        public static int my_packages_api_intent_response = 2131886567;

        public static int my_packages_api_key = 2131886568;

        public static int my_packages_api_success_response = 2131886569;

        public static int my_packages_cost = 2131886570;

        public static int my_packages_expiry = 2131886571;

        public static int my_packages_header = 2131886572;

        public static int my_packages_package_id = 2131886573;

        public static int my_packages_package_name = 2131886574;

        public static int my_packages_rem_min = 2131886575;

        public static int my_packages_tag = 2131886576;

        public static int network_change_receiver_intent_change_status_key = 2131886579;

        public static int network_change_receiver_intent_status_key = 2131886580;

        public static int network_change_receiver_tag = 2131886581;

        public static int network_message = 2131886582;

        public static int network_type_message = 2131886583;

        public static int network_unavail_message = 2131886584;

        public static int next = 2131886585;

        public static int no_call_rates = 2131886586;

        public static int notification_title = 2131886587;

        public static int password_activity_activation_success = 2131886588;

        public static int password_activity_enter_valid_number = 2131886589;

        public static int password_activity_tag = 2131886590;

        public static int password_activity_update_settings_port = 2131886591;

        public static int password_activity_update_settings_server = 2131886592;

        public static int password_activity_wrong_code = 2131886593;

        public static int password_btn_done = 2131886594;

        public static int password_btn_next = 2131886595;

        public static int password_btn_save = 2131886596;

        public static int password_call_via_ivr = 2131886597;

        public static int password_help = 2131886598;

        public static int password_hint_conform_pwd = 2131886599;

        public static int password_hint_one_time_pwd = 2131886600;

        public static int password_hint_set_new_pwd = 2131886601;

        public static int password_hint_set_pwd = 2131886602;

        public static int password_resend_sms = 2131886603;

        public static int pay_sip_call_answer_req_success = 2131886609;

        public static int pay_sip_call_count_resuccess = 2131886610;

        public static int pay_sip_call_end_resuccess = 2131886611;

        public static int pay_sip_call_ended_req = 2131886612;

        public static int pay_sip_call_hold_unhold_res_failure = 2131886613;

        public static int pay_sip_call_hold_unhold_resuccess = 2131886614;

        public static int pay_sip_call_ice_candidates_in_call_req = 2131886615;

        public static int pay_sip_call_progress_sdp_req_success = 2131886616;

        public static int pay_sip_call_proximity = 2131886617;

        public static int pay_sip_call_sdp_to_user_reqsuccess = 2131886618;

        public static int pay_sip_call_send_chat_in_stream = 2131886619;

        public static int pay_sip_call_sip_user_event_req = 2131886620;

        public static int pay_sip_call_start_res_success = 2131886621;

        public static int pay_sip_call_stream_start_failure = 2131886622;

        public static int paypal_alert_message = 2131886623;

        public static int paypal_alert_profile_sharing_message = 2131886624;

        public static int paypal_api_value = 2131886625;

        public static int paypal_db_value_paypal = 2131886626;

        public static int paypal_enter_amount = 2131886627;

        public static int paypal_json_key_id = 2131886628;

        public static int paypal_json_key_response = 2131886629;

        public static int paypal_mode = 2131886630;

        public static int paypal_my_package = 2131886631;

        public static int paypal_tag = 2131886632;

        public static int paypal_usd = 2131886633;

        public static int paypal_valid_amount = 2131886634;

        public static int paypal_validation_failed = 2131886635;

        public static int paypal_verify_api = 2131886636;

        public static int play_audio_call_ended = 2131886639;

        public static int play_audio_call_tag = 2131886640;

        public static int play_audio_in_audio_call = 2131886641;

        public static int play_audio_incoming_audio_call = 2131886642;

        public static int play_audio_outgoing_audio_call = 2131886643;

        public static int play_audio_video_call_reconnecting_message = 2131886644;

        public static int play_sip_call_avail_credit_message = 2131886645;

        public static int play_sip_call_end_message = 2131886646;

        public static int play_sip_call_hold_failed_message = 2131886647;

        public static int play_sip_call_in_pstn_call = 2131886648;

        public static int play_sip_call_intent_call_date = 2131886649;

        public static int play_sip_call_intent_destination_number = 2131886650;

        public static int play_sip_call_intent_dst_mob_num = 2131886651;

        public static int play_sip_call_intent_event = 2131886652;

        public static int play_sip_call_intent_event_name = 2131886653;

        public static int play_sip_call_intent_message = 2131886654;

        public static int play_sip_call_intent_near = 2131886655;

        public static int play_sip_call_intent_picid = 2131886656;

        public static int play_sip_call_intent_sdp = 2131886657;

        public static int play_sip_call_intent_username = 2131886658;

        public static int play_sip_call_internal_error_message = 2131886659;

        public static int play_sip_call_no_media_message = 2131886660;

        public static int play_sip_call_out_going_call = 2131886661;

        public static int play_sip_call_seconds_format = 2131886662;

        public static int play_sip_call_time_out_message = 2131886663;

        public static int play_video_alert_message = 2131886664;

        public static int play_video_call_intent_ice_candidate = 2131886665;

        public static int play_video_call_intent_stream_id = 2131886666;

        public static int play_video_call_intent_view_count = 2131886667;

        public static int play_video_call_no_answer = 2131886668;

        public static int play_video_call_no_media = 2131886669;

        public static int play_video_call_pref_already_login = 2131886670;

        public static int play_video_call_pref_ringing_key = 2131886671;

        public static int play_video_call_seconds_date_format = 2131886672;

        public static int play_video_call_tag = 2131886673;

        public static int play_video_camera_error_message = 2131886674;

        public static int play_video_end_call_message = 2131886675;

        public static int play_video_error = 2131886676;

        public static int play_video_in_video_call = 2131886677;

        public static int play_video_intent_call_id = 2131886678;

        public static int play_video_intent_location = 2131886679;

        public static int play_video_intent_mobile_number = 2131886680;

        public static int play_video_intent_return_code = 2131886681;

        public static int play_video_intent_stream_id = 2131886682;

        public static int play_video_intent_streamid = 2131886683;

        public static int play_video_out_going_call_dir = 2131886684;

        public static int play_video_stream_stop = 2131886685;

        public static int policy = 2131886686;

        public static int policy_allow_message = 2131886687;

        public static int policy_deny_message = 2131886688;

        public static int previous = 2131886689;

        public static int profile__packages_remaining_minutes = 2131886690;

        public static int profile__pref_profile_name = 2131886691;

        public static int profile__pref_profile_presence = 2131886692;

        public static int profile_available_busy = 2131886693;

        public static int profile_available_message = 2131886694;

        public static int profile_available_send_me_message = 2131886695;

        public static int profile_date_format = 2131886696;

        public static int profile_intent_package_id = 2131886697;

        public static int profile_intent_profile = 2131886698;

        public static int profile_loading_packages = 2131886699;

        public static int profile_mypackages_api_key = 2131886700;

        public static int profile_no_packages = 2131886701;

        public static int profile_pref_my_packages = 2131886702;

        public static int profile_pref_profile_presence = 2131886703;

        public static int profile_pref_username = 2131886704;

        public static int project_id = 2131886705;

        public static int promotional_alert_type_all = 2131886706;

        public static int promotional_alert_type_single = 2131886707;

        public static int promotional_delete_all_notification_alert_message = 2131886708;

        public static int promotional_delete_single_notification_alert_message = 2131886709;

        public static int promotional_header_message = 2131886710;

        public static int promotional_intent_message_received = 2131886711;

        public static int promotional_message_receiver_intent_message_api = 2131886712;

        public static int promotional_message_receiver_intent_message_id = 2131886713;

        public static int promotional_message_receiver_intent_message_message = 2131886714;

        public static int promotional_message_receiver_intent_message_type = 2131886715;

        public static int promotional_message_receiver_intent_user_notified = 2131886716;

        public static int promotional_message_receiver_tag = 2131886717;

        public static int promotional_tag = 2131886718;

        public static int recent_details_date_today = 2131886719;

        public static int recent_details_date_yesterday = 2131886720;

        public static int recents_delete = 2131886721;

        public static int record_help_text = 2131886722;

        public static int registered = 2131886723;

        public static int registered_message = 2131886724;

        public static int registering = 2131886725;

        public static int registration_no_network = 2131886726;

        public static int request_timeout = 2131886727;

        public static int search_cancel = 2131886728;

        public static int second_fragment_label = 2131886730;

        public static int select_payment_mode = 2131886731;

        public static int send = 2131886732;

        public static int settings = 2131886733;

        public static int signin_btn_signin_message = 2131886734;

        public static int signup_alert_settings_button = 2131886735;

        public static int signup_arrow_down = 2131886736;

        public static int signup_btn_login = 2131886737;

        public static int signup_btn_signup = 2131886738;

        public static int signup_callback_signup_failure = 2131886739;

        public static int signup_conformation = 2131886740;

        public static int signup_default_country = 2131886741;

        public static int signup_default_country_code = 2131886742;

        public static int signup_enter_mobile_number = 2131886743;

        public static int signup_failure_message = 2131886744;

        public static int signup_flag = 2131886745;

        public static int signup_hint_mobile_number = 2131886746;

        public static int signup_in_progress = 2131886747;

        public static int signup_intent_phone_number = 2131886748;

        public static int signup_intent_region = 2131886749;

        public static int signup_intent_retcode_key = 2131886750;

        public static int signup_intent_sip_pwd = 2131886751;

        public static int signup_mobile = 2131886752;

        public static int signup_network_type_data = 2131886753;

        public static int signup_network_type_no_internet = 2131886754;

        public static int signup_network_type_wifi = 2131886755;

        public static int signup_no_internet_avail = 2131886756;

        public static int signup_popup_cancel = 2131886757;

        public static int signup_popup_confirm_title = 2131886758;

        public static int signup_popup_message = 2131886759;

        public static int signup_pref_username = 2131886760;

        public static int signup_tag = 2131886761;

        public static int signup_user_already_registered = 2131886762;

        public static int signup_valid_mobile_number = 2131886763;

        public static int speaker = 2131886764;

        public static int splash_network_alert_ok = 2131886765;

        public static int splash_network_alert_settings = 2131886766;

        public static int splash_network_message = 2131886767;

        public static int splash_pref_is_already_login = 2131886768;

        public static int splash_pref_network_status = 2131886769;

        public static int splash_version_name = 2131886770;

        public static int splash_version_number = 2131886771;

        public static int splash_version_number_single = 2131886772;

        public static int status_activity_add_status = 2131886773;

        public static int status_activity_enter_name = 2131886774;

        public static int status_activity_enter_status_message = 2131886775;

        public static int status_activity_in_meeting = 2131886776;

        public static int status_activity_profile_image = 2131886777;

        public static int status_activity_select_status = 2131886778;

        public static int status_activity_set_profile_res_failure = 2131886779;

        public static int status_activity_set_profile_resuccess = 2131886780;

        public static int status_activity_set_status = 2131886781;

        public static int status_activity_tag = 2131886782;

        public static int status_alert_btn_cancel = 2131886783;

        public static int status_alert_btn_ok = 2131886784;

        public static int status_alert_enter_status = 2131886785;

        public static int status_alert_hint_enter_status = 2131886786;

        public static int status_btn_done = 2131886788;

        public static int status_camera = 2131886789;

        public static int status_hint_name = 2131886790;

        public static int status_popup_btn_camera = 2131886791;

        public static int status_popup_btn_gallery = 2131886792;

        public static int status_popup_btn_video = 2131886793;

        public static int string_donotdisturd_verification = 2131886794;

        public static int stripe_mode = 2131886795;

        public static int stripe_publishable_key = 2131886796;

        public static int stripe_tag = 2131886797;

        public static int subscribe_no_packages = 2131886798;

        public static int subscribe_package_buy_package_alert_title = 2131886799;

        public static int subscribe_package_buy_package_api_get_pkgs = 2131886800;

        public static int subscribe_package_buy_package_api_key = 2131886801;

        public static int subscribe_package_buy_package_api_subscribe_pkg = 2131886802;

        public static int subscribe_package_buy_package_btn_message = 2131886803;

        public static int subscribe_package_buy_package_insert_date_format = 2131886804;

        public static int subscribe_package_buy_package_intent_package = 2131886805;

        public static int subscribe_package_buy_package_intent_packageid = 2131886806;

        public static int subscribe_package_buy_package_intent_pwd = 2131886807;

        public static int subscribe_package_buy_package_intent_username = 2131886808;

        public static int subscribe_package_buy_package_json_array_key_cost = 2131886809;

        public static int subscribe_package_buy_package_json_array_key_date = 2131886810;

        public static int subscribe_package_buy_package_json_array_key_expiry = 2131886811;

        public static int subscribe_package_buy_package_json_array_key_id = 2131886812;

        public static int subscribe_package_buy_package_json_array_key_pkgname = 2131886813;

        public static int subscribe_package_buy_package_pref_my_packages = 2131886814;

        public static int subscribe_package_cost = 2131886815;

        public static int subscribe_package_header = 2131886816;

        public static int subscribe_package_max_min = 2131886817;

        public static int subscribe_package_name = 2131886818;

        public static int subscribe_package_subscribe = 2131886819;

        public static int subscribe_package_tag = 2131886820;

        public static int subscribe_package_tag_buy_package = 2131886821;

        public static int subscribe_package_validity = 2131886822;

        public static int support_contact_support = 2131886823;

        public static int support_faqs = 2131886824;

        public static int support_header_name = 2131886825;

        public static int support_intent_more = 2131886826;

        public static int support_quick_tour = 2131886827;

        public static int support_terms_and_condition = 2131886828;

        public static int support_terms_conditions = 2131886829;

        public static int terms_and_condition = 2131886830;

        public static int terms_and_condition_tag = 2131886831;

        public static int title_activity_in_app_purchase = 2131886832;

        public static int title_activity_landing_screen = 2131886833;

        public static int title_activity_more = 2131886834;

        public static int topup_10 = 2131886835;

        public static int topup_100 = 2131886836;

        public static int topup_15 = 2131886837;

        public static int topup_20 = 2131886838;

        public static int topup_30 = 2131886839;

        public static int topup_5 = 2131886840;

        public static int topup_50 = 2131886841;

        public static int topup_500 = 2131886842;

        public static int topup_btn_proceed = 2131886843;

        public static int topup_header = 2131886844;

        public static int topup_hint_enter_amount = 2131886845;

        public static int transaction_api_key = 2131886846;

        public static int transaction_arrow_down = 2131886847;

        public static int transaction_curent_date_format = 2131886848;

        public static int transaction_header_amount = 2131886849;

        public static int transaction_header_date = 2131886850;

        public static int transaction_header_mode = 2131886851;

        public static int transaction_header_type = 2131886852;

        public static int transaction_history_header_message = 2131886853;

        public static int transaction_history_loading_message = 2131886854;

        public static int transaction_intent_count = 2131886855;

        public static int transaction_json_array_key_creation_date = 2131886856;

        public static int transaction_json_array_key_credit = 2131886857;

        public static int transaction_json_array_key_debit = 2131886858;

        public static int transaction_json_array_key_from_cost = 2131886859;

        public static int transaction_json_array_key_from_name = 2131886860;

        public static int transaction_json_array_key_id = 2131886861;

        public static int transaction_json_array_key_type = 2131886862;

        public static int transaction_json_array_key_username = 2131886863;

        public static int transaction_loading_message = 2131886864;

        public static int transaction_no_transaction_found = 2131886865;

        public static int transaction_popup_all = 2131886866;

        public static int transaction_popup_date = 2131886867;

        public static int transaction_popup_did = 2131886868;

        public static int transaction_popup_from = 2131886869;

        public static int transaction_popup_inapp = 2131886870;

        public static int transaction_popup_mode = 2131886871;

        public static int transaction_popup_package = 2131886872;

        public static int transaction_popup_paypal = 2131886873;

        public static int transaction_popup_recharge = 2131886874;

        public static int transaction_popup_title = 2131886875;

        public static int transaction_popup_to = 2131886876;

        public static int transaction_popup_transfer = 2131886877;

        public static int transaction_require_format = 2131886878;

        public static int transaction_tag = 2131886879;

        public static int transfer_number_terms = 2131886880;

        public static int txt_download_now = 2131886881;

        public static int txt_vpn_info = 2131886882;

        public static int u_note_u = 2131886883;

        public static int video_call_icon = 2131886884;

        public static int video_record_error_during_call = 2131886885;

        public static int voucher_http_api_data_key = 2131886886;

        public static int voucher_http_api_error_key = 2131886887;

        public static int voucher_http_api_key_message = 2131886888;

        public static int voucher_http_api_message = 2131886889;

        public static int voucher_http_api_message_value = 2131886890;

        public static int voucher_http_data_message = 2131886891;

        public static int voucher_http_response_message = 2131886892;

        public static int voucher_intent_pinno = 2131886893;

        public static int voucher_intent_pwd = 2131886894;

        public static int voucher_intent_username = 2131886895;

        public static int voucher_not_empty = 2131886896;

        public static int voucher_not_recharged = 2131886897;

        public static int voucher_recharge_btn_redeem_message = 2131886898;

        public static int voucher_recharge_header_message = 2131886899;

        public static int voucher_recharge_hint_voucher_code_message = 2131886900;

        public static int voucher_recharge_redeem_message = 2131886901;

        public static int voucher_recharge_successfully = 2131886902;

        public static int voucher_should_valid = 2131886903;

        public static int voucher_success_valid_message = 2131886904;

        public static int voucher_tag = 2131886905;

        public static int vpn_info_img = 2131886906;

        public static int want_to_delete = 2131886907;

        public static int wrong_document = 2131886908;

        public static int zone_intent_zone = 2131886909;

        public static int zone_no_matches_found = 2131886910;

        public static int zone_tag = 2131886911;
    }

    /**
     * Helper class providing access to the application's style resources.
     */
    public static final class style {
        private style() {}

        public static int AppTheme = 2131951622;

        public static int AppTheme_AppBarOverlay = 2131951623;

        public static int AppTheme_NoActionBar = 2131951624;

        public static int AppTheme_PopupOverlay = 2131951625;

        public static int AppTheme_Toolbar_Title = 2131951626;

        public static int AppTheme_splash = 2131951627;

        public static int CustomAlertDialogStyle = 2131951819;

        public static int DialogAnimation = 2131951820;

        public static int DialogTheme = 2131951821;

        public static int DotsDarkTheme = 2131951822;

        public static int MaterialDialogSheet = 2131951823;

        public static int MaterialDialogSheetAnimation = 2131951824;

        public static int MyTheme = 2131951825;

        public static int SpinnerDivider = 2131951857;

        public static int Theme = 2131951942;

        public static int Theme_Dialog = 2131952012;

        public static int Theme_Dialog1 = 2131951970;

        public static int mySpinnerStyle = 2131952134;
    }

    /**
     * Helper class providing access to the application's styleable resources.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * Attribute array for styleable 'CircleProgressBar' in the application's resource package.
         */
        public static int[] CircleProgressBar = new int[]{
                2130968643,
                2130968648,
                2130969018,
                2130969066,
                2130969071,
                2130969072,
                2130969073,
                2130969082,
                2130969138,
                2130969145,
                2130969204,
        };

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_backgroundColor = 0;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_backgroundWidth = 1;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_maxValue = 2;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_prefix = 3;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_progressColor = 4;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_progressText = 5;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_progressTextColor = 6;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_roundedCorners = 7;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_strokeWidthValue = 8;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_suffix = 9;

        /**
         * Attribute index for the attr of styleable CircleProgressBar.
         */
        public static int CircleProgressBar_textSize = 10;
    }

    /**
     * Helper class providing access to the application's xml resources.
     */
    public static final class xml {
        private xml() {}

        public static int provider_paths = 2132082690;
    }
}
