package com.briviro.kcparent;

public final class R {
	
	public static final class style {
		public static final int Theme_UMDefault=0x7f09011b;
		public static final int Theme_UMDialog=0x7f09011c;
		public static final int umeng_socialize_action_bar_item_im=0x7f090177;
		public static final int umeng_socialize_action_bar_item_tv=0x7f090178;
		public static final int umeng_socialize_action_bar_itemlayout=0x7f090179;
		public static final int umeng_socialize_dialog_anim_fade=0x7f09017a;
		public static final int umeng_socialize_dialog_animations=0x7f09017b;
		public static final int umeng_socialize_divider=0x7f09017c;
		public static final int umeng_socialize_edit_padding=0x7f09017d;
		public static final int umeng_socialize_list_item=0x7f09017e;
		public static final int umeng_socialize_popup_dialog=0x7f09017f;
		public static final int umeng_socialize_popup_dialog_anim=0x7f090180;
		public static final int umeng_socialize_shareboard_animation=0x7f090181;
	}
	public static final class string{
		public static final int UMAppUpdate=0x7f07003a;
		public static final int UMBreak_Network=0x7f07003b;
		public static final int UMDialog_InstallAPK=0x7f07003c;
		public static final int UMGprsCondition=0x7f07003d;
		public static final int UMIgnore=0x7f07003e;
		public static final int UMNewVersion=0x7f07003f;
		public static final int UMNotNow=0x7f070040;
		public static final int UMTargetSize=0x7f070041;
		public static final int UMToast_IsUpdating=0x7f070042;
		public static final int UMUpdateContent=0x7f070043;
		public static final int UMUpdateNow=0x7f070044;
		public static final int UMUpdateSize=0x7f070045;
		public static final int UMUpdateTitle=0x7f070046;
		public static final int com_facebook_loading=0x7f070081;
		public static final int pull_to_refresh_pull_label=0x7f0700f3;
		public static final int pull_to_refresh_tap_label=0x7f0700f5;
		public static final int pull_to_refresh_release_label=0x7f0700f4;
		public static final int tb_munion_tip_download_prefix=0x7f07011b;
		public static final int umeng_common_action_cancel=0x7f070132;
		public static final int umeng_common_action_continue=0x7f070133;
		public static final int umeng_common_action_info_exist=0x7f070134;
		public static final int umeng_common_action_pause=0x7f070135;
		public static final int umeng_common_download_failed=0x7f070136;
		public static final int umeng_common_download_finish=0x7f070137;
		public static final int umeng_common_download_notification_prefix=0x7f070138;
		public static final int umeng_common_icon=0x7f070139;
		public static final int umeng_common_info_interrupt=0x7f07013a;
		public static final int umeng_common_network_break_alert=0x7f07013b;
		public static final int umeng_common_patch_finish=0x7f07013c;
		public static final int umeng_common_pause_notification_prefix=0x7f07013d;
		public static final int umeng_common_silent_download_finish=0x7f07013e;
		public static final int umeng_common_start_download_notification=0x7f07013f;
		public static final int umeng_common_start_patch_notification=0x7f070140;
		public static final int umeng_example_home_btn_plus=0x7f070141;
		public static final int umeng_socialize_back=0x7f070144;
		public static final int umeng_socialize_cancel_btn_str=0x7f070145;
		public static final int umeng_socialize_comment=0x7f070146;
		public static final int umeng_socialize_comment_detail=0x7f070147;
		public static final int umeng_socialize_content_hint=0x7f070148;
		public static final int umeng_socialize_friends=0x7f070149;
		public static final int umeng_socialize_img_des=0x7f07014a;
		public static final int umeng_socialize_login=0x7f07014b;
		public static final int umeng_socialize_login_qq=0x7f07014c;
		public static final int umeng_socialize_msg_hor=0x7f07014d;
		public static final int umeng_socialize_msg_min=0x7f07014e;
		public static final int umeng_socialize_msg_sec=0x7f07014f;
		public static final int umeng_socialize_near_At=0x7f070150;
		public static final int umeng_socialize_network_break_alert=0x7f070151;
		public static final int umeng_socialize_send=0x7f070152;
		public static final int umeng_socialize_send_btn_str=0x7f070153;
		public static final int umeng_socialize_share=0x7f070154;
		public static final int umeng_socialize_share_content=0x7f070155;
		public static final int umeng_socialize_text_add_custom_platform=0x7f070156;
		public static final int umeng_socialize_text_authorize=0x7f070157;
		public static final int umeng_socialize_text_choose_account=0x7f070158;
		public static final int umeng_socialize_text_comment_hint=0x7f070159;
		public static final int umeng_socialize_text_douban_key=0x7f07015a;
		public static final int umeng_socialize_text_friend_list=0x7f07015b;
		public static final int umeng_socialize_text_loading_message=0x7f07015c;
		public static final int umeng_socialize_text_login_fail=0x7f07015d;
		public static final int umeng_socialize_text_qq_key=0x7f07015e;
		public static final int umeng_socialize_text_qq_zone_key=0x7f07015f;
		public static final int umeng_socialize_text_renren_key=0x7f070160;
		public static final int umeng_socialize_text_sina_key=0x7f070161;
		public static final int umeng_socialize_text_tencent_key=0x7f070162;
		public static final int umeng_socialize_text_tencent_no_connection=0x7f070163;
		public static final int umeng_socialize_text_tencent_no_install=0x7f070164;
		public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f070165;
		public static final int umeng_socialize_text_tencent_version_no_match=0x7f070166;
		public static final int umeng_socialize_text_ucenter=0x7f070167;
		
