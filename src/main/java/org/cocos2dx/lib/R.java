package org.cocos2dx.lib;

public final class R {
	public static final class color {
		public static int black = 0x7f040001;
		public static int black90 = 0x7f040011;
		public static int btn_player_item_hover = 0x7f04000a;
		public static int btn_player_item_normal = 0x7f04000b;
		public static int ch_text = 0x7f040015;
		public static int color_mainpage_titletext_focus = 0x7f040003;
		public static int egg_bg_focus = 0x7f040013;
		public static int egg_bg_normal = 0x7f040012;
		public static int egg_focus_text = 0x7f040014;
		public static int player_episode_text_normal_focused = 0x7f040009;
		public static int player_episode_text_normal_unfocused = 0x7f040008;
		public static int player_episode_text_playing_focused = 0x7f040007;
		public static int player_episode_text_playing_unfocused = 0x7f040006;
		public static int player_error_extra_text_color_comm = 0x7f04000d;
		public static int player_overlayer_background = 0x7f040005;
		public static int player_pause_mask = 0x7f040004;
		public static int transparent = 0x7f040002;
		public static int tvdialog_bg = 0x7f04000e;
		public static int webview_bg = 0x7f04000c;
		public static int white = 0x7f040000;
		public static int white50 = 0x7f040010;
		public static int white60 = 0x7f04000f;
	}
	
	public static final class id {
		public static int base_background = 0x7f080001;
		public static int base_btn_refresh = 0x7f080006;
		public static int base_error_extra_text = 0x7f080005;
		public static int base_error_text = 0x7f080004;
		public static int base_networkerrotips = 0x7f080003;
		public static int base_preparing_progress_bar = 0x7f080002;
		public static int network_error_tips = 0x7f080000;
		public static int toast_icon = 0x7f080008;
		public static int toast_layout = 0x7f080007;
		public static int toast_textview = 0x7f080009;
	}
	
	public static final class string {

		public static int hello_world = 0x7f060005;
		public static int auth_fail_title = 0x7f060006;
		public static int auth_login_fail_title = 0x7f060007;
		public static int auth_deviceid_fail_title = 0x7f060008;
		public static int auth_fail_msg_icntv = 0x7f060009;
		public static int auth_fail_msg_cibn = 0x7f06000a;
		public static int auth_fail_msg_snm = 0x7f06000b;
		
		public static int player_error_page_retry_text_comm = 0x7f060004;
		public static int video_player_error_network_disconnected_comm = 0x7f060000;
		public static int video_player_error_network_disconnected_extra_comm = 0x7f060001;
		public static int video_player_error_server_receiver_comm = 0x7f060002;
		public static int video_player_error_server_exception_comm = 0x7f060003;
		
	}

	public static final class dimen {
		public static int toast_layout_padding_bottom = 0x7f050000;
		public static int toast_text_padding_left = 0x7f050001;
		public static int toast_text_padding_right = 0x7f050002;
		public static int toast_text_padding_top = 0x7f050003;
		public static int toast_text_padding_bottom = 0x7f050004;
		public static int toast_icon_margin_right = 0x7f050005;
		public static int toast_icon_width = 0x7f050006;
		public static int toast_icon_height = 0x7f050007;
		public static int toast_icon_padding_left = 0x7f050008;
		public static int toast_icon_padding_right = 0x7f050009;
		public static int toast_icon_padding_top = 0x7f05000a;
		public static int toast_icon_padding_bottom = 0x7f05000b;
		public static int toast_text_max_width = 0x7f05000c;
		
		public static int error_player_button_height_comm= 0x7f05000d;
		public static int error_player_button_width_comm = 0x7f05000e;
		public static int error_player_margin_top_comm = 0x7f05000f;
		public static int error_player_extra_margin_top_comm = 0x7f050010;
		public static int error_button_margin_left_comm = 0x7f050011;
		public static int error_player_button_height = 0x7f050012;
		public static int error_player_button_width = 0x7f050013;
		public static int error_player_margin_top = 0x7f050014;
		public static int error_player_extra_margin_top = 0x7f050015;
		public static int error_button_margin_left = 0x7f050016;
		public static int error_player_title_size_comm = 0x7f05001a;
		public static int error_player_extra_title_size_comm = 0x7f05001b;
		public static int error_player_button_text_size_comm = 0x7f05001c;
		public static int font_toast_text = 0x7f050019;
		
		public static int ch_title_text = 0x7f05001d;
		public static int ch_extra_title_text = 0x7f05001e;
		public static int ch_error_player_button_height_comm= 0x7f050017;
		public static int ch_error_player_button_width_comm = 0x7f050018;
		
	}
}
