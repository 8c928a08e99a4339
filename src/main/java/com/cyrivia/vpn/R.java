package com.cyrivia.vpn;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int connection_states=0x7f030000;
  }

  public static final class color {
    private color() {}

    public static int black=0x7f060021;
    public static int bottomNavBg=0x7f060022;
    public static int bottomNavIconColor=0x7f060023;
    public static int buttonConnectingBg=0x7f06002e;
    public static int buttonDisConnectedBg=0x7f06002f;
    public static int buttonUnselectedBg=0x7f060030;
    public static int colorPrimaryOrange=0x7f060039;
    public static int connectedInternetStatusBg=0x7f060045;
    public static int connectingAnimation=0x7f060046;
    public static int disconnectedInternetStatusBg=0x7f060071;
    public static int grayText=0x7f060076;
    public static int grayText2=0x7f060077;
    public static int ic_launcher_background=0x7f06007a;
    public static int internetStatusDisconnected=0x7f06007b;
    public static int menuCardBg=0x7f0602d3;
    public static int otpBgColor=0x7f06030d;
    public static int otpBorderColor=0x7f06030e;
    public static int staticPhoneNumberColor=0x7f06031d;
    public static int statusTextDisconnected=0x7f06031e;
    public static int textInputBg=0x7f060325;
    public static int transparent=0x7f060328;
    public static int white=0x7f06032b;
  }

  public static final class drawable {
    private drawable() {}

    public static int about_us_cover=0x7f080079;
    public static int arrow_down_status_connected=0x7f08007a;
    public static int arrow_down_status_connecting=0x7f08007b;
    public static int arrow_down_status_dis=0x7f08007c;
    public static int arrow_left=0x7f08007d;
    public static int close_circle_rush=0x7f080088;
    public static int connected_bg=0x7f08009c;
    public static int connected_image=0x7f08009d;
    public static int connecting_image=0x7f08009e;
    public static int cross_rus=0x7f08009f;
    public static int crown_menu=0x7f0800a0;
    public static int disconnected_bg=0x7f0800a6;
    public static int download=0x7f0800a7;
    public static int drop_down=0x7f0800a8;
    public static int du_pronet=0x7f0800a9;
    public static int flag_afghanistan=0x7f0800aa;
    public static int flag_albania=0x7f0800ab;
    public static int flag_algeria=0x7f0800ac;
    public static int flag_american_samoa=0x7f0800ad;
    public static int flag_andorra=0x7f0800ae;
    public static int flag_angola=0x7f0800af;
    public static int flag_anguilla=0x7f0800b0;
    public static int flag_antarctica=0x7f0800b1;
    public static int flag_antigua_and_barbuda=0x7f0800b2;
    public static int flag_argentina=0x7f0800b3;
    public static int flag_armenia=0x7f0800b4;
    public static int flag_aruba=0x7f0800b5;
    public static int flag_australia=0x7f0800b6;
    public static int flag_austria=0x7f0800b7;
    public static int flag_azerbaijan=0x7f0800b8;
    public static int flag_bahamas=0x7f0800b9;
    public static int flag_bahrain=0x7f0800ba;
    public static int flag_bangladesh=0x7f0800bb;
    public static int flag_barbados=0x7f0800bc;
    public static int flag_belarus=0x7f0800bd;
    public static int flag_belgium=0x7f0800be;
    public static int flag_belize=0x7f0800bf;
    public static int flag_benin=0x7f0800c0;
    public static int flag_bermuda=0x7f0800c1;
    public static int flag_bhutan=0x7f0800c2;
    public static int flag_bolivia=0x7f0800c3;
    public static int flag_bonaire=0x7f0800c4;
    public static int flag_bosnia=0x7f0800c5;
    public static int flag_botswana=0x7f0800c6;
    public static int flag_bouvet=0x7f0800c7;
    public static int flag_brazil=0x7f0800c8;
    public static int flag_british_indian_ocean_territory=0x7f0800c9;
    public static int flag_british_virgin_islands=0x7f0800ca;
    public static int flag_brunei=0x7f0800cb;
    public static int flag_bulgaria=0x7f0800cc;
    public static int flag_burkina_faso=0x7f0800cd;
    public static int flag_burundi=0x7f0800ce;
    public static int flag_cambodia=0x7f0800cf;
    public static int flag_cameroon=0x7f0800d0;
    public static int flag_canada=0x7f0800d1;
    public static int flag_cape_verde=0x7f0800d2;
    public static int flag_cayman_islands=0x7f0800d3;
    public static int flag_central_african_republic=0x7f0800d4;
    public static int flag_chad=0x7f0800d5;
    public static int flag_chile=0x7f0800d6;
    public static int flag_china=0x7f0800d7;
    public static int flag_christmas=0x7f0800d8;
    public static int flag_cocos=0x7f0800d9;
    public static int flag_colombia=0x7f0800da;
    public static int flag_comoros=0x7f0800db;
    public static int flag_cook_islands=0x7f0800dc;
    public static int flag_costa_rica=0x7f0800dd;
    public static int flag_cote_divoire=0x7f0800de;
    public static int flag_croatia=0x7f0800df;
    public static int flag_cuba=0x7f0800e0;
    public static int flag_curacao=0x7f0800e1;
    public static int flag_cyprus=0x7f0800e2;
    public static int flag_czech_republic=0x7f0800e3;
    public static int flag_democratic_republic_of_the_congo=0x7f0800e4;
    public static int flag_denmark=0x7f0800e5;
    public static int flag_djibouti=0x7f0800e6;
    public static int flag_dominica=0x7f0800e7;
    public static int flag_dominican_republic=0x7f0800e8;
    public static int flag_ecuador=0x7f0800e9;
    public static int flag_egypt=0x7f0800ea;
    public static int flag_el_salvador=0x7f0800eb;
    public static int flag_equatorial_guinea=0x7f0800ec;
    public static int flag_eritrea=0x7f0800ed;
    public static int flag_estonia=0x7f0800ee;
    public static int flag_eswatini=0x7f0800ef;
    public static int flag_ethiopia=0x7f0800f0;
    public static int flag_falkland_islands=0x7f0800f1;
    public static int flag_faroe_islands=0x7f0800f2;
    public static int flag_fiji=0x7f0800f3;
    public static int flag_finland=0x7f0800f4;
    public static int flag_france=0x7f0800f5;
    public static int flag_french_guiana=0x7f0800f6;
    public static int flag_french_polynesia=0x7f0800f7;
    public static int flag_french_southern_territories=0x7f0800f8;
    public static int flag_gabon=0x7f0800f9;
    public static int flag_gambia=0x7f0800fa;
    public static int flag_georgia=0x7f0800fb;
    public static int flag_germany=0x7f0800fc;
    public static int flag_ghana=0x7f0800fd;
    public static int flag_gibraltar=0x7f0800fe;
    public static int flag_greece=0x7f0800ff;
    public static int flag_greenland=0x7f080100;
    public static int flag_grenada=0x7f080101;
    public static int flag_guadeloupe=0x7f080102;
    public static int flag_guam=0x7f080103;
    public static int flag_guatemala=0x7f080104;
    public static int flag_guernsey=0x7f080105;
    public static int flag_guinea=0x7f080106;
    public static int flag_guinea_bissau=0x7f080107;
    public static int flag_guyana=0x7f080108;
    public static int flag_guyane=0x7f080109;
    public static int flag_haiti=0x7f08010a;
    public static int flag_heard_and_mcdonald_islands=0x7f08010b;
    public static int flag_honduras=0x7f08010c;
    public static int flag_hong_kong=0x7f08010d;
    public static int flag_hungary=0x7f08010e;
    public static int flag_iceland=0x7f08010f;
    public static int flag_india=0x7f080110;
    public static int flag_indonesia=0x7f080111;
    public static int flag_iran=0x7f080112;
    public static int flag_iraq=0x7f080113;
    public static int flag_ireland=0x7f080114;
    public static int flag_isleof_man=0x7f080115;
    public static int flag_israel=0x7f080116;
    public static int flag_italy=0x7f080117;
    public static int flag_jamaica=0x7f080118;
    public static int flag_japan=0x7f080119;
    public static int flag_jersey=0x7f08011a;
    public static int flag_jordan=0x7f08011b;
    public static int flag_kazakhstan=0x7f08011c;
    public static int flag_kenya=0x7f08011d;
    public static int flag_kiribati=0x7f08011e;
    public static int flag_kosovo=0x7f08011f;
    public static int flag_kuwait=0x7f080120;
    public static int flag_kyrgyzstan=0x7f080121;
    public static int flag_laos=0x7f080122;
    public static int flag_latvia=0x7f080123;
    public static int flag_lebanon=0x7f080124;
    public static int flag_lesotho=0x7f080125;
    public static int flag_liberia=0x7f080126;
    public static int flag_libya=0x7f080127;
    public static int flag_liechtenstein=0x7f080128;
    public static int flag_lithuania=0x7f080129;
    public static int flag_luxembourg=0x7f08012a;
    public static int flag_macao=0x7f08012b;
    public static int flag_macedonia=0x7f08012c;
    public static int flag_madagascar=0x7f08012d;
    public static int flag_malawi=0x7f08012e;
    public static int flag_malaysia=0x7f08012f;
    public static int flag_maldives=0x7f080130;
    public static int flag_mali=0x7f080131;
    public static int flag_malta=0x7f080132;
    public static int flag_mariana_islands=0x7f080133;
    public static int flag_marshall_islands=0x7f080134;
    public static int flag_martinique=0x7f080135;
    public static int flag_mauritania=0x7f080136;
    public static int flag_mauritius=0x7f080137;
    public static int flag_mayotte=0x7f080138;
    public static int flag_mexico=0x7f080139;
    public static int flag_micronesia=0x7f08013a;
    public static int flag_moldova=0x7f08013b;
    public static int flag_monaco=0x7f08013c;
    public static int flag_mongolia=0x7f08013d;
    public static int flag_montenegro=0x7f08013e;
    public static int flag_montserrat=0x7f08013f;
    public static int flag_morocco=0x7f080140;
    public static int flag_mozambique=0x7f080141;
    public static int flag_myanmar=0x7f080142;
    public static int flag_namibia=0x7f080143;
    public static int flag_nauru=0x7f080144;
    public static int flag_nepal=0x7f080145;
    public static int flag_netherlands=0x7f080146;
    public static int flag_new_caledonia=0x7f080147;
    public static int flag_new_zealand=0x7f080148;
    public static int flag_nicaragua=0x7f080149;
    public static int flag_niger=0x7f08014a;
    public static int flag_nigeria=0x7f08014b;
    public static int flag_niue=0x7f08014c;
    public static int flag_norfolk_island=0x7f08014d;
    public static int flag_north_korea=0x7f08014e;
    public static int flag_norway=0x7f08014f;
    public static int flag_of_montenegro=0x7f080150;
    public static int flag_oman=0x7f080151;
    public static int flag_pakistan=0x7f080152;
    public static int flag_palau=0x7f080153;
    public static int flag_palestine=0x7f080154;
    public static int flag_panama=0x7f080155;
    public static int flag_papua_new_guinea=0x7f080156;
    public static int flag_paraguay=0x7f080157;
    public static int flag_peru=0x7f080158;
    public static int flag_philippines=0x7f080159;
    public static int flag_pitcairn=0x7f08015a;
    public static int flag_pitcairn_islands=0x7f08015b;
    public static int flag_poland=0x7f08015c;
    public static int flag_portugal=0x7f08015d;
    public static int flag_puerto_rico=0x7f08015e;
    public static int flag_qatar=0x7f08015f;
    public static int flag_republic_of_the_congo=0x7f080160;
    public static int flag_reunion=0x7f080161;
    public static int flag_romania=0x7f080162;
    public static int flag_russian_federation=0x7f080163;
    public static int flag_rwanda=0x7f080164;
    public static int flag_saint_barthelemy=0x7f080165;
    public static int flag_saint_helena=0x7f080166;
    public static int flag_saint_kitts_and_nevis=0x7f080167;
    public static int flag_saint_lucia=0x7f080168;
    public static int flag_saint_martin=0x7f080169;
    public static int flag_saint_pierre=0x7f08016a;
    public static int flag_saint_vicent_and_the_grenadines=0x7f08016b;
    public static int flag_samoa=0x7f08016c;
    public static int flag_san_marino=0x7f08016d;
    public static int flag_sao_tome_and_principe=0x7f08016e;
    public static int flag_saudi_arabia=0x7f08016f;
    public static int flag_senegal=0x7f080170;
    public static int flag_serbia=0x7f080171;
    public static int flag_seychelles=0x7f080172;
    public static int flag_sierra_leone=0x7f080173;
    public static int flag_singapore=0x7f080174;
    public static int flag_sint_maarten=0x7f080175;
    public static int flag_slovakia=0x7f080176;
    public static int flag_slovenia=0x7f080177;
    public static int flag_soloman_islands=0x7f080178;
    public static int flag_somalia=0x7f080179;
    public static int flag_south_africa=0x7f08017a;
    public static int flag_south_georgia_and_the_south_sandwich_islands=0x7f08017b;
    public static int flag_south_korea=0x7f08017c;
    public static int flag_south_sudan=0x7f08017d;
    public static int flag_spain=0x7f08017e;
    public static int flag_sri_lanka=0x7f08017f;
    public static int flag_sudan=0x7f080180;
    public static int flag_suriname=0x7f080181;
    public static int flag_svalbard_and_jan_mayen=0x7f080182;
    public static int flag_swaziland=0x7f080183;
    public static int flag_sweden=0x7f080184;
    public static int flag_switzerland=0x7f080185;
    public static int flag_syria=0x7f080186;
    public static int flag_taiwan=0x7f080187;
    public static int flag_tajikistan=0x7f080188;
    public static int flag_tanzania=0x7f080189;
    public static int flag_thailand=0x7f08018a;
    public static int flag_timor_leste=0x7f08018b;
    public static int flag_togo=0x7f08018c;
    public static int flag_tokelau=0x7f08018d;
    public static int flag_tonga=0x7f08018e;
    public static int flag_trinidad_and_tobago=0x7f08018f;
    public static int flag_tunisia=0x7f080190;
    public static int flag_turkey=0x7f080191;
    public static int flag_turkmenistan=0x7f080192;
    public static int flag_turks_and_caicos_islands=0x7f080193;
    public static int flag_tuvalu=0x7f080194;
    public static int flag_uae=0x7f080195;
    public static int flag_uganda=0x7f080196;
    public static int flag_ukraine=0x7f080197;
    public static int flag_united_kingdom=0x7f080198;
    public static int flag_united_states_of_america=0x7f080199;
    public static int flag_uruguay=0x7f08019a;
    public static int flag_us_virgin_islands=0x7f08019b;
    public static int flag_uzbekistan=0x7f08019c;
    public static int flag_vanuatu=0x7f08019d;
    public static int flag_vatican_city=0x7f08019e;
    public static int flag_venezuela=0x7f08019f;
    public static int flag_vietnam=0x7f0801a0;
    public static int flag_wallis_and_futuna=0x7f0801a1;
    public static int flag_western_sahara=0x7f0801a2;
    public static int flag_yemen=0x7f0801a3;
    public static int flag_zambia=0x7f0801a4;
    public static int flag_zimbabuwe=0x7f0801a5;
    public static int flags=0x7f0801a6;
    public static int forward_arrow=0x7f0801a7;
    public static int global=0x7f0801a8;
    public static int headphone_support=0x7f0801ab;
    public static int home_icon=0x7f0801ac;
    public static int ic_launcher_background=0x7f0801b7;
    public static int ic_launcher_foreground=0x7f0801b8;
    public static int loading_eight=0x7f0801c6;
    public static int loading_eleven=0x7f0801c7;
    public static int loading_five=0x7f0801c8;
    public static int loading_four=0x7f0801c9;
    public static int loading_main_progress=0x7f0801ca;
    public static int loading_nine=0x7f0801cb;
    public static int loading_one=0x7f0801cc;
    public static int loading_seven=0x7f0801cd;
    public static int loading_six=0x7f0801ce;
    public static int loading_ten=0x7f0801cf;
    public static int loading_three=0x7f0801d0;
    public static int loading_twelve=0x7f0801d1;
    public static int loading_two=0x7f0801d2;
    public static int location=0x7f0801d3;
    public static int logout_cyrivia=0x7f0801d4;
    public static int menu_icon=0x7f0801ea;
    public static int not_connected_image=0x7f080211;
    public static int note_about_us=0x7f080212;
    public static int password_eye_hide=0x7f080220;
    public static int password_eye_show=0x7f080221;
    public static int phone_icon=0x7f080222;
    public static int refresh_rush=0x7f080223;
    public static int rus_email_icon=0x7f080224;
    public static int rus_vpn_texed_logo=0x7f080225;
    public static int rus_vpn_texted_logo_splash=0x7f080226;
    public static int rush_slider_image_1=0x7f080227;
    public static int rush_slider_image_2=0x7f080228;
    public static int rush_slider_image_3=0x7f080229;
    public static int rush_splash_bg=0x7f08022a;
    public static int search_server=0x7f08022b;
    public static int search_server_expanded=0x7f08022c;
    public static int selected_radio_rush=0x7f08022d;
    public static int send_square=0x7f08022e;
    public static int server_list_icon=0x7f08022f;
    public static int sheild_tik_rus=0x7f080230;
    public static int shield=0x7f080231;
    public static int shield_protocol=0x7f080232;
    public static int shield_security_rus=0x7f080233;
    public static int unselected_radio_rush=0x7f080237;
    public static int up_server_list=0x7f080238;
    public static int warning_protocol=0x7f080239;
    public static int whats_app_icon=0x7f08023a;
  }

  public static final class font {
    private font() {}

    public static int host_grotesk_bold=0x7f090000;
    public static int host_grotesk_bold_italic=0x7f090001;
    public static int host_grotesk_extra_bold=0x7f090002;
    public static int host_grotesk_extra_bold_italic=0x7f090003;
    public static int host_grotesk_italic=0x7f090004;
    public static int host_grotesk_light=0x7f090005;
    public static int host_grotesk_light_italic=0x7f090006;
    public static int host_grotesk_medium=0x7f090007;
    public static int host_grotesk_medium_italic=0x7f090008;
    public static int host_grotesk_regular=0x7f090009;
    public static int host_grotesk_semi_bold=0x7f09000a;
    public static int host_grotesk_semi_bold_italic=0x7f09000b;
  }

  public static final class id {
    private id() {}

    public static int check=0x7f0a007a;
    public static int icon=0x7f0a00ea;
    public static int main=0x7f0a0109;
    public static int main_progress=0x7f0a010a;
    public static int prompt=0x7f0a0184;
    public static int warning=0x7f0a0210;
  }

  public static final class layout {
    private layout() {}

    public static int activity_payment=0x7f0d001c;
    public static int api_confirm=0x7f0d001d;
    public static int custom_progress_dialog=0x7f0d0021;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0f0000;
    public static int ic_launcher_round=0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static int allow_vpn_changes=0x7f12001b;
    public static int app_name=0x7f12001f;
    public static int cannotparsecert=0x7f12002e;
    public static int error_cant_connect=0x7f12004c;
    public static int error_invalid_hostname=0x7f12004e;
    public static int gcm_defaultSenderId=0x7f120056;
    public static int getproxy_error=0x7f120057;
    public static int google_api_key=0x7f120058;
    public static int google_app_id=0x7f120059;
    public static int google_crash_reporting_api_key=0x7f12005a;
    public static int google_storage_bucket=0x7f12005b;
    public static int notification_input_needed=0x7f120104;
    public static int notification_touch_here=0x7f120107;
    public static int project_id=0x7f120110;
    public static int prompt=0x7f120111;
    public static int remote_trust=0x7f120114;
    public static int remote_warning=0x7f120115;
    public static int statusline_bytecount=0x7f120121;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_WhiteLabelBaseVPN=0x7f130078;
    public static int Theme_WhiteLabelBaseVPN=0x7f13027c;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f150000;
    public static int data_extraction_rules=0x7f150002;
    public static int provider_paths=0x7f150004;
  }
}
