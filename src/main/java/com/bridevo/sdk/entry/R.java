package com.bridevo.sdk.entry;

public final class R {
    public static final class anim {
        public static final int fade_in = 2130968576;
        public static final int fade_out = 2130968577;
        public static final int gallery_in_from_left = 2130968578;
        public static final int gallery_in_from_right = 2130968579;
        public static final int gallery_out_to_left = 2130968580;
        public static final int gallery_out_to_right = 2130968581;
        public static final int push_down_out = 2130968582;
        public static final int push_up_in = 2130968583;
        public static final int titlebar_in_from_bottom = 2130968584;
        public static final int titlebar_in_from_top = 2130968585;
        public static final int titlebar_out_to_bottom = 2130968586;
        public static final int titlebar_out_to_top = 2130968587;
    }

    public static final class array {
        public static final int alarm_dayOfWeek = 2131296259;
        public static final int alarm_pattern = 2131296256;
        public static final int alarm_snoose = 2131296257;
        public static final int alarm_snooseValue = 2131296258;
    }

    public static final class attr {
        public static final int clickAlpha = 2130771969;
        public static final int initAlpha = 2130771968;
    }

    public static final class drawable {
        public static final int alarm1_1 = 2130837504;
        public static final int alarm1_2 = 2130837505;
        public static final int alarm1_3 = 2130837506;
        public static final int alarm1_4 = 2130837507;
        public static final int alarm1_5 = 2130837508;
        public static final int alarm2_1 = 2130837509;
        public static final int alarm2_2 = 2130837510;
        public static final int alarm2_3 = 2130837511;
        public static final int alarm2_4 = 2130837512;
        public static final int alarm2_5 = 2130837513;
        public static final int arrow_left = 2130837514;
        public static final int arrow_right = 2130837515;
        public static final int btn_catalog = 2130837516;
        public static final int btn_change_pose = 2130837517;
        public static final int btn_chat = 2130837518;
        public static final int btn_gallery = 2130837519;
        public static final int btn_goto_gallery = 2130837520;
        public static final int btn_goto_top = 2130837521;
        public static final int btn_goto_top_lxxxx = 2130837522;
        public static final int btn_hear = 2130837523;
        public static final int btn_light_off = 2130837524;
        public static final int btn_light_on = 2130837525;
        public static final int btn_setting = 2130837526;
        public static final int btn_sleep = 2130837527;
        public static final int btn_stop_alarm = 2130837528;
        public static final int btn_stop_snooze = 2130837529;
        public static final int common_top_off = 2130837530;
        public static final int gallery = 2130837531;
        public static final int ic_launcher = 2130837532;
        public static final int logo = 2130837533;
        public static final int menu = 2130837534;
        public static final int menu_banner1 = 2130837535;
        public static final int menu_banner2 = 2130837536;
        public static final int sdk_background = 2130837537;
        public static final int setting_save_off = 2130837538;
        public static final int sleep1_1_1 = 2130837539;
        public static final int sleep1_1_2 = 2130837540;
        public static final int sleep1_2_1 = 2130837541;
        public static final int sleep1_2_2 = 2130837542;
        public static final int sleep2_1_1 = 2130837543;
        public static final int sleep2_1_2 = 2130837544;
        public static final int sleep2_2_1 = 2130837545;
        public static final int sleep2_2_2 = 2130837546;
        public static final int sleep3_1_1 = 2130837547;
        public static final int sleep3_1_2 = 2130837548;
        public static final int sleep3_2_1 = 2130837549;
        public static final int sleep3_2_2 = 2130837550;
        public static final int sleep4_1_1 = 2130837551;
        public static final int sleep4_1_2 = 2130837552;
        public static final int sleep4_2_1 = 2130837553;
        public static final int sleep4_2_2 = 2130837554;
        public static final int sleep5_1_1 = 2130837555;
        public static final int sleep5_1_2 = 2130837556;
        public static final int sleep5_2_1 = 2130837557;
        public static final int sleep5_2_2 = 2130837558;
        public static final int titlebar_landscape = 2130837559;
        public static final int titlebar_portrate = 2130837560;
        public static final int wakeup1_1 = 2130837561;
        public static final int wakeup1_2 = 2130837562;
        public static final int wakeup1_3 = 2130837563;
        public static final int wakeup1_4 = 2130837564;
        public static final int wakeup1_5 = 2130837565;
        public static final int wakeup1_6 = 2130837566;
        public static final int wakeup2_01 = 2130837567;
        public static final int wakeup2_01t = 2130837568;
        public static final int wakeup2_02 = 2130837569;
        public static final int wakeup2_02t = 2130837570;
        public static final int wakeup2_03 = 2130837571;
        public static final int wakeup2_03t = 2130837572;
        public static final int wakeup2_04 = 2130837573;
        public static final int wakeup2_04t = 2130837574;
        public static final int wakeup2_05 = 2130837575;
        public static final int wakeup2_05t = 2130837576;
        public static final int wakeup2_06 = 2130837577;
        public static final int wakeup2_06t = 2130837578;
        public static final int wakeup2_07 = 2130837579;
        public static final int wakeup2_07t = 2130837580;
        public static final int wakeup2_08 = 2130837581;
        public static final int wakeup2_08t = 2130837582;
        public static final int wakeup2_09 = 2130837583;
        public static final int wakeup2_09t = 2130837584;
        public static final int wakeup2_10 = 2130837585;
        public static final int wakeup2_10t = 2130837586;
        public static final int wakeup2_11 = 2130837587;
        public static final int wakeup2_11t = 2130837588;
        public static final int wakeup2_12 = 2130837589;
        public static final int wakeup2_12t = 2130837590;
        public static final int wakeup2_13 = 2130837591;
        public static final int wakeup2_13t = 2130837592;
        public static final int wakeup2_14 = 2130837593;
        public static final int wakeup2_14t = 2130837594;
        public static final int wakeup2_15 = 2130837595;
        public static final int wakeup2_15t = 2130837596;
        public static final int wakeup2_16 = 2130837597;
        public static final int wakeup2_16t = 2130837598;
        public static final int wakeup2_17 = 2130837599;
        public static final int wakeup2_17t = 2130837600;
        public static final int wakeup2_18 = 2130837601;
        public static final int wakeup2_18t = 2130837602;
        public static final int wakeup2_19 = 2130837603;
        public static final int wakeup2_19t = 2130837604;
        public static final int wakeup2_20 = 2130837605;
        public static final int wakeup2_20t = 2130837606;
        public static final int wakeup2_secret = 2130837607;
    }