		public static final int umeng_socialize_text_unauthorize=0x7f070168;
		public static final int umeng_socialize_text_visitor=0x7f070169;
		public static final int umeng_socialize_text_waitting=0x7f07016a;
		public static final int umeng_socialize_text_waitting_message=0x7f07016b;
		public static final int umeng_socialize_text_waitting_qq=0x7f07016c;
		public static final int umeng_socialize_text_waitting_qzone=0x7f07016d;
		public static final int umeng_socialize_text_waitting_redirect=0x7f07016e;
		public static final int umeng_socialize_text_waitting_share=0x7f07016f;
		public static final int umeng_socialize_text_waitting_weixin=0x7f070170;
		public static final int umeng_socialize_text_waitting_weixin_circle=0x7f070171;
		public static final int umeng_socialize_text_waitting_yixin=0x7f070172;
		public static final int umeng_socialize_text_waitting_yixin_circle=0x7f070173;
		public static final int umeng_socialize_text_weixin_circle_key=0x7f070174;
		public static final int umeng_socialize_text_weixin_key=0x7f070175;
		public static final int umeng_socialize_tip_blacklist=0x7f070176;
		public static final int umeng_socialize_tip_loginfailed=0x7f070177;
		public static final int umeng_socialize_ucenter_login_title_guide=0x7f070178;
		public static final int umeng_socialize_ucenter_login_title_platform=0x7f070179;
		
	}
	
	public static final class mipmap {
		public static final int ic_launcher=0x7f030000;
		
	}
	
	public static final class layout {
		public static final int tb_munion_aditem=0x7f0400ea;
		public static final int tb_munion_adview=0x7f0400eb;
		public static final int umeng_common_download_notification=0x7f0400f8;
		public static final int umeng_update_dialog=0x7f0400f9;
	}
	
	public static final class id {
		public static final int ad_image=0x7f0d038a;
		
		public static final int loading=0x7f0d01de;
		public static final int progress_frame=0x7f0d038c;
		public static final int promoter_frame=0x7f0d038b;
		public static final int status_msg=0x7f0d038d;
		public static final int umeng_common_icon_view=0x7f0d039f;
		public static final int umeng_common_notification=0x7f0d03a3;
		public static final int umeng_common_notification_controller=0x7f0d03a0;
		public static final int umeng_common_progress_bar=0x7f0d03a6;
		public static final int umeng_common_progress_text=0x7f0d03a5;
		public static final int umeng_common_rich_notification_cancel=0x7f0d03a2;
		public static final int umeng_common_rich_notification_continue=0x7f0d03a1;
		public static final int umeng_common_title=0x7f0d03a4;
		public static final int umeng_update_content=0x7f0d03aa;
		public static final int umeng_update_frame=0x7f0d03a7;
		public static final int umeng_update_id_cancel=0x7f0d03ad;
		public static final int umeng_update_id_check=0x7f0d03ab;
		public static final int umeng_update_id_close=0x7f0d03a9;
		public static final int umeng_update_id_ignore=0x7f0d03ae;
		public static final int umeng_update_id_ok=0x7f0d03ac;
		public static final int umeng_update_wifi_indicator=0x7f0d03a8;
	}
	
