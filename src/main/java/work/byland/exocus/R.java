package work.byland.exocus;

public final class R {
    private R() {}
    public static final class attr {
        private attr () {}
        public static int appWidgetInnerRadius = 2130903083;
        public static int appWidgetPadding = 2130903084;
        public static int appWidgetRadius = 2130903085;
    }
    public static final class color {
        private color () {}
        public static int background = 2131034141;
        public static int background_secondary = 2131034146;
        public static int background_tertiary = 2131034147;
        public static int cdv_splashscreen_background = 2131034158;
        public static int hardcore = 2131034167;
        public static int primary = 2131034185;
        public static int secondary = 2131034196;
        public static int secondary_120 = 2131034197;
        public static int secondary_130 = 2131034198;
        public static int text = 2131034209;
        public static int text_disabled = 2131034210;
        public static int text_quaternary = 2131034211;
        public static int text_secondary = 2131034212;
        public static int text_tertiary = 2131034213;
    }
    public static final class dimen {
        private dimen () {}
        public static int widget_margin = 2131099779;
    }
    public static final class drawable {
        private drawable () {}
        public static int add_icon = 2131165263;
        public static int app_widget_background = 2131165264;
        public static int app_widget_inner_view_background = 2131165265;
        public static int container_2x2 = 2131165276;
        public static int container_4x2 = 2131165277;
        public static int container_4x4 = 2131165278;
        public static int example_appwidget_preview = 2131165279;
        public static int exopass_gradient_background = 2131165280;
        public static int ic_action_next_item = 2131165281;
        public static int ic_action_previous_item = 2131165282;
        public static int ic_action_remove = 2131165283;
        public static int ic_cdv_splashscreen = 2131165290;
        public static int monthly_planet_demo = 2131165292;
        public static int monthly_planet_demo_1 = 2131165293;
        public static int monthly_preview = 2131165294;
        public static int planets_grid_background = 2131165308;
        public static int play_icon = 2131165309;
        public static int recorder_medium_preview = 2131165310;
        public static int recorder_planet_demo = 2131165311;
        public static int recorder_preview = 2131165312;
        public static int recorder_project_create_icon = 2131165313;
        public static int rounded_corner_16dp = 2131165314;
        public static int splash_icon = 2131165315;
        public static int splashscreen = 2131165316;
        public static int star_system_demo = 2131165317;
        public static int star_system_large_preview = 2131165318;
        public static int star_system_medium_preview = 2131165319;
        public static int star_system_planet_demo = 2131165320;
        public static int star_system_planet_demo_1 = 2131165321;
        public static int star_system_planet_demo_2 = 2131165322;
        public static int star_system_planet_demo_3 = 2131165323;
        public static int star_system_planet_demo_4 = 2131165324;
        public static int star_system_planet_demo_5 = 2131165325;
        public static int star_system_planet_demo_6 = 2131165326;
        public static int star_system_planet_demo_7 = 2131165327;
        public static int star_system_planet_demo_8 = 2131165328;
        public static int star_system_preview = 2131165329;
    }
    public static final class font {
        private font () {}
        public static int cubic11 = 2131230720;
        public static int hanchan = 2131230721;
    }
    public static final class id {
        private id () {}
        public static int add_button = 2131296316;
        public static int agree_button = 2131296317;
        public static int cancel_button = 2131296327;
        public static int chart_view = 2131296331;
        public static int container = 2131296338;
        public static int container_image = 2131296339;
        public static int disagree_button = 2131296348;
        public static int duration_text = 2131296349;
        public static int exopass_gradient = 2131296354;
        public static int exopass_overlay = 2131296355;
        public static int exopass_text = 2131296356;
        public static int method_text = 2131296381;
        public static int month_text = 2131296383;
        public static int name_text = 2131296385;
        public static int name_touch_area = 2131296386;
        public static int other_project_list = 2131296395;
        public static int planet_item = 2131296397;
        public static int planet_name = 2131296398;
        public static int planet_thumbnail = 2131296399;
        public static int planets_grid = 2131296400;
        public static int play_button = 2131296401;
        public static int privacy_content = 2131296402;
        public static int privacy_link = 2131296403;
        public static int project_item_1 = 2131296406;
        public static int project_item_2 = 2131296407;
        public static int project_item_3 = 2131296408;
        public static int project_item_4 = 2131296409;
        public static int project_name_1 = 2131296410;
        public static int project_name_2 = 2131296411;
        public static int project_name_3 = 2131296412;
        public static int project_name_4 = 2131296413;
        public static int project_spinner = 2131296414;
        public static int project_thumbnail_1 = 2131296415;
        public static int project_thumbnail_2 = 2131296416;
        public static int project_thumbnail_3 = 2131296417;
        public static int project_thumbnail_4 = 2131296418;
        public static int recreate_button = 2131296420;
        public static int running_layout = 2131296424;
        public static int running_name_text = 2131296425;
        public static int star_dust_view = 2131296452;
        public static int star_system_spinner = 2131296453;
        public static int stopped_layout = 2131296456;
        public static int thumbnail_container = 2131296477;
        public static int thumbnail_image = 2131296478;
        public static int timer_text = 2131296480;
    }
    public static final class layout {
        private layout () {}
        public static int monthly_widget = 2131492895;
        public static int monthly_widget_configure = 2131492896;
        public static int privacy_dialog_layout = 2131492912;
        public static int recorder_medium_widget = 2131492913;
        public static int recorder_widget = 2131492914;
        public static int spinner_item = 2131492918;
        public static int star_system_large_widget = 2131492920;
        public static int star_system_medium_widget = 2131492921;
        public static int star_system_planet_item = 2131492922;
        public static int star_system_widget = 2131492923;
        public static int star_system_widget_configure = 2131492924;
    }
    public static final class mipmap {
        private mipmap () {}
        public static int ic_launcher = 2131558400;
    }
    public static final class string {
        private string () {}
        public static int activity_name = 2131623963;
        public static int add_widget = 2131623964;
        public static int agree = 2131623965;
        public static int app_name = 2131623967;
        public static int app_widget_description = 2131623968;
        public static int appwidget_text = 2131623969;
        public static int configure = 2131623977;
        public static int disagree = 2131623978;
        public static int launcher_name = 2131623979;
        public static int monthly_widget_description = 2131623980;
        public static int monthly_widget_label = 2131623981;
        public static int privacy_content = 2131623982;
        public static int privacy_link = 2131623983;
        public static int privacy_title = 2131623984;
        public static int recorder_medium_widget_description = 2131623985;
        public static int recorder_medium_widget_label = 2131623986;
        public static int recorder_widget_description = 2131623987;
        public static int recorder_widget_label = 2131623988;
        public static int star_system_large_widget_description = 2131623990;
        public static int star_system_large_widget_label = 2131623991;
        public static int star_system_medium_widget_description = 2131623992;
        public static int star_system_medium_widget_label = 2131623993;
        public static int star_system_widget_description = 2131623994;
        public static int star_system_widget_label = 2131623995;
        public static int widget_config_label_project = 2131623997;
        public static int widget_config_label_star_system = 2131623998;
        public static int widget_config_title_monthly = 2131623999;
        public static int widget_config_title_star_system = 2131624000;
        public static int widget_content_desc_duration = 2131624001;
        public static int widget_content_desc_project_list = 2131624002;
        public static int widget_content_desc_project_name = 2131624003;
        public static int widget_content_desc_star_system_list = 2131624004;
        public static int widget_demo_monthly_project_name = 2131624005;
        public static int widget_demo_star_system_duration = 2131624006;
        public static int widget_demo_star_system_project_name = 2131624007;
        public static int widget_method_countdown_format = 2131624008;
        public static int widget_method_pomo_format = 2131624009;
        public static int widget_month_apr = 2131624010;
        public static int widget_month_aug = 2131624011;
        public static int widget_month_dec = 2131624012;
        public static int widget_month_feb = 2131624013;
        public static int widget_month_jan = 2131624014;
        public static int widget_month_jul = 2131624015;
        public static int widget_month_jun = 2131624016;
        public static int widget_month_mar = 2131624017;
        public static int widget_month_may = 2131624018;
        public static int widget_month_nov = 2131624019;
        public static int widget_month_oct = 2131624020;
        public static int widget_month_sep = 2131624021;
        public static int widget_notification_channel_description = 2131624022;
        public static int widget_notification_channel_name = 2131624023;
        public static int widget_notification_text = 2131624024;
        public static int widget_notification_title = 2131624025;
        public static int widget_text_countdown = 2131624026;
        public static int widget_text_create_project = 2131624027;
        public static int widget_text_evolving = 2131624028;
        public static int widget_text_exopass_exclusive = 2131624029;
        public static int widget_text_first_planet_evolving = 2131624030;
        public static int widget_text_focusing = 2131624031;
        public static int widget_text_pomo = 2131624032;
        public static int widget_text_stopwatch = 2131624033;
        public static int widget_text_tap_to_refresh = 2131624034;
        public static int widget_toast_exact_alarm_permission = 2131624035;
        public static int widget_toast_switch_project = 2131624036;
        public static int widget_toast_switch_star_system = 2131624037;
        public static int widget_weekday_fri = 2131624038;
        public static int widget_weekday_mon = 2131624039;
        public static int widget_weekday_sat = 2131624040;
        public static int widget_weekday_sun = 2131624041;
        public static int widget_weekday_thu = 2131624042;
        public static int widget_weekday_tue = 2131624043;
        public static int widget_weekday_wed = 2131624044;
    }
    public static final class style {
        private style () {}
        public static int Theme_App_SplashScreen = 2131689728;
        public static int Theme_MyApp_AppWidgetConfigure = 2131689751;
        public static int Theme_MyApp_AppWidgetContainer = 2131689752;
        public static int Theme_MyApp_AppWidgetContainerParent = 2131689753;
        public static int Widget_MyApp_AppWidget_Container = 2131689841;
        public static int Widget_MyApp_AppWidget_InnerView = 2131689842;
    }
    public static final class styleable {
        private styleable () {}
        public static int AppWidgetAttrs_appWidgetInnerRadius = 0;
        public static int AppWidgetAttrs_appWidgetPadding = 1;
        public static int AppWidgetAttrs_appWidgetRadius = 2;
        public static int[] AppWidgetAttrs = { 2130903083, 2130903084, 2130903085 };
    }
    public static final class xml {
        private xml () {}
        public static int cdv_core_file_provider_paths = 2131820544;
        public static int config = 2131820545;
        public static int emailcomposer_provider_paths = 2131820546;
        public static int monthly_widget_info = 2131820547;
        public static int network_security_config = 2131820548;
        public static int recorder_medium_widget_info = 2131820549;
        public static int recorder_widget_info = 2131820550;
        public static int shared_files_provider_paths = 2131820551;
        public static int star_system_large_widget_info = 2131820552;
        public static int star_system_medium_widget_info = 2131820553;
        public static int star_system_widget_info = 2131820554;
    }
}