    public static final class id {
        public static final int ChatFrame = 2131361831;
        public static final int DebugFrame = 2131361829;
        public static final int adArea = 2131361799;
        public static final int banner = 2131361828;
        public static final int btnCatalog = 2131361835;
        public static final int btnChangePose = 2131361853;
        public static final int btnChat = 2131361832;
        public static final int btnGallery = 2131361834;
        public static final int btnGotoGalleryBL = 2131361826;
        public static final int btnGotoGalleryBR = 2131361827;
        public static final int btnGotoGalleryTL = 2131361824;
        public static final int btnGotoGalleryTR = 2131361825;
        public static final int btnGotoTop = 2131361801;
        public static final int btnGotoTopV = 2131361845;
        public static final int btnHearBL = 2131361857;
        public static final int btnHearBR = 2131361858;
        public static final int btnHearTL = 2131361855;
        public static final int btnHearTR = 2131361856;
        public static final int btnLightOff = 2131361851;
        public static final int btnLightOn = 2131361852;
        public static final int btnPower = 2131361838;
        public static final int btnSave = 2131361804;
        public static final int btnSetting = 2131361836;
        public static final int btnSleep = 2131361833;
        public static final int btnStopAlarm = 2131361800;
        public static final int btnStopAlarmBL = 2131361797;
        public static final int btnStopAlarmBR = 2131361798;
        public static final int btnStopAlarmTL = 2131361795;
        public static final int btnStopAlarmTR = 2131361796;
        public static final int btnStopSnooze = 2131361802;
        public static final int btnVibrator = 2131361839;
        public static final int clockBL = 2131361810;
        public static final int clockBR = 2131361811;
        public static final int clockTL = 2131361808;
        public static final int clockTR = 2131361809;
        public static final int clocks = 2131361794;
        public static final int debugText = 2131361830;
        public static final int editAlarmTime = 2131361840;
        public static final int editAlarmType = 2131361841;
        public static final int editDayOfWeek = 2131361843;
        public static final int editSnoose = 2131361842;
        public static final int frameBL = 2131361863;
        public static final int frameBR = 2131361864;
        public static final int frameTL = 2131361860;
        public static final int frameTR = 2131361861;
        public static final int galleryBottom = 2131361862;
        public static final int galleryFlipper = 2131361814;
        public static final int galleryTop = 2131361859;
        public static final int groupBL = 2131361849;
        public static final int groupBR = 2131361850;
        public static final int groupTL = 2131361848;
        public static final int groupTR = 2131361846;
        public static final int imageView1 = 2131361813;
        public static final int imageView2 = 2131361812;
        public static final int img01 = 2131361815;
        public static final int img02 = 2131361816;
        public static final int img03 = 2131361817;
        public static final int img04 = 2131361818;
        public static final int img05 = 2131361819;
        public static final int img06 = 2131361820;
        public static final int img07 = 2131361821;
        public static final int img08 = 2131361822;
        public static final int img09 = 2131361823;
        public static final int imgMain = 2131361793;
        public static final int imgSub = 2131361844;
        public static final int mainFrame = 2131361854;
        public static final int root = 2131361792;
        public static final int sdkMainViewFlipper = 2131361837;
        public static final int textDate = 2131361807;
        public static final int textTime = 2131361806;
        public static final int textView2 = 2131361803;
        public static final int toolbarFlipper = 2131361847;
        public static final int webView = 2131361805;
    }

