package com.draviria;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;
        public static int refresh_button_border = 2131099730;
        public static int refresh_button_default = 2131099731;
        public static int refresh_button_focused = 2131099732;
        public static int refresh_button_focused_border = 2131099733;
        public static int refresh_button_pressed = 2131099734;
        public static int scrollbar_track = 2131099737;
        public static int section_text_selector = 2131099742;
        public static int text_secondary = 2131099749;
        public static int white = 2131099752;

        private color() {
        }
    }

    public static final class drawable {
        public static int banner_streamplayer = 2131230799;
        public static int bg_channel_item_selector = 2131230800;
        public static int bg_section_indicator = 2131230801;
        public static int btn_refresh_selector = 2131230810;
        public static int ic_channel_default = 2131230892;
        public static int scrollbar_vertical = 2131230905;

        private drawable() {
        }
    }

    public static final class id {
        public static int app_brand = 2131361869;
        public static int app_tagline = 2131361870;
        public static int blocked_message_text = 2131361882;
        public static int blocked_token_container = 2131361883;
        public static int blocked_token_label = 2131361884;
        public static int blocked_token_value = 2131361885;
        public static int channel_icon = 2131361902;
        public static int channel_name = 2131361903;
        public static int close_button = 2131361908;
        public static int content_list = 2131361914;
        public static int content_panel = 2131361915;
        public static int content_title = 2131361916;
        public static int divider = 2131361935;
        public static int error_message = 2131361951;
        public static int event_channel = 2131361952;
        public static int event_status = 2131361953;
        public static int event_time = 2131361954;
        public static int event_title = 2131361955;
        public static int loading_indicator = 2131362049;
        public static int message_view = 2131362055;
        public static int nav_panel = 2131362059;
        public static int player_channel_label = 2131362082;
        public static int player_toolbar = 2131362083;
        public static int player_view = 2131362084;
        public static int refresh_button = 2131362093;
        public static int section_list = 2131362113;
        public static int section_title = 2131362114;

        private id() {
        }
    }

    public static final class integer {
        public static int channel_grid_span = 2131427331;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int activity_player = 2131558429;
        public static int dialog_blocked = 2131558431;
        public static int item_channel = 2131558442;
        public static int item_event = 2131558443;
        public static int item_section = 2131558444;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_refresh = 2131755035;
        public static int app_name = 2131755037;
        public static int device_blocked_close = 2131755038;
        public static int device_blocked_copy_error = 2131755039;
        public static int device_blocked_copy_success = 2131755040;
        public static int device_blocked_copy_token = 2131755041;
        public static int device_blocked_default_reason = 2131755042;
        public static int device_blocked_message = 2131755043;
        public static int device_blocked_title = 2131755044;
        public static int device_blocked_token_label = 2131755045;
        public static int device_registry_error = 2131755046;
        public static int home_tagline = 2131755099;
        public static int message_events_error = 2131755100;
        public static int message_no_channels = 2131755101;
        public static int message_no_events = 2131755102;
        public static int player_action_choose_other = 2131755103;
        public static int player_channel_default = 2131755104;
        public static int player_retrying = 2131755105;
        public static int section_all_channels = 2131755107;
        public static int section_events = 2131755108;
        public static int update_action_close_app = 2131755110;
        public static int update_action_download = 2131755111;
        public static int update_action_later = 2131755112;
        public static int update_action_view_release = 2131755113;
        public static int update_available_title = 2131755114;
        public static int update_current_version = 2131755115;
        public static int update_download_complete = 2131755116;
        public static int update_download_size = 2131755117;
        public static int update_download_started = 2131755118;
        public static int update_downloads = 2131755119;
        public static int update_error_checking = 2131755120;
        public static int update_error_download = 2131755121;
        public static int update_error_download_failed = 2131755122;
        public static int update_error_download_manager = 2131755123;
        public static int update_error_empty_response = 2131755124;
        public static int update_error_http = 2131755125;
        public static int update_error_install_intent = 2131755126;
        public static int update_error_install_permissions = 2131755127;
        public static int update_error_missing_url = 2131755128;
        public static int update_error_open_release = 2131755129;
        public static int update_error_storage = 2131755130;
        public static int update_error_unknown = 2131755131;
        public static int update_latest_version = 2131755132;
        public static int update_min_supported = 2131755133;
        public static int update_notification_description = 2131755134;
        public static int update_notification_title = 2131755135;
        public static int update_optional_hint = 2131755136;
        public static int update_permission_request = 2131755137;
        public static int update_release_notes_title = 2131755138;
        public static int update_required_title = 2131755139;

        private string() {
        }
    }

    public static final class style {
        public static int ThemeOverlay_StreamPlayer_AlertDialog = 2131820857;
        public static int Theme_StreamPlayer = 2131820847;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951616;

        private xml() {
        }
    }
}
