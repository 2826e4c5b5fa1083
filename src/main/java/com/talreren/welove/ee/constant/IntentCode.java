/*
 * Integer codes for opening screens and reporting back: request codes identify which screen is
 * opened for a result, result codes identify what comes back, and unpaired codes mark particular
 * transitions between screens. The _REQ_CODE values lie in 1 to 12 and the rest in 1001 to 1021,
 * and no two constants here share a value.
 */
package com.talreren.welove.ee.constant;

public class IntentCode {
	//first step 
	//调用open时,用于标识跳入哪个页面,登陆还是注册
	public static final int  LOGIN_AND_REGIST_REQ_CODE       = 1;
	//being register, write some info
    //用于标识登录or注册后返回的resultCode
	public static final int  LOGIN_AND_REGIST_RES_CODE       = 1001;
	
	/**相互了解聊天页面  **/
	public static final int KNOW_STEP_REQ_CODE = 10;
	/**返回码  **/
	public static final int KNOW_STEP_RES_CODE = 1009;
	
	
	
	//第三方数据页发送心动
	public static final int CHAT_REQ_CODE = 12;
	/**
	 * A result code is not always its request code plus 1000: 12 pairs with 1013, while 1012 is
	 * KNOW_STEP_CHAT, so each pair must be looked up rather than computed.
	 */
	public static final int CHAT_RES_CODE = 1013;
	
	
	//GuideSelectSexActivity
	/**性别选择 **/
	public static final int SEX_REQ_CODE = 11;
	/**性别选择  **/
	public static final int SEX_RES_CODE = 1011;
	
	/**完善照片 **/
	public static final int PHOTOPREVIEW_REQ_CODE = 4;
	/**返回码  **/
	public static final int PHOTOPREVIEW_RES_CODE = 1003;
	
	//编辑观点
	/**观点完善标识 **/
	public static final int VIEWPOINTPERFECT_REQ_CODE = 5;
	/**观点完善标识  **/
	public static final int VIEWPOINTPERFECT_RES_CODE = 1005;
	
	//修改答案
	public static final int VIEWPOINTEDIT_REQ_CODE = 6;
	public static final int VIEWPOINTEDIT_RES_CODE = 1006;
	
	//上传个人大图
	public static final int PHOTOUPLOAD_REQ_CODE = 8;
	public static final int PHOTOUPLOAD_RES_CODE = 1008;
	
	//上传此处进入上传加工
	public static final int PHOTO_UPLOAD_PROCESS_REQ_CODE = 9;
	
	/**
	 * Here the result code is the request code plus 1000, as for 6/1006 and 8/1008, but pairs such
	 * as 4/1003 and 10/1009 do not follow this.
	 */
	public static final int PHOTOEDIT_REQ_CODE = 7;
	public static final int PHOTOEDIT_RES_CODE = 1007;
	
	public static final int MESSAGE_LIST_TO_CHAT = 1015;
	
	public static final int THIRD_PARTY_CHAT = 1014;
	
	//发起聊天返回
	public static final int KNOW_STEP_CHAT = 1012;
	
	//消息列表过度到我的资料独白
	public static final int MYPROFILE_QUESTION_EDIT = 1016;
	
	//消息页进入第三方资料页，第三方资料页回到消息页
	public static final int MESSAGE_LIST_TO_THIRDPARTY_RES_CODE = 1018;
	
	//消息列表用户选择新安排后，跳到匹配页
	public static final int HIDE_USER_CODE = 1017;
	//进入编辑安排限制页的请求码
	public static final int RECOMMEND_TO_MATE_SETTINGS_CODE= 1020;
	
	//安排限制页用户保存点击请求码
	public static final int RECOMMEND_TO_MATE_SETTINGS_OK_CODE= 1021;
	
	//匹配页进入单匹问题编辑页
	public static final int MATCH_QUESTION_EDIT = 1019;

}
