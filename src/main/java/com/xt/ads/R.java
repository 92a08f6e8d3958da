package com.xt.ads;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}

	public static final class drawable {
		public static final int banner_ad_dialog_bggameexcellent = 0x7f020005;
		public static final int banner_ad_item_bggameexcellent = 0x7f020006;
		public static final int btn_more_clickgameexcellent = 0x7f020008;
		public static final int btn_moregameexcellent = 0x7f020009;
		public static final int btn_no_clickgameexcellent = 0x7f02000a;
		public static final int btn_nogameexcellent = 0x7f02000b;
		public static final int btn_yes_clickgameexcellent = 0x7f02000c;
		public static final int btn_yesgameexcellent = 0x7f02000d;
		public static final int common_button_exitcancel = 0x7f020015;
		public static final int common_button_exitmore = 0x7f020016;
		public static final int common_button_exityes = 0x7f020017;
		public static final int common_button_free = 0x7f020018;
		public static final int common_more_arrowgameexcellent = 0x7f020019;
		public static final int common_more_backgroundgameexcellent = 0x7f02001a;
		public static final int common_more_defaultgameexcellent = 0x7f02001b;
		public static final int common_more_freegameexcellent = 0x7f02001c;
		public static final int common_more_titlegameexcellent = 0x7f02001d;
		public static final int dialog_freegameexcellent = 0x7f020036;
		public static final int dialog_hotgameexcellent = 0x7f020037;
		public static final int dialog_newgameexcellent = 0x7f020038;
		public static final int dm_arrowsgameexcellent = 0x7f020039;
		public static final int dm_featured_gamegameexcellent = 0x7f02003a;
		public static final int exitgamegameexcellent = 0x7f02003b;
		public static final int framegameexcellent = 0x7f020040;
		public static final int free_clickgameexcellent = 0x7f020041;
		public static final int freegameexcellent = 0x7f020042;
		public static final int ic_launcher = 0x7f020044;
		public static final int ic_launchergameexcellent = 0x7f020045;
		public static final int jifen_rc_item_exit = 0x7f02004e;
		public static final int more_bg = 0x7f02004f;
		public static final int more_title = 0x7f020050;
		public static final int moreapp_bg = 0x7f020051;
		public static final int moreapp_buttom = 0x7f020052;
		public static final int moreapp_item = 0x7f020053;
		public static final int text = 0x7f020063;
		public static final int vpi__tab_indicator = 0x7f020065;
		public static final int vpi__tab_selected_focused_hologameexcellent = 0x7f020066;
		public static final int vpi__tab_selected_hologameexcellent = 0x7f020067;
		public static final int vpi__tab_selected_pressed_hologameexcellent = 0x7f020068;
		public static final int vpi__tab_unselected_focused_hologameexcellent = 0x7f020069;
		public static final int vpi__tab_unselected_hologameexcellent = 0x7f02006a;
		public static final int vpi__tab_unselected_pressed_hologameexcellent = 0x7f02006b;
		public static final int xtad = 0x7f02006c;
	}

	public static final class id {
		public static final int ImageView01 = 0x7f08001f;
		public static final int action_settings = 0x7f080026;
		public static final int gridViewExit = 0x7f08001d;
		public static final int gridview = 0x7f080010;
		public static final int icon = 0x7f080015;
		public static final int imageView = 0x7f080021;
		public static final int imageView2 = 0x7f08001e;
		public static final int layout = 0x7f080020;
		public static final int more = 0x7f080017;
		public static final int no = 0x7f080018;
		public static final int splash = 0x7f080014;
		public static final int sItemIcon = 0x7f08001c;
		public static final int yes = 0x7f080016;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int dialog_exit_style1 = 0x7f030003;
		public static final int dialog_first_style1 = 0x7f030004;
		public static final int jifen_activity_main = 0x7f030007;
		public static final int jifen_book_item_adapter = 0x7f030008;
		public static final int more = 0x7f030009;
		public static final int moreitem = 0x7f03000a;
	}

	public static final class menu {
		public static final int main = 0x7f0a0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f050002;
		public static final int app_name = 0x7f050000;
		public static final int hello_world = 0x7f050001;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;

		/**
		 * Application theme.
		 * 
		 */
		public static final int AppTheme = 0x7f060001;
		public static final int processDialog = 0x7f060002;
	}
}
