package com.norvilio.prezunic;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorPrimary=2131099733;
        public static int iconBackground=2131099903;
        public static int splashscreen_background=2131100846;
    }

    public static final class drawable {
        private drawable() {}

        public static int assets_images_cashback_topassetcashback=2131230854;
        public static int assets_images_consenttermsimage=2131230855;
        public static int assets_images_logoapple=2131230856;
        public static int assets_images_logocencosud=2131230857;
        public static int assets_images_logogoogle=2131230858;
        public static int assets_images_noconnection=2131230859;
        public static int assets_images_nodata=2131230860;
        public static int ic_launcher_background=2131231073;
        public static int node_modules_exporouter_assets_arrow_down=2131231231;
        public static int node_modules_exporouter_assets_error=2131231232;
        public static int node_modules_exporouter_assets_file=2131231233;
        public static int node_modules_exporouter_assets_forward=2131231234;
        public static int node_modules_exporouter_assets_pkg=2131231235;
        public static int node_modules_exporouter_assets_sitemap=2131231236;
        public static int node_modules_exporouter_assets_unmatched=2131231237;
        public static int node_modules_reactnativemaplink_lib_images_applemaps=2131231238;
        public static int node_modules_reactnativemaplink_lib_images_citymapper=2131231239;
        public static int node_modules_reactnativemaplink_lib_images_dgis=2131231240;
        public static int node_modules_reactnativemaplink_lib_images_gett=2131231241;
        public static int node_modules_reactnativemaplink_lib_images_googlemaps=2131231242;
        public static int node_modules_reactnativemaplink_lib_images_here=2131231243;
        public static int node_modules_reactnativemaplink_lib_images_kakaomap=2131231244;
        public static int node_modules_reactnativemaplink_lib_images_liftago=2131231245;
        public static int node_modules_reactnativemaplink_lib_images_lyft=2131231246;
        public static int node_modules_reactnativemaplink_lib_images_mapsme=2131231247;
        public static int node_modules_reactnativemaplink_lib_images_mapycz=2131231248;
        public static int node_modules_reactnativemaplink_lib_images_moovit=2131231249;
        public static int node_modules_reactnativemaplink_lib_images_navermap=2131231250;
        public static int node_modules_reactnativemaplink_lib_images_osmand=2131231251;
        public static int node_modules_reactnativemaplink_lib_images_petalmaps=2131231252;
        public static int node_modules_reactnativemaplink_lib_images_sygic=2131231253;
        public static int node_modules_reactnativemaplink_lib_images_tmap=2131231254;
        public static int node_modules_reactnativemaplink_lib_images_transit=2131231255;
        public static int node_modules_reactnativemaplink_lib_images_truckmap=2131231256;
        public static int node_modules_reactnativemaplink_lib_images_uber=2131231257;
        public static int node_modules_reactnativemaplink_lib_images_waze=2131231258;
        public static int node_modules_reactnativemaplink_lib_images_yandex=2131231259;
        public static int node_modules_reactnativemaplink_lib_images_yandexmaps=2131231260;
        public static int node_modules_reactnativemaplink_lib_images_yandextaxi=2131231261;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=2131231262;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=2131231263;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=2131231264;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=2131231265;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=2131231266;
        public static int rn_edit_text_material=2131231285;
        public static int splashscreen_logo=2131231293;
    }

    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port=2131427401;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=2131689472;
        public static int ic_launcher_foreground=2131689473;
    }

    public static final class raw {
        private raw() {}

        public static int assets_images_cashback_bottomcencopaywidget=2131820550;
        public static int assets_images_cashback_carticon=2131820551;
        public static int assets_images_cashback_cashback=2131820552;
        public static int assets_images_cashback_cashbacklogowhite=2131820553;
        public static int assets_images_cashback_cashbackyellowlogo=2131820554;
        public static int assets_images_cashback_cencopaylogo=2131820555;
        public static int assets_images_cashback_cencopayprezuniclogo=2131820556;
        public static int assets_images_cashback_coin=2131820557;
        public static int assets_images_cashback_coinblack=2131820558;
        public static int assets_images_cashback_icons_carticon=2131820559;
        public static int assets_images_cashback_icons_cashback=2131820560;
        public static int assets_images_cashback_icons_checkcircle=2131820561;
        public static int assets_images_cashback_icons_futurecashback=2131820562;
        public static int assets_images_cashback_icons_pix=2131820563;
        public static int assets_images_cashback_icons_recentcashback=2131820564;
        public static int assets_images_cashback_icons_usercenco=2131820565;
        public static int assets_images_cashback_icons_wallet=2131820566;
        public static int assets_images_cashback_topassetcashback=2131820567;
        public static int keep=2131820585;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign=2131820588;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo=2131820589;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons=2131820590;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather=2131820591;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome=2131820592;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands=2131820593;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular=2131820594;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid=2131820595;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands=2131820596;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular=2131820597;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid=2131820598;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto=2131820599;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation=2131820600;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons=2131820601;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons=2131820602;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons=2131820603;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons=2131820604;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons=2131820605;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial=2131820606;
        public static int node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin=2131820607;
        public static int node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight=2131820608;
        public static int node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light=2131820609;
        public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular=2131820610;
        public static int node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium=2131820611;
        public static int node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold=2131820612;
        public static int node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold=2131820613;
    }

    public static final class string {
        private string() {}

        public static int app_name=2131886269;
        public static int expo_splash_screen_resize_mode=2131886463;
        public static int expo_system_ui_user_interface_style=2131886464;
        public static int gcm_defaultSenderId=2131886486;
        public static int google_api_key=2131886490;
        public static int google_app_id=2131886491;
        public static int google_crash_reporting_api_key=2131886492;
        public static int google_storage_bucket=2131886493;
        public static int project_id=2131886708;
        public static int react_native_dev_server_ip=2131886710;
    }

    public static final class style {
        private style() {}

        public static int AppTheme=2131951629;
        public static int Theme_App_SplashScreen=2131952281;
    }
}
