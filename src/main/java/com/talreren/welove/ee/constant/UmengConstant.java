/*
 * String labels for usage tracking, in two groups. Fields named after screens hold Chinese page
 * titles that identify a page by its display name. From ad_click onward come event ids for clicks,
 * counts and purchases, split into blocks by divider comments; the three RECOMMEND_MODIFY_MATE ids
 * and FaceBookLoginClick sit among the page titles. Nothing here is computed, so all values are
 * compile-time constants inlined into their callers.
 */
package com.talreren.welove.ee.constant;

/**
 * Each lower-case field's value spells its own name, from ad_click to
 * title_rightbutton_contact_click, so renaming such a field keeps the recorded id while editing
 * its string changes it; the upper-case and mixed-case fields do not follow this.
 */
public class UmengConstant {

	// 第三方登录页面
	public static final String LoginActivity = "Login頁面";

	// 微两首页
	public static final String MainActivity = "首页";

	// 微两欢迎页
	public static final String WelcomeActivity = "欢迎页";

	// 微两推荐页
	public static final String NewMatchFragement = "推荐页";

	// 微两匹配页
	public static final String MatchFragment = "匹配页面";
	
	// 微两选择回答页面
	public static final String MyAnswerActivity = "选择回答页面";

	// 微两消息页面
	public static final String MessageFragment = "消息页面";
	
	// 微两设置页面
	public static final String SettingFragment = "设置页面";

	// 微两我的观点页面
	public static final String MyViewPointActivity = "我的观点頁面";

	// 微两我的首页选择观点页面(子页面)
	public static final String SelectViewpointChildActivity = "选择观点子頁";

	// 微两我的首页选择观点页面(主页面)
	public static final String SelectViewpointActivity = "选择观点主頁";

	// 微两我的观点回答页面
	public static final String QuestionListFragment = "回答观点页面";

	// 微两图片预览页面
	public static final String PhotoPreviewFragment = "相片预览页面";

	// 微两图片浏览页面
	public static final String PhotoPreviewActivity = "图片浏览页面";

	// 微两照片加工页面
	public static final String PhotoFactoryActivity = "照片加工页面";

	// 微两第三方资料页
	public static final String ThirdpartyProfile = "第三方资料页";
	
	// 微两我的首页完善主页页面(子页面)
	public static final String CompleteDataActivity = "完善資料主頁";
	
	// 微两我的首页完善子页面(子页面)
	public static final String CompleteDataChildActivity = "完善資料子頁";
	
	// 微两我的资料选择观点引导页面
	public static final String MyProfileViewPointActivity = "我的观点进入观点完善页";
	
	//我的资料页选择照片
	public static final String MyProfilePhotosActivity = "照片编辑";
	
	//我的资料答案修改
	public static final String EditViewPointActivity = "单题问题修改";

	// 微两我的资料页
	public static final String MyProfile = "第三方资料页";
	
	//虛擬頭像選擇頁面
	public static final String VirtualImageSelectActivity = "虛擬頭像選擇頁面";

	//意见反馈页面
	public static final String FeedBackActivity = "意见反馈";

	// 微两升级页面
	public static final String UpgradeFragement = "升级页面";

	// 微两缘分页面
	public static final String FateFragment = "缘分关系页面";

	// 微两通讯页面
	public static final String ChatFragment = "聊天页";

	// 微两活动页
	public static final String AdActivity = "活动页";

	// 微两介绍页
	public static final String IntroductionFragment = "介绍页（首页）";
	
	// 性别选择页面
	public static final String SexActivity = "性别选择页面";
	
	// 昵称填写页面
	public static final String NickNameActivity = "昵称填写页面";

	// 择偶条件页
	public static final String MateConditionsActivity = "择偶条件页";
	
	//上传证件照页面
	public static final String UpdateIdentPhotoActivity ="上传证件照頁面";
	//上传形象照页面
	public static final String UpdatePhotoActivity ="上传形象照頁面";
	
	// 微两关于页面
	public static final String AboutActivity = "关于页面";

	// 观点引导页面
	public static final String ViewPointGuideActivity = "观点引导页面";

	// 服务条款页面 
	public static final String TermsActivity = "使用条款页面";
	
	// 微两首页左边列表
	public static final String MainLeftFragment = "首页左边列表";

	// 微两首页右边匹配列表
	public static final String MainRightFragment = "首页右边匹配列表";

	//相互了解流程
	public static final String KnowStepActivity = "相互了解流程页面";
	
	//提醒用户安排设置到择偶条件的tips出现
	public static final String RECOMMEND_MODIFY_MATE_TIP_APPEAR = "recommend_modify_mate_tip_appear";
	//提醒用户安排设置到择偶条件的tips被点击
	public static final String RECOMMEND_MODIFY_MATE_TIP_CLICK = "recommend_modify_mate_tip_click";
	//提醒用户安排设置成功
	public static final String RECOMMEND_MODIFY_MATE_MODIFY_OK = "recommend_modify_mate_modify_ok";
	
	//Facebook 登录按钮点击
	public static final String FaceBookLoginClick = "FaceBookLoginClick";

	/**
	 * Holds the title of the page for filling in an open question and is the last page title;
	 * unlike the entries before it, it has no comment.
	 */
	public static final String FillOpenQuestionActivity = "填写开放题页面";
	
	/**
	 * 【微两点击活动页广告数量】
	 */
	public static final String ad_click = "ad_click";
	