	public static final class drawable {
		public static final int dhk_hui=0x7f0200f0;
		public static final int dhk_lv=0x7f0200f1;
		public static final int fb_msg_tip=0x7f020109;
		public static final int tb_munion_icon=0x7f0201ae;
		public static final int tb_munion_item_selector=0x7f0201af;
		public static final int umeng_common_gradient_green=0x7f0201b9;
		public static final int umeng_common_gradient_orange=0x7f0201ba;
		public static final int umeng_common_gradient_red=0x7f0201bb;
		public static final int umeng_socialize_qq_off=0x7f0201bc;
		public static final int umeng_socialize_qq_on=0x7f0201bd;
		public static final int umeng_socialize_qzone_off=0x7f0201be;
		public static final int umeng_socialize_qzone_on=0x7f0201bf;
		public static final int umeng_socialize_wechat=0x7f0201c0;
		public static final int umeng_socialize_wechat_gray=0x7f0201c1;
		public static final int umeng_socialize_wxcircle=0x7f0201c2;
		public static final int umeng_socialize_wxcircle_gray=0x7f0201c3;
		public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0201c4;
		public static final int umeng_update_btn_check_off_holo_light=0x7f0201c5;
		public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0201c6;
		public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0201c7;
		public static final int umeng_update_btn_check_on_holo_light=0x7f0201c8;
		public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0201c9;
		public static final int umeng_update_button_cancel_bg_focused=0x7f0201ca;
		public static final int umeng_update_button_cancel_bg_normal=0x7f0201cb;
		public static final int umeng_update_button_cancel_bg_selector=0x7f0201cc;
		public static final int umeng_update_button_cancel_bg_tap=0x7f0201cd;
		public static final int umeng_update_button_check_selector=0x7f0201ce;
		public static final int umeng_update_button_close_bg_selector=0x7f0201cf;
		public static final int umeng_update_button_ok_bg_focused=0x7f0201d0;
		public static final int umeng_update_button_ok_bg_normal=0x7f0201d1;
		public static final int umeng_update_button_ok_bg_selector=0x7f0201d2;
		public static final int umeng_update_button_ok_bg_tap=0x7f0201d3;
		public static final int umeng_update_close_bg_normal=0x7f0201d4;
		public static final int umeng_update_close_bg_tap=0x7f0201d5;
		public static final int umeng_update_dialog_bg=0x7f0201d6;
		public static final int umeng_update_title_bg=0x7f0201d7;
		public static final int umeng_update_wifi_disable=0x7f0201d8;
		public static final int weixin=0x7f0201e7;
		
		
	
	}
	
	public static final class dimen {
		public static final int alphabet_size=0x7f08005d;
		public static final int umeng_fb_item_content_size=0x7f0800bf;
		public static final int umeng_fb_item_height=0x7f0800c0;
		public static final int umeng_fb_item_line_height=0x7f0800c1;
		public static final int umeng_fb_item_time_size=0x7f0800c2;
		public static final int umeng_fb_spinner_padding_left=0x7f0800c3;
		public static final int umeng_socialize_pad_window_height=0x7f0800c4;
		public static final int umeng_socialize_pad_window_width=0x7f0800c5;
	}
	
	public static final class color {
		public static  final int tb_munion_item_force=0x7f0b0071;
		public static final int umeng_fb_gray=0x7f0b007e;
		public static final int umeng_fb_lightblue=0x7f0b007f;
		public static final int umeng_fb_line=0x7f0b0080;
		public static final int umeng_fb_secondary_text_light=0x7f0b0081;
		public static final int umeng_fb_white=0x7f0b0082;
		public static final int umeng_socialize_color_group=0x7f0b0083;
		public static final int umeng_socialize_comments_bg=0x7f0b0084;
		public static final int umeng_socialize_divider=0x7f0b0085;
		public static final int umeng_socialize_edit_bg=0x7f0b0086;
		public static final int umeng_socialize_grid_divider_line=0x7f0b0087;
		public static final int umeng_socialize_list_item_bgcolor=0x7f0b0088;
		public static final int umeng_socialize_list_item_textcolor=0x7f0b0089;
		public static final int umeng_socialize_text_friends_list=0x7f0b008a;
		public static final int umeng_socialize_text_share_content=0x7f0b008b;
		public static final int umeng_socialize_text_time=0x7f0b008c;
		public static final int umeng_socialize_text_title=0x7f0b008d;
		public static final int umeng_socialize_text_ucenter=0x7f0b008e;
		public static final int umeng_socialize_ucenter_bg=0x7f0b008f;
		
	
	
	}
	
	public static final class anim {
		public static final int umeng_socialize_fade_in = 0x7f050017;
		public static final int umeng_socialize_fade_out = 0x7f050018;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f050019;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f05001a;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f05001b;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f05001c;
	}
	
}
