package cm.keno.aixiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_Layout_layout_role
		 */
		public static final int layout_role = 0x7f010001;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_primaryShadowWidth
		 */
		public static final int primaryShadowWidth = 0x7f010002;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_secondaryShadowWidth
		 */
		public static final int secondaryShadowWidth = 0x7f010003;
		/**
		 * @attr
		 *   ref cm.keno.aixiao.R.styleable#SlideMenu_primaryShadowDrawable
		 */
		public static final int primaryShadowDrawable = 0x7f010004;
		/**
		 * @attr
		 *   ref
		 *   cm.keno.aixiao.R.styleable#SlideMenu_secondaryShadowDrawable
		 */
		public static final int secondaryShadowDrawable = 0x7f010005;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_edgeSlide
		 */
		public static final int edgeSlide = 0x7f010006;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_edgeSlideWidth
		 */
		public static final int edgeSlideWidth = 0x7f010007;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_slideDirection
		 */
		public static final int slideDirection = 0x7f010008;
		/**
		 * @attr ref cm.keno.aixiao.R.styleable#SlideMenu_interpolator
		 */
		public static final int interpolator = 0x7f010009;
		public static final int slideMenuStyle = 0x7f010000;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}

	public static final class drawable {
		public static final int ake = 0x7f020001;
		public static final int auth_follow_cb_chd = 0x7f020002;
		public static final int auth_follow_cb_unc = 0x7f020003;
		public static final int auth_title_back = 0x7f020004;
		public static final int back = 0x7f020005;
		public static final int bg_list_item_normal_daytime = 0x7f020006;
		public static final int bg_list_item_pressed_daytime = 0x7f020007;
		public static final int bg_top_tab_normal_daytime = 0x7f020008;
		public static final int bg_top_tab_pressed_daytime = 0x7f020009;
		public static final int blue_point = 0x7f02000a;
		public static final int btn_back_nor = 0x7f02000b;
		public static final int classic_platform_corners_bg = 0x7f02000c;
		public static final int edittext_back = 0x7f02000d;
		public static final int ic_article_text_size = 0x7f02000e;
		public static final int ic_brightness = 0x7f02000f;
		public static final int ic_launcher = 0x7f020010;
		public static final int ic_list_item_cold_daytime = 0x7f020011;
		public static final int ic_list_item_cold_night = 0x7f020012;
		public static final int ic_list_item_share_daytime = 0x7f020013;
		public static final int ic_list_item_share_night = 0x7f020014;
		public static final int ic_pulltorefresh_arrow = 0x7f020015;
		public static final int ico_avatar_small = 0x7f020016;
		public static final int ico_collection = 0x7f020017;
		public static final int ico_contact = 0x7f020018;
		public static final int ico_delete_collectionlist = 0x7f020019;
		public static final int ico_mycolection = 0x7f02001a;
		public static final int ico_setting = 0x7f02001b;
		public static final int ico_shake = 0x7f02001c;
		public static final int ico_shake_loading1 = 0x7f02001d;
		public static final int ico_shake_loading2 = 0x7f02001e;
		public static final int ico_shake_loading3 = 0x7f02001f;
		public static final int ico_shake_loading4 = 0x7f020020;
		public static final int ico_shake_loading5 = 0x7f020021;
		public static final int ico_shake_loading6 = 0x7f020022;
		public static final int ico_share = 0x7f020023;
		public static final int ico_share_collectionlist = 0x7f020024;
		public static final int ico_title2 = 0x7f020025;
		public static final int img_cancel = 0x7f020026;
		public static final int leftmenu_bg = 0x7f020027;
		public static final int light_blue_point = 0x7f020028;
		public static final int loading001 = 0x7f020029;
		public static final int loading002 = 0x7f02002a;
		public static final int loading003 = 0x7f02002b;
		public static final int loading004 = 0x7f02002c;
		public static final int loading005 = 0x7f02002d;
		public static final int loading006 = 0x7f02002e;
		public static final int loading007 = 0x7f02002f;
		public static final int loading008 = 0x7f020030;
		public static final int loading009 = 0x7f020031;
		public static final int loading010 = 0x7f020032;
		public static final int loading011 = 0x7f020033;
		public static final int loading012 = 0x7f020034;
		public static final int loading013 = 0x7f020035;
		public static final int loading014 = 0x7f020036;
		public static final int loading015 = 0x7f020037;
		public static final int loading016 = 0x7f020038;
		public static final int loading017 = 0x7f020039;
		public static final int loading018 = 0x7f02003a;
		public static final int loading019 = 0x7f02003b;
		public static final int loading020 = 0x7f02003c;
		public static final int loading021 = 0x7f02003d;
		public static final int logo_bluetooth = 0x7f02003e;
		public static final int logo_douban = 0x7f02003f;
		public static final int logo_dropbox = 0x7f020040;
		public static final int logo_email = 0x7f020041;
		public static final int logo_evernote = 0x7f020042;
		public static final int logo_facebook = 0x7f020043;
		public static final int logo_facebookmessenger = 0x7f020044;
		public static final int logo_flickr = 0x7f020045;
		public static final int logo_foursquare = 0x7f020046;
		public static final int logo_googleplus = 0x7f020047;
		public static final int logo_instagram = 0x7f020048;
		public static final int logo_instapaper = 0x7f020049;
		public static final int logo_kaixin = 0x7f02004a;
		public static final int logo_kakaostory = 0x7f02004b;
		public static final int logo_kakaotalk = 0x7f02004c;
		public static final int logo_laiwang = 0x7f02004d;
		public static final int logo_laiwangmoments = 0x7f02004e;
		public static final int logo_line = 0x7f02004f;
		public static final int logo_linkedin = 0x7f020050;
		public static final int logo_mingdao = 0x7f020051;
		public static final int logo_pinterest = 0x7f020052;
		public static final int logo_pocket = 0x7f020053;
		public static final int logo_qq = 0x7f020054;
		public static final int logo_qzone = 0x7f020055;
		public static final int logo_renren = 0x7f020056;
		public static final int logo_shortmessage = 0x7f020057;
		public static final int logo_sinaweibo = 0x7f020058;
		public static final int logo_sohusuishenkan = 0x7f020059;
		public static final int logo_tencentweibo = 0x7f02005a;
		public static final int logo_tumblr = 0x7f02005b;
		public static final int logo_twitter = 0x7f02005c;
		public static final int logo_vkontakte = 0x7f02005d;
		public static final int logo_wechat = 0x7f02005e;
		public static final int logo_wechatfavorite = 0x7f02005f;
		public static final int logo_wechatmoments = 0x7f020060;
		public static final int logo_whatsapp = 0x7f020061;
		public static final int logo_yixin = 0x7f020062;
		public static final int logo_yixinmoments = 0x7f020063;
		public static final int logo_youdao = 0x7f020064;
		public static final int menu = 0x7f020065;
		public static final int nav_background = 0x7f020066;
		public static final int pbar_loading = 0x7f020067;
		public static final int pin = 0x7f020068;
		public static final int play_gesture_forward = 0x7f020069;
		public static final int play_gesture_rewind = 0x7f02006a;
		public static final int progressbar_bg = 0x7f02006b;
		public static final int progressbar_current = 0x7f02006c;
		public static final int progressbar_horizontal = 0x7f02006d;
		public static final int rotate_progressbar_color = 0x7f02006e;
		public static final int seekbar_thumb_normal = 0x7f02006f;
		public static final int selector_btn = 0x7f020070;
		public static final int selector_header_back = 0x7f020071;
		public static final int selector_tab1_item = 0x7f020072;
		public static final int shake_page_bg = 0x7f020073;
		public static final int shape_progress_dialog = 0x7f020074;
		public static final int shape_setting_bg = 0x7f020075;
		public static final int skyblue_actionbar_back_btn = 0x7f020076;
		public static final int skyblue_actionbar_ok_btn = 0x7f020077;
		public static final int skyblue_editpage_bg = 0x7f020078;
		public static final int skyblue_editpage_close = 0x7f020079;
		public static final int skyblue_editpage_divider = 0x7f02007a;
		public static final int skyblue_editpage_image_bg = 0x7f02007b;
		public static final int skyblue_editpage_image_remove = 0x7f02007c;
		public static final int skyblue_logo_baidutieba = 0x7f02007d;
		public static final int skyblue_logo_baidutieba_checked = 0x7f02007e;
		public static final int skyblue_logo_bluetooth = 0x7f02007f;
		public static final int skyblue_logo_bluetooth_checked = 0x7f020080;
		public static final int skyblue_logo_douban = 0x7f020081;
		public static final int skyblue_logo_douban_checked = 0x7f020082;
		public static final int skyblue_logo_dropbox = 0x7f020083;
		public static final int skyblue_logo_dropbox_checked = 0x7f020084;
		public static final int skyblue_logo_email = 0x7f020085;
		public static final int skyblue_logo_email_checked = 0x7f020086;
		public static final int skyblue_logo_evernote = 0x7f020087;
		public static final int skyblue_logo_evernote_checked = 0x7f020088;
		public static final int skyblue_logo_facebook = 0x7f020089;
		public static final int skyblue_logo_facebook_checked = 0x7f02008a;
		public static final int skyblue_logo_facebookmessenger = 0x7f02008b;
		public static final int skyblue_logo_facebookmessenger_checked = 0x7f02008c;
		public static final int skyblue_logo_flickr = 0x7f02008d;
		public static final int skyblue_logo_flickr_checked = 0x7f02008e;
		public static final int skyblue_logo_foursquare = 0x7f02008f;
		public static final int skyblue_logo_foursquare_checked = 0x7f020090;
		public static final int skyblue_logo_googleplus = 0x7f020091;
		public static final int skyblue_logo_googleplus_checked = 0x7f020092;
		public static final int skyblue_logo_instagram = 0x7f020093;
		public static final int skyblue_logo_instagram_checked = 0x7f020094;
		public static final int skyblue_logo_instapaper = 0x7f020095;
		public static final int skyblue_logo_instapaper_checked = 0x7f020096;
		public static final int skyblue_logo_kaixin = 0x7f020097;
		public static final int skyblue_logo_kaixin_checked = 0x7f020098;
		public static final int skyblue_logo_kakaostory = 0x7f020099;
		public static final int skyblue_logo_kakaostory_checked = 0x7f02009a;
		public static final int skyblue_logo_kakaotalk = 0x7f02009b;
		public static final int skyblue_logo_kakaotalk_checked = 0x7f02009c;
		public static final int skyblue_logo_laiwangmoments = 0x7f02009d;
		public static final int skyblue_logo_laiwangmoments_checked = 0x7f02009e;
		public static final int skyblue_logo_line = 0x7f02009f;
		public static final int skyblue_logo_line_checked = 0x7f0200a0;
		public static final int skyblue_logo_linkedin = 0x7f0200a1;
		public static final int skyblue_logo_linkedin_checked = 0x7f0200a2;
		public static final int skyblue_logo_mingdao = 0x7f0200a3;
		public static final int skyblue_logo_mingdao_checked = 0x7f0200a4;
		public static final int skyblue_logo_neteasemicroblog = 0x7f0200a5;
		public static final int skyblue_logo_neteasemicroblog_checked = 0x7f0200a6;
		public static final int skyblue_logo_pinterest = 0x7f0200a7;
		public static final int skyblue_logo_pinterest_checked = 0x7f0200a8;
		public static final int skyblue_logo_pocket = 0x7f0200a9;
		public static final int skyblue_logo_pocket_checked = 0x7f0200aa;
		public static final int skyblue_logo_qq = 0x7f0200ab;
		public static final int skyblue_logo_qq_checked = 0x7f0200ac;
		public static final int skyblue_logo_qzone = 0x7f0200ad;
		public static final int skyblue_logo_qzone_checked = 0x7f0200ae;
		public static final int skyblue_logo_renren = 0x7f0200af;
		public static final int skyblue_logo_renren_checked = 0x7f0200b0;
		public static final int skyblue_logo_shortmessage = 0x7f0200b1;
		public static final int skyblue_logo_shortmessage_checked = 0x7f0200b2;
		public static final int skyblue_logo_sinaweibo = 0x7f0200b3;
		public static final int skyblue_logo_sinaweibo_checked = 0x7f0200b4;
		public static final int skyblue_logo_sohumicroblog = 0x7f0200b5;
		public static final int skyblue_logo_sohumicroblog_checked = 0x7f0200b6;
		public static final int skyblue_logo_sohusuishenkan = 0x7f0200b7;
		public static final int skyblue_logo_sohusuishenkan_checked = 0x7f0200b8;
		public static final int skyblue_logo_tencentweibo = 0x7f0200b9;
		public static final int skyblue_logo_tencentweibo_checked = 0x7f0200ba;
		public static final int skyblue_logo_tumblr = 0x7f0200bb;
		public static final int skyblue_logo_tumblr_checked = 0x7f0200bc;
		public static final int skyblue_logo_twitter = 0x7f0200bd;
		public static final int skyblue_logo_twitter_checked = 0x7f0200be;
		public static final int skyblue_logo_vkontakte = 0x7f0200bf;
		public static final int skyblue_logo_vkontakte_checked = 0x7f0200c0;
		public static final int skyblue_logo_wechat = 0x7f0200c1;
		public static final int skyblue_logo_wechat_checked = 0x7f0200c2;
		public static final int skyblue_logo_wechatfavorite = 0x7f0200c3;
		public static final int skyblue_logo_wechatfavorite_checked = 0x7f0200c4;
		public static final int skyblue_logo_wechatmoments = 0x7f0200c5;
		public static final int skyblue_logo_wechatmoments_checked = 0x7f0200c6;
		public static final int skyblue_logo_whatsapp = 0x7f0200c7;
		public static final int skyblue_logo_whatsapp_checked = 0x7f0200c8;
		public static final int skyblue_logo_yixin = 0x7f0200c9;
		public static final int skyblue_logo_yixin_checked = 0x7f0200ca;
		public static final int skyblue_logo_yixinmoments = 0x7f0200cb;
		public static final int skyblue_logo_yixinmoments_checked = 0x7f0200cc;
		public static final int skyblue_logo_youdao = 0x7f0200cd;
		public static final int skyblue_logo_youdao_checked = 0x7f0200ce;
		public static final int skyblue_platform_checked = 0x7f0200cf;
		public static final int skyblue_platform_checked_disabled = 0x7f0200d0;
		public static final int skyblue_platform_list_item = 0x7f0200d1;
		public static final int skyblue_platform_list_item_selected = 0x7f0200d2;
		public static final int skyblue_platform_list_selector = 0x7f0200d3;
		public static final int ssdk_auth_title_back = 0x7f0200d4;
		public static final int ssdk_back_arr = 0x7f0200d5;
		public static final int ssdk_logo = 0x7f0200d6;
		public static final int ssdk_oks_ptr_ptr = 0x7f0200d7;
		public static final int ssdk_oks_shake_to_share_back = 0x7f0200d8;
		public static final int ssdk_oks_yaoyiyao = 0x7f0200d9;
		public static final int ssdk_title_div = 0x7f0200da;
		public static final int starlightoverlaymap = 0x7f0200db;
		public static final int title_back = 0x7f0200dc;
		public static final int title_shadow = 0x7f0200dd;
		public static final int topleft = 0x7f0200de;
		public static final int tu1 = 0x7f0200df;
		public static final int tu2 = 0x7f0200e0;
		public static final int tu3 = 0x7f0200e1;
		public static final int tu4 = 0x7f0200e2;
		public static final int tu5 = 0x7f0200e3;
		public static final int tu6 = 0x7f0200e4;
		public static final int tu7 = 0x7f0200e5;
		public static final int tu8 = 0x7f0200e6;
		public static final int vc_0_0_1_refresh_animation_10 = 0x7f0200e7;
		public static final int vc_0_0_1_refresh_animation_11 = 0x7f0200e8;
		public static final int vc_0_0_1_refresh_animation_12 = 0x7f0200e9;
		public static final int vc_0_0_1_refresh_animation_13 = 0x7f0200ea;
		public static final int vc_0_0_1_refresh_animation_14 = 0x7f0200eb;
		public static final int vc_0_0_1_refresh_animation_6 = 0x7f0200ec;
		public static final int vc_0_0_1_refresh_animation_7 = 0x7f0200ed;
		public static final int vc_0_0_1_refresh_animation_8 = 0x7f0200ee;
		public static final int vc_0_0_1_refresh_animation_9 = 0x7f0200ef;
		public static final int akc = 0x7f020000;
	}

	public static final class id {
		public static final int content = 0x7f0b0000;
		public static final int checkedImageView = 0x7f0b0066;
		public static final int gridView = 0x7f0b0063;

		public static final int action_settings = 0x7f0b0067;
		public static final int actionbarLayout = 0x7f0b0052;
		public static final int atDescTextView = 0x7f0b005e;
		public static final int atLayout = 0x7f0b0059;
		public static final int atTextView = 0x7f0b005d;
		public static final int backImageView = 0x7f0b0061;
		public static final int closeImageView = 0x7f0b0056;
		public static final int divider = 0x7f0b0057;
		public static final int hScrollView = 0x7f0b005b;
		public static final int head_arrowImageView = 0x7f0b004f;
		public static final int head_contentLayout = 0x7f0b004e;
		public static final int head_progressBar = 0x7f0b0050;
		public static final int head_tipsTextView = 0x7f0b0051;
		public static final int imageRemoveBtn = 0x7f0b0060;
		public static final int imageView = 0x7f0b005f;
		public static final int imagesLinearLayout = 0x7f0b005c;
		public static final int iv_back_collection = 0x7f0b0005;
		public static final int iv_back_shake = 0x7f0b0029;
		public static final int iv_collect_tab0_item = 0x7f0b003e;
		public static final int iv_collect_tab1_item = 0x7f0b0043;
		public static final int iv_delete_collection_item = 0x7f0b003a;
		public static final int iv_last_shake = 0x7f0b002c;
		public static final int iv_left_menu = 0x7f0b000e;
		public static final int iv_loading_nav = 0x7f0b001a;
		public static final int iv_loading_nav2 = 0x7f0b001b;
		public static final int iv_loading_nav3 = 0x7f0b001c;
		public static final int iv_next_shake = 0x7f0b002e;
		public static final int iv_pbar_loading = 0x7f0b002f;
		public static final int iv_share_collection_item = 0x7f0b0038;
		public static final int iv_share_tab0_item = 0x7f0b0040;
		public static final int iv_share_tab1_item = 0x7f0b0045;
		public static final int iv_textsize_setting = 0x7f0b0023;
		public static final int ll_bottom_shake = 0x7f0b002a;
		public static final int ll_collection_menu = 0x7f0b0047;
		public static final int ll_delete_collection_item = 0x7f0b0039;
		public static final int ll_left_menu = 0x7f0b0019;
		public static final int ll_setting_menu = 0x7f0b004b;
		public static final int ll_shake_menu = 0x7f0b0048;
		public static final int ll_share_collection_item = 0x7f0b0037;
		public static final int ll_share_menu = 0x7f0b0049;
		public static final int ll_suggestion_menu = 0x7f0b004a;
		public static final int ll_title_bar = 0x7f0b000f;
		public static final int lv_loadmore_collection = 0x7f0b0008;
		public static final int lv_tab0 = 0x7f0b0032;
		public static final int lv_tab1 = 0x7f0b0034;
		public static final int lv_tab2 = 0x7f0b0035;
		public static final int mainRelLayout = 0x7f0b0053;
		public static final int nameTextView = 0x7f0b0065;
		public static final int okImageView = 0x7f0b0062;
		public static final int pbar_empty = 0x7f0b0033;
		public static final int pbar_empty_tab0 = 0x7f0b0031;
		public static final int pbar_load_more = 0x7f0b004c;
		public static final int pbar_loading_nav = 0x7f0b001d;
		public static final int primaryMenu = 0x7f0b0001;
		public static final int rank_head = 0x7f0b000b;
		public static final int rank_left = 0x7f0b000c;
		public static final int rank_linear_bg = 0x7f0b000a;
		public static final int right = 0x7f0b0004;
		public static final int rl_collect_item = 0x7f0b0042;
		public static final int rl_collect_item_tab0 = 0x7f0b003d;
		public static final int rl_content_shake = 0x7f0b0022;
		public static final int rl_empty_collection = 0x7f0b0007;
		public static final int rl_header_shake = 0x7f0b0020;
		public static final int rl_share_item = 0x7f0b0044;
		public static final int rl_share_item_tab0 = 0x7f0b003f;
		public static final int scrollview_shake = 0x7f0b0021;
		public static final int secondaryMenu = 0x7f0b0002;
		public static final int seekbar_brightness_settting = 0x7f0b0027;
		public static final int seekbar_textsize_setting = 0x7f0b0025;
		public static final int slideMenu = 0x7f0b0009;
		public static final int textCounterTextView = 0x7f0b005a;
		public static final int textEditText = 0x7f0b0058;
		public static final int textViewTitle = 0x7f0b0006;
		public static final int titleEditText = 0x7f0b0055;
		public static final int titleLayout = 0x7f0b0054;
		public static final int tv_brightness_setting = 0x7f0b0026;
		public static final int tv_collection_shake = 0x7f0b002d;
		public static final int tv_content_collection_item = 0x7f0b0036;
		public static final int tv_content_pbar_loading = 0x7f0b0030;
		public static final int tv_content_setting = 0x7f0b0028;
		public static final int tv_content_shake = 0x7f0b002b;
		public static final int tv_content_tab0_item = 0x7f0b003c;
		public static final int tv_content_tab1_item = 0x7f0b0041;
		public static final int tv_info_loading_nav = 0x7f0b001f;
		public static final int tv_load_more = 0x7f0b004d;
		public static final int tv_num_loading_nav = 0x7f0b001e;
		public static final int tv_size_setting = 0x7f0b0024;
		public static final int tv_tab1_main = 0x7f0b0010;
		public static final int tv_tab2_main = 0x7f0b0012;
		public static final int tv_tab3_main = 0x7f0b0014;
		public static final int tv_tab4_main = 0x7f0b0016;
		public static final int tv_title_tab0_item = 0x7f0b003b;
		public static final int tv_version_menu = 0x7f0b0046;
		public static final int view_tab1_main = 0x7f0b0011;
		public static final int view_tab2_main = 0x7f0b0013;
		public static final int view_tab3_main = 0x7f0b0015;
		public static final int view_tab4_main = 0x7f0b0017;
		public static final int vp_main = 0x7f0b0018;
		public static final int logoImageView = 0x7f0b0064;
		public static final int img_filp = 0x7f0b000d;
		public static final int left = 0x7f0b0003;

	}

	public static final class layout {
		public static final int activity_nav_loading = 0x7f030002;
		public static final int dialog_progress = 0x7f030006;
		public static final int pull_to_refresh_head = 0x7f030011;
		public static final int activity_setting = 0x7f030003;
		public static final int activity_collection_list = 0x7f030000;
		public static final int activity_main = 0x7f030001;
		public static final int fragment_tab0 = 0x7f030007;
		public static final int fragment_tab1 = 0x7f030008;
		public static final int fragment_tab2 = 0x7f030009;
		public static final int item_collection = 0x7f03000a;
		public static final int layout_left_menu = 0x7f03000d;
		public static final int item_tab0 = 0x7f03000b;
		public static final int item_tab1 = 0x7f03000c;
		public static final int load_more_footer_ani = 0x7f03000f;
		public static final int load_more_footer = 0x7f03000e;
		public static final int skyblue_editpage = 0x7f030012;
		public static final int skyblue_editpage_at_layout = 0x7f030013;
		public static final int skyblue_editpage_inc_image_layout = 0x7f030014;
		public static final int skyblue_share_actionbar = 0x7f030015;
		public static final int skyblue_share_platform_list = 0x7f030016;
		public static final int skyblue_share_platform_list_item = 0x7f030017;
		public static final int activity_shake = 0x7f030004;
		public static final int activity_test = 0x7f030005;
		public static final int menu_left = 0x7f030010;
	}

	public static final class style {
		public static final int AppTheme = 0x7f090000;
		public static final int top_title_text = 0x7f090001;
		public static final int pbar_loadind = 0x7f090002;
		public static final int style_slide_item = 0x7f090003;
		public static final int style_header_layout = 0x7f090004;
		public static final int style_header_back_button = 0x7f090005;
		public static final int style_title_text = 0x7f090006;
		public static final int LightMode = 0x7f090007;
		public static final int NightMode = 0x7f090008;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a SlideMenu.Layout.
		 * 
		 * @see #SlideMenu_Layout_layout_role cm.keno.aixiao:layout_role
		 */
		public static final int[] SlideMenu_Layout = { 0x7f010001 };
		/**
		 * @attr name cm.keno.aixiao:layout_role
		 */
		public static final int SlideMenu_Layout_layout_role = 0;
		/**
		 * Attributes that can be used with a SlideMenu.
		 * 
		 * @see #SlideMenu_primaryShadowWidth cm.keno.aixiao:primaryShadowWidth
		 * @see #SlideMenu_secondaryShadowWidth
		 *      cm.keno.aixiao:secondaryShadowWidth
		 * @see #SlideMenu_primaryShadowDrawable
		 *      cm.keno.aixiao:primaryShadowDrawable
		 * @see #SlideMenu_secondaryShadowDrawable
		 *      cm.keno.aixiao:secondaryShadowDrawable
		 * @see #SlideMenu_edgeSlide cm.keno.aixiao:edgeSlide
		 * @see #SlideMenu_edgeSlideWidth cm.keno.aixiao:edgeSlideWidth
		 * @see #SlideMenu_slideDirection cm.keno.aixiao:slideDirection
		 * @see #SlideMenu_interpolator cm.keno.aixiao:interpolator
		 */
		public static final int[] SlideMenu = { 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009 };
		/**
		 * @attr name cm.keno.aixiao:primaryShadowWidth
		 */
		public static final int SlideMenu_primaryShadowWidth = 0;
		/**
		 * @attr name cm.keno.aixiao:secondaryShadowWidth
		 */
		public static final int SlideMenu_secondaryShadowWidth = 1;
		/**
		 * @attr name cm.keno.aixiao:primaryShadowDrawable
		 */
		public static final int SlideMenu_primaryShadowDrawable = 2;
		/**
		 * @attr name cm.keno.aixiao:secondaryShadowDrawable
		 */
		public static final int SlideMenu_secondaryShadowDrawable = 3;
		/**
		 * @attr name cm.keno.aixiao:edgeSlide
		 */
		public static final int SlideMenu_edgeSlide = 4;
		/**
		 * @attr name cm.keno.aixiao:edgeSlideWidth
		 */
		public static final int SlideMenu_edgeSlideWidth = 5;
		/**
		 * @attr name cm.keno.aixiao:slideDirection
		 */
		public static final int SlideMenu_slideDirection = 6;
		/**
		 * @attr name cm.keno.aixiao:interpolator
		 */
		public static final int SlideMenu_interpolator = 7;
	};
	public static final class color {
		public static final int theme_blue = 0x7f060000;
		public static final int theme_blue_half = 0x7f060001;
		public static final int bg_lv = 0x7f060002;
		public static final int black = 0x7f060003;
		public static final int white = 0x7f060004;
		public static final int gray = 0x7f060005;
		public static final int gray_line = 0x7f060006;
		public static final int btn_sure_pressed = 0x7f060007;
		public static final int translate_black = 0x7f060008;
		public static final int theme_new = 0x7f060009;
		public static final int theme_new_press = 0x7f06000a;
		public static final int text_little_black = 0x7f06000b;
		public static final int text_gray = 0x7f06000c;
	}

	public static final class string {
		public static final int app_name = 0x7f080056;
		public static final int action_settings = 0x7f080057;
		public static final int hello_world = 0x7f08005f;
		public static final int title_activity_collection_list = 0x7f08005d;
		public static final int title_activity_nav_loading = 0x7f08005e;
		public static final int title_activity_shake = 0x7f080060;
		public static final int title_activity_setting = 0x7f080061;
		public static final int title_activity_test = 0x7f08005c;
		public static final int pull_to_refresh_pull_label = 0x7f080058;
		public static final int pull_to_refresh_release_label = 0x7f080059;
		public static final int pull_to_refresh_refreshing_label = 0x7f08005a;
		public static final int pull_to_refresh_tap_label = 0x7f08005b;
		public static final int refreshing = 0x7f08000e;
		public static final int release_to_refresh = 0x7f08000d;
		public static final int baidutieba = 0x7f08004c;
		public static final int bluetooth = 0x7f080042;
		public static final int douban = 0x7f08002f;
		public static final int dropbox = 0x7f080039;
		public static final int email = 0x7f08002a;
		public static final int evernote = 0x7f080031;
		public static final int facebook = 0x7f080026;
		public static final int facebookmessenger = 0x7f08004b;
		public static final int flickr = 0x7f080037;
		public static final int foursquare = 0x7f080034;
		public static final int googleplus = 0x7f080033;
		public static final int instagram = 0x7f08003b;
		public static final int instapaper = 0x7f080045;
		public static final int kaixin = 0x7f080029;
		public static final int kakaostory = 0x7f080040;
		public static final int kakaotalk = 0x7f08003f;
		public static final int laiwang = 0x7f08004d;
		public static final int laiwangmoments = 0x7f08004e;
		public static final int line = 0x7f080041;
		public static final int linkedin = 0x7f080032;
		public static final int mingdao = 0x7f08003e;
		public static final int neteasemicroblog = 0x7f08002e;
		public static final int pinterest = 0x7f080036;
		public static final int pocket = 0x7f080044;
		public static final int qq = 0x7f080035;
		public static final int qzone = 0x7f080022;
		public static final int renren = 0x7f080028;
		public static final int shortmessage = 0x7f08002b;
		public static final int sinaweibo = 0x7f080020;
		public static final int sohumicroblog = 0x7f08002c;
		public static final int sohusuishenkan = 0x7f08002d;
		public static final int tencentweibo = 0x7f080021;
		public static final int tumblr = 0x7f080038;
		public static final int twitter = 0x7f080027;
		public static final int vkontakte = 0x7f08003a;
		public static final int wechat = 0x7f080023;
		public static final int wechatfavorite = 0x7f080025;
		public static final int wechatmoments = 0x7f080024;
		public static final int whatsapp = 0x7f080043;
		public static final int yixin = 0x7f08003c;
		public static final int yixinmoments = 0x7f08003d;
		public static final int youdao = 0x7f080030;
		public static final int share = 0x7f080005;
		public static final int share_to = 0x7f080004;
		public static final int sharing = 0x7f080003;
		public static final int cancel = 0x7f080001;
		public static final int share_completed = 0x7f080007;
		public static final int share_canceled = 0x7f080008;
		public static final int select_one_plat_at_least = 0x7f080009;
		public static final int share_failed = 0x7f08000b;
		public static final int multi_share = 0x7f080006;
		public static final int pull_to_refresh = 0x7f08000c;
		public static final int shake2share = 0x7f08000f;
		public static final int finish = 0x7f080002;
		public static final int select_a_friend = 0x7f080010;
		public static final int list_friends = 0x7f08000a;
		public static final int weibo_oauth_regiseter = 0x7f080011;
		public static final int website = 0x7f080012;
		public static final int weibo_upload_content = 0x7f080013;
		public static final int baidutieba_client_inavailable = 0x7f08001e;
		public static final int google_plus_client_inavailable = 0x7f080015;
		public static final int instagram_client_inavailable = 0x7f080018;
		public static final int kakaotalk_client_inavailable = 0x7f08001b;
		public static final int laiwang_client_inavailable = 0x7f08001f;
		public static final int line_client_inavailable = 0x7f08001a;
		public static final int pinterest_client_inavailable = 0x7f080017;
		public static final int qq_client_inavailable = 0x7f080016;
		public static final int wechat_client_inavailable = 0x7f080014;
		public static final int yixin_client_inavailable = 0x7f080019;
		public static final int whatsapp_client_inavailable = 0x7f08001d;
		public static final int kakaostory_client_inavailable = 0x7f08001c;
		public static final int share_to_qzone_default = 0x7f080054;
		public static final int use_login_button = 0x7f080055;
		public static final int share_to_mingdao = 0x7f080053;
		public static final int mingdao_share_content = 0x7f080052;
		public static final int share_to_qq = 0x7f080051;
		public static final int share_to_qzone = 0x7f080050;
		public static final int share_to_baidutieba = 0x7f08004f;
		public static final int instapager_email_or_password_incorrect = 0x7f08004a;
		public static final int instapaper_logining = 0x7f080049;
		public static final int instapaper_login = 0x7f080048;
		public static final int instapaper_pwd = 0x7f080047;
		public static final int instapaper_email = 0x7f080046;
		public static final int instapager_login_html = 0x7f080000;
	}

	public static final class menu {
		public static final int collection_list = 0x7f0a0000;
		public static final int nav_loading = 0x7f0a0001;
		public static final int setting = 0x7f0a0002;
		public static final int shake = 0x7f0a0003;
		public static final int test = 0x7f0a0004;
	}
	public static final class anim {
		public static final int animation_loading = 0x7f040000;
		public static final int animation_loading_pbar = 0x7f040001;
		public static final int scroll_to_left_out = 0x7f040005;
		public static final int scroll_to_right_in = 0x7f040006;
		public static final int nav_loding_2 = 0x7f040004;
		public static final int nav_loding = 0x7f040003;
		public static final int animation_loding_shake = 0x7f040002;
	}
	public static final class raw {
		public static final int xiaoba2 = 0x7f050002;
		public static final int shake_sound_male = 0x7f050001;
		public static final int shake_match = 0x7f050000;
	}
}