    public static final class layout {
        public static final int alarm = 2130903040;
        public static final int alarm_button = 2130903041;
        public static final int catalog = 2130903042;
        public static final int common_clock = 2130903043;
        public static final int common_clocks = 2130903044;
        public static final int gallery = 2130903045;
        public static final int gallery_page = 2130903046;
        public static final int gallery_picture = 2130903047;
        public static final int menu = 2130903048;
        public static final int qplus = 2130903049;
        public static final int setting = 2130903050;
        public static final int sleep = 2130903051;
        public static final int sleep_button = 2130903052;
        public static final int splush = 2130903053;
        public static final int wakeup1 = 2130903054;
        public static final int wakeup2 = 2130903055;
        public static final int wakeup2_button = 2130903056;
    }

    public static final class raw {
        public static final int sdk = 2131099648;
        public static final int v01 = 2131099649;
        public static final int v02 = 2131099650;
        public static final int v03 = 2131099651;
        public static final int v04 = 2131099652;
        public static final int v05 = 2131099653;
        public static final int v06 = 2131099654;
        public static final int v07 = 2131099655;
        public static final int v08 = 2131099656;
        public static final int v09 = 2131099657;
        public static final int v10 = 2131099658;
        public static final int v11 = 2131099659;
        public static final int v12 = 2131099660;
        public static final int v13 = 2131099661;
        public static final int v14 = 2131099662;
        public static final int v15 = 2131099663;
        public static final int v16 = 2131099664;
        public static final int v17 = 2131099665;
        public static final int v18 = 2131099666;
        public static final int v19 = 2131099667;
        public static final int v20 = 2131099668;
        public static final int v21 = 2131099669;
        public static final int v22 = 2131099670;
        public static final int v23 = 2131099671;
        public static final int v24 = 2131099672;
        public static final int v25 = 2131099673;
        public static final int v26 = 2131099674;
        public static final int v27 = 2131099675;
        public static final int v28 = 2131099676;
        public static final int v29 = 2131099677;
        public static final int v30 = 2131099678;
        public static final int v31 = 2131099679;
        public static final int v32 = 2131099680;
        public static final int v33 = 2131099681;
        public static final int v34 = 2131099682;
        public static final int v35 = 2131099683;
        public static final int v36 = 2131099684;
        public static final int v37 = 2131099685;
        public static final int v38 = 2131099686;
        public static final int v39 = 2131099687;
        public static final int v40 = 2131099688;
        public static final int v41 = 2131099689;
    }

    public static final class string {
        public static final int AdVisionKey = 2131165186;
        public static final int app_name = 2131165185;
        public static final int catalogUrl = 2131165195;
        public static final int chatAppId = 2131165196;
        public static final int chatSid = 2131165197;
        public static final int hello = 2131165184;
        public static final int loopSec = 2131165194;
        public static final int notifyDetail = 2131165189;
        public static final int notifyTitle = 2131165188;
        public static final int oneTimeMessage = 2131165187;
        public static final int snoozeLimit = 2131165193;
        public static final int wakeupDetail = 2131165190;
        public static final int wakeupEnd = 2131165192;
        public static final int wakeupStart = 2131165191;
    }

    public static final class style {
        public static final int AlarmDate = 2131230724;
        public static final int AlarmFlame = 2131230722;
        public static final int AlarmTime = 2131230723;
        public static final int NormalImage = 2131230721;
        public static final int ychatsdk_theme = 2131230720;
    }

    public static final class styleable {
        public static final int[] AlphaImageView = {2130771968, 2130771969};
        public static final int AlphaImageView_clickAlpha = 1;
        public static final int AlphaImageView_initAlpha = 0;
    }

    public static final class xml {
        public static final int alarm = 2131034112;
        public static final int sleep = 2131034113;
        public static final int wakeup1 = 2131034114;
        public static final int wakeup2 = 2131034115;
    }
}