	/****************************************分隔符******************************************************/
    /**
     * 【点击主界面左侧“匹配”的按钮】
     */
	public static final String left_page_match_click = "left_page_match_click";
    /**
     * 【点击主界面左侧“消息”的按钮】
     */
	public static final String left_page_message_click = "left_page_message_click";
    /**
     * 【点击主界面左侧“我的”的按钮】
     */
	public static final String left_page_mine_click = "left_page_mine_click";
    /**
     * 【点击主界面左侧“设置”的按钮】
     */
	public static final String left_page_setting_click = "left_page_setting_click";
	/****************************************分隔符******************************************************/

    /**
     * 【点击第三方数据页“聊天”图标】
     */
	public static final String third_data_messagebutton_click = "third_data_messagebutton_click";
    /**
     * 【点击第三方数据页“照片”图标】
     */
	public static final String third_data_photo_click = "third_data_photo_click";
    /**
     * 【点击第三方数据页“详细”图标】
     */
	public static final String third_data_thorough_click = "third_data_thorough_click";

	/****************************************分隔符******************************************************/
    /**
     * 【相互了解页数量】—communication_conversations_number
     */
	public static final String communication_conversations_number = "communication_conversations_number";
    /**
     * 【相互了解页一级问题数量】
     */
	public static final String communication_firstlevel_number = "communication_firstlevel_number";
    /**
     * 【相互了解页一级答案数量】
     */
	public static final String communication_firstlevelanswer_number = "communication_firstlevelanswer_number";
    /**
     * 【相互了解页追问问题数量】
     */
	public static final String communication_further_questions_number = "communication_further_questions_number";
    /**
     * 【相互了解页追问答案数量】
     */
	public static final String communication_answer_further_questions_number = "communication_answer_further_questions_number";
    /**
     * 【相互了解页被人追问问题数量】
     */
	public static final String communication_view_further_questions_number = "communication_view_further_questions_number";
    /**
     * 【相互了解页编辑追问问题数量】
     */
	public static final String communication_further_questionsedit_number = "communication_further_questionsedit_number";
    /**
     * 【相互了解页进入喜欢讨厌 -数量】
     */
	public static final String communication_likes_and_dislikes_number = "communication_likes_and_dislikes_number";
    /**
     * 【我的观点引导按钮点击】
     */
	public static final String myviewpoint_guidebutton_click = "myviewpoint_guidebutton_click";
	
	
	
	/****************************************分隔符******************************************************/
    /**
     * 【消息库数量】
     */
	public static final String message_communication_number = "message_communication_number";
    /**
     * 【会话详情点击“开始相互了解”数量】
     */
	public static final String know_step_buy_click = "know_step_buy_click";
    /**
     * 【点击我的资料“观点”图标进入观点页数量】
     */
	public static final String myprofile_pointviewbutton_click = "myprofile_pointviewbutton_click";
    /**
     * 【登出按钮点击】
     */
	public static final String login_out_click = "login_out_click";
    /**
     * 【分享按钮点击】
     */
	public static final String share_btn_click = "share_btn_click";
	
	/** 各种问题 引导按钮点击标识 **/
    /**
     * 【匹配页面单题问答答案】
     */
	public static final String jump_sometype_subjct_btn_click = "jump_sometype_subjct_btn_click";
    /**
     * 【修改自评观点】
     */
	public static final String evaluation_guidebutton_click = "evaluation_guidebutton_click";
    /**
     * 【更改择偶条件】
     */
	public static final String edit_mateconditions_click = "edit_mateconditions_click";
    /**
     * 【择偶条件引导按钮点击】
     */
	public static final String mateconditions_guidebutton_click = "mateconditions_guidebutton_click";
    /**
     *【编辑虚拟头像】
     */
	public static final String edit_virtualavatar_click = "edit_virtualavatar_click";
    /**
     * 【通过相机上传头像】
     */
	public static final String avatar_upload_camera = "avatar_upload_camera";
    /**
     * 【通过选择图片上传头像】
     */
	public static final String avatar_upload_choose = "avatar_upload_choose";
    /**
     * 【设置五个等问题引导】
     */
	public static final String setfivequestions_guidebutton_click = "setfivequestions_guidebutton_click";
    /**
     * 【原因关联推荐引导】
     */
	public static final String reson_relative_continue_match_btn_click = "reson_relative_continue_match_btn_click";
    /**
    * 【原因关联访客引导】
    */
	public static final String reson_relative_visitor_mainpage_btn_click = "reson_relative_visitor_mainpage_btn_click";
	/**
	 * 【从第三方数据页点击打招呼数量】
	 */
	public static final String say_hi_click = "say_hi_click";
	/**
	 * 【从第三方数据页点击查看更多聊天问题数量】
	 */
	public static final String thirdparty_profile_chat_click = "thirdparty_profile_chat_click";
	/****************************************分隔符******************************************************/

	/**
	 * 【乘数一】
	 */
	public static final String shoppping_package1 = "shoppping_package1";
	/**
	 * 【乘数二】
	 */
	public static final String shoppping_package2 = "shoppping_package2";
	/**
	 * 【乘数三】
	 */
	public static final String shoppping_package3 = "shoppping_package3";
	/**
	 * 【乘数四】
	 */
	public static final String shoppping_package4 = "shoppping_package4";
	/**
	 * 【通过alipay进行支付】
	 */
	public static final String shoppping_pay_by_alipay = "shoppping_pay_by_alipay";
	/**
	 * 【通过googleplay进行支付】
	 */
	public static final String shoppping_pay_by_google = "shoppping_pay_by_google";
	
	/****************************************分隔符******************************************************/
	/**
	 * 【标题栏右侧按钮，点击量】
	 */
	public static final String  title_rightbutton_contact_click="title_rightbutton_contact_click";
	
	
}
